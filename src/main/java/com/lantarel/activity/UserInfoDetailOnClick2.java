/*
 * Routes clicks to UserInfoDetailActivity.onDegreeClick with the clicked view.
 */
package com.lantarel.activity;

import android.view.View;

final class UserInfoDetailOnClick2 implements View.OnClickListener {
  private final Object target;

  /**
   * A null target surfaces as NullPointerException only when the view is clicked.
   */
  private final void invoke(View view) {
    ((UserInfoDetailActivity)this.target).onDegreeClick(view);
  }

  public UserInfoDetailOnClick2(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    invoke(view);
  }
}
