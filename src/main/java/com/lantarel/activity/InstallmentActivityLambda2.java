package com.lantarel.activity;

/**
 * Runnable that passes the int captured at construction to InstallmentActivity.submitInstallment.
 */
final class InstallmentActivityLambda2 implements Runnable {
  private final int arg1;

  private final Object target;

  public InstallmentActivityLambda2(int arg1, Object target) {
    this.arg1 = arg1;
    this.target = target;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((InstallmentActivity) target).submitInstallment(arg1);
  }
}
