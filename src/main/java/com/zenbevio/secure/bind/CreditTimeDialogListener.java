package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/** Cancel of the card-signing page's help message: closes it. */
class CreditTimeDialogListener implements View.OnClickListener {

	final BankCardPayPage page;

	CreditTimeDialogListener(BankCardPayPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// This only closes whichever dialog page.dialog holds. Nothing else changes.
		ResourceHelper.dismissDialog(page.dialog);
	}
}
