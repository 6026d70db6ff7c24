/*
 * Defers passing a captured exception to the nested RealJsonHttpResponseHandler1's handleFailure
 * until run, so it is handled on whichever thread runs it.
 */
package com.lantarel.activity;

final class LargeLoanActivity31Lambda0 implements Runnable {
  private final Object target;

  /**
   * Must be an Exception or null, else the cast throws when run.
   */
  private final Object arg1;

  public LargeLoanActivity31Lambda0(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((LargeLoanActivity.RealJsonHttpResponseHandler.RealJsonHttpResponseHandler1) target).handleFailure((java.lang.Exception) arg1);
  }
}
