/*
 * Routes clicks to WebActivity.onBackClick with the clicked view.
 */
package com.lantarel.activity;

import android.view.View;

final class WebOnClick0 implements View.OnClickListener {
  private final Object target;

  /**
   * Cast on each click, so a target of the wrong type fails only when the view is tapped.
   */
  private final void invoke(View view) {
    ((WebActivity)this.target).onBackClick(view);
  }

  public WebOnClick0(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    invoke(view);
  }
}
