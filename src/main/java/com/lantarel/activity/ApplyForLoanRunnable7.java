/*
 * Runnable that calls ApplyForLoanActivity.requestCoupons on whatever thread runs it, so the
 * caller decides which thread that is.
 */
package com.lantarel.activity;

final class ApplyForLoanRunnable7 implements Runnable {
  private final Object target;

  private final void invoke() {
    ((ApplyForLoanActivity)this.target).requestCoupons();
  }

  public ApplyForLoanRunnable7(Object target) {
    this.target = target;
  }

  @Override
  public final void run() {
    invoke();
  }
}
