package com.zenbevio.secure.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/** The SMS-code dialog of a pre-card (fund) payment. */
public class PaySmsDialogPreCard extends Dialog {

	public PaySmsDialogPreCard(Context context) {
		super(context);
	}
}
