/*
 * Exercises the loan center screen. It loads the user's loan products when shown and turns each
 * product card into a status label and a click target. A click opens the application for an
 * unborrowed product, offers a paid urgent review for one under review, and does nothing for a
 * refused one. The last test covers reloads on resume: a failed answer, or one without products,
 * leaves the cards as they last were. A screen that never received an answer opens nothing.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.lantarel.util.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoanCenterActivityTest extends AppTestBase {

    /**
     * A filled small-loan name marks that the product answer has been applied, so cards are read
     * or clicked only after it appears.
     */
    private LoanCenterActivity open() {
        LoanCenterActivity activity = Robolectric.buildActivity(LoanCenterActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_small_loan_name);
        until(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void opensTheApplicationAndOffersAnUrgentReview() {
        LoanCenterActivity activity = open();
        assertEquals("未借款", ((TextView) activity.findViewById(R.id.tv_small_loan_status)).getText().toString());
        assertEquals("1000.0", ((TextView) activity.findViewById(R.id.tv_can_money)).getText().toString());
        activity.findViewById(R.id.ll_small).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyForLoanActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1", apply.getStringExtra("loanId"));

        // The lend is given status "1" directly in the back end state; the reopened screen shows
        // this as under review with no urgent review yet.
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 800, 14);
        backEnd.state(lend).put("status", "1");
        LoanCenterActivity again = open();
        assertEquals("审核中", ((TextView) again.findViewById(R.id.tv_small_loan_status)).getText().toString());
        assertEquals("(未加急)", ((TextView) again.findViewById(R.id.tv_small_urgent_status)).getText().toString());
        again.findViewById(R.id.ll_small).performClick();
        // Confirming the dialog sends a request before the payment screen starts, so the test
        // waits until a started intent can be peeked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent urgent = shadowOf(again).getNextStartedActivity();
        assertEquals(RePaymentActivity.class.getName(), urgent.getComponent().getClassName());
        assertEquals("urgent", urgent.getStringExtra("urgent"));
        assertEquals(lend.lendId, urgent.getStringExtra("order_id"));
        // The money extra is read as a double with default 0, so a missing extra would fail the
        // check.
        assertEquals(16.0, urgent.getDoubleExtra("money", 0), 0.001);
    }

    @Test
    public void aRefusedLoanCannotBeAppliedForAgain() {
        BackEnd.Lend lend = backEnd.lend(mobile, "1", 500, 7);
        backEnd.state(lend).put("status", "1");
        // The back end rejects the lend, and the screen turns this into the refused label.
        backEnd.review(lend.lendId, false);
        LoanCenterActivity activity = open();
        assertEquals("已拒绝，您暂时不符合我们的借款要求",
                ((TextView) activity.findViewById(R.id.tv_small_loan_status)).getText().toString());
        activity.findViewById(R.id.ll_small).performClick();
        // A refused product starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCardsWaitForTheLoanInfo() {
        ActivityController<LoanCenterActivity> controller = Robolectric.buildActivity(LoanCenterActivity.class).setup();
        LoanCenterActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.tv_small_loan_name);
        until(() -> name.getText().length() > 0);
        // The server setting is saved so it can be restored later in this test. It is then pointed
        // where nothing answers, so every reload fails.
        String server = System.getProperty("lantarel.server");
        System.setProperty("lantarel.server", "http://127.0.0.1:1");

        // back on the screen, the reload fails: the cards keep the last answer
        controller.pause().resume();
        // A closed loading dialog marks that the failed reload has finished.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.ll_small).performClick();
        assertEquals(ApplyForLoanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // without any answer the cards open nothing
        LoanCenterActivity none = Robolectric.buildActivity(LoanCenterActivity.class).setup().get();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        none.findViewById(R.id.ll_small).performClick();
        // Both the small and the big card are tried, and neither may start anything.
        none.findViewById(R.id.ll_big).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        // an answer without the products (signed out) leaves the screen as it was
        System.setProperty("lantarel.server", server);
        // Clearing the cookie signs the client out, so the restored server answers without
        // products.
        NetUtil.clearCookie();
        controller.pause().resume();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The status still shows the first load's value.
        assertEquals("未借款", ((TextView) activity.findViewById(R.id.tv_small_loan_status)).getText().toString());
    }
}
