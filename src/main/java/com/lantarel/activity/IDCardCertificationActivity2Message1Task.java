package com.lantarel.activity;

/**
 * Runnable that hands a stored message string to handleResponse on an IDCardCertificationActivity2
 * when run.
 */
final class IDCardCertificationActivity2Message1Task implements Runnable {
    private final Object message;
    private final Object target;

    private final void dispatch() {
        ((IDCardCertificationActivity2) this.target).handleResponse((String) this.message);
    }

    /**
     * Message must be a String or null; the cast is checked only when run executes.
     */
    public IDCardCertificationActivity2Message1Task(Object target, Object message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
