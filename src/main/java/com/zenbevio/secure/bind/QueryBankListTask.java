/*
 * Looks up bank cards for BankCardPayPage and writes the outcome into the page's fields. doPost
 * hands the JSON result to handleResponse, which runs the base processing and then clears
 * page.bankQueryTask. onCardsLoaded drops results for a prefix that no longer matches the card
 * field. When exactly one candidate comes back, it picks the bank by card length. It then either
 * shows the candidates or continues card processing.
 */
package com.zenbevio.secure.bind;

import android.content.Context;
import android.widget.Toast;

import com.zenbevio.secure.crypto.BankFinder;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.BankCardQueryTask;
import com.zenbevio.secure.resource.Res;

import java.util.List;

import org.json.JSONObject;

class QueryBankListTask extends BankCardQueryTask {

    final BankCardPayPage page;

    QueryBankListTask(BankCardPayPage page, Context context, PayInfo payInfo, int messageId) {

        super(context, payInfo, messageId);
        this.page = page;

    }

    @Override
    public void onQueryFailed() {

        // A stopped task shows no failure toast.
        if (isStopped())
            return;

        Toast.makeText(page.activity, Res.Str.queryFailed,
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void doPost(Object result) {

        handleResponse((JSONObject) result);
    }

    @Override
    public void onCardsLoaded(List cardList, boolean hasList, String cardPrefix) {
        if (isStopped())
            return;

        // Recorded for every result that is not stopped, even a stale one.
        page.lastQueryKey = cardPrefix;
        // Stale-result guard. Example: a query for "622202" that returns after the field changed
        // to "621700" records its key but changes nothing else.
        if (cardPrefix.equals(page.getCardNoPrefix())) {
            if (cardList != null) {
                // With a single candidate, the bank is matched by the entered number's length with
                // spaces removed. Page fields change only when a match is found.
                if (1 == cardList.size()) {
                    String cardno = page.cardNoEdit.getText().toString().replace(" ", "");
                    page.bankItem = BankFinder.findByLength(cardList, cardno.length());
                    if (null != page.bankItem) {
                        page.showBankInfo(page.bankItem.cardtype,
                                page.bankItem.bank_para, page.bankItem.bankname, page.bankItem.idtype_list);
                        page.cardLengthText = page.bankItem.cardlength;
                    }
                }
                page.bankItemList = cardList;
                // With no bank number in the request the candidate list is shown; otherwise card
                // processing runs again.
                if (ResourceHelper.isEmpty(page.payRequest.bank_no)) {
                    page.showBankCandidates();
                } else {
                    page.onCardNoChanged();
                }
            }
        }
        // Reset for every result that is not stopped, whether it was applied or not.
        page.cardNoReady = false;


    }

    @Override
    protected void handleResponse(JSONObject response) {
        super.handleResponse(response);
        page.bankQueryTask = null;
    }
}
