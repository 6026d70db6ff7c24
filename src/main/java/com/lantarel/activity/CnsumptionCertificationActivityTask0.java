package com.lantarel.activity;

/**
 * Runnable that calls handleTask0 on the stored activity when run.
 */
final class CnsumptionCertificationActivityTask0 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((CnsumptionCertificationActivity) this.target).handleTask0();
    }

    /**
     * Target must be a CnsumptionCertificationActivity or run throws ClassCastException.
     */
    public CnsumptionCertificationActivityTask0(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
