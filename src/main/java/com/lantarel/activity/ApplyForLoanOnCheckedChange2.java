/*
 * Relays radio group selection changes to ApplyForLoanActivity.onDayCheckedChanged, passing the
 * group and checked id through.
 */
package com.lantarel.activity;

import android.widget.RadioGroup;

final class ApplyForLoanOnCheckedChange2 implements RadioGroup.OnCheckedChangeListener {
  /**
   * Cast to ApplyForLoanActivity on every change, so a null target fails there with
   * NullPointerException.
   */
  private final Object target;

  private final void invoke(RadioGroup group, int checkedId) {
    ((ApplyForLoanActivity)this.target).onDayCheckedChanged(group, checkedId);
  }

  public ApplyForLoanOnCheckedChange2(Object target) {
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    invoke(group, checkedId);
  }
}
