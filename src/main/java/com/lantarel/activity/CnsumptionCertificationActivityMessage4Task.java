package com.lantarel.activity;

/**
 * Runnable that hands a stored message string to sendCode on a
 * CnsumptionCertificationActivity when run.
 */
final class CnsumptionCertificationActivityMessage4Task implements Runnable {
    private final Object message;
    private final Object target;

    private final void dispatch() {
        ((CnsumptionCertificationActivity) this.target).sendCode((String) this.message);
    }

    /**
     * Message must be a String or null; the cast is checked only when run executes.
     */
    public CnsumptionCertificationActivityMessage4Task(Object target, Object message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
