/*
 * Sends a token payment request for a TokenSignPage and passes the outcome to page.applyPayResult.
 * On success the page gets the PayResult turned into JSON; on failure it gets the gateway's own
 * result, after the base failure handling has run.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.request.pay.BasePayRequest;
import com.zenbevio.secure.resource.Res;

import org.json.JSONException;
import org.json.JSONObject;

/** Pays an order with the token of an earlier signing; its answer ends the payment. */
class TokenPayTask extends BasePayRequest {

	final TokenSignPage page;

	TokenPayTask(TokenSignPage page, Context context, TokenPayRequest request) {
		// Defaults for a plain token payment: the pay progress text and TRANS_TOKEN_PAY. A
		// subclass passes its own text and transaction through the other constructor.
		this(page, context, request, Res.Strings.payProgressTip, PayTransaction.TRANS_TOKEN_PAY);
	}

	TokenPayTask(TokenSignPage page, Context context, TokenPayRequest request, String text, PayTransaction order) {
		super(context, request, text);
		this.page = page;
		setTransaction(order);
	}

	/** The order's own fields go with the request. */
	@Override
	protected void onExtraParams(JSONObject json, JSONObject payOrder) {
		putAll(json, payOrder);
	}

	@Override
	public void onPayResult(PayResult payResult) {
		try {
			// If the PayResult's JSON text cannot be parsed, the exception is only printed and the
			// page gets no result.
			page.applyPayResult(new JSONObject(payResult.toJson()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		super.handleFailure(result, retCode, retMsg);
		page.applyPayResult(result);
	}
}
