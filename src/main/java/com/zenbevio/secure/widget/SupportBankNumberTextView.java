/*
 * Makes a text view with the supported-bank id and a settable page reference; it sets no text
 * itself.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.widget.TextView;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.resource.Res;

/** The count of supported banks. */
public class SupportBankNumberTextView extends TextView {

	private BaseFragment proxy;

	public SupportBankNumberTextView(Context context) {
		super(context);
		// The id lets the page find this view to set its text.
		setId(Res.Id.supportBank);
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}
}
