package com.lantarel.activity;

/**
 * Runnable that calls handleFailure on the stored RePaymentActivity4 when run.
 */
final class RePaymentActivity4Task0 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((RePaymentActivity4) this.target).handleFailure();
    }

    /**
     * A target of another type fails with ClassCastException only when run.
     */
    public RePaymentActivity4Task0(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
