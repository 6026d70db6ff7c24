package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.SimpleTextWatcher;

/**
 * The card number changed: it is shown in groups of four, and its first ten digits are looked up
 * (the bank and the fields it asks for) once there are ten.
 */
class CardNoWatcher extends SimpleTextWatcher {

	final BankCardPayPage page;

	CardNoWatcher(BankCardPayPage page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// When the field is not focusable, the text is left as it is, and neither the lookup nor
		// the button refresh runs.
		if (!page.cardNoEdit.isFocusable()) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		if (!grouped.toString().equals(s.toString())) {
			// The watcher is detached while its own setText runs, so the rewrite does not re-enter
			// afterTextChanged. For example, "12345678" becomes "1234 5678".
			page.cardNoEdit.removeTextChangedListener(this);
			page.cardNoEdit.setText(grouped);
			// Replacing the text would reset the cursor, so it is put back at the end.
			page.cardNoEdit.setSelection(grouped.length());
			page.cardNoEdit.addTextChangedListener(this);
		}
		page.queryCardBin();
		page.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
	}
}
