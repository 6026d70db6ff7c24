/*
 * Runnable that calls BillActivity.requestBills on the thread that runs it, holding only that
 * activity reference.
 */
package com.lantarel.activity;

final class BillRunnable0 implements Runnable {
  private final Object target;

  private final void invoke() {
    ((BillActivity)this.target).requestBills();
  }

  public BillRunnable0(Object target) {
    this.target = target;
  }

  @Override
  public final void run() {
    invoke();
  }
}
