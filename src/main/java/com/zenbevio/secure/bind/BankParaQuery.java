/*
 * Fetches the agreements of the sign-card page's bank through AgreementListRequest and keeps the
 * answer on that page.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.AgreementListRequest;

import java.util.List;

/** The agreements of the sign-card page's bank; its agreement link shows them. */
class BankParaQuery extends AgreementListRequest {

	final SignCardFragment page;

	BankParaQuery(SignCardFragment page, Context context, String text, PayInfo payInfo, String bankCode, boolean repaymentFlag) {
		super(context, text, payInfo, bankCode, repaymentFlag);
		this.page = page;
	}

	@Override
	public void onAgreementList(List<AgreementInfo> agreementList) {
		// Overwrites the page's previous list each time an answer arrives; nothing is redrawn from
		// here.
		page.agreementList = agreementList;
	}
}
