/*
 * Strips 'x' and 'X' from entries shorter than four characters and turns 'X' into 'x' at four. The
 * confirm button is enabled only when the entry is exactly four characters once spaces are
 * removed.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class IdTailWatcher extends SimpleTextWatcher {

	final CardConfirmFragment page;

	IdTailWatcher(CardConfirmFragment page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		String text = s.toString();
		// An x before the fourth character is removed, so "12x" becomes "12"; setText runs this
		// watcher again on the new text.
		if (!ResourceHelper.isEmpty(text) && text.contains("x") && text.length() < 4) {
			page.idTailInput.setText(text.replaceAll("x", ""));
		}
		if (!ResourceHelper.isEmpty(text) && text.contains("X") && text.length() < 4) {
			page.idTailInput.setText(text.replaceAll("X", ""));
		}
		// "123X" becomes "123x"; the rerun finds no X and leaves the text as it is.
		if (!ResourceHelper.isEmpty(text) && text.contains("X") && text.length() == 4) {
			page.idTailInput.setText(text.replace("X", "x"));
		}

		if (ResourceHelper.isEmpty(text) || text.replaceAll(" ", "").length() != 4) {
			page.confirmButton.setEnabled(false);
		} else {
			page.confirmButton.setEnabled(true);
		}
	}
}
