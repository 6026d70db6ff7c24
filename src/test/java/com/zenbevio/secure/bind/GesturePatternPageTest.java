/*
 * Robolectric tests that drive the sign-code screens through BaseActivity. Each screen is picked
 * by the activity_proxy extra on its intent. The first test sets a gesture sign code from the card
 * list's prompt dialog, the second follows the forgot link into an ID-tail check, and the third
 * runs the SMS check. Each test waits until the gateway has recorded its request, then reads the
 * last JSON request to check the transcode and fields. All three end with a payment result whose
 * return code is not 0000.
 */
package com.zenbevio.secure.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.SetSignCodeDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GesturePatternPageTest extends BindPageTestBase {

    /** Drags a finger over the cells (row * 3 + column) of a 300 x 300 grid. */
    private static void draw(View grid, int... cells) {
        // Laying out at 300 x 300 gives each of the nine cells a 100 px square. Without a layout
        // the view has zero size, and the touch points would fall outside it.
        grid.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first point is ACTION_DOWN, the last is ACTION_UP, and the ones between are
            // moves. A single cell gets ACTION_DOWN only, because the index-0 test is checked
            // first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Finds the cell centre with integer division for the row. For cell 5, x = 5 % 3 * 100
            // + 50 = 250 and y = 5 / 3 * 100 + 50 = 150.
            float x = cells[i] % 3 * 100 + 50;
            float y = cells[i] / 3 * 100 + 50;
            // All events share one down time and are spaced 10 ms apart, so they form one gesture.
            // obtain takes events from a pool, so each one is handed back with recycle after
            // dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x, y, 0);
            grid.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void setSignCodeDrawnTwiceIsSentToTheGatewayAndAShortOneIsRefused() throws Exception {
        // With need_signcode set, the card list opens with the set-sign-code dialog, as the next
        // assertion expects.
        basicInfo.need_signcode = "true";
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class, page("PayBankList")).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetSignCodeDialog);
        ShadowDialog.getLatestDialog().findViewById(Res.Id.confirmButton).performClick();
        // Confirming the dialog starts the gesture page. Its intent is read from the shadow's
        // queue of started activities.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("GesturePattern", open.getStringExtra("activity_proxy"));

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, open).setup().get();
        View grid = screen.findViewById(Res.Id.lockPatternView);
        TextView tip = screen.findViewById(Res.Id.patternTipText);
        assertEquals(Res.Str.drawPatternHint, tip.getText().toString());

        // A three-cell pattern is refused with a toast. The four-cell pattern below is accepted,
        // and the tip then asks for the same pattern again.
        draw(grid, 0, 1, 2);
        assertEquals(Res.Str.patternTooShort, ShadowToast.getTextOfLatestToast());

        draw(grid, 0, 1, 2, 5);
        assertEquals(Res.Str.confirmPatternHint, tip.getText().toString());
        draw(grid, 0, 1, 2, 5);
        // Drawing the same four cells a second time completes the code. The wait needs both a
        // recorded request and a finished result.
        until(() -> !gateway.requests().isEmpty() && result.isDone());

        JSONObject set = lastRequest();
        assertEquals(PayTransaction.TRANS_SET_SIGNCODE.transcode, set.getString("transcode"));
        // The cells 0, 1, 2 and 5 are sent in drawing order as the digit string 0125.
        assertEquals("0125", set.getString("sign_code"));
        assertEquals("11010519491231002X", set.getString("id_no"));
        // The SDK cannot read the gateway's answer: the payment ends with it, unpaid.
        assertFalse("0000".equals(result.get().getRet_code()));
    }

    @Test
    public void forgottenSignCodeChecksTheIdTailWithTheGateway() throws Exception {
        // VERIFY mode with a selected card shows the pattern check. Its forgot link opens the ID
        // check with startActivityForResult.
        Intent verify = page("GesturePattern").putExtra("SIGNCODE_EXTRA_ACTION", "VERIFY")
                .putExtra("SIGNCODE_SELECT_CARD", card);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, verify).setup().get();
        screen.findViewById(Res.Id.forgotPatternText).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("PayAuthIdCard", open.getStringExtra("activity_proxy"));

        BaseActivity idCheck = Robolectric.buildActivity(BaseActivity.class, open).setup().get();
        EditText tail = idCheck.findViewById(Res.Id.CARD_NUMBER_INPUT);
        View confirm = idCheck.findViewById(Res.Id.CONFIRM_BUTTON);
        // Three characters keep confirm disabled and four enable it. The input lowercases X, so
        // 002x is the value the gateway receives.
        tail.setText("002");
        assertFalse("three characters are not enough", confirm.isEnabled());
        tail.setText("002X");
        assertEquals("002x", tail.getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        until(() -> !gateway.requests().isEmpty() && result.isDone());

        JSONObject check = lastRequest();
        assertEquals(PayTransaction.TRANS_CHECK_ID_NO.transcode, check.getString("transcode"));
        assertEquals("002x", check.getString("id_no"));
        assertFalse("0000".equals(result.get().getRet_code()));
        // After the unpaid answer, the check page must not have finished with RESULT_OK.
        assertFalse(idCheck.isFinishing() && shadowOf(idCheck).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void smsCheckSendsACodeToTheBoundMobileAndSubmitsTheTypedCode() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, page("PayAuthSms")).setup().get();
        // Opening the SMS page sends the code request at once, before any tap.
        until(() -> gateway.smsCodeSentTo(MOBILE) != null);
        JSONObject send = lastRequest();
        assertEquals(PayTransaction.TRANS_SEND_SMS.transcode, send.getString("transcode"));
        assertEquals("find_signs", send.getString("sms_flag"));
        assertEquals("3445", send.getString("card_last4"));
        // The hint shows the bound mobile masked, and resend stays disabled right after the code
        // is sent.
        assertTrue(((TextView) screen.findViewById(Res.Id.smsHintText)).getText().toString().contains("139****5678"));
        assertFalse("resend waits", screen.findViewById(Res.Id.smsResendButton).isEnabled());

        EditText code = screen.findViewById(Res.Id.smsCodeInput);
        View next = screen.findViewById(Res.Id.smsNextButton);
        // Only five characters of the received code leave next disabled.
        code.setText(gateway.smsCodeSentTo(MOBILE).substring(0, 5));
        assertFalse(next.isEnabled());
        code.setText(gateway.smsCodeSentTo(MOBILE));
        next.performClick();
        // The wait ends when the gateway no longer holds a code for the mobile and the result is
        // done. By then the send and the submit are the two recorded requests.
        until(() -> gateway.smsCodeSentTo(MOBILE) == null && result.isDone());

        assertEquals(2, gateway.requests().size());
        assertFalse("0000".equals(result.get().getRet_code()));
    }
}
