package com.lantarel.activity;

/**
 * Runnable that calls submitAccount on the stored activity when run.
 */
final class CnsumptionCertificationActivityTask1 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((CnsumptionCertificationActivity) this.target).submitAccount();
    }

    /**
     * Target must be a CnsumptionCertificationActivity or run throws ClassCastException.
     */
    public CnsumptionCertificationActivityTask1(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
