/*
 * Handles the outcome of a card BIN query for CardPayActivity by writing the result straight into
 * the page's fields. Both callbacks skip aborted tasks and record the queried prefix in
 * lastQueryKey. They change the visible rows or the card list only while that prefix still equals
 * page.getBinPrefix(), so a late reply for older input leaves the current state alone.
 */
package com.zenbevio.secure.bind;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.BankCardQueryTask;

import java.util.List;

import org.json.JSONObject;

class BindCardListCallback extends BankCardQueryTask {

    final CardPayActivity page;

    BindCardListCallback(CardPayActivity page, Context context, PayInfo payInfo, int messageId) {
        super(context, payInfo, messageId);
        this.page = page;
    }

    @Override
    public void onQueryFailed() {
        if (!isAborted()) {
            // For pay_product "2" a failure only shows a toast; for any other product the page
            // falls back to the manual bank selection row.
            if (!page.payRequest.pay_product.equals("2")) {
                page.lastQueryKey = cardNo;
                if (cardNo.equals(page.getBinPrefix())) {
                    page.bankSelectRow.setVisibility(View.VISIBLE);
                    page.bankNameRow.setVisibility(View.GONE);
                }
                page.bankResolved = false;
            } else {
                Toast.makeText(page.activity, Res.Str.BANK_QUERY_FAILED, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void doPost(Object result) {
        handleResponse((JSONObject) result);
    }

    @Override
    protected void handleResponse(JSONObject response) {
        super.handleResponse(response);
        // Clears the page's reference to this task once the superclass has processed the reply.
        page.bankQueryTask = null;
    }

    @Override
    public void onCardsLoaded(List list, boolean manual, String cardPrefix) {
        if ( !isAborted() ) {
            page.lastQueryKey = cardPrefix;
            page.bankResolved = true;
            if ( cardPrefix.equals(page.getBinPrefix() ) ) {
                page.cardBinList = list;
                page.manualMode = manual;
                // Without a bank number the bank options are shown for the user to pick; with one,
                // the bank is matched from what was entered.
                if ( !page.hasBankNo() ) {
                    page.showBankOptions();
                }
                else {
                    page.resolveBankFromInput();
                }
            }
        }
    }
}
