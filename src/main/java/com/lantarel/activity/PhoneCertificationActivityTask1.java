package com.lantarel.activity;

/**
 * Runnable that calls handleTask1 on the stored PhoneCertificationActivity when run.
 */
final class PhoneCertificationActivityTask1 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((PhoneCertificationActivity) this.target).handleTask1();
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
