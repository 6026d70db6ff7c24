/*
 * Fetches one bank's agreements through AgreementListRequest and hands the list to the card form
 * that started it.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.AgreementListRequest;

import java.util.List;

/** The chosen bank's agreements for the card form: they become the page's agreement list. */
class BankAgreementListTask extends AgreementListRequest {

    final CardPayActivity page;

    BankAgreementListTask(CardPayActivity page, Context context, String loadingMessage, PayInfo payInfo, String bankCode, boolean repaymentFlag) {
        super(context, loadingMessage, payInfo, bankCode, repaymentFlag);
        this.page = page;
    }

    @Override
    public void onAgreementList(List<AgreementInfo> agreementList) {
        // Replaces any list the form held before; no view is refreshed here, the list is only
        // stored on the form.
        page.agreementList = agreementList;
    }
}
