/*
 * Forwards each click, with its view, to onSettingClick of the target, cast to PersonFragment only
 * when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class PersonFragmentClickListener4 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((PersonFragment)this.target).onSettingClick(view);
   }

   public PersonFragmentClickListener4(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
