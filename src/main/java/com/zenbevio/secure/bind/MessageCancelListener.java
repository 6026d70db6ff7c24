package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/** Cancel of the signing's message: closes it; the payer may correct the card and try again. */
class MessageCancelListener implements View.OnClickListener {

	final BankCardPayPage page;

	MessageCancelListener(BankCardPayPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Only the dialog closes. Unlike OK, no pay result is set.
		ResourceHelper.dismissDialog(page.messageDialog);
	}
}
