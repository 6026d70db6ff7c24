package com.lantarel.activity;

/**
 * Runnable that calls requestIdCardSwitch on the stored PersonBasicInfoActivity when run.
 */
final class PersonBasicInfoActivityTask0 implements Runnable {
    private final Object target;

    private final void dispatch() {
        ((PersonBasicInfoActivity) this.target).requestIdCardSwitch();
    }

    /**
     * A target of another type fails with ClassCastException only when run.
     */
    public PersonBasicInfoActivityTask0(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        dispatch();
    }
}
