/*
 * Runs as a Robolectric test that launches WelComActivity and lets the main looper advance three
 * seconds of virtual time. It then keeps building whichever activity the current one started,
 * until one starts nothing. Finally it prints the last screen's class and visible texts and writes
 * a PNG of the topmost window, using a showing dialog's window if there is one.
 */
package com.example.dell.xiaoyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.ui.Activity.WelComActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone does: launches WelComActivity, lets the main looper run its posted work,
 * follows the screens it opens, and shows the one the user is on: its class, the texts it shows and a
 * PNG of its window. Run with: mvn -q test -Dtest=AppStart [-Dstart.png=path]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(WelComActivity.class).setup().get();
        // idleFor moves the looper's clock forward three seconds and runs everything posted within
        // that span, including delayed tasks that start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        // Each pass takes the next intent the current screen started, builds that screen with its
        // intent up to the resumed state, and makes it the current one.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The target class is loaded by name and checked to be an Activity before Robolectric
            // builds it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // getLatestDialog can return a dialog that has since closed, so it is checked with
        // isShowing below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is printed and drawn instead.
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // " with" and the dialog's class are added only when the dialog's window was chosen.
        System.out.println("Screen: " + activity.getClass().getName() + (window != activity.getWindow().getDecorView() ? " with " + dialog.getClass().getName() : ""));
        printTexts(window);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // Math.max(1, ...) keeps createBitmap from throwing when the window has a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the texts print in the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
