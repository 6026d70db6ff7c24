/*
 * Defers passing a captured exception to
 * RePaymentActivity.RealJsonHttpResponseHandler1.handleFailure until run is invoked.
 */
package com.lantarel.activity;

final class RePaymentActivity5Lambda0 implements Runnable {
  private final Object target;

  /**
   * Cast to Exception when run; other types throw then.
   */
  private final Object arg1;

  public RePaymentActivity5Lambda0(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((RePaymentActivity.RealJsonHttpResponseHandler1) target).handleFailure((java.lang.Exception) arg1);
  }
}
