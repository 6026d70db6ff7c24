/*
 * Routes a view click to the password-change handler of the ChangePassWordActivity passed in at
 * construction.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to ChangePassWordActivity.onChangePassClick.
 */
final class ChangePassWordActivityLambda0 implements View.OnClickListener {
  /**
   * Cast at click time, not here, so a wrong type surfaces as ClassCastException on click.
   */
  private final Object target;

  public ChangePassWordActivityLambda0(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((ChangePassWordActivity) target).onChangePassClick(view);
  }
}
