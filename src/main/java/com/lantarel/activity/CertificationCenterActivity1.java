/*
 * Handles the answer to the certification-status request. Both outcomes are posted to the UI
 * thread. A failure goes to the activity's showNetError, and a success closes the dialog and lets
 * showStatus fill the rows found under the window's decor view.
 */
package com.lantarel.activity;

import com.lantarel.util.NetUtil;

/**
 * CertificationCenterActivity's answer to the status request.
 */
class CertificationCenterActivity1 implements NetUtil.NetCallBack {
    private final CertificationCenterActivity activity;

    CertificationCenterActivity1(CertificationCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(Exception e) {
        activity.runOnUiThread(new CertificationCenterActivity1Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.showNetError(e);
    }

    @Override
    public void success(String s) {
        activity.runOnUiThread(new CertificationCenterActivity1Message1Task(this, s));
    }

    void handleResponse(String s) {
        activity.dismissDialog();
        CertificationCenterActivity.showStatus(activity.getWindow().getDecorView(), s);
    }
}
