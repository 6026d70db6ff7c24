/*
 * When run, calls requestInviteCount on the target, which is cast to PersonFragment at run time,
 * not construction.
 */
package com.lantarel.fragment;

final class PersonFragmentTask2 implements Runnable {
   private final Object target;

   private final void invoke() {
      ((PersonFragment)this.target).requestInviteCount();
   }

   public PersonFragmentTask2(Object target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
