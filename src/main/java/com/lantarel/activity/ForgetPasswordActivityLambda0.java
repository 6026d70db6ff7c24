/*
 * Routes a view click to the get-code handler of the given ForgetPasswordActivity.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to ForgetPasswordActivity.onGetCodeClick.
 */
final class ForgetPasswordActivityLambda0 implements View.OnClickListener {
  /**
   * Untyped here; the cast in call means a wrong object throws ClassCastException on click, not at
   * construction.
   */
  private final Object target;

  public ForgetPasswordActivityLambda0(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((ForgetPasswordActivity) target).onGetCodeClick(view);
  }
}
