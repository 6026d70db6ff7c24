/*
 * Forwards every checked-change event, passing the group and checked id through unchanged, to
 * onDayCheckedChanged of the target, which is cast to RenewalFragment only when an event arrives.
 */
package com.lantarel.fragment;

import android.widget.RadioGroup;

final class RenewalFragmentCheckedListener implements RadioGroup.OnCheckedChangeListener {
   private final Object target;

   private final void invoke(RadioGroup group, int checkedId) {
      ((RenewalFragment)this.target).onDayCheckedChanged(group, checkedId);
   }

   public RenewalFragmentCheckedListener(Object target) {
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      this.invoke(group, checkedId);
   }
}
