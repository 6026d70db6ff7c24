package com.lantarel.activity;

/**
 * Runnable that hands a stored exception to handleFailure on a BillActivity1 when run.
 */
final class BillActivity1Error0Task implements Runnable {
    private final Object error;
    private final Object target;

    private final void dispatch() {
        ((BillActivity1) this.target).handleFailure((Exception) this.error);
    }

    /**
     * Error must be an Exception or null; another type throws ClassCastException when run.
     */
    public BillActivity1Error0Task(Object target, Object error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
