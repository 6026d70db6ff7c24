/*
 * Forwards each click, with its view, to onLendDetailClick of the target, which is cast to
 * PaymentFragment only when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class PaymentFragmentClickListener4 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((PaymentFragment)this.target).onLendDetailClick(view);
   }

   public PaymentFragmentClickListener4(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
