package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to IDCardCertificationActivity.onHeadheldClick when
 * clicked.
 */
final class IDCardCertificationActivityLambda2 implements View.OnClickListener {
  private final Object target;

  public IDCardCertificationActivityLambda2(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((IDCardCertificationActivity) target).onHeadheldClick(view);
  }
}
