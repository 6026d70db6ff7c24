/*
 * Tests the payment screen for one lend, opened with isInstallment false so that it shows the
 * final repayment. It covers the hand-off to online payment and the transfer claim offered after a
 * cancelled payment. It covers the renewal tab, its fee for two day options, and renewal being
 * blocked while a repayment is under review. It also covers a screen rebuilt through recreate.
 * Checks read both the screen and the per-lend state kept by the stub back end: repayStatus,
 * renewalStatus and renewalDays.
 */
package com.lantarel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayMentActivityTest extends AppTestBase {

    /**
     * The screen is returned only once the amount text has been filled from the server.
     */
    private PayMentActivity open(BackEnd.Lend lend) {
        Intent intent = new Intent().putExtra("lendId", lend.lendId).putExtra("isInstallment", false);
        PayMentActivity activity = Robolectric.buildActivity(PayMentActivity.class, intent).setup().get();
        TextView money = activity.findViewById(R.id.tv_payment_money);
        until(() -> money.getText().length() > 0);
        return activity;
    }

    @Test
    public void paysOnlineOrClaimsATransfer() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 1000, 14);
        PayMentActivity activity = open(lend);
        assertEquals("最终还款", ((TextView) activity.findViewById(R.id.tv_pay_name)).getText().toString());
        assertEquals(lend.total() + "元", ((TextView) activity.findViewById(R.id.tv_payment_money)).getText().toString());

        activity.findViewById(R.id.bt_payment).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(RePaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(lend.lendId, pay.getStringExtra("order_id"));
        // The online payment gets the lend id as order_id and the lend's full total as money.
        assertEquals(lend.total(), pay.getDoubleExtra("money", 0), 0.001);

        // the online payment came back unpaid: the screen offers the repayment by transfer
        shadowOf(activity).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // Confirming the offered dialog records the transfer claim as repayStatus "1" and finishes
        // the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(activity::isFinishing);
        assertEquals("1", backEnd.state(lend).get("repayStatus"));

        PayMentActivity again = open(lend);
        // Once a transfer is pending, the payment button shows the under-review label.
        assertEquals("还款审核中", ((Button) again.findViewById(R.id.bt_payment)).getText().toString());
        again.findViewById(R.id.rb_tab_renewal).performClick();
        // The renewal content is built after the tab click, so the test waits for both the submit
        // button and the fee text.
        until(() -> again.findViewById(R.id.bt_submit_renewal) != null
                && ((TextView) again.findViewById(R.id.tv_shuld_pay)).getText().length() > 0);
        again.findViewById(R.id.bt_submit_renewal).performClick();
        // The toast is asserted without a wait, so the refusal happens on the screen itself;
        // renewalStatus stays "0".
        assertEquals("还款审核中，无法提交续期申请", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backEnd.state(lend).get("renewalStatus"));
    }

    @Test
    public void renewsTheLend() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 500, 7);
        PayMentActivity activity = open(lend);
        activity.findViewById(R.id.rb_tab_renewal).performClick();
        until(() -> activity.findViewById(R.id.tv_shuld_pay) != null
                && ((TextView) activity.findViewById(R.id.tv_shuld_pay)).getText().length() > 0);
        TextView total = activity.findViewById(R.id.tv_shuld_pay);
        // 500 yuan for 7 more days: (5 + 20 + 10) * 0.5 * 0.5
        assertEquals("8.75元", total.getText().toString());
        // Picking the longer option doubles the fee from 8.75 to 17.5. The renewal submitted below
        // is stored with renewalDays "14".
        activity.findViewById(R.id.rb_big_day).performClick();
        assertEquals("17.5元", total.getText().toString());

        activity.findViewById(R.id.bt_submit_renewal).performClick();
        // Renewal is stored only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(activity::isFinishing);
        assertEquals("1", backEnd.state(lend).get("renewalStatus"));
        assertEquals("14", backEnd.state(lend).get("renewalDays"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("续期申请已提交"));
    }

    @Test
    public void aRecreatedScreenAndALendThatCannotBeRenewed() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 500, 7);
        Intent intent = new Intent().putExtra("lendId", lend.lendId).putExtra("isInstallment", false);
        ActivityController<PayMentActivity> controller = Robolectric.buildActivity(PayMentActivity.class, intent).setup();
        // recreate replaces the activity instance, so the activity is fetched from the controller
        // afterwards and only the rebuilt one is used.
        controller.recreate();
        PayMentActivity activity = controller.get();
        TextView money = activity.findViewById(R.id.tv_payment_money);
        until(() -> money.getText().length() > 0);

        // Status "1" is set only in the back end, before the renewal tab loads, so the screen's
        // check of it happens after the tab is opened.
        backEnd.state(lend).put("status", "1");
        activity.findViewById(R.id.rb_tab_renewal).performClick();
        // Idling the main looper runs the work posted by the tab switch before the day option is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rb_big_day).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.bt_submit_renewal).performClick();
        // No confirmation dialog appears at any point, and renewalStatus stays "0".
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", backEnd.state(lend).get("renewalStatus"));

        // With status "2", the second rebuild must reopen the renewal tab and load its fee again.
        backEnd.state(lend).put("status", "2");
        controller.recreate();
        // the renewal tab stays chosen
        until(() -> controller.get().findViewById(R.id.tv_shuld_pay) != null
                && ((TextView) controller.get().findViewById(R.id.tv_shuld_pay)).getText().length() > 0);
    }
}
