/*
 * Tests the loan application screen against the stub. Most tests open ApplyForLoanActivity with
 * loanId 1 and wait for the fee label to fill. They then click the amount, term, purpose and
 * coupon controls. They check the toasts, the payable total and which lends the stub records. The
 * last test uses a loanId the stub has no detail for and checks that nothing is sent.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.lantarel.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyForLoanActivityTest extends AppTestBase {

    /**
     * A non-empty tv_vetting_fees shows that the loan detail has arrived from the back end, so the
     * clicks that follow act on a filled screen.
     */
    private ApplyForLoanActivity open() {
        Intent intent = new Intent().putExtra("loanId", "1");
        ApplyForLoanActivity activity = Robolectric.buildActivity(ApplyForLoanActivity.class, intent).setup().get();
        TextView fees = activity.findViewById(R.id.tv_vetting_fees);
        until(() -> fees.getText().length() > 0);
        return activity;
    }

    /**
     * Sets authStatus to "2" in all four certification maps. This is the value the certification
     * center shows as 已认证.
     */
    private void certify() {
        BackEnd.User user = backEnd.users.get(mobile);
        user.baseInfo.put("authStatus", "2");
        user.idCard.put("authStatus", "2");
        user.bankCard.put("authStatus", "2");
        user.phoneAuth.put("authStatus", "2");
    }

    @Test
    public void appliesForASmallLoanWithACoupon() {
        certify();
        // Gives the user a single coupon worth 5, which is later picked as item 0 of the coupon
        // dialog.
        backEnd.coupon(mobile, "新人立减券", 5);
        ApplyForLoanActivity activity = open();
        activity.findViewById(R.id.rb_big_money).performClick();
        activity.findViewById(R.id.rb_big_day).performClick();
        // 1000 yuan for 14 days: (5 + 20 + 10) fees
        assertEquals("1035.0元", ((TextView) activity.findViewById(R.id.tv_shuld_pay)).getText().toString());

        // Submitting before a purpose is chosen is refused on the device: the toast is already
        // there, and no lend has reached the stub.
        activity.findViewById(R.id.bt_submit_loan).performClick();
        assertEquals("请选择借款用途", ShadowToast.getTextOfLatestToast());
        assertTrue(backEnd.lends.isEmpty());

        activity.findViewById(R.id.rl_use).performClick();
        // Picks item 2 of the purpose list. Which purpose it is does not matter; the test only
        // needs one to be chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        activity.findViewById(R.id.rl_coupons).performClick();
        // Waits for a showing dialog and also for activity.coupons to be set before picking item
        // 0.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && activity.coupons != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The 5 yuan coupon takes the 1035.0 total down to 1030.0.
        assertEquals("1030.0元", ((TextView) activity.findViewById(R.id.tv_shuld_pay)).getText().toString());

        activity.findViewById(R.id.bt_submit_loan).performClick();
        // lends was empty before this submit, so the first value is the lend just sent. The checks
        // below show that the stored repayment includes the coupon discount and that the coupon
        // was used up.
        until(activity::isFinishing);
        BackEnd.Lend lend = backEnd.lends.values().iterator().next();
        assertEquals(1000.0, lend.lendMoney, 0.001);
        assertEquals(14, lend.lendDuration);
        assertEquals("1", backEnd.state(lend).get("status"));
        assertEquals(1030.0, backEnd.returnMoney(lend), 0.001);
        assertTrue(backEnd.coupons.get(mobile).isEmpty());
    }

    @Test
    public void withoutBasicInfoItSendsTheUserToCertifyIt() {
        ApplyForLoanActivity activity = open();
        activity.findViewById(R.id.rl_use).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.bt_submit_loan).performClick();
        until(() -> "请先认证基本资料".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PersonBasicInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backEnd.lends.isEmpty());
    }

    @Test
    public void withoutTheLoanDetailNothingIsComputedOrSent() {
        // The stub gives no detail for loanId 9. Waiting for any toast lets the failed detail
        // request finish. After that every control is clicked, and no screen may start and no lend
        // may be sent.
        Intent intent = new Intent().putExtra("loanId", "9");
        ApplyForLoanActivity activity = Robolectric.buildActivity(ApplyForLoanActivity.class, intent).setup().get();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        activity.findViewById(R.id.rb_big_money).performClick();
        activity.findViewById(R.id.read_me).performClick();
        activity.findViewById(R.id.rl_use).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.findViewById(R.id.bt_submit_loan).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(backEnd.lends.isEmpty());
    }
}
