package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.pay.UserPayTask;

import org.json.JSONObject;

/**
 * Unbinds a card: params are its agreement number and whether the agreement may be reused ("1"
 * or "0"). Once done the card leaves the bound cards and the list.
 */
class DeleteCardTask extends UserPayTask {

	final BankCardListPage page;
	final BankCard card;

	DeleteCardTask(BankCardListPage page, Context context, PayInfo payInfo, String text, BankCard card) {
		super(context, payInfo, text);
		this.page = page;
		this.card = card;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The params must come in the order agreement number, then reuse flag, to match the two
		// keys.
		return sendUserRequest(params, PayTransaction.TRANS_DELETE_CARD, "no_agree", "flag_reuse");
	}

	@Override
	public void handleResult(JSONObject res) {
		BasicInfo basicInfo = payInfo.getBasicInfo();
		// The card is removed from bindcards first. The page is refreshed only after the model no
		// longer holds it.
		basicInfo.bindcards.remove(card);
		// This compares by reference, so firstcard_bind is cleared only when it is this very
		// object.
		if (basicInfo.firstcard_bind == card) {
			basicInfo.firstcard_bind = null;
		}
		page.refreshAdapter();
	}
}
