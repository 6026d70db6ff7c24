package com.lantarel.activity;

/**
 * Runnable that hands a stored exception to handleFailure on the activity when run.
 */
final class ApplyForLoanActivity1Error0Task implements Runnable {
    private final Object error;
    private final Object target;

    private final void dispatch() {
        ((ApplyForLoanActivity1) this.target).handleFailure((Exception) this.error);
    }

    /**
     * Error must be an Exception or null, and target an ApplyForLoanActivity1, or run throws
     * ClassCastException.
     */
    public ApplyForLoanActivity1Error0Task(Object target, Object error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
