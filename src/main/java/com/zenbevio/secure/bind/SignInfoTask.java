/*
 * Loads the sign-card settings of a sign-mode request: success stores them on the order and opens
 * the sign page, while failure makes the gateway's answer the payment result.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.pay.SignCardInitTask;

import org.json.JSONObject;

/** Loads the sign info of a sign-mode request, then opens the sign page. */
class SignInfoTask extends SignCardInitTask {

	final PayFlowPage page;

	SignInfoTask(PayFlowPage page, Context context, PayRequest request, String text) {
		super(context, request, text);
		this.page = page;
	}

	@Override
	public void onSignCardInit(SignCardMode signCardInfo) {
		page.payInfo.setmSignCardMode(signCardInfo);
		page.openSignCard();
	}

	@Override
	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		// The base handling runs first, then the raw JSON becomes the result.
		super.handleFailure(result, retCode, retMsg);
		page.payInfo.setPayResult(new PayResult(result.toString()));
	}
}
