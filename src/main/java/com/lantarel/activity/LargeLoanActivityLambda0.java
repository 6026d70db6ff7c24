/*
 * Routes a view click to the submit handler of the given LargeLoanActivity.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to LargeLoanActivity.onSubmitClick.
 */
final class LargeLoanActivityLambda0 implements View.OnClickListener {
  /**
   * Cast on each click, so a non-LargeLoanActivity target fails with ClassCastException only when
   * clicked.
   */
  private final Object target;

  public LargeLoanActivityLambda0(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((LargeLoanActivity) target).onSubmitClick(view);
  }
}
