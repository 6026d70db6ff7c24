/*
 * Opens the card-sign page (proxy SignQuickCard) over the shared payment and checks how it handles
 * the card number. Digits are grouped by four as they are typed, and a number is looked up at the
 * gateway by its first ten digits only once it is long enough. A lookup result that asks for the
 * CVV shows the CVV field, and the typed value is then sent with the auth-sign request. A last
 * test checks that an "x" typed into a short ID number is removed and the cursor stays after the
 * kept digits.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardPayPageTest extends BindPageTestBase {

    @Test
    public void aTypedCardIsLookedUpByItsFirstTenDigitsAndAShortOneIsNot() throws Exception {
        SignCardMode mode = new SignCardMode();
        mode.token = basicInfo.token;
        mode.service_phone = "4000000000";
        payInfo.setmSignCardMode(mode);
        payInfo.getPayRequest().pay_product = "0";
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignQuickCard")).setup().get();
        EditText cardNo = screen.findViewById(Res.Id.cardNoEdit);

        // Nine digits are shown grouped as "6222 0202 0" and are too few to start a lookup.
        cardNo.setText("622202020");
        // A condition that is always true makes until() idle the looper once, so pending text
        // watchers and posted work run.
        until(() -> true);
        assertEquals("6222 0202 0", cardNo.getText().toString());
        assertEquals(View.GONE, screen.findViewById(Res.Id.cardDetailLayout).getVisibility());
        assertTrue("nine digits are not looked up", gateway.requests().isEmpty());

        cardNo.setText("6222020200112233445");
        until(() -> !gateway.requests().isEmpty() && Res.Str.queryFailed.equals(ShadowToast.getTextOfLatestToast()));

        JSONObject lookup = lastRequest();
        assertEquals(PayTransaction.TRANS_CARDNO_CHECK.transcode, lookup.getString("transcode"));
        // Of the 19 typed digits, only the first ten, 6222020200, are sent.
        assertEquals("6222020200", lookup.getString("cardno"));
        assertEquals("1", lookup.getString("flag_query"));
        // The SDK cannot read the gateway's answer: no bank is found, the form stays closed.
        assertEquals(View.GONE, screen.findViewById(Res.Id.cardDetailLayout).getVisibility());
        // With no bank found, submit stays disabled and the payment is not finished.
        assertFalse(screen.findViewById(Res.Id.smsSubmitButton).isEnabled());
        assertFalse(result.isDone());
    }

    @Test
    public void aCardAskingForTheCvvButNotTheIdSendsTheTypedCvv() throws Exception {
        SignCardMode mode = new SignCardMode();
        mode.token = basicInfo.token;
        payInfo.setmSignCardMode(mode);
        payInfo.getPayRequest().pay_product = "0";
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignQuickCard")).setup().get();
        // The page object is needed to reach its fields and to hand it to the lookup task below.
        BankCardPayPage page = pageOf(screen);
        page.cardNoEdit.setText("6225880000112233445");
        until(() -> Res.Str.queryFailed.equals(ShadowToast.getTextOfLatestToast()));
        // The lookup's answer (the SDK cannot read it): one credit card of 19 digits, CVV flag set, ID flag not.
        BankItem bank = new BankItem();
        bank.bankcode = "03080000";
        bank.bankname = "招商银行";
        bank.cardtype = "1";
        bank.cardlength = "19";
        bank.bank_para = "0000001";
        // Calls the task's callback directly with a one-bank list and the same ten-digit prefix
        // the lookup sent, as if the gateway had answered.
        new QueryBankListTask(page, screen, payInfo, 0).onCardsLoaded(Collections.singletonList(bank), true, "6225880000");
        until(() -> true);
        assertEquals(View.VISIBLE, screen.findViewById(Res.Id.cvvLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(Res.Id.idNoLayout).getVisibility());

        page.phoneEdit.setText(MOBILE);
        until(() -> true);
        // With the CVV field visible, a phone number alone does not enable Next.
        assertFalse("the CVV is missing", page.nextButton.isEnabled());
        page.cvvEdit.setText("123");
        // Typing the CVV enables the button.
        until(page.nextButton::isEnabled);
        page.nextButton.performClick();
        // Waits until the last recorded request is the auth-sign request.
        until(() -> PayTransaction.TRANS_CARDAUTHSIGN.transcode.equals(lastRequest().optString("transcode")));

        assertEquals("123", lastRequest().getString("cvv2"));
        // The card number is sent in full, without the display spaces.
        assertEquals("6225880000112233445", lastRequest().getString("card_no"));
    }

    @Test
    public void xTypedIntoAShortIdNumberIsDropped() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignQuickCard")).setup().get();
        EditText idNo = screen.findViewById(Res.Id.idNoEdit);

        idNo.setText("1101xx");

        assertEquals("1101", idNo.getText().toString());
        // Selection start 4 puts the cursor right after the four kept digits.
        assertEquals(4, idNo.getSelectionStart());
    }

    /**
     * Reads BaseActivity's private page field by reflection to reach the hosted page; the cast
     * fails if the proxy opened a different page type.
     */
    private static BankCardPayPage pageOf(BaseActivity screen) throws Exception {
        Field page = BaseActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        return (BankCardPayPage) page.get(screen);
    }
}
