package com.lantarel.activity;

/**
 * Runnable that calls requestStatus on the stored activity when run.
 */
final class CnsumptionCertificationActivityTask0 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((CnsumptionCertificationActivity) this.target).requestStatus();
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
