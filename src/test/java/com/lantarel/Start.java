/*
 * Runs the app once as a smoke check. It starts a BackEnd on the port from the backend.port system
 * property and points lantarel.server at it. It finds the launcher activity through the package
 * manager's launch intent and drives that activity through setup. It then renders the decor view
 * into a bitmap, writes it as PNG and prints the visible text of the view tree.
 */
package com.lantarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.lantarel.BackEnd;

/**
 * The start: runs the back-end replacement and the app's launcher under Robolectric, saves a
 * screenshot of the first screen to target/start.png and prints what it shows.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Integer.getInteger returns the default 0 when backend.port is unset or not a number,
        // which gives the same free-port start that AppTestBase uses.
        BackEnd backEnd = new BackEnd(Integer.getInteger("backend.port", 0));
        System.setProperty("lantarel.server", backEnd.url());
        System.out.println("back end: " + backEnd.url());
        // The launcher class is looked up rather than named, so the test runs whatever activity
        // the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the width or height is 0, so this depends on setup having
        // laid out the decor view.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher: " + activity.getClass().getName() + ", screenshot: target/start.png");
        print(root);
        backEnd.stop();
    }

    /**
     * Walks the tree depth-first and skips an invisible view together with its whole subtree. Each
     * TextView prints its text, and so do buttons and edit fields, which extend TextView. When the
     * text is empty it prints the hint in brackets instead, so an empty field with hint X prints
     * "[X]" and one with no hint prints "[null]".
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
