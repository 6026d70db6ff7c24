package com.lantarel.activity;

/**
 * CnsumptionCertificationActivity's code and check callback under its other name.
 */
class CnsumptionCertificationActivity3 extends CnsumptionCertificationActivity$3 {
    /**
     * This adds nothing; it lets sendCode refer to the callback under this name.
     */
    CnsumptionCertificationActivity3(CnsumptionCertificationActivity activity) {
        super(activity);
    }
}
