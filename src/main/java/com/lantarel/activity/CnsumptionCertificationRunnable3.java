/*
 * Runnable that calls checkStatus on its CnsumptionCertificationActivity$3 target each time it
 * runs, and keeps no state of its own.
 */
package com.lantarel.activity;

final class CnsumptionCertificationRunnable3 implements Runnable {
  private final Object target;

  private final void invoke() {
    ((CnsumptionCertificationActivity$3)this.target).checkStatus();
  }

  public CnsumptionCertificationRunnable3(Object target) {
    this.target = target;
  }

  @Override
  public final void run() {
    invoke();
  }
}
