/*
 * Drives the app's launch flow end to end for manual inspection; it makes no assertions. Each
 * launch builds MainActivity, and follow then loops: it idles the main looper, records the current
 * screen with show, and polls for the next started intent until none arrives. The screens counter
 * is an instance field shared by all launches, so file numbers keep rising from one launch to the
 * next.
 */
package com.zenlanor.fz.bundle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.bundle.activity.MainActivity;
import com.zenlanor.fz.bundle.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part for MainActivity under Robolectric. It launches the app as a
 * launcher would, lets the main looper run, follows every activity that the app starts, prints each
 * screen's class and texts and saves it as target/screens/N-Class.png. Not part of the test run:
 *
 *   mvn -q test -Dtest=BundleStart -Dsurefire.failIfNoSpecifiedTests=false -Dad.url=URL -Dlaunches=2
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BundleStart {

    /**
     * Counted up before use, so the first saved file is 1-MainActivity.png.
     */
    private int screens = 0;

    @Test
    public void run() throws Exception {
        // The system property replaces the static advert list URL for the whole run. Without the
        // property, the configured value stays.
        Config.AD_LIST_URL = System.getProperty("ad.url", Config.AD_LIST_URL);
        // Integer.getInteger returns 2 when the property is missing or not a number.
        int launches = Integer.getInteger("launches", 2);
        for (int i = 1; i <= launches; i++) {
            System.out.println("== launch " + i);
            // ACTION_MAIN with the LAUNCHER category matches what a launcher sends, so
            // MainActivity sees the same intent as on a real cold start.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            follow(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        }
    }

    /** Runs the looper, shows the activity and follows each activity that it starts. */
    private void follow(Activity activity) throws Exception {
        while (activity != null) {
            // A short idle lets posted layout and startup work run before the screen is captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            show(activity);
            Intent next = null;
            // Up to 30 s of looper time, in steps that leave background requests time to end.
            for (int step = 0; step < 300 && next == null; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives background threads wall-clock time, because idleFor only
                // moves the main looper's virtual clock.
                Thread.sleep(10);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The next activity is built from the class named in the intent's component and
            // receives that intent, so its extras reach it. A null here ends the loop.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts);
        // Both sizes are clamped to at least 1 because createBitmap rejects zero, which is what a
        // decor view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(
                new File(dir, (++screens) + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Only visible TextViews and their subclasses, such as buttons, are collected. The
        // parent's visibility is not checked during recursion, so a visible child of a hidden
        // parent is still listed.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
