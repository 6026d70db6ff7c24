/*
 * Binds an activity and a TextView at construction, then on each click casts them back to
 * UserInfoDetailActivity and TextView before calling onPickClick.
 */
package com.lantarel.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener that passes a captured TextView plus the clicked view to onPickClick.
 */
final class UserInfoDetailActivityClick5Listener implements View.OnClickListener {
    private final Object target;
    private final Object textView;

    /**
     * Fields are typed Object, so a wrong target or text view type is caught only here, as a
     * ClassCastException on click, not in the constructor.
     */
    private final void dispatch(View view) {
        ((UserInfoDetailActivity) this.target).onPickClick((TextView) this.textView, view);
    }

    public UserInfoDetailActivityClick5Listener(Object target, Object textView) {
        this.target = target;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
