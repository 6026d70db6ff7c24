/*
 * Handles the answer to the consumption account submission. The server's message is always shown.
 * Only errCode "0" stores the returned data as the activity's token and reveals the SMS code row,
 * so sendCode cannot be reached before a token exists.
 */
package com.lantarel.activity;

import android.view.View;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

/**
 * CnsumptionCertificationActivity's answer to the account submission: the check task's token, and
 * the SMS code row is shown.
 */
class CnsumptionCertificationActivity2 implements NetUtil.NetCallBack {
    private final CnsumptionCertificationActivity activity;

    CnsumptionCertificationActivity2(CnsumptionCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(Exception e) {
        activity.runOnUiThread(new CnsumptionCertificationActivity2Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.showNetError(e);
    }

    @Override
    public void success(String s) {
        activity.runOnUiThread(new CnsumptionCertificationActivity2Message1Task(this, s));
    }

    void handleResponse(String s) {
        activity.dismissDialog();
        LoggerUtils.getLog(CnsumptionCertificationActivity.class).error(s);
        Toast.makeText(activity, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
        // On any other code the code row stays hidden and the user can submit again.
        if ("0".equals(JsonUtil.getString(s, "errCode"))) {
            // "data" holds the task token that sendCode and checkStatus put into their paths.
            activity.token = JsonUtil.getString(s, "data");
            activity.findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
        }
    }
}
