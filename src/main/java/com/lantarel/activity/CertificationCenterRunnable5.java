/*
 * Runnable whose run calls CertificationCenterActivity.requestStatus, so it can be posted or
 * scheduled to trigger that request later.
 */
package com.lantarel.activity;

final class CertificationCenterRunnable5 implements Runnable {
  private final Object target;

  private final void invoke() {
    ((CertificationCenterActivity)this.target).requestStatus();
  }

  public CertificationCenterRunnable5(Object target) {
    this.target = target;
  }

  @Override
  public final void run() {
    invoke();
  }
}
