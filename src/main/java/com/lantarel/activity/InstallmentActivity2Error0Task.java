package com.lantarel.activity;

/**
 * Runnable that hands a stored exception to handleFailure on an InstallmentActivity2 when run.
 */
final class InstallmentActivity2Error0Task implements Runnable {
    private final Object error;
    private final Object target;

    private final void dispatch() {
        ((InstallmentActivity2) this.target).handleFailure((Exception) this.error);
    }

    /**
     * Error must be an Exception or null; the cast is checked only when run executes.
     */
    public InstallmentActivity2Error0Task(Object target, Object error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
