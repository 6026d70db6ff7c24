/*
 * Forwards each click, with its view, to the static onJumpClick on CertificationCenterActivity.
 */
package com.lantarel.activity;

import android.view.View;

final class CertificationCenterActivityClick6Listener implements View.OnClickListener {
    private final void dispatch(View view) {
        CertificationCenterActivity.onJumpClick(view);
    }

    /**
     * Takes no arguments because the static target needs no activity instance.
     */
    public CertificationCenterActivityClick6Listener() {
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
