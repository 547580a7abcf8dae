/*
 * Helpers for Robolectric runs of the app. startServer resets StandInServer and the app's static
 * state, and loginAs plants a logged-in user. waitUntil, settle and advance turn the paused main
 * looper so that posted work, such as server replies, gets handled. Robolectric does not launch
 * activities the app starts, so nextStarted, follow and launch take each started Intent and build
 * its activity.
 */
package com.dralarex.bankexam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.ExamSaveBean;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.utils.FastClickUtils;

import standin.StandInServer;
import standin.Store;

/**
 * Runs the app the way its host does in the tests and the start command: the backend stand-in on
 * this machine, the main looper turned while the stand-in's replies come back, and the activities
 * that the app starts built in turn.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts the stand-in (once per JVM) with a fresh store, and points HttpAddress at it. Also lets
     * the app's double-click guard see this test's clock, which starts again at each test while the
     * guard's last click time stays from the test before (a first tap at the same time was dropped),
     * and drops the exam progress the app kept in memory in the test before, and the storage roots
     * that FileProvider keeps from the test before (each test has its own storage folders).
     */
    public static void startServer() {
        StandInServer.start(0);
        StandInServer.reset();
        FastClickUtils.isFastClick();
        ExamSaveBean.hashMapExamHis.clear();
        try {
            // If FileProvider has no such field, getDeclaredField throws, and startServer fails
            // with an AssertionError instead of going on with stale roots.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A user of the stand-in with a session, stored in the app as a login stores it: the state the
     * app is in after J04/J05, for the jobs that begin behind the login.
     */
    public static Store.User loginAs(String mobile) {
        Store s = StandInServer.store();
        Store.User u = new Store.User();
        // The session key comes from the mobile number, so calling loginAs twice with the same
        // number overwrites the same user and session entries.
        String key = "session-" + mobile;
        // Both maps are filled under one lock on the store, so code that synchronizes on it sees
        // the user and the session together.
        synchronized (s) {
            u.userId = "u" + mobile;
            u.mobile = mobile;
            // The nickname ends with the last four characters of the number, so "13800001234"
            // gives "用户1234". A number shorter than four characters makes substring throw.
            u.nickName = "用户" + mobile.substring(mobile.length() - 4);
            u.myReferralCode = "YQ" + u.userId;
            s.users.put(u.userId, u);
            s.sessions.put(key, u.userId);
        }
        // call() later reads this key back through UserUtils.getSessionkey.
        UserUtils.loginSuccess(RuntimeEnvironment.getApplication(), key, u.nickName, u.userId);
        return u;
    }

    /** Turns the main looper, advancing its clock by step ms a turn, until cond holds or 10 s pass. */
    public static void waitUntil(BooleanSupplier cond, long stepMs) {
        // The limit is wall-clock time. With the 20 ms sleep in each turn, a wait lasts at most
        // about 500 turns, whatever the step.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            turn(stepMs);
        }
    }

    public static void waitUntil(BooleanSupplier cond) {
        // A step of 0 runs only tasks that are already due, without moving the looper clock.
        waitUntil(cond, 0);
    }

    /** Turns the main looper for a while, so that requests in flight are answered and handled. */
    public static void settle() {
        // 25 turns of at least 20 ms each give other threads at least half a second of real time.
        for (int i = 0; i < 25; i++) turn(0);
    }

    /** Turns the main looper while its clock moves on by ms, for the app's timers. */
    public static void advance(long ms) {
        // The clock moves in 100 ms steps, rounded up: advance(250) turns three times and moves
        // 300 ms.
        for (long t = 0; t < ms; t += 100) turn(100);
    }

    private static void turn(long stepMs) {
        // idleFor moves the paused looper's clock and runs tasks as they come due; idle runs only
        // tasks due now.
        if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        else shadowOf(Looper.getMainLooper()).idle();
        try {
            // The sleep gives other threads real time to post to the main looper. The second idle
            // then runs what they posted.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A load-more that meets a network error, then load-more again: once the list shows its first
     * page, scrolls it to its end while the endpoint's next call fails, then once more; returns the
     * first row the second brought.
     */
    public static View loadMoreAfterAFailure(RecyclerView rv, String endpoint) {
        // Waits until the first page is bound and laid out, because a scroll before layout cannot
        // reach the list's end.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && !rv.isLayoutRequested(), 50);
        int shown = rv.getAdapter().getItemCount();
        StandInServer.nextReply(endpoint, 500, "");
        // Clears older toasts, so the wait below sees only a toast raised after this failure.
        ShadowToast.reset();
        rv.scrollBy(0, 100_000);
        // Waiting for this toast text confirms that the failed call was handled before the retry.
        waitUntil(() -> "接口调用异常".equals(ShadowToast.getTextOfLatestToast()), 50);
        // Stepping back one pixel and scrolling to the end again is a fresh scroll to the end, so
        // a second load-more is triggered.
        rv.scrollBy(0, -1);
        rv.scrollBy(0, 100_000);
        waitUntil(() -> rv.getAdapter().getItemCount() > shown, 50);
        // The first new row is at adapter index shown, for example 10 after a first page of 10.
        // Scrolling to it makes its view holder exist.
        rv.scrollToPosition(shown);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        // The one-element array lets the lambda hand the found holder out, because a lambda can
        // only capture effectively final locals.
        waitUntil(() -> (row[0] = rv.findViewHolderForAdapterPosition(shown)) != null, 50);
        return row[0].itemView;
    }

    /** The text of the TextView with the id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts shown in a view and its children, joined with "|". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        // Drops the leading '|' that collect writes before every text. "A" and "B" are collected
        // as "|A|B" and returned as "A|B".
        return sb.length() == 0 ? "" : sb.substring(1);
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Each call takes the intent off the shadow application's queue, so the same start is
        // never returned twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the activity that an intent started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Drives the activity to resumed and makes its window visible, so its views measure
            // and lay out as on a device.
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of the given class, and launches it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null, 50);
        // Fails if the app started a different screen, and names the class it did start.
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return launch(next[0]);
    }

    /**
     * Posts to a stand-in endpoint as the app does (form body, the app's stored session added), for
     * data a user makes on screens outside the test's job; returns data.response, or fails on an error.
     */
    public static JsonObject call(String name, String... kv) {
        // The session key always comes first. kv holds name-value pairs, so call("x", "a", "1",
        // "b", "2") posts sessionKey=…&a=1&b=2. An odd count throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("sessionKey=" + enc(UserUtils.getSessionkey(RuntimeEnvironment.getApplication())));
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(enc(kv[i])).append('=').append(enc(kv[i + 1]));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpAddress.BASE + "api/" + name).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply;
            // getInputStream throws IOException for an HTTP error status, which ends up as the
            // AssertionError below.
            try (InputStream in = c.getInputStream()) {
                reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            // The reply's own code field must be 200, apart from the HTTP status; otherwise the
            // call fails with the reply's messages.
            if (reply.get("code").getAsInt() != 200) throw new AssertionError(name + ": " + reply.get("messages"));
            return reply.getAsJsonObject("data").getAsJsonObject("response");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
