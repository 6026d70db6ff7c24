/*
 * Checks ClearEditText's clear icon. The icon is absent while the field is empty, appears in the
 * right compound-drawable slot once the focused field has text, and a tap on it empties the field
 * and removes the icon again.
 */
package com.ralvetec.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {
    @Test
    public void clearIconShowsWithTextAndClearsOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        // Laid out 600 wide, so the tap position below can be worked out from the right edge.
        edit.layout(0, 0, 600, 120);
        assertNull(edit.getCompoundDrawables()[2]);

        edit.requestFocus();
        edit.setText("6222");
        assertNotNull(edit.getCompoundDrawables()[2]);

        // Horizontal centre of the icon: 600 minus the right padding minus half the icon's width.
        // The y value of 60 is mid-height of the 120-tall layout.
        float x = 600 - edit.getPaddingRight() - edit.getCompoundDrawables()[2].getIntrinsicWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at that point is enough to clear the text and hide the icon.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 60, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
