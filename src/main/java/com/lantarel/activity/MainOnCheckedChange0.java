/*
 * Relays radio group selection changes to MainActivity.onTabCheckedChanged with the group and the
 * checked button id.
 */
package com.lantarel.activity;

import android.widget.RadioGroup;

final class MainOnCheckedChange0 implements RadioGroup.OnCheckedChangeListener {
  private final Object target;

  /**
   * Cast on each change, so a target that is not a MainActivity fails only at the first selection
   * change.
   */
  private final void invoke(RadioGroup group, int checkedId) {
    ((MainActivity)this.target).onTabCheckedChanged(group, checkedId);
  }

  public MainOnCheckedChange0(Object target) {
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    invoke(group, checkedId);
  }
}
