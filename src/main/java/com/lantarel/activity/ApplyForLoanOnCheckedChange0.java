/*
 * Relays a compound button's checked-state changes to ApplyForLoanActivity.onReadCheckedChanged,
 * passing the button and new state through unchanged.
 */
package com.lantarel.activity;

import android.widget.CompoundButton;

final class ApplyForLoanOnCheckedChange0 implements CompoundButton.OnCheckedChangeListener {
  /**
   * Held as Object and cast on every event, so a target of the wrong type fails when the box is
   * toggled, not at construction.
   */
  private final Object target;

  private final void invoke(CompoundButton button, boolean isChecked) {
    ((ApplyForLoanActivity)this.target).onReadCheckedChanged(button, isChecked);
  }

  public ApplyForLoanOnCheckedChange0(Object target) {
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    invoke(button, isChecked);
  }
}
