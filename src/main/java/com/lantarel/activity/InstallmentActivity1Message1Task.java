package com.lantarel.activity;

/**
 * Runnable that hands a stored message string to handleResponse on an InstallmentActivity1 when
 * run.
 */
final class InstallmentActivity1Message1Task implements Runnable {
    private final Object message;
    private final Object target;

    private final void dispatch() {
        ((InstallmentActivity1) this.target).handleResponse((String) this.message);
    }

    /**
     * Message must be a String or null; the cast is checked only when run executes.
     */
    public InstallmentActivity1Message1Task(Object target, Object message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
