/*
 * When run, calls requestConsumptionSwitch on the target, which is cast to PersonFragment at run
 * time, not construction.
 */
package com.lantarel.fragment;

final class PersonFragmentTask3 implements Runnable {
   private final Object target;

   private final void invoke() {
      ((PersonFragment)this.target).requestConsumptionSwitch();
   }

   public PersonFragmentTask3(Object target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
