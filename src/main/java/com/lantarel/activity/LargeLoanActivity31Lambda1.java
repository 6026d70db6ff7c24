/*
 * Defers passing a captured string to the nested RealJsonHttpResponseHandler1's handleResponse
 * until run is invoked.
 */
package com.lantarel.activity;

final class LargeLoanActivity31Lambda1 implements Runnable {
  private final Object target;

  /**
   * Cast to String only at run time; a non-String value throws ClassCastException there.
   */
  private final Object arg1;

  public LargeLoanActivity31Lambda1(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((LargeLoanActivity.RealJsonHttpResponseHandler.RealJsonHttpResponseHandler1) target).handleResponse((java.lang.String) arg1);
  }
}
