/*
 * Routes a view click to the send-code handler of the given CnsumptionCertificationActivity, the
 * same activity type the submit listener serves.
 */
package com.lantarel.activity;

import android.view.View;

/**
 * Click listener that hands the clicked view to CnsumptionCertificationActivity.onSendCodeClick.
 */
final class CnsumptionCertificationActivityLambda3 implements View.OnClickListener {
  /**
   * Stored as Object and cast on each click; any other type throws ClassCastException when
   * clicked.
   */
  private final Object target;

  public CnsumptionCertificationActivityLambda3(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    call(view);
  }

  private final void call(View view) {
    ((CnsumptionCertificationActivity) target).onSendCodeClick(view);
  }
}
