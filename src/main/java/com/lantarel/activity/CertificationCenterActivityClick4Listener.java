package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that forwards the clicked view to onUserInfoClick on the stored activity.
 */
final class CertificationCenterActivityClick4Listener implements View.OnClickListener {
    private final Object target;

    private final void dispatch(View view) {
        ((CertificationCenterActivity) this.target).onUserInfoClick(view);
    }

    /**
     * Target is cast to CertificationCenterActivity on each click, so another type fails only
     * then.
     */
    public CertificationCenterActivityClick4Listener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
