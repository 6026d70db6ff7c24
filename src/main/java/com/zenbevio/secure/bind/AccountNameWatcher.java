package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.SimpleTextWatcher;

/** The holder's name changed: the page refreshes its next button. */
class AccountNameWatcher extends SimpleTextWatcher {

	final BankCardPayPage page;

	AccountNameWatcher(BankCardPayPage page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// Posted to the handler, so the refresh runs after this callback returns.
		page.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
	}
}
