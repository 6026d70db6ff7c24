/*
 * The card options' second button only dismisses the options dialog, so no payment starts and
 * nothing else on the list changes.
 */
package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/** The card options' second button: closes the options. */
class QuickPaySecondaryListener implements View.OnClickListener {

	final BankCardListPage page;

	QuickPaySecondaryListener(BankCardListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ResourceHelper.dismissDialog(page.confirmDialog);
	}
}
