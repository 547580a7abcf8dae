/*
 * A command-line entry that runs one Robolectric test class through JUnitCore and exits with 0 or
 * 1 according to its result. TextScreen and PictureScreen both call launchAndDump. launchAndDump
 * launches the launcher activity, keeps launching each activity the app starts until none has
 * started for five seconds, and prints that screen's visible texts. When a PNG path was given, it
 * also renders the decor view into that file.
 */
package com.dralarex.bankexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host runs it, without a device: starts the backend stand-in, boots the app
 * in Robolectric from its launcher activity, turns the main looper until the app has routed
 * (splash, then the ad page, login or the main screen), and prints the visible texts of that screen.
 * With a file name as argument it also draws the screen into a PNG. It is the start, not a test.
 *   mvn -q test-compile exec:java -Dexec.mainClass=com.dralarex.bankexam.LaunchApp -Dexec.classpathScope=test [-Dexec.args=/abs/screen.png]
 */
public class LaunchApp {

    public static void main(String[] args) {
        // The runner instruments the Android jars itself instead of using preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Class<?> runner = TextScreen.class;
        if (args.length > 0) {
            // The path travels through a system property because JUnitCore builds the test class
            // itself and passes it no arguments.
            System.setProperty("launchapp.png", args[0]);
            runner = PictureScreen.class;
        }
        Result r = JUnitCore.runClasses(runner);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class TextScreen {
        @Test public void show() throws Exception { launchAndDump(); }
    }

    /**
     * Native graphics and a fixed 360×640 dp xhdpi screen apply only to the picture run, so the
     * PNG has real pixels at 720×1280 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class PictureScreen {
        @Test public void show() throws Exception { launchAndDump(); }
    }

    static void launchAndDump() throws Exception {
        AppRun.startServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = AppRun.launch(launch);
        // Follow each screen the app starts until it rests on one for five seconds (the ad page counts down in real time).
        long quietSince = System.currentTimeMillis();
        // The five seconds are wall-clock time. Each pass moves the looper clock 200 ms in two
        // turns, and every new start resets the quiet timer.
        while (System.currentTimeMillis() - quietSince < 5000) {
            AppRun.advance(200);
            Intent next = AppRun.nextStarted();
            if (next != null) {
                // The previous activity stays as it is; only the newest one is printed and drawn.
                activity = AppRun.launch(next);
                quietSince = System.currentTimeMillis();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        dump(root);

        String png = System.getProperty("launchapp.png");
        if (png != null) {
            // Sized from the decor view's layout. A window that was never laid out has size 0, and
            // createBitmap would then throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote " + png);
        }
    }

    static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        // getGlobalVisibleRect returns false when no part of the view is on screen, and the view's
        // children are then skipped too.
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) return;   // off screen
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
