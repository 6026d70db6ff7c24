package com.lantarel.activity;

/**
 * Runnable that calls requestPayInfo on the stored RePaymentActivity when run.
 */
final class RePaymentActivityTask2 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((RePaymentActivity) this.target).requestPayInfo();
    }

    /**
     * The cast happens at run time, so a wrong target type is not caught here.
     */
    public RePaymentActivityTask2(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
