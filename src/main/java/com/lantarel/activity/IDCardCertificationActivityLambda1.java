package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to IDCardCertificationActivity.onIdCardBackClick when
 * clicked.
 */
final class IDCardCertificationActivityLambda1 implements View.OnClickListener {
  private final Object target;

  public IDCardCertificationActivityLambda1(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((IDCardCertificationActivity) target).onIdCardBackClick(view);
  }
}
