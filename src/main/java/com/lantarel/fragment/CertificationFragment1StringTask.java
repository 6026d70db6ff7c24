/*
 * When run, casts the stored target to CertificationFragment$1 and the stored argument to String,
 * then passes that string to handleResponse.
 */
package com.lantarel.fragment;

final class CertificationFragment1StringTask implements Runnable {
   private final Object target;
   private final Object argument;

   private final void invoke() {
      ((CertificationFragment$1)this.target).handleResponse((String)this.argument);
   }

   public CertificationFragment1StringTask(Object target, Object argument) {
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      this.invoke();
   }
}
