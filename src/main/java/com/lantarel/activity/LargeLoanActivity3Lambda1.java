package com.lantarel.activity;

import android.widget.EditText;

/**
 * Runnable that calls checkLimits on the handler with the stored values when run.
 */
final class LargeLoanActivity3Lambda1 implements Runnable {
  private final Object target;

  private final Object arg1;

  private final Object arg2;

  private final Object arg3;

  private final Object arg4;

  private final Object arg5;

  private final Object arg6;

  private final Object arg7;

  private final Object arg8;

  /**
   * Argument order matters: arg1 to arg5 must be EditText and arg6 to arg8 String, matching
   * checkLimits's parameters, or the casts in call throw.
   */
  public LargeLoanActivity3Lambda1(Object target, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
    this.target = target;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
    this.arg6 = arg6;
    this.arg7 = arg7;
    this.arg8 = arg8;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((LargeLoanActivity.RealJsonHttpResponseHandler) target).checkLimits((EditText) arg1, (EditText) arg2, (EditText) arg3, (EditText) arg4, (EditText) arg5, (java.lang.String) arg6, (java.lang.String) arg7, (java.lang.String) arg8);
  }
}
