/*
 * Tests the loan record list that opens from the home screen's repay button. The list shows each
 * of the user's lends and marks one repaid in installments. Clicking a row opens the payment
 * screen for that lend, and a stopped back end produces an error toast.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanRecordActivityTest extends AppTestBase {

    @Test
    public void listsTheLendsAndOpensARepayment() {
        BackEnd.Lend small = backEnd.lend(mobile, "1", 500, 7);
        BackEnd.Lend big = backEnd.lend(mobile, "2", 3000, 30);
        // Posting straight to the installment path splits the big lend into three periods without
        // going through the installment screen.
        post("/lantarel/mobile/lendinfo/installment/" + big.lendId + "/3", new HashMap<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_repay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent started by the home screen is reused, so the record screen gets whatever
        // extras the button passed.
        LoanRecordActivity records = Robolectric.buildActivity(LoanRecordActivity.class, next).setup().get();
        ListView list = records.findViewById(R.id.lv_loan_record);
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds the big lend, which was created second, and shows the installment status.
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_lend_status);
        assertEquals("分期还款中", status.getText().toString());

        // A null view is enough here; the list handles the click by position and id.
        list.performItemClick(null, 0, 0);
        Intent pay = shadowOf(records).getNextStartedActivity();
        assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(big.lendId, pay.getStringExtra("lendId"));
        // isInstallment is true for the installment lend and defaults to false when it is absent.
        assertTrue(pay.getBooleanExtra("isInstallment", false));
        list.performItemClick(null, 1, 1);
        assertEquals(small.lendId, shadowOf(records).getNextStartedActivity().getStringExtra("lendId"));
    }

    @Test
    public void serverDownShowsAnError() {
        // Stopping the stub back end makes the list request fail, and the screen reports this with
        // a toast.
        backEnd.stop();
        Robolectric.buildActivity(LoanRecordActivity.class).setup();
        until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
