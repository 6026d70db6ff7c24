/*
 * Shows the repayment details for one loan, either for the current installment bill or for the
 * final repayment, and lets the user start repaying. getPayment fetches the data on a worker
 * thread and, back on the UI thread, fills paymentInfo and calls initView. initView then sets the
 * repayment-status flag and wires the buttons. Those buttons start other screens, and
 * onActivityResult reacts to their result codes. The fragment assumes its host is a
 * PayMentActivity, whose lendId picks the loan, and it shares one loadingDialog field across every
 * request.
 */
package com.lantarel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.activity.BillActivity;
import com.lantarel.activity.FeedbackActivity;
import com.lantarel.activity.InstallmentActivity;
import com.lantarel.activity.PayMentActivity;
import com.lantarel.activity.PayMentDetail;
import com.lantarel.activity.RePaymentActivity;
import com.lantarel.entity.PaymentInfo;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class PaymentFragment extends Fragment {
	
	private Context mContext;
	private View rootView;
	private Button bt_installment;
	private LoadingDialog loadingDialog;
	/**
	 * Stays null until getPayment succeeds. initView and every click handler read it, so they must
	 * only run after that first response.
	 */
	PaymentInfo paymentInfo;
	/**
	 * Picks the mode: true means the current installment bill, false means the final repayment. It
	 * chooses the endpoint, the labels and the order id that is sent.
	 */
	private boolean isInstallment;

	/**
	 * The values set here are replaced in onAttach. There mContext becomes the attached context
	 * and isInstallment is read from the host intent.
	 */
	public PaymentFragment( Context mContext,boolean isInstallment) {
		this.mContext = mContext;
		this.isInstallment = isInstallment;
	}

	public PaymentFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// The host's intent extra wins over the constructor argument. When the extra is absent the
		// mode is false, which is the final repayment.
		isInstallment = ((Activity) context).getIntent().getBooleanExtra("isInstallment", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated only once and then reused, so a recreated view keeps its earlier
		// widgets.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.payment_fragment, null);
		}
		// Starts a new fetch on every onCreateView. The screen refreshes each time the view is
		// rebuilt, not only the first time.
		getPayment();
		return rootView;
	}
	
	/**
	 * Shown only in final-repayment mode after RePaymentActivity returns without result 5. It
	 * reads returnMoney and the receiver name, bank and account from paymentInfo.
	 */
	private void postDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		StringBuffer messageSB=new StringBuffer();
		messageSB.append("请将最终【还款金额"+paymentInfo.returnMoney+"元】转入【千千速贷】还款专用指定支付宝账号，转账请备注本APP登录帐号，如已成功转账还款则直接点击\"已转账\"按钮即可提交还款申请，后台进行自动审核。");
		messageSB.append("\n");
		messageSB.append("\t收款人："+paymentInfo.accMoneyReceiveMan);
		messageSB.append("\n");
		messageSB.append("\t"+paymentInfo.accMoneyReceiveBank+"帐号："+paymentInfo.accMoneyReceive);
		String message=messageSB.toString();
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("已转帐", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming the transfer only sends the repayment request. No money is moved from
				// here.
				postPayment();
			}
		});
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// questions about the transfer go to customer service
		builder.setNeutralButton("联系客服", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getPhone();
			}
		});
        
        builder.create().show();
	}

	private void initView() {
		bt_installment = (Button) rootView.findViewById(R.id.bt_installment);
		// Only the status strings "0", "1" and "3" are handled. Any other value leaves
		// GlobalParams.clickRenewal as it was. Status "1" also changes the payment button's label.
		if ("0".equals(paymentInfo.lendRepayStatus)) {
			GlobalParams.clickRenewal = true;
		} else if ("1".equals(paymentInfo.lendRepayStatus)) {
			GlobalParams.clickRenewal = false;
			((Button) rootView.findViewById(R.id.bt_payment)).setText("还款审核中");
		} else if ("3".equals(paymentInfo.lendRepayStatus)) {
			GlobalParams.clickRenewal = true;
		}
		
		// Installment mode shows the billing link. Final mode instead shows the installment
		// button. Each listener gets this fragment.
		if (isInstallment) {
			// 当期还款
			((TextView) rootView.findViewById(R.id.tv_pay_name)).setText("当期还款");
			((TextView) rootView.findViewById(R.id.tv_installment_billing))
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tv_installment_billing))
					.setOnClickListener(new PaymentFragmentClickListener1(this));
		} else {
			// 最终还款
			((TextView) rootView.findViewById(R.id.tv_pay_name)).setText("最终还款");
			bt_installment.setVisibility(View.VISIBLE);

			bt_installment.setOnClickListener(new PaymentFragmentClickListener2(this));
		}

		((Button) rootView.findViewById(R.id.bt_payment))
				.setOnClickListener(new PaymentFragmentClickListener3(this));

		((ImageView) rootView.findViewById(R.id.iv_lend_detail))
				.setOnClickListener(new PaymentFragmentClickListener4(this));

	}

	void onBillClick(View v) {
		Intent intent = new Intent(mContext,
				BillActivity.class);
		intent.putExtra("lendId", paymentInfo.lendId);
		startActivity(intent);
	}

	void onInstallmentClick(View v) {
		Intent intent = new Intent(mContext,
				InstallmentActivity.class);
		intent.putExtra("lendId", paymentInfo.lendId);
		// Request code 1. onActivityResult finishes the host when this returns result code 3.
		startActivityForResult(intent, 1);
	}

	void onPaymentClick(View v) {
		Intent intent = new Intent(getActivity(),
				RePaymentActivity.class);
		// An installment pays the bill by its billId. A final repayment pays the whole loan by its
		// lendId.
		if (isInstallment) {
			intent.putExtra("order_id", paymentInfo.billId);
		} else {
			intent.putExtra("order_id", paymentInfo.lendId);
		}
		intent.putExtra("isInstallment", isInstallment);
		intent.putExtra("money", paymentInfo.returnMoney);
		// Request code 4. Result 5 finishes the host. Any other result in final mode opens the
		// transfer dialog.
		startActivityForResult(intent, 4);
	}

	void onLendDetailClick(View v) {
		Intent intent = new Intent(mContext,
				PayMentDetail.class);
		intent.putExtra("lendId", paymentInfo.lendId);
		// Started through the context and not the fragment, so no result ever comes back here.
		mContext.startActivity(intent);
	}

	/**
	 * 提交申请
	 */
	void postPayment() {
		// Replaces the shared loadingDialog field. Each callback closes whichever dialog the field
		// holds when that callback runs.
		loadingDialog = new LoadingDialog(mContext, getResources().getString(
				R.string.dialog_info));
		loadingDialog.show();
		final Map<String, String> params = new HashMap<String, String>();
		// Sends the host activity's lendId, not paymentInfo.lendId. It only works while the host
		// is a PayMentActivity.
		params.put("lendId", ((PayMentActivity) mContext).lendId);
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/lendRepaymentInfo",
						params, new NetUtil.NetCallBack() {

							@Override
							public void success(final String response) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingDialog.close();
										LoggerUtils.getLog(PaymentFragment.class).error(response);
										Toast.makeText(
												mContext,
												JsonUtil.getString(response, "message"),
												Toast.LENGTH_SHORT).show();
										// The server's message is toasted in every case. The host
										// closes only when errCode is "0".
										if ("0".equals(JsonUtil.getString(
												response, "errCode"))) {
											((Activity) mContext).finish();
										}
									}
								});
							}

							@Override
							public void err(final Exception e) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										LoggerUtils.getLog(PaymentFragment.class).error(e.getMessage());
										// The toast text is chosen by a substring check on the
										// exception message. For example "connect timeout" shows
										// network_timeout, and anything else shows server_err.
										Toast.makeText(
												mContext,
												e.getMessage().contains("timeout") ? R.string.network_timeout
														: R.string.server_err,
												Toast.LENGTH_SHORT).show();
										loadingDialog.close();
									}
								});
							}
						});
			}
		}).start();
	}

	/**
	 * 获取还款信息
	 */
	void getPayment() {
		loadingDialog = new LoadingDialog(mContext, getResources().getString(
				R.string.dialog_info));
		loadingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = null;
				// The endpoint depends on the mode. The host's lendId is appended as the last path
				// segment in both cases.
				if (isInstallment) {
					url = "https://203.0.113.10:9001/lantarel/mobile/bill/";
				} else {
					url = "https://203.0.113.10:9001/lantarel/mobile/lendRepaymentInfo/";
				}
				NetUtil.getRequest(url + ((PayMentActivity) mContext).lendId,
						null, new NetUtil.NetCallBack() {

							@Override
							public void success(final String response) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingDialog.close();
										LoggerUtils.getLog(PaymentFragment.class).error(response);
										// The whole response is mapped onto PaymentInfo. The three
										// text views below read fields from it, such as duringDays
										// followed by "天".
										paymentInfo = JsonUtil.jsonToBean(
												response, PaymentInfo.class);
										((TextView) rootView
												.findViewById(R.id.tv_payment_days))
												.setText(paymentInfo.duringDays
														+ "天");
										((TextView) rootView
												.findViewById(R.id.tv_payment_date))
												.setText(paymentInfo.AgreedRepaymentDate);
										((TextView) rootView
												.findViewById(R.id.tv_payment_money))
												.setText(paymentInfo.returnMoney
														+ "元");
										// Runs only after paymentInfo is set. This keeps the click
										// handlers from seeing a null paymentInfo.
										initView();

									}
								});
							}

							@Override
							public void err(final Exception e) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												mContext,
												e.getMessage().contains("timeout") ? R.string.network_timeout
														: R.string.server_err,
												Toast.LENGTH_SHORT).show();
										LoggerUtils.getLog(PaymentFragment.class).error(e.getMessage());
										loadingDialog.close();
									}
								});
							}
						});
			}
		}).start();
	}

	private void getPhone() {
		loadingDialog = new LoadingDialog(mContext, getResources()
				.getString(R.string.dialog_info));
		loadingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reached from the dialog's neutral button. It fetches the service number and then
				// places a call straight away.
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/customerservicer", null,
						new NetUtil.NetCallBack() {

							@Override
							public void success(final String response) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingDialog.close();
										LoggerUtils.getLog(FeedbackActivity.class).error(response);
										String phoneNumber = JsonUtil
												.getString(response,
														"customerServicerNum");
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										Uri data = Uri.parse("tel:"
												+ phoneNumber);
										intent.setData(data);
										// If CALL_PHONE is not granted, the method returns
										// quietly. The loading dialog is already closed and the
										// user gets no message.
										if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
											return;
										}
										startActivity(intent);
									}
								});
							}

							@Override
							public void err(Exception e) {
								((Activity) mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingDialog.close();
										Toast.makeText(mContext,
												"获取客服信息失败，请重试",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
			}
		}).start();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result codes 3 and 5 are values that the started activities set. Any other request
		// code falls through to super.
		if (requestCode == 1) {
			if (resultCode == 3) {
				getActivity().finish();
			}
		} else if (requestCode == 4) {
			if (resultCode == 5) {
				getActivity().finish();
			} else if (!isInstallment) {
				// the online payment did not go through: offer the final repayment by transfer
				postDialog();
			}
		}
		// super is called after the local handling, so the host's finish() may already be pending.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
