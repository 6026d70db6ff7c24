/*
 * Routes clicks to CertificationCenterActivity.onIdCardClick, passing along the clicked view.
 */
package com.lantarel.activity;

import android.view.View;

final class CertificationCenterOnClick0 implements View.OnClickListener {
  private final Object target;

  /**
   * The cast runs on each click, so construction accepts any Object without checking it.
   */
  private final void invoke(View view) {
    ((CertificationCenterActivity)this.target).onIdCardClick(view);
  }

  public CertificationCenterOnClick0(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    invoke(view);
  }
}
