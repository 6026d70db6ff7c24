/*
 * When run, casts the stored target to CertificationFragment$3 and the stored argument to
 * Exception, then passes that exception to handleFailure.
 */
package com.lantarel.fragment;

final class CertificationFragment3ExceptionTask implements Runnable {
   private final Object target;
   private final Object argument;

   private final void invoke() {
      ((CertificationFragment$3)this.target).handleFailure((Exception)this.argument);
   }

   public CertificationFragment3ExceptionTask(Object target, Object argument) {
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
