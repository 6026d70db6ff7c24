/*
 * Sends the drawn pattern with the TRANS_VERIFY_SIGNCODE transaction. When the check holds, it
 * starts a BoundCardPayTask for the card in the activity's SIGNCODE_SELECT_CARD extra. A refusal
 * clears the drawn pattern so the user can draw again.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.pay.UserPayTask;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.BoundCardPayTask;

import org.json.JSONObject;

/**
 * Checks the drawn gesture sign code (params[0]); once it holds, pays with the card the page was
 * opened for, the sign code standing as the pay password.
 */
class VerifyPatternTask extends UserPayTask {

	final GesturePatternPage page;
	/**
	 * Kept apart from params so that, after the check, the same pattern can be handed on to the
	 * payment.
	 */
	final String pattern;

	VerifyPatternTask(GesturePatternPage page, Context context, PayInfo payInfo, String text, String pattern) {
		super(context, payInfo, text);
		this.page = page;
		this.pattern = pattern;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendUserRequest(params, PayTransaction.TRANS_VERIFY_SIGNCODE, "sign_code");
	}

	@Override
	public void handleResult(JSONObject res) {
		BankCard card = page.activity.getIntent().getParcelableExtra("SIGNCODE_SELECT_CARD");
		// With no card in the intent, a successful check starts nothing, and the page stays as it
		// is.
		if (card != null) {
			// The card is copied together with the payment's data; the array passes mod_passwd,
			// the pattern, an empty string and "0", in that order.
			new BoundCardPayTask(page.activity, payInfo, ResourceHelper.copyCardWithPayInfo(card, payInfo),
					Res.Strings.payProgressTip, null)
					.startTask(new String[] { payInfo.getBasicInfo().mod_passwd, pattern, "", "0" });
		}
	}

	@Override
	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		super.handleFailure(result, retCode, retMsg);
		// Runs after the base failure handling, so the user redraws on an empty view.
		page.patternView.clearPattern();
	}
}
