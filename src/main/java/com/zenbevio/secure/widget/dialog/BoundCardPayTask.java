package com.zenbevio.secure.widget.dialog;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardPayTask;

import org.json.JSONObject;

/**
 * Pays with a bound card chosen in a dialog. A result ends the payment; a result with a message
 * opens the failure page; a request for the password or for more card data leaves the dialog open.
 */
public class BoundCardPayTask extends BankCardPayTask {

	private final Runnable onSmsSent;

	public BoundCardPayTask(Context context, PayInfo payInfo, BankCard card, String text, Runnable onSmsSent) {
		super(context, payInfo, card, text);
		this.onSmsSent = onSmsSent;
	}

	@Override
	public void onPayResult(PayResult payResult) {
		// With an SMS callback, a result only runs the callback and the payment result is not
		// stored; without one, the result is set on payInfo.
		if (onSmsSent != null) {
			onSmsSent.run();
		} else {
			payInfo.setPayResult(payResult);
		}
	}

	@Override
	public void onPayResultWithMsg(PayResult result, String retCode, String retMsg) {
		// Only the result and code reach the failure page; retMsg is not passed on.
		openFailurePage(context, result, retCode);
	}

	@Override
	public void onPasswordInput(String amtLimit) {
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onNeedAuth(JSONObject info) {
	}
}
