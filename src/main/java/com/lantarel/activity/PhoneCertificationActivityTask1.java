package com.lantarel.activity;

/**
 * Runnable that calls loadFunctionSwitch on the stored PhoneCertificationActivity when run.
 */
final class PhoneCertificationActivityTask1 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((PhoneCertificationActivity) this.target).loadFunctionSwitch();
    }

    /**
     * A target of another type fails with ClassCastException only when run.
     */
    public PhoneCertificationActivityTask1(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
