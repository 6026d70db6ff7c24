/*
 * Drives the polling loop for the consumption check after the SMS code has been sent. Each answer
 * is posted to the UI thread and sorted by its errCode: two codes start a worker that checks
 * again, and any other code ends the loop. checkStatus passes this same object as its callback, so
 * every check returns to handleResponse.
 */
package com.lantarel.activity;

import android.os.SystemClock;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

/**
 * CnsumptionCertificationActivity's answer to the SMS code and to each check of the task: "0009"
 * checks at once, "10001" (still collecting) checks again after 5 s, "0" is done.
 * (CnsumptionCertificationActivity3 is the same callback.)
 */
class CnsumptionCertificationActivity$3 implements NetUtil.NetCallBack {
    final CnsumptionCertificationActivity activity;

    CnsumptionCertificationActivity$3(CnsumptionCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(Exception e) {
        activity.runOnUiThread(new CnsumptionCertificationActivity3Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.showNetError(e);
    }

    @Override
    public void success(String s) {
        activity.runOnUiThread(new CnsumptionCertificationActivity3Message1Task(this, s));
    }

    void handleResponse(String s) {
        LoggerUtils.getLog(CnsumptionCertificationActivity.class).error(s);
        String errCode = JsonUtil.getString(s, "errCode");
        if ("0009".equals(errCode)) {
            new Thread(new CnsumptionCertificationRunnable3(this)).start();
        } else if ("10001".equals(errCode)) {
            //等待
            new Thread(new CnsumptionCertificationRunnable2(this)).start();
        } else {
            // Any other code ends the loop: the dialog closes and the server's message is shown.
            activity.dismissDialog();
            Toast.makeText(activity, JsonUtil.getString(s, "message"), Toast.LENGTH_SHORT).show();
            if ("0".equals(errCode)) {
                // Result code 2 makes CertificationCenterActivity reload its statuses.
                activity.setResult(2);
                activity.finish();
            }
        }
    }

    void checkStatusLater() {
        // This sleeps the calling thread for 5000 ms, so it must run on a worker thread and never
        // on the UI thread.
        SystemClock.sleep(5 * 1000);
        checkStatus();
    }

    void checkStatus() {
        // token must already hold the task id stored from the submission answer; the loop goes on
        // until a code other than "0009" or "10001" comes back.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/checkstatus/consumptionauth/" + activity.token, null, this);
    }
}
