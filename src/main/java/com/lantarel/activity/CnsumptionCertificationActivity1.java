/*
 * Handles the answer to the consumption status request. Both outcomes are posted to the UI thread.
 * A success closes the dialog, fills the account field with the returned account, and shows the
 * certified text only when authStatus is "2"; any other value shows the uncertified text.
 */
package com.lantarel.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

/**
 * CnsumptionCertificationActivity's answer to the status request: the account and whether it is
 * certified.
 */
class CnsumptionCertificationActivity1 implements NetUtil.NetCallBack {
    private final CnsumptionCertificationActivity activity;

    CnsumptionCertificationActivity1(CnsumptionCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(Exception e) {
        activity.runOnUiThread(new CnsumptionCertificationActivity1Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.showNetError(e);
    }

    @Override
    public void success(String s) {
        activity.runOnUiThread(new CnsumptionCertificationActivity1Message1Task(this, s));
    }

    void handleResponse(String s) {
        activity.dismissDialog();
        // The response body is logged at error level before the views are filled.
        LoggerUtils.getLog(CnsumptionCertificationActivity.class).error(s);
        ((EditText) activity.findViewById(R.id.et_account)).setText(JsonUtil.getString(s, "account"));
        ((TextView) activity.findViewById(R.id.tv_status)).setText("2".equals(JsonUtil.getString(s, "authStatus"))
                ? R.string.consumption_certified : R.string.consumption_uncertified);
    }
}
