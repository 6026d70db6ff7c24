/*
 * Shows the installment-repayment screen for one loan, whose id comes from the "lendId" intent
 * extra. Each radio button's tag holds a period count. Checking a button fetches the plan for that
 * count with a GET, and the confirm button posts the checked count to the same path. Each request
 * shows a dialog and then starts a new thread. The nested callback RealJsonHttpResponseHandler
 * posts its work back to the UI thread, which dismisses the dialog and fills the text views from
 * JSON fields.
 */
package com.lantarel.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

public class InstallmentActivity extends CrashActivity {
    RadioGroup mRadioGroup;
    private String lendId;

    @Override
    protected int initLayout() {
        return R.layout.installment_activity;
    }

    @Override
    protected void setHeader() {
        super.setHeader();
        setHeadTitle("分期还款");
        back();
    }

    @Override
    protected void initView() {
        // lendId must be set before the first getIntallMentInfo call below, because both request
        // URLs are built from it.
        lendId = getIntent().getStringExtra("lendId");
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_installment);
        mRadioGroup.setOnCheckedChangeListener(new InstallmentOnCheckedChange0(this));
        //默认加载2期的分期信息
        getIntallMentInfo(2);
        ((Button) findViewById(R.id.bt_confirm_installment)).setOnClickListener(new InstallmentActivityLambda1(this));
    }

    /**
     * The checked button's tag text is parsed as an int, so tag "3" requests the 3-period plan; a
     * non-numeric tag throws NumberFormatException.
     */
    void onPeriodCheckedChanged(RadioGroup group, int checkedId) {
        getIntallMentInfo(Integer.parseInt(((RadioButton) findViewById(checkedId)).getTag().toString()));
    }

    void onConfirmClick(View view) {
        // The period is read again from the group's current selection rather than stored, so
        // confirm always submits whatever is checked at click time.
        RadioButton button = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
        int period = Integer.parseInt(button.getTag().toString());
        postInstallMentInfo(period);
    }

    /**
     * The dialog is shown before the thread starts so it stays visible until a callback dismisses
     * it.
     */
    public void postInstallMentInfo(int period) {
        showDialog(this);
        new Thread(new InstallmentActivityLambda2(period, this)).start();
    }

    void submitInstallment(int period) {
        // The path is base/lendId/period, so lendId "A1" with period 3 ends in
        // ".../installment/A1/3"; no body parameters are sent.
        NetUtil.postRequest("https://203.0.113.10:9001/lantarel/mobile/lendinfo/installment/" + lendId + "/" + period, null, new InstallmentActivity1(this));
    }

    public void getIntallMentInfo(int period) {
        showDialog(this);
        new Thread(new InstallmentActivityLambda3(period, this)).start();
    }

    void requestInstallmentInfo(int period) {
        // This is the same path as submitInstallment but sent as a GET, which loads a plan rather
        // than submitting one.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/lendinfo/installment/" + lendId + "/" + period, null, new InstallmentActivity2(this));
    }

    /**
     * The answer to the plan request (InstallmentActivity2 is the same callback).
     */
    static class RealJsonHttpResponseHandler implements NetUtil.NetCallBack {
        final InstallmentActivity activity;

        RealJsonHttpResponseHandler(InstallmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void err(final Exception e) {
            // err may run off the UI thread, so the Toast and dialog work is moved onto it.
            activity.runOnUiThread(new InstallmentActivity2Error0Task(this, e));
        }

        void handleFailure(Exception e) {
            activity.dismissDialog();
            // A message containing "timeout" selects network_timeout; any other message selects
            // server_err.
            Toast.makeText(activity.getApplicationContext(), e.getMessage().contains("timeout") ?
                    R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
            LoggerUtils.getLog(InstallmentActivity.class).error(e.getMessage());
        }

        @Override
        public void success(final String data) {
            LoggerUtils.getLog(InstallmentActivity.class).error(data);
            activity.runOnUiThread(new InstallmentActivity2Lambda1(this, data));
        }

        /**
         * Reads InstallMoney, returnMoneyAve, InstallFee, InstallDays and firstReturnDate, each
         * with a unit suffix; returnMoneyAve "500" with InstallFee "20" shows "500元（含手续费20元）".
         */
        void handleResponse(String data) {
            activity.dismissDialog();
            ((TextView) activity.findViewById(R.id.tv_installment_money)).setText("分 期 金 额 ："
                    + JsonUtil.getString(data, "InstallMoney")+"元");
            ((TextView) activity.findViewById(R.id.tv_shuld_pay)).setText("每 期 应 还 ："
                    + JsonUtil.getString(data, "returnMoneyAve")+"元（含手续费"+JsonUtil.getString(data,"InstallFee")+"元）");
            ((TextView) activity.findViewById(R.id.tv_installment_day)).setText("分 期 时 长 ："
                    + JsonUtil.getString(data, "InstallDays")+"天");
            ((TextView) activity.findViewById(R.id.tv_pay_date)).setText("当期还款日："
                    + JsonUtil.getString(data, "firstReturnDate"));
        }
    }
}
