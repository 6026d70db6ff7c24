package com.lantarel.activity;

import android.view.View;

/**
 * Despite the 3 in its name, this listener casts to CertificationCenterActivity and calls
 * onBankClick.
 */
final class CertificationCenterActivity3Click3Listener implements View.OnClickListener {
    private final Object target;

    private final void dispatch(View view) {
        ((CertificationCenterActivity) this.target).onBankClick(view);
    }

    /**
     * Target must be a CertificationCenterActivity; another type throws ClassCastException on
     * click.
     */
    public CertificationCenterActivity3Click3Listener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
