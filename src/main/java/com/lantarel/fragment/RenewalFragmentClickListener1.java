/*
 * Forwards each click, with its view, to onSubmitClick of the target, cast to RenewalFragment only
 * when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class RenewalFragmentClickListener1 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((RenewalFragment)this.target).onSubmitClick(view);
   }

   public RenewalFragmentClickListener1(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
