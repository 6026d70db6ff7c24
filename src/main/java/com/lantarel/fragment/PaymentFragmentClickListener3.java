/*
 * Forwards each click, with its view, to onPaymentClick of the target, which is cast to
 * PaymentFragment only when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class PaymentFragmentClickListener3 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((PaymentFragment)this.target).onPaymentClick(view);
   }

   public PaymentFragmentClickListener3(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
