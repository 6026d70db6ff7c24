/*
 * When run, calls requestConsumptionSwitch on the target, which is cast to CertificationFragment
 * at run time rather than at construction.
 */
package com.lantarel.fragment;

final class CertificationFragmentTask1 implements Runnable {
   private final Object target;

   private final void invoke() {
      ((CertificationFragment)this.target).requestConsumptionSwitch();
   }

   public CertificationFragmentTask1(Object target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
