package com.lantarel.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener that passes a captured TextView plus the clicked view to onSelectClick.
 */
final class LargeLoanActivityClick2Listener implements View.OnClickListener {
    private final Object target;
    private final Object textView;

    private final void dispatch(View view) {
        ((LargeLoanActivity) this.target).onSelectClick((TextView) this.textView, view);
    }

    /**
     * Both arguments are cast on each click: target to LargeLoanActivity and textView to TextView.
     */
    public LargeLoanActivityClick2Listener(Object target, Object textView) {
        this.target = target;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        dispatch(view);
    }
}
