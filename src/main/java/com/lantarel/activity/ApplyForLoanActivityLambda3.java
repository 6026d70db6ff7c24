/*
 * Routes a view click back to the ApplyForLoanActivity instance passed in at construction.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to ApplyForLoanActivity.onSubmitClick.
 */
final class ApplyForLoanActivityLambda3 implements View.OnClickListener {
  /**
   * Held as Object and cast on every click, so a non-ApplyForLoanActivity target fails with
   * ClassCastException only when clicked.
   */
  private final Object target;

  public ApplyForLoanActivityLambda3(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((ApplyForLoanActivity) target).onSubmitClick(view);
  }
}
