/*
 * Forwards each click, with its view, to onBasicInfoClick of the target, which is cast to
 * CertificationFragment only when a click arrives.
 */
package com.lantarel.fragment;

import android.view.View;

final class CertificationFragmentClickListener1 implements View.OnClickListener {
   private final Object target;

   private final void invoke(View view) {
      ((CertificationFragment)this.target).onBasicInfoClick(view);
   }

   public CertificationFragmentClickListener1(Object target) {
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      this.invoke(view);
   }
}
