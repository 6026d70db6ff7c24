/*
 * When run, casts the stored target to PersonFragment$3 and the stored argument to String, then
 * calls handleResponse with it.
 */
package com.lantarel.fragment;

final class PersonFragment3StringTask implements Runnable {
   private final Object target;
   private final Object argument;

   private final void invoke() {
      ((PersonFragment$3)this.target).handleResponse((String)this.argument);
   }

   public PersonFragment3StringTask(Object target, Object argument) {
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
