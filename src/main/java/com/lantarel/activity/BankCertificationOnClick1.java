/*
 * Routes clicks to BankCertificationActivity.onSubmitClick, forwarding the clicked view, and holds
 * no state besides the target.
 */
package com.lantarel.activity;

import android.view.View;

final class BankCertificationOnClick1 implements View.OnClickListener {
  private final Object target;

  /**
   * Each click calls straight through, and the activity method alone decides what a submit does.
   */
  private final void invoke(View view) {
    ((BankCertificationActivity)this.target).onSubmitClick(view);
  }

  public BankCertificationOnClick1(Object target) {
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    invoke(view);
  }
}
