/*
 * Handles the answer to IDCardCertificationActivity's switch request, posting both outcomes to the
 * UI thread. A failure shows a toast that tells a timeout apart from a server error. A success
 * sets isShow from errCode and starts the ID card scan only when the code is "0".
 */
package com.lantarel.activity;

import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * IDCardCertificationActivity's answer to the switch request: when it is on, the ID card scan starts.
 */
class IDCardCertificationActivity2 implements NetUtil.NetCallBack {
    private final IDCardCertificationActivity activity;

    IDCardCertificationActivity2(IDCardCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(Exception e) {
        activity.runOnUiThread(new IDCardCertificationActivity2Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        // A message containing "timeout" selects the timeout text; anything else selects the
        // server error.
        Toast.makeText(activity,
                e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success(final String ret) {
        activity.runOnUiThread(new IDCardCertificationActivity2Message1Task(this, ret));
    }

    void handleResponse(String ret) {
        if ("0".equals(JsonUtil.getString(ret, "errCode"))) {
            // isShow is set before scanIDCard is called.
            activity.isShow = true;
            activity.scanIDCard();
        } else {
            activity.isShow = false;
        }
    }
}
