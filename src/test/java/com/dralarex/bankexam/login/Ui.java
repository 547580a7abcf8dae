/*
 * Helpers the login tests share to drive the screens like a user and to read, from StandInServer's
 * store, the codes the app needs typed. Every tap first advances the clock 600 ms so that
 * FastClickUtils does not drop it, and toast checks turn the looper through AppRun.waitUntil.
 * Started-activity checks drain the started intents, so each check sees only what happened since
 * the previous one. passCaptcha and passCodes chain these steps in the order the screens need: the
 * get-code tap, the captcha pop, the confirm, then the SMS pop.
 */
package com.dralarex.bankexam.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.utils.FastClickUtils;

import standin.StandInServer;
import standin.Store;

/**
 * What a person does on the account screens: type, tap, wait for the toast, and pass the captcha
 * and SMS pops with the codes the stand-in logs (read here from its store).
 */
final class Ui {

    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps past FastClickUtils' window. */
    static void tap(View v) {
        AppRun.advance(600);
        v.performClick();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }



    /** Turns the looper until a toast reading text has shown (since the last reset). */
    static void toast(String text) {
        // If the toast never shows within the wait, the catch fails with an equality message that
        // names the latest toast instead.
        try {
            AppRun.waitUntil(() -> ShadowToast.showedToast(text), 20);
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the view and expects the toast; drops the earlier toasts first. */
    static void tapFor(View v, String toast) {
        ShadowToast.reset();
        tap(v);
        toast(toast);
    }

    /** The activities started since the last call, oldest first. */
    static List<Intent> intents() {
        List<Intent> all = new ArrayList<>();
        // nextStarted yields the newest intent first, so each one is inserted at the front to give
        // oldest first; the loop stops at null.
        for (Intent i; (i = AppRun.nextStarted()) != null; ) all.add(0, i);
        return all;
    }

    /** Expects these activities (by class name, oldest first) to be the ones started since the last call. */
    static void started(String... names) {
        List<String> got = new ArrayList<>();
        // Only the simple class name is compared: everything up to the last dot is stripped, so
        // MainActivity matches whatever its package.
        for (Intent i : intents()) got.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(Arrays.asList(names), got);
    }

    /** Waits until the app starts an activity, then expects started(names). */
    static void awaitStarted(String... names) {
        // peek leaves the intent queued, so started can still drain it.
        AppRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20);
        started(names);
    }

    static PopupWindow pop() {
        // Popups are tracked for the whole application, so this is the most recently shown pop of
        // any screen, open or closed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the newest captcha the stand-in made (what its image shows). */
    static String captcha() {
        Store s = StandInServer.store();
        synchronized (s) {
            // Captcha ids are numeric strings and the largest is the newest; the store is read
            // under its lock because server threads write it.
            String id = s.captchas.keySet().stream().max((x, y) -> Integer.parseInt(x) - Integer.parseInt(y)).get();
            return s.captchas.get(id).value;
        }
    }

    static String sms(String mobile, String type) {
        synchronized (StandInServer.store()) {
            // Keys join mobile and type with |, e.g. 13800000001|login; with no such key, reading
            // value throws NullPointerException.
            return StandInServer.store().smsCodes.get(mobile + "|" + type).value;
        }
    }

    /** Opens the captcha pop with tv_get_code, types the captcha and confirms it. */
    static void passCaptcha(Activity a) {
        tap(a, R.id.tv_get_code);
        View pop = pop().getContentView();
        // The pop requests its image asynchronously, and the store holds a captcha only once that
        // request has arrived.
        AppRun.waitUntil(() -> !StandInServer.store().captchas.isEmpty(), 20);
        AppRun.settle();
        ((EditText) pop.findViewById(R.id.et_input_code)).setText(captcha());
        // Cleared so that only the confirm's toast counts.
        ShadowToast.reset();
        tap(pop.findViewById(R.id.tv_true));
        toast("验证成功");
    }

    /** Passes both pops as in J05/J06/J07; the SMS pop fills et_code. Returns the SMS code. */
    static String passCodes(Activity a, String mobile, String type) {
        passCaptcha(a);
        // The SMS pop only appears after the clock moves on 500 ms.
        AppRun.advance(500);
        PopupWindow sms = pop();
        toast("验证码发送成功");
        String code = sms(mobile, type);
        ((EditText) sms.getContentView().findViewById(R.id.et_input_code)).setText(code);
        return code;
    }

    /** A user of the stand-in with this password (null: registered by SMS), logged out on the app. */
    static Store.User user(String mobile, String password) {
        // loginAs gives the user and a session; logging out straight away keeps the user in the
        // store but leaves the app signed out.
        Store.User u = AppRun.loginAs(mobile);
        UserUtils.loginOutSuccess(RuntimeEnvironment.getApplication());
        u.password = password;
        return u;
    }
}
