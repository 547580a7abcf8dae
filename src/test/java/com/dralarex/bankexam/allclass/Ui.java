/*
 * Static helpers that act as a user on the course screens under Robolectric. They open the main
 * screen, switch tabs, tap, and read texts, list rows, pop windows, toasts and started screens.
 * Every tap moves the clock by 600 ms first and settles afterwards, so replies and delayed work
 * have run before the test reads anything. Helpers build on each other: course is courseRow, then
 * follow, then a wait for dataBean; row waits through rows before searching. Seeding helpers
 * change the shared store only while holding its lock.
 */
package com.dralarex.bankexam.allclass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;

import standin.StandInServer;
import standin.Store;

/** What the course and other-job tests do as a user: open a tab, tap, read texts, rows, pops and toasts. */
public final class Ui {

    private Ui() {
    }

    public static Store store() {
        return StandInServer.store();
    }

    /** The user watched the lesson before (what the stand-in records for VIDEO_PLAY). */
    public static void played(Store.User u, String videoId, String courseId) {
        // The event is built outside the lock; only adding it to plays needs the lock.
        Store.Event e = new Store.Event();
        e.userId = u.userId;
        e.what = videoId;
        e.link = courseId;
        e.time = "2024-01-01 10:00:00";
        synchronized (store()) {
            store().plays.add(e);
        }
    }

    /** Nine more lessons, 第0课 to 第8课, in the first course: eleven, two pages. */
    public static void moreLessons() {
        synchronized (store()) {
            // Ids 2090 to 2098 and names 第0课 to 第8课 are appended after the course's own lessons.
            // Eleven lessons split into a page of ten and a page holding 第8课.
            for (int i = 0; i < 9; i++) {
                Store.Video v = new Store.Video();
                v.id = "209" + i;
                v.name = "第" + i + "课";
                store().courses.get(0).videos.add(v);
            }
        }
    }

    /** The main screen with one of its bottom tabs (R.id.ll_tab1..4) tapped. */
    public static MainActivity main(int tabId) {
        // A new main screen on every call. settle lets the start-up requests finish before the tab
        // is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppRun.settle();
        tap(main.findViewById(tabId));
        return main;
    }

    /** Taps the course's row on the page (0 新手礼包, 1 体验课程, 2 付费课程) of the 课程 tab. */
    public static void courseRow(int page, String name) {
        View tab = fragment(main(R.id.ll_tab2), HomeClassFragment.class);
        tab(tab, page);
        // Like the tests, this finds the page by its ViewPager child index, after switching to it.
        tap(row(((ViewPager) tab.findViewById(R.id.vp)).getChildAt(page).findViewById(R.id.rv), name));
    }

    /** Opens the course's details from its row on the 课程 tab, and waits for them to come in. */
    public static KcDetailsActivity course(int page, String name) {
        courseRow(page, name);
        // follow takes the details screen that the row tap started. A non-null dataBean marks its
        // details as loaded.
        KcDetailsActivity d = AppRun.follow(KcDetailsActivity.class);
        AppRun.waitUntil(() -> d.dataBean != null, 50);
        return d;
    }

    /** The view of the activity's first fragment of that class. */
    public static View fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        // Returns the view of the first matching fragment in the manager's list. If there is none,
        // it throws an AssertionError naming the class, so the test fails there.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps a view as a person does (past the double-click guard) and lets the replies come in. */
    public static void tap(View v) {
        // Advancing 600 ms before each click lets two taps in a row each count.
        AppRun.advance(600);
        v.performClick();
        AppRun.settle();
    }

    /** Taps the i-th tab of a tab strip. */
    public static void tab(View root, int i) {
        // Clicks the tab's own view, as a finger would, through tap.
        tap(((TabLayout) root.findViewById(R.id.tab)).getTabAt(i).view);
    }





    /** The shown rows of the list, each as its texts, once its adapter has rows. */
    public static List<String> rows(RecyclerView rv) {
        // Only rows laid out as RecyclerView children are read, so rows outside the shown area are
        // not included.
        AppRun.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0, 50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(AppRun.texts(rv.getChildAt(i)));
        return rows;
    }

    /** The list's row showing this text. */
    public static View row(RecyclerView rv, String text) {
        // Called for its wait, so the children exist before they are searched.
        rows(rv);
        // Matches the first shown row whose texts contain the text anywhere.
        for (int i = 0; i < rv.getChildCount(); i++) if (AppRun.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + rows(rv));
    }

    /** The pop window shown last, if it is still showing. */
    public static View pop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed window counts as none, which lets tests assert with assertNull that a pop
        // has closed.
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** Waits for this toast, then clears it. */
    public static void toast(String text) {
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 50);
        // The reset makes a later toast call with the same text wait for a new toast instead of
        // matching this one again.
        ShadowToast.reset();
    }

    /** Waits for the next screen the app starts, checks its class and returns its intent. */
    public static Intent started(Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // nextStarted is read repeatedly in the wait, and the first non-null intent is kept.
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted()) != null, 50);
        // Compares only the started component's class name, then hands the intent back for its
        // extras to be read.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
