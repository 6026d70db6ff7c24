package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.RequestBeans.TokenPayRequest;
import com.zenbevio.secure.model.TokenSignInitDomain;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;

import org.json.JSONObject;

/**
 * Starts a token payment that binds its card: the gateway answers the card to pay with, and the
 * SMS dialog pays with it. A refusal ends the payment with the gateway's answer.
 */
class TokenSignTask extends TokenPayTask {

	TokenSignTask(TokenSignPage page, Context context, TokenPayRequest request) {
		super(page, context, request, Res.Strings.submitProgressText, PayTransaction.TRANS_TOKEN_SIGN);
	}

	@Override
	public void handleResult(JSONObject res) {
		TokenSignInitDomain info = new TokenSignInitDomain();
		BankCard card = new BankCard();
		// Each missing field becomes an empty string rather than null.
		card.agreementno = res.optString("no_agree", "");
		card.bankcode = res.optString("bankcode", "");
		card.bankname = res.optString("bankname", "");
		card.cardno = res.optString("card_no", "");
		card.cardtype = res.optString("cardtype", "");
		card.bind_mob = res.optString("bind_mob", "");
		card.acctname = res.optString("acct_name", "");
		// The dialog gets a new card built from this answer. No existing card is changed.
		info.payCard = card;
		page.showSmsDialog(info);
	}
}
