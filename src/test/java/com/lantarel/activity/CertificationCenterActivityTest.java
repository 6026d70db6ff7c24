/*
 * Tests the certification center screen. One test reaches the screen from the person tab of
 * MainActivity and reads the status labels. It then returns a success result from the phone
 * certification screen and waits for that label to change. The other test checks the skip link
 * that GlobalParams.showJump controls.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.lantarel.global.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationCenterActivityTest extends AppTestBase {

    @Test
    public void showsStatusesAndRefreshesAfterACertification() {
        backEnd.users.get(mobile).baseInfo.put("authStatus", "2");
        // showJump is a static field shared by the whole app, so each test sets it first and a
        // value left by another test cannot show or hide the skip link.
        GlobalParams.showJump = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_person).performClick();
        // Waits until the person tab has its certification row before clicking it.
        until(() -> main.findViewById(R.id.rl_id_certification) != null);
        main.findViewById(R.id.rl_id_certification).performClick();
        // peekNextStartedActivity does not remove the intent, so getNextStartedActivity below
        // still returns it.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CertificationCenterActivity.class.getName(), next.getComponent().getClassName());

        CertificationCenterActivity center = Robolectric.buildActivity(CertificationCenterActivity.class, next).setup().get();
        TextView basic = center.findViewById(R.id.tv_basic_info_status);
        TextView phone = center.findViewById(R.id.tv_phone_status);
        until(() -> basic.getText().length() > 0);
        assertEquals("已认证", basic.getText().toString());
        assertEquals("未认证", phone.getText().toString());
        assertTrue(center.findViewById(R.id.tv_jump).getVisibility() != android.view.View.VISIBLE);

        center.findViewById(R.id.rl_phone).performClick();
        ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(PhoneCertificationActivity.class.getName(), started.intent.getComponent().getClassName());
        backEnd.users.get(mobile).phoneAuth.put("authStatus", "2");
        // Sends back result code 2, the success code the certification screens set, which makes
        // the center reload. phoneAuth was changed in the stub just before, so the reload shows
        // 已认证.
        shadowOf(center).receiveResult(started.intent, 2, new Intent());
        until(() -> "已认证".equals(phone.getText().toString()));
    }

    @Test
    public void skipIsOfferedAfterALendWasRefused() {
        // With showJump true, clicking the skip link finishes the screen at once and resets the
        // flag to false.
        GlobalParams.showJump = true;
        CertificationCenterActivity center = Robolectric.buildActivity(CertificationCenterActivity.class).setup().get();
        center.findViewById(R.id.tv_jump).performClick();
        assertTrue(center.isFinishing());
        assertTrue(!GlobalParams.showJump);
    }
}
