/*
 * Defers passing a captured string to
 * InstallmentActivity.RealJsonHttpResponseHandler.handleResponse until run is called, on whichever
 * thread runs it.
 */
package com.lantarel.activity;

final class InstallmentActivity2Lambda1 implements Runnable {
  private final Object target;

  /**
   * Must be a String or null; the cast in call throws otherwise.
   */
  private final Object arg1;

  public InstallmentActivity2Lambda1(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((InstallmentActivity.RealJsonHttpResponseHandler) target).handleResponse((java.lang.String) arg1);
  }
}
