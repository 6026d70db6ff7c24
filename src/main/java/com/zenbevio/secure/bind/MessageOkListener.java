package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONObject;

/** OK of the signing's message: the signing ends with the gateway's answer. */
class MessageOkListener implements View.OnClickListener {

	final BankCardPayPage page;
	/**
	 * This is the answer kept from when the message was shown, and OK passes it on.
	 */
	final JSONObject result;

	MessageOkListener(BankCardPayPage page, JSONObject result) {
		this.page = page;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		ResourceHelper.dismissDialog(page.messageDialog);
		// The dialog closes first, then the whole answer becomes the pay result as JSON text.
		page.payInfo.setPayResult(new PayResult(result.toString()));
	}
}
