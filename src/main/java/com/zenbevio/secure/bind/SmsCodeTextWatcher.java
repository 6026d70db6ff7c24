package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SimpleTextWatcher;

class SmsCodeTextWatcher extends SimpleTextWatcher {

	final SmsVerifyFragment outer;

	SmsCodeTextWatcher(SmsVerifyFragment f) {
		outer = f;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		String text = s.toString();

		if (ResourceHelper.isEmpty(text) || text.replaceAll(" ", "").length() != 6) {
			outer.nextButton.setEnabled(false);
		} else {
			outer.nextButton.setEnabled(true);
		}
	}
}
