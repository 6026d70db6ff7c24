/*
 * When run, calls requestCouponCount on the target, which is cast to PersonFragment at run time,
 * not construction.
 */
package com.lantarel.fragment;

final class PersonFragmentTask1 implements Runnable {
   private final Object target;

   private final void invoke() {
      ((PersonFragment)this.target).requestCouponCount();
   }

   public PersonFragmentTask1(Object target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
