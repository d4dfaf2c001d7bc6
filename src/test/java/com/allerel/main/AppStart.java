/*
 * Drives the app from its first screen under Robolectric and records what appears. The loop moves
 * the main looper's clock on by 100 ms and then sleeps 50 ms of real time, so background threads
 * can make progress. It then checks the application and the shown activities, newest first, for a
 * started intent, and builds the activity it names; each new activity restarts the 5 s quiet
 * window. After the loop, write() records each activity, and any dialog still showing, as a PNG
 * plus the texts of its visible TextViews, in the order they appeared.
 */
package com.allerel.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches SplashActivity
 * with the permissions granted, follows every activity it starts, runs the main looper until the screen
 * settles, and writes a PNG screenshot and the visible texts of each activity shown into target/app-start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Runtime permissions granted to the application before the first activity is built, so the
     * app's permission checks find them already granted.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    @Test
    public void start() throws Exception {
        // Sets the http proxy properties toward the local server (starting it on the first call in
        // this JVM), so it has to come before any activity that makes requests.
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The output folder can be moved with -Dappstart.dir; the result of mkdirs is ignored, so
        // a path that cannot be created only shows up as an error when texts.txt is opened.
        File out = new File(System.getProperty("appstart.dir", "target/app-start"));
        out.mkdirs();
        PrintWriter texts = new PrintWriter(new File(out, "texts.txt"), "UTF-8");
        List<Activity> shown = new ArrayList<>();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shown.add(current);
        // Two limits end the loop: 5 s of wall-clock time with no new activity, or 90 s in all.
        // For example, activities started at 2 s and 4 s give a run of roughly 9 s.
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 5000) {
            // idleFor moves the looper clock on by 100 ms, which runs delayed posts such as screen
            // timers; the real sleep gives AsyncTask threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            // A started intent can be recorded on the application or on whichever activity called
            // startActivity, so activities are searched from the newest back. The search stops at
            // the first non-null result, and each getNextStartedActivity call consumes the intent
            // it returns.
            for (int i = shown.size() - 1; next == null && i >= 0; i--) {
                next = shadowOf(shown.get(i)).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                // Only intents naming a component are followed; implicit ones, such as a VIEW URL,
                // are consumed here and then ignored.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                shown.add(current);
                quietSince = System.currentTimeMillis();
            }
        }
        // Files are numbered in the order shown, e.g. 1-SplashActivity.png then
        // 2-MainActivity.png; finished activities are still drawn and are marked in texts.txt.
        for (int i = 0; i < shown.size(); i++) {
            Activity activity = shown.get(i);
            String name = (i + 1) + "-" + activity.getClass().getSimpleName();
            texts.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
            write(activity.getWindow().getDecorView(), new File(out, name + ".png"), texts);
        }
        // Only the latest dialog is captured, labelled as lying over the last activity built; its
        // file takes the number after the activities.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.println("== dialog over " + current.getClass().getSimpleName());
            write(dialog.getWindow().getDecorView(), new File(out, (shown.size() + 1) + "-Dialog.png"), texts);
        }
        texts.close();
        System.out.println("App start: " + shown.size() + " activities, screenshots in " + out.getAbsolutePath());
    }

    /**
     * Texts are written even for a view that was never laid out; a zero width or height skips the
     * PNG, because createBitmap rejects zero sizes.
     */
    private static void write(View root, File file, PrintWriter texts) throws Exception {
        writeTexts(root, texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream png = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
        }
    }

    private static void writeTexts(View view, PrintWriter texts) {
        // A view that is not VISIBLE hides its whole subtree, so both INVISIBLE and GONE stop the
        // recursion here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons are included because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
