/*
 * Relays compound button checked-state changes to
 * UserInfoDetailActivity.onShowPasswordCheckedChanged with the button and its new state.
 */
package com.lantarel.activity;

import android.widget.CompoundButton;

final class UserInfoDetailOnCheckedChange6 implements CompoundButton.OnCheckedChangeListener {
  private final Object target;

  /**
   * This fires for programmatic setChecked calls too, not only for user taps, whenever the state
   * actually changes.
   */
  private final void invoke(CompoundButton button, boolean isChecked) {
    ((UserInfoDetailActivity)this.target).onShowPasswordCheckedChanged(button, isChecked);
  }

  public UserInfoDetailOnCheckedChange6(Object target) {
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    invoke(button, isChecked);
  }
}
