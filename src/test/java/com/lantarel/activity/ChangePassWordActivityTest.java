/*
 * Tests password changes. Each test reaches ChangePassWordActivity through the security settings
 * screen. It fills in the old password, the new password and the confirmation, then clicks change.
 * It checks the toast for each refusal and the password the stub stores.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChangePassWordActivityTest extends AppTestBase {

    /**
     * Builds the screen from the intent that the settings screen started, so the test uses the
     * extras the app really passes.
     */
    private ChangePassWordActivity fromSecuritySetting() {
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_change_pass).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePassWordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePassWordActivity.class, next).setup().get();
    }

    /**
     * Fills the three fields and submits.
     */
    private static void fill(ChangePassWordActivity a, String old, String pass, String confirm) {
        ((EditText) a.findViewById(R.id.et_old_pass)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_pass)).setText(pass);
        ((EditText) a.findViewById(R.id.et_confirm_pass)).setText(confirm);
        a.findViewById(R.id.bt_change_pass).performClick();
    }

    @Test
    public void changesThePassword() {
        ChangePassWordActivity activity = fromSecuritySetting();
        fill(activity, password, "newpass2", "newpass2");
        until(activity::isFinishing);
        assertEquals("newpass2", backEnd.users.get(mobile).password);
    }

    @Test
    public void mistakesAreRefused() {
        ChangePassWordActivity activity = fromSecuritySetting();
        // A confirmation that does not match is refused on the device, so the toast is there
        // without waiting.
        fill(activity, password, "newpass2", "newpass3");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A wrong old password needs a request to the back end, so the test waits for the toast.
        // The stored password must not change.
        fill(activity, "wrong", "newpass2", "newpass2");
        until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(password, backEnd.users.get(mobile).password);
    }
}
