/*
 * Drives the installment screen against the stub back end. Each test creates a lend, opens the
 * screen on that lend's id, presses confirm, and checks two things: what the screen reports and
 * which bills the back end holds for the lend. The second test depends on the first confirmation
 * being stored, so the reopened screen sees a lend that already has bills.
 */
package com.lantarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallmentActivityTest extends AppTestBase {

    /**
     * The lend is passed under the "lendId" extra. setup() takes the activity through create,
     * start and resume, so its views exist before the test reads them.
     */
    private InstallmentActivity open(BackEnd.Lend lend) {
        Intent intent = new Intent().putExtra("lendId", lend.lendId);
        return Robolectric.buildActivity(InstallmentActivity.class, intent).setup().get();
    }

    @Test
    public void choosesPeriodsSeesPlanAndConfirms() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 1000, 14);
        InstallmentActivity activity = open(lend);
        TextView money = activity.findViewById(R.id.tv_installment_money);
        // The amount is written only after the screen's data arrives, so the text is read once it
        // is non-empty.
        until(() -> money.getText().length() > 0);
        assertEquals("分 期 金 额 ：" + lend.total() + "元", money.getText().toString());
        activity.findViewById(R.id.rb_installment_3).performClick();
        TextView days = activity.findViewById(R.id.tv_installment_day);
        // Choosing the three-period option rewrites the day label, and the wait ends once that
        // label mentions 90.
        until(() -> days.getText().toString().contains("90"));

        activity.findViewById(R.id.bt_confirm_installment).performClick();
        until(activity::isFinishing);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(3, lend.bills.size());
    }

    @Test
    public void secondApplicationIsRefused() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 500, 7);
        InstallmentActivity first = open(lend);
        first.findViewById(R.id.bt_confirm_installment).performClick();
        until(first::isFinishing);

        InstallmentActivity second = open(lend);
        second.findViewById(R.id.bt_confirm_installment).performClick();
        until(() -> "已申请过分期".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the screen open. The first confirmation, made with the screen's
        // default choice, left two bills, and the refused one adds none.
        assertTrue(!second.isFinishing());
        assertEquals(2, lend.bills.size());
    }
}
