/*
 * Tests password reset by SMS code. The test asks for a code and waits out the countdown. It
 * submits a wrong code and expects a refusal with the password unchanged. It then asks again and
 * submits the code the stub recorded, which finishes the screen with the new password stored.
 */
package com.lantarel.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ForgetPasswordActivityTest extends AppTestBase {

    /**
     * Clicks get-code and waits for the label to read 再次获取 again, which marks the end of the
     * countdown. It then sleeps 300 ms of real time and idles the looper once more through
     * until(() -> true), so that any late ticks run. The label must still read 再次获取 after that.
     */
    private void getCode(ForgetPasswordActivity activity, TextView getCode) throws InterruptedException {
        getCode.performClick();
        until(() -> "再次获取".equals(getCode.getText().toString()));
        // the countdown thread's last ticks
        Thread.sleep(300);
        until(() -> true);
        assertEquals("再次获取", getCode.getText().toString());
    }

    @Test
    public void resetsThePasswordAfterAWrongCode() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(mobile);
        getCode(activity, getCode);
        // The stub records the code it sent, so a wrong one can be chosen for sure: 000000, unless
        // that is the code, then 111111.
        String code = backEnd.smsCodes.get(mobile);
        ((EditText) activity.findViewById(R.id.et_new_pass)).setText("newpass9");
        ((EditText) activity.findViewById(R.id.et_check_code)).setText("000000".equals(code) ? "111111" : "000000");
        activity.findViewById(R.id.bt_find_pass).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code keeps the screen open and leaves the stored password unchanged.
        assertFalse(activity.isFinishing());
        assertEquals(password, backEnd.users.get(mobile).password);

        // a second countdown runs its full length and ends ready again
        getCode(activity, getCode);
        ((EditText) activity.findViewById(R.id.et_check_code)).setText(backEnd.smsCodes.get(mobile));
        activity.findViewById(R.id.bt_find_pass).performClick();
        until(activity::isFinishing);
        assertEquals("newpass9", backEnd.users.get(mobile).password);
    }
}
