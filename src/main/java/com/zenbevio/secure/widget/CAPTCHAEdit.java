package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;

import com.zenbevio.secure.resource.Res;

/** The SMS code. */
public class CAPTCHAEdit extends FormEdit {

	public CAPTCHAEdit(Context context) {
		super(context, "verify_code");
		setId(Res.Id.captchaEdit);
		setHint(Res.Strings.smsCodeHint);
	}

	/** Shows which card's phone the code goes to and the amount. */
	public void updateSmsInfo(String lastFour, String money) {
		// The format takes two %s: the card's last four digits first, then the amount.
		setHint(String.format(Res.Strings.smsInfoFormat, lastFour, money));
	}

	@Override
	void onTextEdited(Editable s) {
		// Sends message 2, where the other form fields send 1.
		proxy.sendUiMessage(2);
	}
}
