/*
 * Forwards each click, with its view, to onConsumptionClick of the target, which is cast to
 * CertificationFragment$2$1$2 only when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class CertificationInnerClickListener2 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((CertificationFragment$2$1$2)this.target).onConsumptionClick(view);
   }

   public CertificationInnerClickListener2(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
