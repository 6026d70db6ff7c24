/*
 * Tests ID card certification with three photos. Each photo comes from the camera chooser: the
 * test writes a small JPEG to the output file the app names and returns RESULT_OK. Two gallery
 * answers with no usable picture must change nothing. Submit must be refused until all three
 * images are set. After that the stub must hold the exact bytes of each photo and mark the card
 * certified.
 */
package com.lantarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lantarel.AppTestBase;
import com.lantarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IDCardCertificationActivityTest extends AppTestBase {

    /** Picks the camera for the image view and answers with a photo of the given bytes. */
    private static void takePhoto(IDCardCertificationActivity activity, int view, byte[] photo) throws Exception {
        // Item 0 of the chooser starts the camera. The EXTRA_OUTPUT Uri of the camera intent names
        // the file the app reads. The test writes the bytes there and then returns RESULT_OK with
        // null data, and waits for the image view to show the picture.
        activity.findViewById(view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File out = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(out.toPath(), photo);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView shown = activity.findViewById(view);
        until(() -> shown.getDrawable() != null);
    }

    /** A real JPEG of one colour. */
    private static byte[] jpeg(int color) {
        // Each colour gives different JPEG bytes, so each upload can be matched to the view it
        // came from. The test compares the exact bytes it wrote, not decoded pixels, so JPEG loss
        // has no effect on the check.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void uploadsTheThreePhotosOnlyWhenAllAreThere() throws Exception {
        backEnd.functionOpen = false;
        // Set before setup, so storage reads as mounted from the moment the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Null URL extras mean the screen starts with no photos, so all three images begin empty.
        Intent start = new Intent().putExtra("url_frontcard", (String) null).putExtra("url_backcard", (String) null);
        IDCardCertificationActivity activity = Robolectric.buildActivity(IDCardCertificationActivity.class, start).setup().get();
        byte[] front = jpeg(Color.RED), back = jpeg(Color.GREEN), held = jpeg(Color.BLUE);
        takePhoto(activity, R.id.iv_idcard_positive, front);
        takePhoto(activity, R.id.iv_idcard_back, back);

        // a gallery answer without a picture leaves the screen as it was
        activity.findViewById(R.id.iv_headheld).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // nor one whose picture has no file path
        activity.findViewById(R.id.iv_headheld).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));

        // Only the front and back photos are set after the two empty gallery answers, so submit is
        // refused on the device.
        activity.findViewById(R.id.bt_submit).performClick();
        assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());
        assertNull(backEnd.users.get(mobile).idCard.get("authStatus"));

        takePhoto(activity, R.id.iv_headheld, held);
        activity.findViewById(R.id.bt_submit).performClick();
        until(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        // The stub stores the uploads under the file names the app sends, and each one must equal,
        // byte for byte, the file written for that view.
        Map<String, byte[]> photos = backEnd.users.get(mobile).idCardPhotos;
        assertArrayEquals(front, photos.get("positive_idcard.jpg"));
        assertArrayEquals(back, photos.get("back_idcard.jpg"));
        assertArrayEquals(held, photos.get("headheld_idcard.jpg"));
        assertEquals("2", backEnd.users.get(mobile).idCard.get("authStatus"));
    }
}
