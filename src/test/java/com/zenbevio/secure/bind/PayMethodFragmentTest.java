/*
 * Robolectric tests of the card-list payment dialog. Depending on mod_passwd and flag_signcode in
 * basicInfo, the pay button sends a sign-pay request, refuses short input with a toast and no
 * request, or hands off to the gesture page. Mode 4 uses an SMS dialog instead of the password
 * dialog. Requests are read back as JSON from the gateway record, and the next page comes from the
 * activity shadow's queue of started activities.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.PaySelectDialog;
import com.zenbevio.secure.widget.dialog.PaySelectSmsDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayMethodFragmentTest extends BindPageTestBase {

    @Test
    public void payWithTheBoundCardReachesTheGatewayAndOpensTheFailurePage() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("PayBankList")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaySelectDialog);

        dialog.findViewById(Res.Id.payButton).performClick();
        // Polling with peek leaves the started intent in the queue, so getNextStartedActivity
        // below can still read it.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JSONObject pay = lastRequest();
        assertEquals(PayTransaction.TRANS_BANKCARD_SIGN_PAY.transcode, pay.getString("transcode"));
        assertEquals("AGR-1", pay.getString("agreementno"));
        assertEquals("李四", pay.getString("acctname"));
        assertEquals(basicInfo.token, pay.getString("token"));
        // mod_passwd is not set in this test, and the pay request carries type_passwd 1.
        assertEquals("1", pay.getString("type_passwd"));
        // The gateway answers unpaid; the SDK cannot read its answer and shows the failure page.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("PayFailure", next.getStringExtra("activity_proxy"));
        // The result is still open when the failure page starts, so completing it is left to that
        // page.
        assertFalse(result.isDone());
    }

    @Test
    public void aShortPayPasswordIsRefusedWithoutARequest() throws Exception {
        // Under password mode 2 a four-digit password is refused, and the check runs before any
        // request is built.
        basicInfo.mod_passwd = "2";
        Robolectric.buildActivity(BaseActivity.class, page("PayBankList")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(Res.Id.payPasswordEdit)).setText("1234");
        dialog.findViewById(Res.Id.payButton).performClick();

        assertEquals(Res.BindStrings.payPasswordHint, ShadowToast.getTextOfLatestToast());
        assertTrue(gateway.requests().isEmpty());
    }

    @Test
    public void smsModeSendsTheCodeRequestAndRefusesAShortCode() throws Exception {
        // Mode 4 switches to the SMS dialog, where a five-digit code is refused locally with a
        // toast.
        basicInfo.mod_passwd = "4";
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("PayBankList")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaySelectSmsDialog);

        ((EditText) dialog.findViewById(Res.Id.smsCodeEdit)).setText("12345");
        dialog.findViewById(Res.Id.payButton).performClick();
        assertEquals(Res.BindStrings.smsCodeHint, ShadowToast.getTextOfLatestToast());
        assertTrue(gateway.requests().isEmpty());

        // Send SMS issues the pay request with type_passwd 4 and an empty verify_code. The unpaid
        // answer then opens the failure page.
        dialog.findViewById(Res.Id.sendSmsButton).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        JSONObject sms = lastRequest();
        assertEquals("4", sms.getString("type_passwd"));
        assertEquals("", sms.getString("verify_code"));
        assertEquals("PayFailure", shadowOf(screen).getNextStartedActivity().getStringExtra("activity_proxy"));
    }

    @Test
    public void backFromTheGesturePageShowsTheCardChoiceAgain() throws Exception {
        // With flag_signcode 1, pay opens the gesture page and hides the dialog first.
        basicInfo.flag_signcode = "1";
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, page("PayBankList")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(Res.Id.payButton).performClick();
        assertEquals("GesturePattern", shadowOf(screen.get()).getNextStartedActivity().getStringExtra("activity_proxy"));
        assertFalse(dialog.isShowing());

        // Pausing and resuming the list, as on return from the gesture page, shows the same dialog
        // again and leaves the result open.
        screen.pause().resume();

        assertTrue(dialog.isShowing());
        assertFalse(result.isDone());
    }
}
