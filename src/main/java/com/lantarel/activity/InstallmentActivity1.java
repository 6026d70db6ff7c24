/*
 * Handles the answer to the installment application. The body is logged on the network thread, and
 * then the outcome is posted to the UI thread. On errCode "0" the screen shows a fixed success
 * toast and finishes with result code 3; any other code shows the server's message and keeps the
 * screen open.
 */
package com.lantarel.activity;

import android.widget.Toast;

import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

/**
 * InstallmentActivity's answer to the installment application.
 */
class InstallmentActivity1 implements NetUtil.NetCallBack {
    private final InstallmentActivity activity;

    InstallmentActivity1(InstallmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(final Exception e) {
        activity.runOnUiThread(new InstallmentActivity1Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.showNetError(e);
    }

    @Override
    public void success(final String data) {
        // This logging happens before the UI task is posted, while still on the network thread.
        LoggerUtils.getLog(InstallmentActivity.class).error(data);
        activity.runOnUiThread(new InstallmentActivity1Message1Task(this, data));
    }

    void handleResponse(String data) {
        activity.dismissDialog();
        if ("0".equals(JsonUtil.getString(data, "errCode"))) {
            Toast.makeText(activity, "提交分期申请成功", Toast.LENGTH_SHORT).show();
            // Result code 3 lets the calling screen tell a completed application from a plain back
            // press.
            activity.setResult(3);
            activity.finish();
        } else {
            Toast.makeText(activity, JsonUtil.getString(data, "message"), Toast.LENGTH_SHORT).show();

        }
    }
}
