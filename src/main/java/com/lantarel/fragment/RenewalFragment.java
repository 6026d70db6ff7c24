/*
 * Shows the renewal (extension) terms for the loan of the hosting PayMentActivity, lets the user
 * pick one of two renewal lengths, and submits a renewal request. When the view is created,
 * initView binds the widgets and calls getRenewal, which fetches the renewal record on a
 * background thread; its UI-thread callback stores renewal and days, then calls refreshPage. Every
 * change of the radio selection recomputes the fee lines from the stored rates. Submitting
 * branches on lendRenewalStatus: transfer instructions followed by postInfo, a toast, or a
 * retry/contact dialog that looks up a service number and dials it. Each request reuses the shared
 * loadingDialog field, and the context must be a PayMentActivity because its lendId is read
 * directly.
 */
package com.lantarel.fragment;

import android.Manifest;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.activity.FeedbackActivity;
import com.lantarel.activity.PayMentActivity;
import com.lantarel.entity.Renewal;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;
import com.lantarel.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class RenewalFragment extends Fragment {
    private View rootView;
    RadioGroup mDayGroup;
    RadioButton smallDay,bigDay;
    TextView tv_vetting_fees,tv_overDueMoney,tv_interest,tv_acc_manage_fee,tv_shuld_pay;
    private Context mContext;
    /**
     * Renewal lengths parsed from the server list; index 0 backs the small button and index 1 the
     * big one. Null until getRenewal succeeds.
     */
    String [] days = null;
    /**
     * Null until a successful fetch; refreshPage and onSubmitClick return early while it is null.
     */
    Renewal renewal = null;
    /**
     * Each request replaces this reference with a new dialog, and its callback closes whichever
     * dialog the field holds at that moment.
     */
    private LoadingDialog loadingDialog;
    /**
     * The stored context is replaced again in onAttach, so the attached context is the one later
     * calls use.
     */
    public RenewalFragment(Context context) {
        mContext = context;
    }

    public RenewalFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, but initView still runs each
        // time, rebinding listeners and fetching the data again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.renewal_fragment,null);
        }
        initView();
        return rootView;
    }

    /**
     * Builds the transfer prompt from calcTotal and the receiver fields of renewal, so it relies
     * on renewal and days being loaded. The amount reflects the radio selection at the moment the
     * dialog is shown.
     */
    private void postReDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("请将最终【续期金额"+calcTotal()+"元】转入【示例金融】还款专用指定支付宝账号，转账请备注本APP登录帐号，如已成功转账还款则直接点击\"已转账\"按钮即可提交续期申请，后台进行自动审核。\n" +
                "\t收款人："+renewal.accMoneyReceiveMan+"\n\t"+renewal.accMoneyReceiveBank+"帐号："+renewal.accMoneyReceive);
        builder.setTitle("提示");
        // Confirming the transfer is what actually sends the renewal request, through postInfo.
        builder.setPositiveButton("已转帐", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postInfo();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initView() {
        mDayGroup = (RadioGroup) rootView.findViewById(R.id.rg_day);
        smallDay = (RadioButton) rootView.findViewById(R.id.rb_small_day);
        bigDay = (RadioButton) rootView.findViewById(R.id.rb_big_day);
        tv_vetting_fees = (TextView) rootView.findViewById(R.id.tv_vetting_fees);
        tv_overDueMoney = (TextView) rootView.findViewById(R.id.tv_overDueMoney);
        tv_interest = (TextView) rootView.findViewById(R.id.tv_interest);
        tv_acc_manage_fee = (TextView) rootView.findViewById(R.id.tv_acc_manage_fee);
        tv_shuld_pay = (TextView) rootView.findViewById(R.id.tv_shuld_pay);
        mDayGroup.setOnCheckedChangeListener(new RenewalFragmentCheckedListener(this));
        Button btn = (Button) rootView.findViewById(R.id.bt_submit_renewal);
        btn.setOnClickListener(new RenewalFragmentClickListener1(this));
        // Called last so every widget is bound before the fetch callback runs refreshPage.
        getRenewal();
    }

    void onDayCheckedChanged(RadioGroup group, int checkedId) {
        // Any change of the selected length recomputes every displayed amount.
        refreshPage();
    }

    void onSubmitClick(View v) {
        // This global flag is checked before anything else: when it is false, a toast blocks
        // submission whatever the renewal status is.
        if (!GlobalParams.clickRenewal){
            Toast.makeText(mContext,"还款审核中，无法提交续期申请",Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing happens if the data never loaded, for example after a failed fetch or the 50001
        // response.
        if (renewal == null){
            return;
        }
        // Status "0" shows the transfer prompt, "1" only a toast, and "3" a retry dialog; any
        // other status value ignores the click.
        if ("0".equals(renewal.lendRenewalStatus)){
            postReDialog();
        }else if ("1".equals(renewal.lendRenewalStatus)){
            Toast.makeText(mContext,"续期申请审核中，无法进行续期操作",Toast.LENGTH_SHORT).show();
        }else if ("3".equals(renewal.lendRenewalStatus)){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("上次续期失败");
            builder.setTitle("提示");
            builder.setPositiveButton("重新续期", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    postReDialog();
                }
            });
            builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getPhone();
                }
            });
            builder.create().show();
        }
    }

    private void postInfo(){
        loadingDialog = new LoadingDialog(mContext,getResources().getString(R.string.dialog_info));
        loadingDialog.show();
        final Map<String,String> params = new HashMap<>();
        // The cast assumes the hosting activity is a PayMentActivity; lendId comes from that
        // activity, and the day count from the current selection.
        params.put("lendId",((PayMentActivity)mContext).lendId);
        params.put("lendRenewalDays",""+getDay());
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/lendrenewalinfo", params, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(RenewalFragment.class).error(e.getMessage());
                                // An error message containing "timeout" selects the timeout
                                // string; any other error shows the generic server error.
                                Toast.makeText(mContext,e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err,Toast.LENGTH_SHORT).show();
                                loadingDialog.close();
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(RenewalFragment.class).error(s);
                                loadingDialog.close();
                                // The server's message is shown for every response, successful or
                                // not.
                                Toast.makeText(mContext,JsonUtil.getString(s,"message"),Toast.LENGTH_SHORT).show();
                                // Only errCode "0" closes the hosting activity; for any other code
                                // the user stays on this page.
                                if ("0".equals(JsonUtil.getString(s,"errCode"))){
                                    ((Activity)mContext).finish();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void getRenewal() {
        loadingDialog = new LoadingDialog(mContext,getResources().getString(R.string.dialog_info));
        loadingDialog.show();
        //从服务器拉取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/lendrenewalinfo/"+((PayMentActivity)mContext).lendId, null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(RenewalFragment.class).error(e.getMessage());
                                Toast.makeText(mContext,e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err,Toast.LENGTH_SHORT).show();
                                loadingDialog.close();
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtils.getLog(RenewalFragment.class).error(s);
                                loadingDialog.close();
                                // For errCode 50001, renewal and days stay null, so the page
                                // remains unfilled and submit does nothing.
                                if ("50001".equals(JsonUtil.getString(s,"errCode"))){
                                    return;
                                }
                                renewal = JsonUtil.jsonToBean(s,Renewal.class);
                                // The days field is a bracketed, comma-separated list; "[7,14]"
                                // becomes {"7","14"}. Later code uses only the first two entries.
                                days = renewal.canLendRenewalDays.replace("[","").replace("]","").split(",");
                                if ("0".equals(renewal.lendRenewalStatus)){
                                }else if ("1".equals(renewal.lendRenewalStatus)){
                                    // Only status "1" relabels the submit button; other statuses
                                    // keep the layout text.
                                    Button btn = (Button) rootView.findViewById(R.id.bt_submit_renewal);
                                    btn.setText("续期审核中");
                                }else if ("3".equals(renewal.lendRenewalStatus)){
                                }
                                refreshPage();
                            }
                        });
                    }
                });
            }
        }).start();
    }


    private void refreshPage(){
        if (renewal == null){
            return;
        }
        // Labels both radio buttons and refills every fee line using the currently selected
        // length.
        smallDay.setText(days[0]+"天");
        bigDay.setText(days[1]+"天");
        tv_vetting_fees.setText("快速信审费："+calcVettingFees()+"元");
        tv_interest.setText("利息："+calcInterest()+"元");
        tv_overDueMoney.setText("逾期利息："+renewal.overDueMoney+"元");
        tv_acc_manage_fee.setText("帐户管理费："+calcAccManage()+"元");
        tv_shuld_pay.setText(calcTotal()+"元");
    }

    /**
     * Each fee is the stored rate times the loan ratio times the day ratio. Example: a rate of
     * 100, a ratio of 2 and 14 of 7 days gives 100 × 2 × 2 = 400.
     */
    private double calcVettingFees(){
        return renewal.vettingFees * getMoney() * getDayLv();
    }

    private double  calcInterest(){
        return renewal.interest * getMoney() * getDayLv();
    }

    private double calcAccManage(){
        return renewal.accManageFee * getMoney() * getDayLv();
    }

    private double calcTotal(){
        // The three scaled fees plus the unscaled overDueMoney; this same value appears in
        // tv_shuld_pay and in the transfer prompt.
        return calcAccManage() + calcInterest() + calcVettingFees() + renewal.overDueMoney;
    }


    private double getMoney(){
        // How many times metaLoanMoney the loan amount is, used to scale every fee.
        return renewal.lendMoney/renewal.metaLoanMoney;
    }

    private double getDayLv(){
        // Any selection other than the small button, including none, falls through to days[1].
        // Example: with days {"7","14"} and metaLoanDuration 7, small gives 1.0 and otherwise 2.0.
        if (mDayGroup.getCheckedRadioButtonId() == R.id.rb_small_day){
            // Casting the parsed day count to double makes the division fractional, so 3 of 7 days
            // gives about 0.43 rather than 0.
            return (double) Integer.parseInt(days[0])/renewal.metaLoanDuration;
        }
        return (double) Integer.parseInt(days[1])/renewal.metaLoanDuration;
    }

    private int getDay(){
        // Follows the same selection rule as getDayLv, so the submitted day count matches the
        // amounts shown.
        if (mDayGroup.getCheckedRadioButtonId() == R.id.rb_small_day){
            return Integer.parseInt(days[0]);
        }
        return Integer.parseInt(days[1]);
    }

    /**
     * Reached from the "contact" button of the failed-renewal dialog; it fetches the service
     * number and then places a call directly.
     */
    private void getPhone(){
        loadingDialog = new LoadingDialog(mContext,getResources().getString(R.string.dialog_info));
        loadingDialog.show();
        //从服务器拉取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/customerservicer", null, new NetUtil.NetCallBack() {
                    @Override
                    public void err(final Exception e) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.close();
                                // A lookup failure only shows a toast; no call is attempted.
                                Toast.makeText(mContext,"获取客服信息失败，请重试",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void success(final String s) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.close();
                                LoggerUtils.getLog(FeedbackActivity.class).error(s);
                                // The number is read from customerServicerNum and prefixed with
                                // "tel:" to form the call URI.
                                String tel = JsonUtil.getString(s,"customerServicerNum");
                                Intent intent=new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + tel);
                                intent.setData(data);
                                // without the call permission the call is skipped
                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                // Starts the call through the fragment, which relies on it still
                                // being attached when the callback runs.
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
