/*
 * Routes a view click to the confirm handler of the given InstallmentActivity.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to InstallmentActivity.onConfirmClick.
 */
final class InstallmentActivityLambda1 implements View.OnClickListener {
  /**
   * Cast on each click, so a wrong type surfaces as ClassCastException only when clicked.
   */
  private final Object target;

  public InstallmentActivityLambda1(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((InstallmentActivity) target).onConfirmClick(view);
  }
}
