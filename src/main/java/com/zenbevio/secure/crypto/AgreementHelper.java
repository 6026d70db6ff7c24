/*
 * Shows the payment agreements to the user and keeps the bound mobile number of cards in step.
 * With exactly one agreement it opens BaseActivity as a proxy with that agreement's URL. With
 * several it shows a selection dialog. An empty list does nothing.
 */
package com.zenbevio.secure.crypto;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.AgreementInfo;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.widget.dialog.AgreementSelectDialog;

import java.util.List;

public class AgreementHelper {

    public static void showAgreementDialog(Context context, PayInfo payInfo, List<AgreementInfo> agreements) {

        if (agreements == null || context == null || payInfo == null) {
            return;
        }

        if (1 == agreements.size()) {

            Intent proxy = new Intent(context, BaseActivity.class);
            proxy.putExtra("activity_proxy", "Agreement");
            proxy.putExtra("server_api_url", agreements.get(0).url);

            context.startActivity(proxy);

        } else if (agreements.size() > 1) {

            // Any list of two or more agreements goes to the selection dialog, together with the
            // pay info.
            AgreementSelectDialog d = new AgreementSelectDialog(context, agreements, payInfo);
            d.show();

        }

    }

    public static void syncBindMobile(List<BankCard> bankCards, BankCard bankCard) {

        // A null or empty list, or a null card, leaves the list untouched.
        if (null == bankCards || bankCards.size() <= 0 || null == bankCard) { return; }

        // Every card whose agreementno matches receives the given card's bind_mob, so duplicates
        // are all updated; null entries are skipped.
        for (BankCard card : bankCards) {

            if (null != card) {

                if (card.agreementno.equals(bankCard.agreementno)) {

                    card.bind_mob = bankCard.bind_mob;

                }

            }

        }

    }

}
