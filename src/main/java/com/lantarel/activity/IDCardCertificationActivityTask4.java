package com.lantarel.activity;

/**
 * Runnable that calls requestScanSwitch on the stored IDCardCertificationActivity when run.
 */
final class IDCardCertificationActivityTask4 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((IDCardCertificationActivity) this.target).requestScanSwitch();
    }

    /**
     * A target of another type fails with ClassCastException only when run.
     */
    public IDCardCertificationActivityTask4(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
