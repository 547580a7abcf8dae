package com.dralarex.bankexam.allques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.exam.ExamEndInfoShowActivity;
import com.dralarex.bankexam.ui.exam.ExamFragment;

import standin.StandInServer;
import standin.Store;

/** Steps the question-bank tests share: entering from the 题库 tab, tapping, reading rows. */
final class Tiku {

    private Tiku() {
    }

    /** Opens MainActivity on its 题库 tab, taps the entry and returns the screen it opens. */
    static <T extends Activity> T enter(int entryId, Class<T> screen) {
        // setup() and visible() bring the activity to resumed with an attached window, so its
        // views can be laid out and clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        click(main.findViewById(R.id.ll_tab3));
        click(main.findViewById(entryId));
        T next = AppRun.follow(screen);
        // Gives the new screen's first posted work time to run before the caller reads it.
        AppRun.advance(300);
        return next;
    }

    /** A tap as a person makes it: after the fast-click window, then the replies handled. */
    static void click(View v) {
        // Time is advanced 600 ms first so the fast-click window has passed and the tap isn't
        // dropped. performClick returns true only when a listener handled it, so tapping a view
        // without one fails the test.
        AppRun.advance(600);
        assertTrue(v.performClick());
        AppRun.settle();
        AppRun.advance(100);
    }

    /** The texts of the visible TextViews under the view, joined by "|". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view is skipped along with its whole subtree, since its children aren't seen
        // either.
        if (v.getVisibility() != View.VISIBLE) return;
        // Every TextView subclass counts, and each text is followed by '|', so two texts read
        // "a|b|".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Waits for the app to start an activity and checks its class (for screens a test only checks). */
    static void started(Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it saw, because a lambda can't
        // assign a local.
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted()) != null, 50);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
    }

    /** Taps the screen's tab at the index, once the tabs are there; returns its label. */
    static String tab(Activity a, int i) {
        XTabLayout tabs = a.findViewById(R.id.tab);
        // The tabs may arrive with a reply, so the test waits until index i exists before
        // selecting it.
        AppRun.waitUntil(() -> tabs.getTabCount() > i, 50);
        tabs.getTabAt(i).select();
        AppRun.settle();
        return AppRun.text(tabs.getTabAt(i).getCustomView(), R.id.tv_text);
    }


    /** The content of the pop the app showed last. */
    static View pop() {
        // The content of the latest popup window the application's shadow recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Eleven smart papers (入行测), each with its first question answered wrong: two pages of them. */
    static void wrongPractices() {
        for (int i = 0; i < 11; i++) {
            AppRun.call("ADD_ZJ", "zujuanType", "入行测", "ptype", "智能组卷", "keyword", "智能组卷");
            List<Store.Practice> all = StandInServer.store().practices;
            // "X" takes nothing out of a solution of option letters, so submit marks that answer 否
            // with a score of 0.
            submit("PRITICE_ANSWER_CARD_SUBMIT", all.get(all.size() - 1).titleIds.get(0), "X");
        }
    }

    /** The bank question that a question id of a paper or practice shows. */
    static Store.Question question(String titleId) {
        Store s = StandInServer.store();
        synchronized (s) {
            // A title id maps to the bank question's qid, and the questions are then searched for
            // that ID.
            String qid = s.titles.get(titleId).qid;
            for (Store.Question q : s.questions) if (q.ID.equals(qid)) return q;
        }
        // Reached only when no bank question has that qid.
        throw new AssertionError(titleId);
    }

    /** The list under the page once its first reply has given it an adapter. */
    static RecyclerView list(View page) {
        RecyclerView rv = page.findViewById(R.id.rv);
        // Waits for the adapter, which is set only by the page's first reply.
        AppRun.waitUntil(() -> rv.getAdapter() != null, 50);
        return rv;
    }

    /**
     * Posts an answer card as the runner sends it (answers marked by the app's rule), for
     * answers a test needs before its own screens: pairs of question id and chosen labels.
     */
    static void submit(String api, String... idAnswer) {
        JsonArray slist = new JsonArray();
        for (int i = 0; i < idAnswer.length; i += 2) {
            Store.Question q = question(idAnswer[i]);
            String rest = q.Solution;
            // Each chosen label is removed from the solution, and the answer is right when nothing
            // is left. For a solution of "AB", "BA" leaves "" and counts as right, "A" leaves "B"
            // and counts as wrong, and "ABC" also leaves "" and counts as right.
            for (char c : idAnswer[i + 1].toCharArray()) rest = rest.replace(String.valueOf(c), "");
            JsonObject o = new JsonObject();
            o.addProperty("ID", idAnswer[i]);
            o.addProperty("Answer", idAnswer[i + 1]);
            o.addProperty("isOK", rest.isEmpty() ? "是" : "否");
            // A right answer scores the question's Score, a wrong one "0"; the time taken and the
            // answer time are the same for every entry.
            o.addProperty("GetScore", rest.isEmpty() ? q.Score : "0");
            o.addProperty("UserTime", 5);
            o.addProperty("ATime", "2024-05-01 10:00:00");
            slist.add(o);
        }
        // The whole card goes as a single slist parameter holding the JSON array text.
        AppRun.call(api, "slist", slist.toString());
    }

    /** The list's row views in order, once laid out. */
    static List<View> rows(RecyclerView rv) {
        AppRun.waitUntil(() -> rv.getAdapter() != null, 50);
        // The extra 100 ms lets layout attach the rows; only rows laid out as children are
        // returned, in adapter order.
        AppRun.advance(100);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** The view of the screen's pager page of the class, in page order (n = 0 first). */
    static View page(FragmentActivity a, Class<? extends Fragment> cls, int n) {
        AppRun.advance(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // n counts down once per matching fragment, so n = 2 returns the third match in the
            // fragment manager's order.
            if (cls.isInstance(f) && n-- == 0) return f.getView();
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /**
     * Answers the runner's questions with the labels given (one string per question, "" to skip),
     * confirms the submit and returns the report it opens.
     */
    static ExamEndInfoShowActivity answerAndSubmit(ExamActivity exam, String... labels) {
        ViewPager vp = exam.findViewById(R.id.vp_exam);
        // Waits until the pager has exactly one page per label, so labels and questions line up.
        AppRun.waitUntil(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == labels.length, 50);
        for (int i = 0; i < labels.length; i++) {
            // Turning to the page makes its fragment exist before its options are looked up.
            vp.setCurrentItem(i);
            AppRun.advance(100);
            for (char c : labels[i].toCharArray()) {
                // The option group is looked up again for each label on page i, and a label
                // matches the option whose index text equals it.
                ViewGroup group = page(exam, ExamFragment.class, i).findViewById(R.id.group_answer);
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (AppRun.text(group.getChildAt(j), R.id.tv_answer_index).equals(String.valueOf(c))) {
                        group.getChildAt(j).findViewById(R.id.ll_content).performClick();
                    }
                }
                AppRun.advance(100);
            }
        }
        // If answering didn't already bring up the submit confirm, it is opened from the answer
        // card.
        if (exam.getSupportFragmentManager().findFragmentByTag("submitallques") == null) {
            click(exam.findViewById(R.id.ll_answer_card));
            DialogFragment card = (DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("answercard");
            click(card.getView().findViewById(R.id.tv_submit));
        }
        DialogFragment confirm = (DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("submitallques");
        click(confirm.getView().findViewById(R.id.tv_true));
        // Confirming opens the report screen, which is returned.
        return AppRun.follow(ExamEndInfoShowActivity.class);
    }
}
