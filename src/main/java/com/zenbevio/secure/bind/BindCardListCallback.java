package com.zenbevio.secure.bind;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.BankCardQueryTask;

import java.util.List;

import org.json.JSONObject;

/**
 * Card BIN query callback. Results apply only while they still match the digits currently entered.
 */
class BindCardListCallback extends BankCardQueryTask {

    final CardPayActivity page;

    BindCardListCallback(CardPayActivity cardpayactivity, Context context, PayInfo payInfo, int itemPosition) {
        super(context, payInfo, itemPosition);
        page = cardpayactivity;
    }

    @Override
    public void onQueryFailed() {
        // Aborted queries change nothing.
        if (!isAborted()) {
            if (!page.payRequest.pay_product.equals("2")) {
                // The failed key is recorded, but the manual bank selector appears only if the key
                // is still the current prefix.
                page.lastQueryKey = cardNo;
                if (cardNo.equals(page.getBinPrefix())) {
                    page.bankSelectRow.setVisibility(View.VISIBLE);
                    page.bankNameRow.setVisibility(View.GONE);
                }
                page.bankResolved = false;
            } else {
                // Product 2 only shows a toast and leaves the rows alone.
                Toast.makeText(page.activity, Res.Str.BANK_QUERY_FAILED, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void doPost(Object obj) {
        handleResponse((JSONObject) obj);
    }

    @Override
    protected void handleResponse(JSONObject jsonobject) {
        super.handleResponse(jsonobject);
        // The page's task reference is cleared after the base handling.
        page.bankQueryTask = null;
    }

    @Override
    public void onCardsLoaded(List list, boolean manual, String s) {
        if ( !isAborted() ) {
            page.lastQueryKey = s;
            page.bankResolved = true;
            // Results for an outdated prefix update only the key and the resolved flag, not the
            // list.
            if ( s.equals(page.getBinPrefix() ) ) {
                page.cardBinList = list;
                page.manualMode = manual;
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
