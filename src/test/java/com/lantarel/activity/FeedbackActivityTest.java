/*
 * Tests the feedback screen. An empty submit is refused. The call button starts an ACTION_CALL
 * intent to the customer service number set in the stub. A filled submit stores exactly one
 * feedback for the user and finishes the screen.
 */
package com.lantarel.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void sendsFeedbackAndCallsCustomerService() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The empty-content check happens on the device: the toast is there at once and nothing is
        // stored.
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(backEnd.feedbacks.get(mobile));

        // The number is set in the stub just before the click, and the test waits for the call
        // intent, so the screen takes the number from the back end.
        backEnd.customerServicerNum = "4006667777";
        // Granted before the click so that the CALL_PHONE permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.tv_call).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4006667777", call.getDataString());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("还款后状态没有更新");
        activity.findViewById(R.id.bt_submit).performClick();
        until(activity::isFinishing);
        assertEquals(Collections.singletonList("还款后状态没有更新"), backEnd.feedbacks.get(mobile));
    }
}
