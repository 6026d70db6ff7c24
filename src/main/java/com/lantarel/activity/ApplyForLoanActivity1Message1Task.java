package com.lantarel.activity;

/**
 * Runnable that hands a stored message string to handleResponse on the activity when run.
 */
final class ApplyForLoanActivity1Message1Task implements Runnable {
    private final Object message;
    private final Object target;

    private final void dispatch() {
        ((ApplyForLoanActivity1) this.target).handleResponse((String) this.message);
    }

    /**
     * Message must be a String or null, and target an ApplyForLoanActivity1, or run throws
     * ClassCastException.
     */
    public ApplyForLoanActivity1Message1Task(Object target, Object message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
