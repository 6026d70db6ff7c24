/*
 * Opens the bound-card list page through BaseActivity with the shared payment from
 * BindPageTestBase plus a second, credit card, and checks how the adapter groups the cards and
 * what each card's options send to the gateway. Quick pay must send a sign-pay request with the
 * chosen card's agreement and then open the failure page. Deleting must ask for confirmation
 * before anything is sent, then send the card's agreement with flag_reuse 0.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.adapter.BankCardAdapter;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankCardListPageTest extends BindPageTestBase {

    /**
     * Searches the view tree depth-first for a Button whose text equals the label and clicks the
     * first match. It returns false when no button matches, so the callers' assertTrue fails if
     * the dialog lacks that option.
     */
    private static boolean click(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses cardtype 1 and agreement AGR-2, which differ from the base class's debit card (AGR-1),
     * so the requests show which card was used.
     */
    private BankCard creditCard() {
        BankCard credit = new BankCard();
        credit.agreementno = "AGR-2";
        credit.bankcode = "03080000";
        credit.bankname = "招商银行";
        credit.cardno = "4392250012345678";
        credit.cardtype = "1";
        credit.flag_vdate = "2";
        return credit;
    }

    @Test
    public void cardsAreListedBySectionAndQuickPayPaysWithTheChosenCard() throws Exception {
        BankCard credit = creditCard();
        basicInfo.bindcards.add(credit);
        // The page finds the payment that the base class cached under KEY.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("BankCardList")).setup().get();
        ListView list = screen.findViewById(Res.Id.BANK_CARD_LIST);
        BankCardAdapter adapter = (BankCardAdapter) list.getAdapter();

        // Two section headers and one card each: debit header, debit card, credit header, credit
        // card.
        assertEquals(4, adapter.getCount());
        assertEquals(Res.Strings.DEBIT_SECTION_TITLE, adapter.getEntry(0).title);
        assertSame(card, adapter.getEntry(1).card);
        assertEquals(Res.Strings.CREDIT_SECTION_TITLE, adapter.getEntry(2).title);
        assertSame(credit, adapter.getEntry(3).card);
        // Header rows cannot be clicked.
        assertFalse(adapter.isEnabled(0));

        // Position 1 is the debit card, so its option dialog opens.
        list.performItemClick(null, 1, 1);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Res.Str.CARD_OPTION_QUICK_PAY));
        // Quick pay starts the next page only after the request returns, so the test waits for a
        // started activity.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JSONObject pay = lastRequest();
        assertEquals(PayTransaction.TRANS_BANKCARD_SIGN_PAY.transcode, pay.getString("transcode"));
        assertEquals("AGR-1", pay.getString("agreementno"));
        assertEquals("PayFailure", shadowOf(screen).getNextStartedActivity().getStringExtra("activity_proxy"));
    }

    @Test
    public void deletingACardAsksFirstAndSendsItsAgreement() throws Exception {
        payInfo.getPayRequest().pay_product = "2";
        BankCard credit = creditCard();
        basicInfo.bindcards.add(credit);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("BankCardList")).setup().get();
        ListView list = screen.findViewById(Res.Id.BANK_CARD_LIST);

        // Position 3 is the credit card.
        list.performItemClick(null, 3, 3);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Res.Str.DELETE_CARD));
        // The first click only opens the confirmation, so nothing has reached the gateway yet.
        assertTrue(gateway.requests().isEmpty());
        // The same label on the confirmation dialog sends the delete request.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Res.Str.DELETE_CARD));
        until(() -> !gateway.requests().isEmpty() && result.isDone());

        JSONObject delete = lastRequest();
        assertEquals(PayTransaction.TRANS_DELETE_CARD.transcode, delete.getString("transcode"));
        assertEquals("AGR-2", delete.getString("no_agree"));
        assertEquals("0", delete.getString("flag_reuse"));
        // The SDK cannot read the answer: the payment ends with it and the card stays bound.
        assertFalse("0000".equals(result.get().getRet_code()));
        assertEquals(2, basicInfo.bindcards.size());
    }
}
