package com.lantarel.activity;

/**
 * Runnable that calls requestSign on the stored RePaymentActivity when run.
 */
final class RePaymentActivityTask1 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((RePaymentActivity) this.target).requestSign();
    }

    /**
     * The cast happens at run time, so a wrong target type is not caught here.
     */
    public RePaymentActivityTask1(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
