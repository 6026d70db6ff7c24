/*
 * Defers passing a captured exception to
 * PhoneCertificationActivity.RealJsonHttpResponseHandler.handleFailure until run is invoked.
 */
package com.lantarel.activity;

final class PhoneCertificationActivity1Lambda0 implements Runnable {
  private final Object target;

  /**
   * Cast to Exception only when run; other types throw ClassCastException there.
   */
  private final Object arg1;

  public PhoneCertificationActivity1Lambda0(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((PhoneCertificationActivity.RealJsonHttpResponseHandler) target).handleFailure((java.lang.Exception) arg1);
  }
}
