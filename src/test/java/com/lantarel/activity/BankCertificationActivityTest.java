/*
 * Tests bank card certification end to end. The test waits for the loading dialog to close, then
 * picks a bank and a province and city from list dialogs. It submits a bad phone number and then a
 * good one, and checks the card the stub saved. It also checks that a reopened screen shows that
 * card and that no log line contains the card number.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BankCertificationActivityTest extends AppTestBase {

    /**
     * Clicks an item in the latest alert dialog. The city picker opens a second dialog after the
     * first pick, so two calls in a row choose the province and then the city.
     */
    private static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void certifiesTheCardAfterABadPhoneNumber() {
        BankCertificationActivity activity = Robolectric.buildActivity(BankCertificationActivity.class).setup().get();
        // The dialog captured right after setup is the loading dialog. Once it stops showing, the
        // screen's first request has finished.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        activity.findViewById(R.id.tv_select_bank).performClick();
        pick(2);
        activity.findViewById(R.id.tv_select_city).performClick();
        // The city label must begin with entry 0 of R.array.province, the entry chosen by pick(0).
        String province = activity.getResources().getStringArray(R.array.province)[0];
        pick(0);
        pick(1);
        TextView city = activity.findViewById(R.id.tv_select_city);
        assertEquals(province, city.getText().toString().substring(0, province.length()));
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1391234");
        ((EditText) activity.findViewById(R.id.et_bank_number)).setText("6222020200112233446");
        activity.findViewById(R.id.bt_submit).performClick();
        // The 7-digit number is refused on the device: the toast is there at once, and the card
        // has no authStatus yet.
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        assertNull(backEnd.users.get(mobile).bankCard.get("authStatus"));

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13912345678");
        activity.findViewById(R.id.bt_submit).performClick();
        until(activity::isFinishing);
        // Result code 2 is the success code. CertificationCenterActivityTest sends the same code
        // back to the center screen.
        assertEquals(2, shadowOf(activity).getResultCode());
        java.util.Map<String, String> card = backEnd.users.get(mobile).bankCard;
        assertEquals("建设银行", card.get("bankName"));
        // The stub stores the whole province and city text shown on screen as bankOfProvice.
        assertEquals(city.getText().toString(), card.get("bankOfProvice"));
        assertEquals("6222020200112233446", card.get("cardNum"));
        assertEquals("2", card.get("authStatus"));

        // opened again, the screen shows the saved card
        BankCertificationActivity again = Robolectric.buildActivity(BankCertificationActivity.class).setup().get();
        EditText number = again.findViewById(R.id.et_bank_number);
        // The reopened screen fills the number field only after its own request returns, so the
        // test waits for that field before checking it.
        until(() -> number.getText().length() > 0);
        assertEquals("6222020200112233446", number.getText().toString());
        assertEquals("建设银行", ((TextView) again.findViewById(R.id.tv_select_bank)).getText().toString());
        // ShadowLog keeps every Log call made during the test, so this checks that the full card
        // number was never logged.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg.contains("6222020200112233446"));
    }
}
