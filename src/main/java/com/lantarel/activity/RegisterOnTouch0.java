/*
 * Relays touch events to RegisterActivity.onPasswordTouch and returns its result, which tells
 * Android whether the touch was consumed.
 */
package com.lantarel.activity;

import android.view.MotionEvent;
import android.view.View;

final class RegisterOnTouch0 implements View.OnTouchListener {
  private final Object target;

  /**
   * Returning true stops the view's own touch handling for that event.
   */
  private final boolean invoke(View view, MotionEvent event) {
    return ((RegisterActivity)this.target).onPasswordTouch(view, event);
  }

  public RegisterOnTouch0(Object target) {
    this.target = target;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return invoke(view, event);
  }
}
