package com.lantarel.activity;

/**
 * RePaymentActivity's sign callback under its other name.
 */
class RePaymentActivity4 extends RePaymentActivity.RealJsonHttpResponseHandler {
    /**
     * Adds nothing of its own. All handling is RealJsonHttpResponseHandler's, bound to the same
     * activity.
     */
    RePaymentActivity4(RePaymentActivity activity) {
        super(activity);
    }
}
