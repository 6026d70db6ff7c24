/*
 * Covers the login screen. A valid phone and password finish the screen, open the home screen and
 * store the user name in GlobalParams. A malformed phone is refused before any request, while a
 * wrong password is refused by the server. The register link is started for a result, and
 * returning from it fills in the phone field. The agreement link opens the contract screen.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.lantarel.global.GlobalParams;
import com.lantarel.util.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private static void login(LoginActivity activity, String phone, String pass) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pass)).setText(pass);
        activity.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void logsInAndOpensTheHome() {
        // Clearing the cookie makes the login start from a signed-out client.
        NetUtil.clearCookie();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(activity, mobile, password);
        until(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mobile, GlobalParams.userName);
    }

    @Test
    public void mistakesAndAWrongPasswordAreRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The short number fails the format check. The toast is asserted with no wait, so it
        // appears during the click itself.
        login(activity, "1381234", password);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        login(activity, mobile, "wrong");
        // A wrong password needs a server round trip, hence the wait. The screen stays open
        // afterwards.
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void registrationFillsInThePhone() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_register).performClick();
        ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // The test sets GlobalParams.userName itself and then delivers result code 2. The login
        // screen copies that name into the phone field.
        GlobalParams.userName = "13900001111";
        shadowOf(activity).receiveResult(register.intent, 2, new Intent());
        assertEquals("13900001111", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
        // The agreement link starts the contract screen as a plain activity, not for a result.
        activity.findViewById(R.id.tv_agreement).performClick();
        assertEquals(ServerContractActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
