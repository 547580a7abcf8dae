/*
 * Shared steps for the home tests, kept as static methods. home fills the static fields for the
 * logged-in user and the main screen's controller. Most steps advance the clock or wait on a
 * condition through AppRun before reading the screen. rows and started read what the app produced,
 * and toast and examStarted check toasts and ExamBean's static fields. Every read or change of the
 * store happens under the store's lock.
 */
package com.dralarex.bankexam.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;

import standin.StandInServer;
import standin.Store;

/**
 * Steps the home-tab tests share: the home tab after a login, taps, list rows, the day grids of
 * the calendars, and the exam a paper opens.
 */
final class HomeRun {

    /**
     * Set by home and read by tests that check which user a stored record belongs to.
     */
    static Store.User user;
    /**
     * Holds the main screen's controller after home returns.
     */
    static ActivityController<MainActivity> screen;

    private HomeRun() {
    }

    /**
     * All tests read this one store and lock it before reading or changing it.
     */
    static Store store() {
        return StandInServer.store();
    }

    /** Logs a user in and shows the main screen on its home tab, with the home feed loaded. */
    static MainActivity home() {
        user = AppRun.loginAs("13800000007");
        // ExamBean's fields are static, so linkId is cleared before a new main screen opens. That
        // way examStarted reads only what this test set.
        ExamBean.linkId = "";
        screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = screen.get();
        RecyclerView hot = main.findViewById(R.id.rv_suggest);
        // rv_suggest filling with rows is taken as the sign that the home feed has loaded.
        AppRun.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0, 50);
        return main;
    }

    /** Taps a view, after the double-click window of the last tap has passed. */
    static void tap(View v) {
        // 600 ms of clock time pass before the click.
        AppRun.advance(600);
        v.performClick();
    }

    /** Taps the cell of the home shortcut grid with this title, swiping to its page. */
    static void shortcut(MainActivity main, String title) {
        ViewPager vp = main.findViewById(R.id.vp_function);
        for (int p = 0; p < vp.getAdapter().getCount(); p++) {
            // Each page is made current and given 100 ms so its fragment has built its grid before
            // the grid is read.
            vp.setCurrentItem(p);
            AppRun.advance(100);
            GridView grid = ((MyFragmentPagerAdapter) vp.getAdapter()).getItem(p).getView().findViewById(R.id.gridview);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (title.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                    AppRun.advance(600);
                    // performItemClick runs the grid's item listener as a real tap would; the
                    // position doubles as the id.
                    grid.performItemClick(cell, i, i);
                    return;
                }
            }
        }
        // Reached only when no page has a cell with that title.
        throw new AssertionError("no shortcut " + title);
    }

    /** Taps the screen's tab (its strip has the id "tab"). */
    static void tab(Activity a, int i) {
        tap(((TabLayout) a.findViewById(R.id.tab)).getTabAt(i).view);
        // 100 ms let the tab switch settle before the page's list is read.
        AppRun.advance(100);
    }

    /** Waits until the list holds n rows and is laid out, and returns the rows on screen. */
    static List<View> rows(Activity a, int rvId, int n) {
        // A one-element array lets the lambda hand back the RecyclerView it found.
        RecyclerView[] rv = new RecyclerView[1];
        // The adapter's count must equal n exactly, and the list must have children and no pending
        // layout, so the returned views show the final rows.
        AppRun.waitUntil(() -> (rv[0] = a.findViewById(rvId)) != null && rv[0].getAdapter() != null
                && rv[0].getAdapter().getItemCount() == n && rv[0].getChildCount() > 0 && !rv[0].isLayoutRequested(), 50);
        List<View> rows = new ArrayList<>();
        // Only attached children are returned, not every adapter item, so rows below the screen
        // are missing.
        for (int i = 0; i < rv[0].getChildCount(); i++) rows.add(rv[0].getChildAt(i));
        return rows;
    }




    /** Waits (on a still clock) for the next screen the app starts and returns its intent. */
    static Intent started() {
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        return next[0];
    }

    static Intent started(Class<?> cls) {
        Intent i = started();
        // Fails unless the next started screen is cls.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static void toast(String text) {
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The toasts are reset after a match, so a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    /**
     * Asserts that the exam screen was started on the questions of a paper or practice, with the
     * label and title, and returns the paper's (or practice's) id.
     */
    static String examStarted(String label, String title) {
        // The exam screen must start first; ExamBean's static fields then describe what it opened.
        started(ExamActivity.class);
        assertEquals(label, ExamBean.typeTitle);
        assertEquals(title, ExamBean.pageTitle);
        List<String> ids = new ArrayList<>();
        for (ExamBean.SingleExamBean b : ExamBean.list) ids.add(b.id);
        synchronized (store()) {
            // The question ids must equal the store's list for linkId, in the same order.
            assertEquals(store().titlesOf(ExamBean.linkId), ids);
        }
        return ExamBean.linkId;
    }

    /** Removes every question from the paper, for the app's empty-paper check. */
    static void emptyPaper(String id) {
        synchronized (store()) {
            store().titlesOf(id).clear();
        }
    }

    /** Taps the day in a calendar grid, turning the month with the arrows first. */
    static void pickDay(Activity a, LocalDate day) {
        TextView month = a.findViewById(R.id.tv_select_time);
        // The month header is turned into the first of that month. LocalDate.parse accepts it only
        // with a two-digit month, for example yyyy年MM月 becomes yyyy-MM-01.
        LocalDate shown = LocalDate.parse(month.getText().toString().replace("年", "-").replace("月", "-01"));
        LocalDate first = day.withDayOfMonth(1);
        // The arrows are tapped one month at a time until the shown month equals the day's month;
        // at most one of the two loops runs.
        for (; shown.isBefore(first); shown = shown.plusMonths(1)) tap(a.findViewById(R.id.img_turn_right));
        for (; shown.isAfter(first); shown = shown.minusMonths(1)) tap(a.findViewById(R.id.img_turn_left));
        AppRun.advance(100);
        GridView grid = a.findViewById(R.id.gridview);
        // getValue gives Monday 1 to Sunday 7, and % 7 turns Sunday into 0, so the grid's columns
        // start on Sunday. A month starting on Wednesday puts day 10 at 3 + 10 - 1 = 12, the sixth
        // column of the second row.
        int pos = first.getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // getChildAt counts only visible cells, so the first visible position is subtracted from
        // the grid position.
        grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.tv_date).performClick();
    }
}
