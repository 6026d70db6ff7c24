/*
 * Robolectric tests of the card-signing page. It shows or hides a debit block and a credit block
 * according to the SignCardMode on the payment, and enables get-code only when the needed fields
 * are filled. It sends TRANS_CARDAUTHSIGN twice: first with an empty verify_code to ask for the
 * SMS, then with the typed code. Button states are read through until rather than at once, since
 * they may change after setText returns.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.ValidTimeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignCardFragmentTest extends BindPageTestBase {

    /**
     * Keeps the gateway's order and only filters it, so indices refer to sign requests alone and
     * other transcodes cannot shift them. optString keeps a request without a transcode from
     * throwing.
     */
    private List<JSONObject> requestsOf(PayTransaction transaction) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : gateway.requests()) {
            if (transaction.transcode.equals(r.optString("transcode"))) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void thePresetCardIsSignedWithTheMobileCvvAndSmsCode() throws Exception {
        // A full mode with token, bank parameters, bank name and trader. The card number set below
        // is masked on the page.
        SignCardMode mode = new SignCardMode();
        mode.token = basicInfo.token;
        mode.bank_para = "0000010";
        mode.bankcode = "01020000";
        mode.bankname = "工商银行";
        mode.cardtype = "1";
        mode.name_trader = "PARTNER-7";
        payInfo.setmSignCardMode(mode);
        payInfo.getPayRequest().bank_no = "6222020200112233445";
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignCard")).setup().get();

        // The 19-digit number keeps its first 6 and last 4 digits, with 9 asterisks between them.
        assertEquals("622202*********3445", ((TextView) screen.findViewById(Res.Id.bankNo)).getText().toString());
        // The label is the bank name, two spaces, then the type label shown for cardtype 1.
        assertEquals("工商银行  信用卡", ((TextView) screen.findViewById(Res.Id.bankName)).getText().toString());
        // For this bank_para value the page shows the debit block and hides the credit block.
        assertEquals(View.VISIBLE, screen.findViewById(Res.Id.debitLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(Res.Id.creditLayout).getVisibility());

        View getCode = screen.findViewById(Res.Id.confirmButton);
        ((EditText) screen.findViewById(Res.Id.phoneEdit)).setText(MOBILE);
        ((EditText) screen.findViewById(Res.Id.cvvEdit)).setText("12");
        // A two-digit CVV keeps get-code disabled, and three digits enable it.
        until(() -> !getCode.isEnabled());
        ((EditText) screen.findViewById(Res.Id.cvvEdit)).setText("123");
        until(getCode::isEnabled);
        getCode.performClick();
        until(() -> gateway.smsCodeSentTo(MOBILE) != null);

        // The first sign request only asks for the SMS. It carries the mobile, the CVV and the
        // token, with an empty verify_code.
        JSONObject ask = requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).get(0);
        assertEquals(MOBILE, ask.getString("bind_mob"));
        assertEquals("123", ask.getString("cvv2"));
        assertEquals("", ask.getString("verify_code"));
        assertEquals(basicInfo.token, ask.getString("token"));
        // Get-code stays disabled after the code has been sent.
        assertFalse("the code button waits", getCode.isEnabled());

        View sign = screen.findViewById(Res.Id.sendSmsButton);
        ((EditText) screen.findViewById(Res.Id.captchaEdit)).setText(gateway.smsCodeSentTo(MOBILE));
        until(sign::isEnabled);
        sign.performClick();
        until(() -> gateway.smsCodeSentTo(MOBILE) == null);
        // Two waits are needed: one for the gateway to drop its code for the mobile, and one for
        // the second sign request to be on record.
        until(() -> requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).size() == 2);

        // The gateway answers unsigned; the page stays and the payment is not ended.
        assertEquals(6, requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).get(1).getString("verify_code").length());
        // The unsigned answer leaves the page open and the result incomplete.
        assertFalse(result.isDone());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCardAskingOnlyForTheExpiryWaitsForItBeforeTheCode() throws Exception {
        SignCardMode mode = new SignCardMode();
        mode.token = basicInfo.token;
        // For this bank_para value only the credit block shows, and get-code waits for the expiry
        // date.
        mode.bank_para = "0000001";
        mode.bankcode = "03080000";
        mode.cardtype = "1";
        payInfo.setmSignCardMode(mode);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignCard")).setup().get();
        assertEquals(View.GONE, screen.findViewById(Res.Id.debitLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(Res.Id.creditLayout).getVisibility());

        View getCode = screen.findViewById(Res.Id.confirmButton);
        ((EditText) screen.findViewById(Res.Id.phoneEdit)).setText(MOBILE);
        until(() -> true);
        assertFalse("the expiry is missing", getCode.isEnabled());
        ((ValidTimeTextView) screen.findViewById(Res.Id.validTime)).onDateSet(null, 2029, 4, 1);
        until(getCode::isEnabled);
        getCode.performClick();
        until(() -> gateway.smsCodeSentTo(MOBILE) != null);

        assertEquals("0529", requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).get(0).getString("validate"));
    }

    @Test
    public void withoutSignInfoThePageAsksOnlyForTheMobile() throws Exception {
        // With no SignCardMode set, both blocks stay hidden and the mobile alone enables get-code.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("SignCard")).setup().get();
        assertEquals(View.GONE, screen.findViewById(Res.Id.debitLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(Res.Id.creditLayout).getVisibility());

        ((EditText) screen.findViewById(Res.Id.phoneEdit)).setText(MOBILE);
        View getCode = screen.findViewById(Res.Id.confirmButton);
        until(getCode::isEnabled);
        getCode.performClick();
        until(() -> !requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).isEmpty());

        assertEquals(MOBILE, requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).get(0).getString("bind_mob"));
        // Without a mode, the request carries no token field at all.
        assertFalse(requestsOf(PayTransaction.TRANS_CARDAUTHSIGN).get(0).has("token"));
    }
}
