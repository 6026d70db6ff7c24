/*
 * Handles the reply to CertificationFragment's isopen check. err posts a failure task to the UI
 * thread. success sets showConsumption directly on the calling thread and touches no view. The
 * row's visibility changes at the next bind.
 */
package com.lantarel.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * CertificationFragment's answer to the isopen switch: it only keeps the flag.
 */
class CertificationFragment$3 implements NetUtil.NetCallBack {
    private final CertificationFragment fragment;

    CertificationFragment$3(CertificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void err(Exception e) {
        ((Activity) fragment.mContext).runOnUiThread(new CertificationFragment3ExceptionTask(this, e));
    }

    @Override
    public void success(String s) {
        // True only when errCode is exactly "0". Any other value, or a missing one, leaves the
        // consumption row hidden.
        fragment.showConsumption = "0".equals(JsonUtil.getString(s, "errCode"));
    }

    void handleFailure(Exception e) {
        // A message that contains "timeout" shows network_timeout; any other message shows
        // server_err.
        Toast.makeText(fragment.mContext, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err, Toast.LENGTH_SHORT).show();
    }
}
