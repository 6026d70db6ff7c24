package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to IDCardCertificationActivity.onSubmitClick when
 * clicked.
 */
final class IDCardCertificationActivityLambda3 implements View.OnClickListener {
  private final Object target;

  public IDCardCertificationActivityLambda3(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((IDCardCertificationActivity) target).onSubmitClick(view);
  }
}
