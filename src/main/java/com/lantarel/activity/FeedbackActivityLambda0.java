/*
 * Routes a view click to the submit handler of the given FeedbackActivity.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to FeedbackActivity.onSubmitClick.
 */
final class FeedbackActivityLambda0 implements View.OnClickListener {
  /**
   * Cast on each click, so a non-FeedbackActivity target fails with ClassCastException only at
   * click time.
   */
  private final Object target;

  public FeedbackActivityLambda0(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((FeedbackActivity) target).onSubmitClick(view);
  }
}
