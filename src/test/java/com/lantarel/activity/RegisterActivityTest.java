/*
 * Checks registration against the fake back end. An SMS code is requested and read back from
 * backEnd.smsCodes. A first submit with mismatched passwords is refused with a toast and creates
 * no user. A second submit with matching passwords finishes the screen with result code 2, sets
 * GlobalParams.userName and stores the password.
 */
package com.lantarel.activity;

import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.lantarel.global.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registersWithTheSmsCodeAfterAMismatchedPassword() {
        String phone = "13900001111";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        // Sending is asynchronous; waiting for the success toast makes sure the back end has
        // recorded the code before it is read.
        until(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = backEnd.smsCodes.get(phone);
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.et_pass)).setText("pass2024");
        ((EditText) activity.findViewById(R.id.et_confirm_pass)).setText("pass2025");
        ((EditText) activity.findViewById(R.id.et_check_code)).setText(code);
        activity.findViewById(R.id.bt_register).performClick();
        // The toast is checked right after the click with no wait, so the mismatch must be caught
        // before any request is made.
        assertEquals(activity.getString(R.string.pass_unlike), ShadowToast.getTextOfLatestToast());
        assertFalse(backEnd.users.containsKey(phone));

        ((EditText) activity.findViewById(R.id.et_confirm_pass)).setText("pass2024");
        activity.findViewById(R.id.bt_register).performClick();
        // Registration completes asynchronously, so this polls until the screen is finishing
        // before its result is read.
        until(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(phone, GlobalParams.userName);
        assertEquals("pass2024", backEnd.users.get(phone).password);
    }
}
