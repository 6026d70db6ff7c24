/*
 * Relays radio group selection changes to InstallmentActivity.onPeriodCheckedChanged, passing the
 * group and checked id through.
 */
package com.lantarel.activity;

import android.widget.RadioGroup;

final class InstallmentOnCheckedChange0 implements RadioGroup.OnCheckedChangeListener {
  private final Object target;

  /**
   * The activity receives the raw checkedId, including -1 when the group's check is cleared.
   */
  private final void invoke(RadioGroup group, int checkedId) {
    ((InstallmentActivity)this.target).onPeriodCheckedChanged(group, checkedId);
  }

  public InstallmentOnCheckedChange0(Object target) {
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    invoke(group, checkedId);
  }
}
