/*
 * Defers passing a captured string to
 * RePaymentActivity.RealJsonHttpResponseHandler1.handleResponse until run is invoked.
 */
package com.lantarel.activity;

final class RePaymentActivity5Lambda1 implements Runnable {
  private final Object target;

  /**
   * Cast to String when run; other types throw then.
   */
  private final Object arg1;

  public RePaymentActivity5Lambda1(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((RePaymentActivity.RealJsonHttpResponseHandler1) target).handleResponse((java.lang.String) arg1);
  }
}
