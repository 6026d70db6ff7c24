/*
 * When run, casts the stored target to PersonFragment$2 and the stored argument to Exception, then
 * calls handleFailure with it.
 */
package com.lantarel.fragment;

final class PersonFragment2ExceptionTask implements Runnable {
   private final Object target;
   private final Object argument;

   private final void invoke() {
      ((PersonFragment$2)this.target).handleFailure((Exception)this.argument);
   }

   public PersonFragment2ExceptionTask(Object target, Object argument) {
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
