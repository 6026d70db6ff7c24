/*
 * Tests the home screen. Each of its three tabs changes the title and loads its own content. The
 * test also covers the borrow button, the double back press that finishes the screen and drops the
 * session, and the logout row that returns to login. Tab content is built only after its tab is
 * picked, so the tests first wait for a view to exist and then for its text.
 */
package com.lantarel.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.lantarel.util.JsonUtil;
import com.lantarel.util.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void switchesTabs() {
        MainActivity activity = open();
        assertEquals("我要借款", title(activity));
        // The borrow button opens the loan center.
        activity.findViewById(R.id.bt_borrow).performClick();
        assertEquals(LoanCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rb_certification).performClick();
        assertEquals("认证中心", title(activity));
        // The certification view exists only once the tab's content is built, so findViewById
        // returns null until then.
        until(() -> activity.findViewById(R.id.tv_phone_status) != null);
        TextView phone = activity.findViewById(R.id.tv_phone_status);
        until(() -> phone.getText().length() > 0);
        assertEquals("未认证", phone.getText().toString());

        activity.findViewById(R.id.rb_person).performClick();
        assertEquals("个人中心", title(activity));
        until(() -> activity.findViewById(R.id.tv_user_name) != null);
        TextView name = activity.findViewById(R.id.tv_user_name);
        until(() -> name.getText().length() > 0);
        assertEquals(mobile, name.getText().toString());
    }

    @Test
    public void backTwiceExitsAndForgetsTheSession() {
        MainActivity activity = open();
        // The first back press only arms the exit; the screen must still be open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // A one-element array lets the anonymous callback hand its answer back to this method.
        String[] answer = new String[1];
        // The answer is asserted right after the call with no wait, so the check relies on the
        // callback having run by the time getRequest returns.
        NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/userinfo", null, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
            }

            @Override
            public void success(String s) {
                answer[0] = s;
            }
        });
        // errCode 401 shows that the exit dropped the session. If the callback never ran,
        // answer[0] stays null and the check fails.
        assertEquals("401", JsonUtil.getString(answer[0], "errCode"));
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity activity = open();
        activity.findViewById(R.id.rb_person).performClick();
        // The logout row belongs to the personal tab's content, so it exists only after that tab
        // has loaded.
        until(() -> activity.findViewById(R.id.rl_login_out) != null);
        activity.findViewById(R.id.rl_login_out).performClick();
        until(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
