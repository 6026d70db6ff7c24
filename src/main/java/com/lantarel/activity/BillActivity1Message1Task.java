package com.lantarel.activity;

/**
 * Runnable that hands a stored message string to handleResponse on a BillActivity1 when run.
 */
final class BillActivity1Message1Task implements Runnable {
    private final Object message;
    private final Object target;

    private final void dispatch() {
        ((BillActivity1) this.target).handleResponse((String) this.message);
    }

    /**
     * Message must be a String or null; another type throws ClassCastException when run.
     */
    public BillActivity1Message1Task(Object target, Object message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
