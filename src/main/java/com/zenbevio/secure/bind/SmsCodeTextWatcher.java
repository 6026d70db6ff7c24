/*
 * Enables the next button on SmsVerifyFragment only when the code has exactly six characters once
 * spaces are removed.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class SmsCodeTextWatcher extends SimpleTextWatcher {

	final SmsVerifyFragment page;

	SmsCodeTextWatcher(SmsVerifyFragment page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		String text = s.toString();

		// "123 456" counts as 6 and enables the button; "12345" disables it.
		if (ResourceHelper.isEmpty(text) || text.replaceAll(" ", "").length() != 6) {
			page.nextButton.setEnabled(false);
		} else {
			page.nextButton.setEnabled(true);
		}
	}
}
