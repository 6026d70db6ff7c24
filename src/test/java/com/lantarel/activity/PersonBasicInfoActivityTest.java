/*
 * Tests the basic-info form, which saves name, monthly income, occupation and ID number and then
 * leads to the ID card certification screen. A switch fetched when the screen starts picks the
 * route. When it is on, confirming first opens the card scanner; its two photos go to a local
 * identity server, and their URLs are passed on. When it is off, confirming goes straight to the
 * certification screen with no photo URLs. An invalid ID number is refused before anything is
 * saved.
 */
package com.lantarel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lantarel.AppTestBase;
import com.lantarel.R;
import com.lorritor.ui.IdCardScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubs.lorritor.IdentityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets pick create a real bitmap and compress it into a JPEG file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonBasicInfoActivityTest extends AppTestBase {

    /**
     * Waits for the loading dialog to close before filling in the form. Income entry 2 and
     * occupation entry 1 are stored as "2000-4000" and "2".
     */
    private PersonBasicInfoActivity fillIn(String idNumber) {
        PersonBasicInfoActivity activity = Robolectric.buildActivity(PersonBasicInfoActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("李明");
        activity.findViewById(R.id.tv_month_income).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        activity.findViewById(R.id.tv_professional).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) activity.findViewById(R.id.et_id_number)).setText(idNumber);
        return activity;
    }

    /**
     * Writes a solid-colour JPEG of the given width and height 200, clicks the tile, and answers
     * the chooser it started with RESULT_OK and the file's Uri.
     */
    private static void pick(IdCardScanActivity scan, View tile, int width) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File file = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tile.performClick();
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void withTheSwitchOnTheIdCardScanRunsAndItsPhotosGoToTheIdCardScreen() throws Exception {
        IdentityServer identity = new IdentityServer(0, "YOUR_AUTH_KEY", "YOUR_SECURITY_KEY");
        // The property sends the scanner's requests to this stub server. The finally block clears
        // it and stops the server so that later tests see neither.
        System.setProperty("lorritor.server", identity.url());
        try {
            PersonBasicInfoActivity activity = fillIn("110105199003071239");
            // let the switch's answer (asked for at start, next to the info request) arrive
            until(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(activity, "isShow"));
            activity.findViewById(R.id.bt_confirm).performClick();
            until(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent scanIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(IdCardScanActivity.class.getName(), scanIntent.getComponent().getClassName());
            IdCardScanActivity scan = Robolectric.buildActivity(IdCardScanActivity.class, scanIntent).setup().get();
            // The scanner's views are reached by position in its root layout: children 1 and 2
            // receive the photos and child 3 is clicked to finish.
            ViewGroup layout = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
            pick(scan, layout.getChildAt(1), 320);
            pick(scan, layout.getChildAt(2), 300);
            layout.getChildAt(3).performClick();
            until(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(IDCardCertificationActivity.class.getName(), next.getComponent().getClassName());
            // Both URLs start with the identity server's address, so both photos were uploaded
            // there.
            assertTrue(next.getStringExtra("url_frontcard").startsWith(identity.url()));
            assertTrue(next.getStringExtra("url_backcard").startsWith(identity.url()));
            assertEquals("2", backEnd.users.get(mobile).baseInfo.get("authStatus"));
        } finally {
            System.clearProperty("lorritor.server");
            identity.stop();
        }
    }

    @Test
    public void savesTheBasicInfoAfterABadIdNumberThenOpensTheIdCardScreen() {
        // With the switch off, confirming skips the scanner.
        backEnd.functionOpen = false;
        // This number differs from the accepted one only in its last character.
        PersonBasicInfoActivity activity = fillIn("110105199003071238");
        activity.findViewById(R.id.bt_confirm).performClick();
        assertEquals(activity.getString(R.string.id_card_err), ShadowToast.getTextOfLatestToast());
        // The refusal is local: a toast appears and no authStatus is saved.
        assertNull(backEnd.users.get(mobile).baseInfo.get("authStatus"));

        ((EditText) activity.findViewById(R.id.et_id_number)).setText("110105199003071239");
        activity.findViewById(R.id.bt_confirm).performClick();
        until(activity::isFinishing);
        // The screen finishes with result code 2 as well as starting the certification screen.
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IDCardCertificationActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> info = backEnd.users.get(mobile).baseInfo;
        assertEquals("李明", info.get("userRealName"));
        assertEquals("110105199003071239", info.get("idCardNum"));
        assertEquals("2000-4000", info.get("monthlyIncome"));
        assertEquals("2", info.get("occupation"));
        assertEquals("2", info.get("authStatus"));
        // Without the scanner there are no photo URLs, so the extra is absent.
        assertTrue(next.getStringExtra("url_frontcard") == null);
    }
}
