/*
 * Shared helpers that drive the exam screens the way a user would and read back what they show.
 * Every tap first advances the clock 600 ms, past the 500 ms double-tap window, then settles, so
 * taps made one after another are never dropped. Screens the app opens are picked up with
 * AppRun.follow, and dialogs are found by their fragment tags through pop. Stored answers are read
 * from the server's Store under its lock.
 */
package com.dralarex.bankexam.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.exam.ExamAnalyseActivity;
import com.dralarex.bankexam.ui.exam.ExamEndInfoShowActivity;
import com.dralarex.bankexam.utils.Apputils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Steps a person takes in the exam screens, shared by this area's tests. */
final class ExamSteps {

    private ExamSteps() {
    }

    /** The main screen of the logged-in user. */
    static MainActivity main() {
        // settle lets the main screen finish its start-up loads before a test taps anything.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppRun.settle();
        return main;
    }

    /** Taps a view as a person would: after the double-tap window, then lets the app react. */
    static void tap(View v) {
        // 600 ms is past FastClickUtils' 500 ms window, so this tap is never taken as a double
        // tap.
        AppRun.advance(600);
        v.performClick();
        AppRun.settle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }



    static String toast() {
        // Robolectric returns null here when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The drawable resource a view's background was made from. */
    static int bg(View v) {
        // Relies on Robolectric recording the resource id a drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Opens a paper through the launcher of the home menu and waits until its questions show. */
    static ExamActivity openPaper(Activity from, String examId, String title) {
        // getExamIds starts the runner from the given activity, and follow picks up the activity
        // it started.
        Apputils.getExamIds(examId, from, title);
        return loaded(AppRun.follow(ExamActivity.class));
    }

    /** Waits until the runner has loaded its questions. */
    static ExamActivity loaded(ExamActivity exam) {
        // The pager gets its adapter once the questions arrive, so a non-null adapter signals the
        // load has finished.
        AppRun.waitUntil(() -> pager(exam).getAdapter() != null);
        AppRun.settle();
        return exam;
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.vp_exam);
    }

    /** The view of the pager's page at index (the page is shown first, as its content loads lazily). */
    static View page(FragmentActivity a, int index) {
        // Pages load their views lazily, so the page is brought into view and settled before its
        // fragment's view is looked up.
        if (pager(a).getCurrentItem() != index) {
            pager(a).setCurrentItem(index);
            AppRun.settle();
        }
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their index argument; the -1 default skips fragments created
            // without one.
            if (f.getArguments() != null && f.getArguments().getInt("index", -1) == index) return f.getView();
        }
        throw new AssertionError("no page " + index);
    }

    /** The option rows of a page's question (group_answer). */
    static List<View> options(FragmentActivity a, int index) {
        // The option rows are the children of group_answer, in display order.
        ViewGroup group = page(a, index).findViewById(R.id.group_answer);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) rows.add(group.getChildAt(i));
        return rows;
    }

    /** The option row labelled label on the page at index. */
    static View option(FragmentActivity a, int index, String label) {
        for (View row : options(a, index)) {
            // The labels are the option letters shown in tv_answer_index.
            if (AppRun.text(row, R.id.tv_answer_index).equals(label)) return row;
        }
        throw new AssertionError("no option " + label);
    }

    /** Taps the options of the current question, in order. */
    static void pick(ExamActivity exam, String... labels) {
        // The index is taken once, so every label is looked up on the question that was current
        // when pick was called; page moves the pager back there if a pick advanced it.
        int index = pager(exam).getCurrentItem();
        for (String l : labels) {
            // The tap goes to the row's ll_content; unlike tap, this does not advance the clock
            // between labels.
            option(exam, index, l).findViewById(R.id.ll_content).performClick();
            AppRun.settle();
        }
    }

    /** The shown dialog fragment with the tag, or null. */
    static View pop(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when the fragment is absent, has no dialog, or its dialog is no longer
        // showing, so tests can assert a popup closed.
        return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d.getView();
    }

    /** Taps the confirm button of the shown TrueDealPop, checking its question. */
    static void confirm(FragmentActivity a, String question) {
        View pop = pop(a, "submitallques");
        // The question text is compared exactly, line breaks included.
        assertEquals(question, AppRun.text(pop, R.id.tv_content));
        tap(pop.findViewById(R.id.tv_true));
    }

    /**
     * These are the two confirm questions, one for when questions are left and one for when all
     * are answered; they differ only in the first clause.
     */
    static final String OPEN_LEFT = "您还有试题未完成，是否\n确认提交答案？";
    static final String ALL_DONE = "您的试题已作答完毕，是否\n确认提交答案？";

    /**
     * Submits as a person would: confirms the question the last answer raised, or else submits from
     * the answer card with questions left; then follows to the report.
     */
    static ExamEndInfoShowActivity submit(ExamActivity exam) {
        if (pop(exam, "submitallques") != null) {
            confirm(exam, ALL_DONE);
        } else {
            tap(exam, R.id.ll_answer_card);
            tap(pop(exam, "answercard").findViewById(R.id.tv_submit));
            confirm(exam, OPEN_LEFT);
        }
        return AppRun.follow(ExamEndInfoShowActivity.class);
    }

    /** Follows to the analysis the report opened and waits for its pages. */
    static ExamAnalyseActivity analysis() {
        ExamAnalyseActivity a = AppRun.follow(ExamAnalyseActivity.class);
        // As with the runner, the adapter appears once the analysis data has loaded.
        AppRun.waitUntil(() -> pager(a).getAdapter() != null);
        AppRun.settle();
        return a;
    }

    /** The user's stored answers, oldest first. */
    static List<Store.Answer> answers(String userId) {
        // Rows are filtered by userId, and copying them under the store's lock gives a list the
        // caller can read without holding it.
        List<Store.Answer> list = new ArrayList<>();
        Store s = StandInServer.store();
        synchronized (s) {
            for (Store.Answer a : s.answers) if (a.userId.equals(userId)) list.add(a);
        }
        return list;
    }
}
