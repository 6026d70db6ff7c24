package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/** Cancel of the card-signing page's help message: closes it. */
class CardHelpDialogListener implements View.OnClickListener {

	final BankCardPayPage page;

	CardHelpDialogListener(BankCardPayPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Closes the help message without any further action.
		ResourceHelper.dismissDialog(page.dialog);
	}
}
