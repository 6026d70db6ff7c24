package com.lantarel.activity;

/**
 * InstallmentActivity's plan callback under its other name.
 */
class InstallmentActivity2 extends InstallmentActivity.RealJsonHttpResponseHandler {
    /**
     * This adds nothing to RealJsonHttpResponseHandler; only the name differs.
     */
    InstallmentActivity2(InstallmentActivity activity) {
        super(activity);
    }
}
