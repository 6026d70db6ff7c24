/*
 * Fills in the large-loan form and submits it. The test checks both the amount limit applied
 * before sending and the field map that the stub back end stores for an accepted application. Text
 * fields are typed directly, while choice fields open a list dialog whose entry is picked by
 * position.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LargeLoanActivityTest extends AppTestBase {

    private static void type(LargeLoanActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The click opens a list dialog, and the entry is chosen in the latest dialog shown. pick must
     * therefore follow the click with no other dialog opening in between.
     */
    private static void pick(LargeLoanActivity activity, int id, int item) {
        activity.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void appliesWithinTheLoansLimits() {
        // Loan "2" is the product whose allowed amount this test expects to be 2000 to 5000 yuan.
        Intent intent = new Intent().putExtra("loanId", "2");
        LargeLoanActivity activity = Robolectric.buildActivity(LargeLoanActivity.class, intent).setup().get();
        type(activity, R.id.et_money, "8000");
        type(activity, R.id.et_duration, "30");
        type(activity, R.id.et_income, "9000");
        type(activity, R.id.et_company, "南京某建筑公司");
        type(activity, R.id.et_company_phone, "02588886666");
        pick(activity, R.id.tv_select_use, 1);
        pick(activity, R.id.tv_select_house, 2);
        pick(activity, R.id.tv_select_car, 0);
        activity.findViewById(R.id.bt_submit).performClick();
        // 8000 is above the limit, so the submit ends in a toast and the back end receives
        // nothing.
        until(() -> "借款金额须在2000-5000元之间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backEnd.largeLoans.isEmpty());

        // Only the amount is changed; the other fields and choices keep the values set above.
        type(activity, R.id.et_money, "4000");
        activity.findViewById(R.id.bt_submit).performClick();
        until(activity::isFinishing);
        assertEquals(1, backEnd.largeLoans.size());
        Map<String, String> application = backEnd.largeLoans.get(0);
        assertEquals(mobile, application.get("mobile"));
        // Dialog entries 1, 2 and 0 arrive as these stored labels for use, house and car.
        assertEquals("装修", application.get("loanUse"));
        assertEquals("有房有贷", application.get("houseStatus"));
        assertEquals("无车产", application.get("carStatus"));
        // Fees reach the back end as the string form of a double.
        assertEquals("152.0", application.get("fees"));
    }
}
