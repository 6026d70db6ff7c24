/*
 * Handles the network answer to ApplyForLoanActivity's coupon request. err and success arrive off
 * the UI thread, and each posts a task that calls handleFailure or handleResponse back on the UI
 * thread. Both handlers close the progress dialog first, then either show an error or store and
 * display the coupons.
 */
package com.lantarel.activity;

import com.lantarel.R;
import com.lantarel.entity.Coupons;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

/**
 * ApplyForLoanActivity's answer to the coupon list request.
 */
class ApplyForLoanActivity1 implements NetUtil.NetCallBack {
    private final ApplyForLoanActivity activity;

    ApplyForLoanActivity1(ApplyForLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void err(final Exception e) {
        activity.runOnUiThread(new ApplyForLoanActivity1Error0Task(this, e));
    }

    void handleFailure(Exception e) {
        activity.dismissDialog();
        // A message containing "timeout" selects the timeout text; any other failure shows the
        // generic server error.
        activity.showErr(activity, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
    }


    @Override
    public void success(final String result) {
        activity.runOnUiThread(new ApplyForLoanActivity1Message1Task(this, result));
    }

    void handleResponse(String result) {
        activity.dismissDialog();
        // The parsed list replaces the activity's coupons before showCoupons reads them.
        activity.coupons = JsonUtil.jsonToBeanList(result, Coupons.class);
        activity.showCoupons();
    }
}
