package com.lantarel.activity;

/**
 * Runnable that hands a stored exception to handleFailure on a CnsumptionCertificationActivity1
 * when run.
 */
final class CnsumptionCertificationActivity1Error0Task implements Runnable {
    private final Object error;
    private final Object target;

    private final void dispatch() {
        ((CnsumptionCertificationActivity1) this.target).handleFailure((Exception) this.error);
    }

    /**
     * Error must be an Exception or null; the cast is checked only when run executes.
     */
    public CnsumptionCertificationActivity1Error0Task(Object target, Object error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
