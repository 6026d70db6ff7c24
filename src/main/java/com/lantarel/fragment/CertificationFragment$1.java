/*
 * Handles the reply to CertificationFragment's status request. err and success each post a task to
 * the UI thread through the fragment's context cast to an Activity. handleFailure picks a toast
 * from the exception message. handleResponse draws the statuses into the root view through
 * CertificationCenterActivity.showStatus and then binds the extra rows.
 */
package com.lantarel.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.activity.CertificationCenterActivity;
import com.lantarel.util.NetUtil;

/**
 * CertificationFragment's answer to the status request: shows the statuses and binds the optional rows.
 */
class CertificationFragment$1 implements NetUtil.NetCallBack {
    private final CertificationFragment fragment;

    CertificationFragment$1(CertificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void err(Exception e) {
        ((Activity) fragment.mContext).runOnUiThread(new CertificationFragment1ExceptionTask(this, e));
    }

    @Override
    public void success(String s) {
        ((Activity) fragment.mContext).runOnUiThread(new CertificationFragment1StringTask(this, s));
    }

    void handleFailure(Exception e) {
        // A message that contains "timeout" shows network_timeout; any other message shows
        // server_err.
        Toast.makeText(fragment.mContext, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
    }

    void handleResponse(String s) {
        // Nothing is drawn while rootView is still null.
        if (fragment.rootView == null) return;
        CertificationCenterActivity.showStatus(fragment.rootView, s);
        // The extra rows are bound again on every status reply. Consumption visibility uses
        // whatever showConsumption holds at that moment.
        new CertificationFragment$2$1$2(fragment).bind();
    }
}
