/*
 * Forwards each click, with its view, to onRepayClick of the target, which is cast to
 * BorrowingFragment only when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class BorrowingFragmentClickListener2 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((BorrowingFragment)this.target).onRepayClick(view);
   }

   public BorrowingFragmentClickListener2(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
