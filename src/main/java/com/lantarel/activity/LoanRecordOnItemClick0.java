/*
 * Relays list item clicks to LoanRecordActivity.onRecordItemClick, passing the parent, view,
 * position and row id unchanged.
 */
package com.lantarel.activity;

import android.view.View;
import android.widget.AdapterView;

final class LoanRecordOnItemClick0 implements AdapterView.OnItemClickListener {
  private final Object target;

  /**
   * Position and id come straight from the adapter view, and no lookup or bounds check happens
   * here.
   */
  private final void invoke(AdapterView parent, View view, int position, long id) {
    ((LoanRecordActivity)this.target).onRecordItemClick(parent, view, position, id);
  }

  public LoanRecordOnItemClick0(Object target) {
    this.target = target;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    invoke(parent, view, position, id);
  }
}
