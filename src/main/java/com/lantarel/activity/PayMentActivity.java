/*
 * Repayment screen for one lend, identified by the id and installment flag from the launch intent.
 * onCreate wires the back and call buttons, shows PaymentFragment, and switches between it and
 * RenewalFragment from the tab group. getPhone fetches the customer-service number on a background
 * thread, then dials it on the UI thread.
 */
package com.lantarel.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.fragment.PaymentFragment;
import com.lantarel.fragment.RenewalFragment;
import com.lantarel.global.CrashHandler;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.view.LoadingDialog;

public class PayMentActivity extends FragmentActivity{

	private boolean isInstallment;
	private LoadingDialog loadingDialog;
	TextView tv_call;
	/**
	 * Taken from the "lendId" extra. getStringExtra returns null when that extra is absent,
	 * replacing the empty default.
	 */
	public String lendId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_ment);
		CrashHandler.getInstance().init(this);
		lendId = getIntent().getStringExtra("lendId");
		// Defaults to false when the launching intent omits the flag. It is passed unchanged to
		// every PaymentFragment created here.
		isInstallment = getIntent().getBooleanExtra("isInstallment", false);
		ImageView iv_back =  (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener((view)->{
			this.finish();
		});
		tv_call = (TextView) this.findViewById(R.id.tv_call);
		tv_call.setOnClickListener((view)->{
			this.getPhone();
		});
		// The payment view is shown before the tab listener is attached, so it is the initial
		// content.
		changeFragment();
		// the renewal (展期) of the same lend is the screen's second tab
		((RadioGroup) this.findViewById(R.id.rg_pay_tab)).setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rb_tab_renewal) {
				getSupportFragmentManager().beginTransaction().replace(R.id.payment_frame, new RenewalFragment(this)).commit();
			} else {
				changeFragment();
			}
		});
	}
	/**
	 * Builds a new PaymentFragment on each call, so switching back from the renewal tab gives a
	 * fresh instance. It also resets the title.
	 */
	void changeFragment(){
		TextView tv_title =  (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("我要还款");
		getSupportFragmentManager().beginTransaction().replace(R.id.payment_frame, new PaymentFragment(this,isInstallment)).commit();
	}
	
	private void getPhone(){
		// The dialog is shown on the UI thread before the request starts. Both callbacks close it,
		// on success and on error.
		loadingDialog = new LoadingDialog(this,getResources().getString(R.string.dialog_info));
		loadingDialog.show();
		new Thread(new Runnable(){

			@Override
			public void run() {
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/customerservicer",null,new NetUtil.NetCallBack(){

					@Override
					public void err(Exception e) {
						// The error path only closes the dialog and shows a toast; no call is
						// attempted.
						PayMentActivity.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								loadingDialog.close();
								Toast.makeText(PayMentActivity.this, "获取客服信息失败，请重试", Toast.LENGTH_SHORT).show();
								
							}
							
						});
						
					}

					@Override
					public void success(String result) {
						// Both callbacks post their work to the UI thread because they touch the
						// dialog, toasts and startActivity.
						PayMentActivity.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								loadingDialog.close();
								LoggerUtils.getLog(PayMentActivity.class).error(result);
								// The number is read from the "customerServicerNum" field of the
								// JSON response and used as a tel: URI.
								String phone =JsonUtil.getString(result, "customerServicerNum");
								Intent intent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" + phone);
								intent.setData(data);
								// ACTION_CALL needs CALL_PHONE. Without that permission, the
								// method returns with the dialog already closed and no call or
								// message.
								if (ActivityCompat.checkSelfPermission(PayMentActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								    return;
								}
								PayMentActivity.this.startActivity(intent);
								
							}
							
						});
					
					}
					
				});
				
			}
			
		}).start();
	}
	
}
