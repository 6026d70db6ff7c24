/*
 * Defers passing a captured string to
 * PersonBasicInfoActivity.RealJsonHttpResponseHandler1.handleResponse until run is invoked.
 */
package com.lantarel.activity;

final class PersonBasicInfoActivity1Lambda1 implements Runnable {
  private final Object target;

  /**
   * Cast to String only when run; other types throw ClassCastException there.
   */
  private final Object arg1;

  public PersonBasicInfoActivity1Lambda1(Object target, Object arg1) {
    this.target = target;
    this.arg1 = arg1;
  }

  @Override
  public final void run() {
    call();
  }

  private final void call() {
    ((PersonBasicInfoActivity.RealJsonHttpResponseHandler1) target).handleResponse((java.lang.String) arg1);
  }
}
