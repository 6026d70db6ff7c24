/*
 * Tests the phone operator certification screen, which shows the user's phone and operator and
 * takes a service password. With the switch on, submitting makes the stub back end issue an SMS
 * code and shows a dialog for entering it. Entering the code stores authStatus "2" and finishes
 * the screen. With the switch off, the password is posted directly: an empty one is refused on the
 * screen and a wrong one by the server.
 */
package com.lantarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneCertificationActivityTest extends AppTestBase {

    private PhoneCertificationActivity open() {
        PhoneCertificationActivity activity = Robolectric.buildActivity(PhoneCertificationActivity.class).setup().get();
        TextView operator = activity.findViewById(R.id.tv_operator);
        until(() -> operator.getText().length() > 0);
        return activity;
    }

    @Test
    public void operatorCheckWithSmsCodeThenSubmit() throws Exception {
        // System.out is swapped for a buffer because the SMS code is read from what is printed
        // there. The finally block puts the stream back.
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(log, true));
        try {
            PhoneCertificationActivity activity = open();
            assertEquals(mobile, ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
            assertEquals("运营商： 移动", ((TextView) activity.findViewById(R.id.tv_operator)).getText().toString());
            ((EditText) activity.findViewById(R.id.et_ser_password)).setText("123456");
            activity.findViewById(R.id.bt_submit).performClick();
            // The code dialog appears only after the server answers the submit.
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The pattern takes the six-digit code printed for this user's number. find fails if
            // no code was printed.
            Matcher code = Pattern.compile("operator SMS code for " + mobile + ": (\\d{6})").matcher(log.toString());
            assertTrue(code.find());
            ((EditText) shadowOf(dialog).getView()).setText(code.group(1));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(activity::isFinishing);
            assertEquals(2, shadowOf(activity).getResultCode());
            assertEquals("2", backEnd.users.get(mobile).phoneAuth.get("authStatus"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void switchOffPostsDirectlyAndChecksThePassword() {
        backEnd.functionOpen = false;
        PhoneCertificationActivity activity = open();
        activity.findViewById(R.id.bt_submit).performClick();
        // An empty password is refused during the click, before any request.
        assertEquals("请输入服务密码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_ser_password)).setText("12345");
        activity.findViewById(R.id.bt_submit).performClick();
        // "12345" reaches the server and is refused there, so authStatus is never set.
        until(() -> "服务密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backEnd.users.get(mobile).phoneAuth.get("authStatus"));
    }
}
