/*
 * Handles the answer to BillActivity's bill request. Both outcomes are posted to the UI thread
 * through small task classes. A failure closes the dialog, shows a toast and logs the message. A
 * success parses the body into Bill objects, stores them on the activity and fills its list view
 * through an inline adapter.
 */
package com.lantarel.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.lantarel.R;
import com.lantarel.adapter.UniversalAdapter;
import com.lantarel.adapter.ViewHolder;
import com.lantarel.entity.Bill;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

/**
 * BillActivity's answer to the bill request.
 */
class BillActivity1 implements NetUtil.NetCallBack {
    private final BillActivity activity;

    BillActivity1(BillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(Exception e) {
        activity.runOnUiThread(new BillActivity1Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.dismissDialog();
        // A message containing "timeout" selects the timeout string; any other failure shows the
        // server error string.
        Toast.makeText(activity.getApplicationContext(),e.getMessage().contains("timeout")?R.string.network_timeout:R.string.server_err,Toast.LENGTH_SHORT).show();
        LoggerUtils.getLog(BillActivity.class).error(e.getMessage());
    }

    @Override
    public void success(final String s) {
        activity.runOnUiThread(new BillActivity1Message1Task(this, s));
    }

    void handleResponse(String s) {
        activity.dismissDialog();
        LoggerUtils.getLog(BillActivity.class).error(s);
        try {
            // A malformed body throws fastjson's JSONException, which is caught below, so bad
            // input only produces a log entry.
            activity.bills=JsonUtil.jsonToBeanList(s,Bill.class);
            // A null or empty list leaves the list view's current adapter in place.
            if (activity.bills!=null&&activity.bills.size()>0){
                activity.mListView.setAdapter(new UniversalAdapter<Bill>(activity,activity.bills,R.layout.bill_item) {
                    @Override
                    public void convert(ViewHolder holder, Bill bill, int postion) {
                        // A status of "0" shows 未还款 and any other value shows 已还清; the amount line
                        // joins the repay money and the fee exactly as they arrive.
                        holder.setText(R.id.tv_date,bill.billDate)
                                .setText(R.id.tv_state,"0".equals(bill.status)?"未还款":"已还清")
                                .setText(R.id.tv_pay_money,"还款金额："+bill.aggreLendRepayMoney+",包含手续费："+bill.renwalFee+"元");
                    }
                });

            }
        } catch (JSONException e) {
            LoggerUtils.getLog(BillActivity.class).error(e.getMessage());
        }
    }
}
