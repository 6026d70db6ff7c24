/*
 * When run, casts the stored target to PersonFragment$4 and the stored argument to Exception, then
 * calls handleFailure with it.
 */
package com.lantarel.fragment;

final class PersonFragment4ExceptionTask implements Runnable {
   private final Object target;
   private final Object argument;

   private final void invoke() {
      ((PersonFragment$4)this.target).handleFailure((Exception)this.argument);
   }

   public PersonFragment4ExceptionTask(Object target, Object argument) {
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
