/*
 * Fills the personal-details form, saves it to the fake back end and opens the screen again to see
 * it reloaded. Choice fields are set through their dialogs by pick, and text fields are set
 * directly by type. A first save with a short contact phone is refused with a toast and stores
 * nothing. The corrected save finishes the screen with result code 2.
 */
package com.lantarel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoDetailActivityTest extends AppTestBase {

    /**
     * Clicking the field opens a choice dialog. The item is found by its text in the latest
     * dialog's view tree and clicked, and the field must then show that text. found.get(0) throws
     * if no view carries the item text.
     */
    private static void pick(UserInfoDetailActivity activity, int id, String item) {
        activity.findViewById(id).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(item, ((TextView) activity.findViewById(id)).getText().toString());
    }

    private static void type(UserInfoDetailActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesTheFormAndLoadsItAgain() {
        UserInfoDetailActivity activity = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        pick(activity, R.id.tv_marriage, "已婚");
        pick(activity, R.id.tv_degree, "本科");
        pick(activity, R.id.tv_occupation, "上班族");
        pick(activity, R.id.tv_relation, "配偶");
        type(activity, R.id.et_company, "杭州某科技有限公司");
        type(activity, R.id.et_address, "杭州市西湖区文三路 8 号");
        type(activity, R.id.et_contact_name, "李娜");
        // Seven digits, which the save below must refuse with the phone-format toast.
        type(activity, R.id.et_contact_phone, "1390000");
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("紧急联系人手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(backEnd.userInfos.get(mobile));

        type(activity, R.id.et_contact_phone, "13900001111");
        activity.findViewById(R.id.bt_save).performClick();
        until(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        Map<String, String> saved = backEnd.userInfos.get(mobile);
        // The picked occupation is saved as the code "2", not as its label.
        assertEquals("2", saved.get("occupation"));
        assertEquals("杭州某科技有限公司", saved.get("companyname"));

        UserInfoDetailActivity again = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        TextView relation = again.findViewById(R.id.tv_relation);
        // The reopened screen loads the saved data asynchronously, so this waits until the
        // relation field fills.
        until(() -> relation.getText().length() > 0);
        assertEquals("配偶", relation.getText().toString());
        assertEquals("13900001111", ((EditText) again.findViewById(R.id.et_contact_phone)).getText().toString());
    }
}
