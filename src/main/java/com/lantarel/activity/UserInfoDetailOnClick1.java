/*
 * Routes clicks to UserInfoDetailActivity.onMarriageClick, forwarding the clicked view.
 */
package com.lantarel.activity;

import android.view.View;

final class UserInfoDetailOnClick1 implements View.OnClickListener {
  private final Object target;

  /**
   * The target is cast on each click, not at construction.
   */
  private final void invoke(View view) {
    ((UserInfoDetailActivity)this.target).onMarriageClick(view);
  }

  public UserInfoDetailOnClick1(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    invoke(view);
  }
}
