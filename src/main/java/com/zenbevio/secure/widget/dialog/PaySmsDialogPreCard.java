package com.zenbevio.secure.widget.dialog;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;

/** The SMS-code dialog of a pre-card (fund) or token payment: the card pay's SMS dialog. */
public class PaySmsDialogPreCard extends PaySmsDialog {

	/**
	 * This behaves exactly like PaySmsDialog. Only the type is different.
	 */
	public PaySmsDialogPreCard(Context context, PayInfo payInfo, BankCard bankCard, String modPasswd, String payPasswd) {
		super(context, payInfo, bankCard, modPasswd, payPasswd);
	}
}
