/*
 * Starts one activity under Robolectric, then keeps following whichever activity the application
 * was next asked to start. Each activity is built in turn, run for three simulated seconds, and
 * has its view tree printed. When an activity starts nothing further, the last decor view is drawn
 * with native graphics into a PNG. System properties choose the first activity and its string
 * extras.
 */
package com.quaviro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import java.time.Duration;

/**
 * The start command (README): boots the app from its manifest under Robolectric, launches an activity
 * (-Dactivity=class, -Dextras=key=value,key=value; MainActivity by default), follows the activities it starts,
 * prints each screen's view tree and writes target/screen.png. Not part of the test run (no "Test" in its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName(System.getProperty("activity", "com.quaviro.app.activity.MainActivity")));
        // Each comma-separated pair is split at its first '=', so a value may itself contain '=':
        // for a=b=c the key is a and the value is b=c. Pairs without '=' are skipped.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Activity activity = null;
        // Stops when no activity was started or the started intent names no component.
        // getNextStartedActivity removes the intent it returns, so each start is visited once.
        while (intent != null && intent.getComponent() != null) {
            System.out.println("== " + intent.getComponent().getClassName() + " " + intent.getExtras());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Advances the main looper clock three seconds, running posts delayed up to that long.
            // This is how an activity that starts another after a delay gets followed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print(activity.getWindow().getDecorView(), "");
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero width
        // or height from a view that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: target/screen.png");
    }

    /**
     * Prints one line per view, indented two spaces per level: the class name, then #entry-name
     * for its id (or the raw number when no resource name resolves), quoted text for TextViews,
     * and (hidden) for anything not VISIBLE. It then recurses into the children in order.
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
