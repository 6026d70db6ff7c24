package com.zenbevio.secure.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/** The dialog that asks for the card details a payment still needs. */
public class CompletePayInfoDialog extends Dialog {

	public CompletePayInfoDialog(Context context) {
		super(context);
	}
}
