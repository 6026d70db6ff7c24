package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that forwards the clicked view to onBasicInfoClick on the stored activity.
 */
final class CertificationCenterActivityClick1Listener implements View.OnClickListener {
    private final Object target;

    private final void dispatch(View view) {
        ((CertificationCenterActivity) this.target).onBasicInfoClick(view);
    }

    /**
     * Target is kept as Object and cast on each click, so a non-activity argument fails only at
     * click time.
     */
    public CertificationCenterActivityClick1Listener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
