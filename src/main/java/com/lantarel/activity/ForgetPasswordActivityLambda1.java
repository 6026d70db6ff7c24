/*
 * Routes a view click to the find-password handler of the given ForgetPasswordActivity.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to ForgetPasswordActivity.onFindPassClick.
 */
final class ForgetPasswordActivityLambda1 implements View.OnClickListener {
  /**
   * Cast on every click; a null or wrong target fails then, rather than when the listener is
   * built.
   */
  private final Object target;

  public ForgetPasswordActivityLambda1(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((ForgetPasswordActivity) target).onFindPassClick(view);
  }
}
