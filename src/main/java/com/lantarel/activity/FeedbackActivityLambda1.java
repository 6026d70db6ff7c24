package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to FeedbackActivity.onCallClick.
 */
final class FeedbackActivityLambda1 implements View.OnClickListener {
  private final Object target;

  public FeedbackActivityLambda1(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((FeedbackActivity) target).onCallClick(view);
  }
}
