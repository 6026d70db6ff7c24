/*
 * Tests consumption-account certification. After an account and password are submitted, the screen
 * shows a code step. A wrong code must leave the account uncertified. The right code, read from
 * the stub, finishes the screen with result code 2 and stores the account.
 */
package com.lantarel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CnsumptionCertificationActivityTest extends AppTestBase {

    @Test
    public void certifiesAnAccountAfterAWrongCode() {
        CnsumptionCertificationActivity activity = Robolectric.buildActivity(CnsumptionCertificationActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tv_status);
        // 未认证 appearing shows the initial status request has finished.
        until(() -> "未认证".equals(status.getText().toString()));
        ((EditText) activity.findViewById(R.id.et_account)).setText("shop_user@example.com");
        ((EditText) activity.findViewById(R.id.et_password)).setText("buy2024");
        activity.findViewById(R.id.bt_submit).performClick();
        until(() -> activity.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);

        // The stub keeps each task's expected code under the activity's token. The test reads that
        // code to choose one that is surely wrong: 123456, unless the code is 123456, then 654321.
        String code = backEnd.consumptionTasks.get(activity.token).get("code");
        EditText et_code = activity.findViewById(R.id.et_code);
        et_code.setText(code.equals("123456") ? "654321" : "123456");
        activity.findViewById(R.id.bt_code).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backEnd.consumptionAuths.get(mobile));

        et_code.setText(code);
        activity.findViewById(R.id.bt_code).performClick();
        until(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("shop_user@example.com", backEnd.consumptionAuths.get(mobile).get("account"));
    }
}
