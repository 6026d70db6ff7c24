/*
 * A Robolectric test of the change-mobile page for a bound card. The page refuses a malformed
 * number locally. It then sends TRANS_MODIFY_PHONE_NUM with the card's agreement number and the
 * new mobile, and submits the received code with TRANS_VERIFYCODE_MODIY_PHONE_NUM.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyPageTest extends BindPageTestBase {

    private static final String NEW_MOBILE = "13800001111";

    @Test
    public void newMobileGetsACodeAndTheCodeIsChecked() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class,
                page("SmsVerify").putExtra("intent_extra_bank_card", card)).setup().get();
        EditText mobile = screen.findViewById(Res.Id.mobileInput);

        // Five digits already enable send, so the number check fails only on click, with a toast
        // and no request.
        mobile.setText("12345");
        until(() -> screen.findViewById(Res.Id.sendSmsButton).isEnabled());
        screen.findViewById(Res.Id.sendSmsButton).performClick();
        assertEquals(Res.Str.invalidMobile, ShadowToast.getTextOfLatestToast());
        assertTrue(gateway.requests().isEmpty());

        mobile.setText(NEW_MOBILE);
        // The input shows the number grouped 3-4-4 with spaces, yet the request below carries the
        // bare digits.
        assertEquals("138 0000 1111", mobile.getText().toString());
        screen.findViewById(Res.Id.sendSmsButton).performClick();
        // The wait covers both the code reaching the gateway and the send button being enabled
        // again.
        until(() -> gateway.smsCodeSentTo(NEW_MOBILE) != null && screen.findViewById(Res.Id.sendSmsButton).isEnabled());
        JSONObject send = lastRequest();
        assertEquals(PayTransaction.TRANS_MODIFY_PHONE_NUM.transcode, send.getString("transcode"));
        assertEquals("AGR-1", send.getString("no_agree"));
        assertEquals(NEW_MOBILE, send.getString("bind_mob"));

        ((EditText) screen.findViewById(Res.Id.smsCodeInput)).setText(gateway.smsCodeSentTo(NEW_MOBILE));
        until(() -> screen.findViewById(Res.Id.submitButton).isEnabled());
        screen.findViewById(Res.Id.submitButton).performClick();
        // Submitting is finished once the gateway no longer holds a code for the new mobile and
        // the result has completed.
        until(() -> gateway.smsCodeSentTo(NEW_MOBILE) == null && result.isDone());

        JSONObject check = lastRequest();
        assertEquals(PayTransaction.TRANS_VERIFYCODE_MODIY_PHONE_NUM.transcode, check.getString("transcode"));
        assertEquals("AGR-1", check.getString("no_agree"));
        // The SDK cannot read the answer: the payment ends with it, unpaid, the card unchanged.
        assertFalse("0000".equals(result.get().getRet_code()));
        assertEquals(MOBILE, card.bind_mob);
    }
}
