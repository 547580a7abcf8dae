/*
 * Helpers the my-tab tests use to reach the 我的 tab of MainActivity, tap entries, wait out loading
 * and read what screens show as strings. Every tap advances the clock 600 ms, and idle() then
 * turns the looper until no LoadingDialog is showing, so the requests a tap made have been
 * answered; open() then builds the activity that the tap started. The reading helpers walk visible
 * view trees in layout order. questions and answer talk to the server directly through
 * AppRun.call, to set up exam data the way the app would.
 */
package com.dralarex.bankexam.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.utils.LoadingDialog;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the my-tab tests do as a user: open 我的, tap, read texts and list rows. */
final class My {

    private My() {
    }

    /** The main screen with its 我的 tab tapped and the profile loaded: the tab's view. */
    static View openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppRun.settle();
        // userBean is static and survives earlier tests; clearing it lets the wait below tell when
        // this tab has loaded the profile.
        MyFragment.userBean = null;
        main.findViewById(R.id.ll_tab4).performClick();
        AppRun.waitUntil(() -> MyFragment.userBean != null);
        AppRun.settle();
        // Returns the root view of the first MyFragment found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) return f.requireView();
        throw new AssertionError("no 我的 tab");
    }

    /** Taps a view as a person does (past the double-click guard) and lets the replies come in. */
    static void tap(View v) {
        AppRun.advance(600);
        v.performClick();
        idle();
    }

    /** Turns the looper until no loading dialog is up, i.e. the replies asked for are handled. */
    static void idle() {
        AppRun.settle();
        // Dismissed dialogs stay in ShadowDialog's list, so a LoadingDialog counts only while it
        // is still showing.
        AppRun.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()), 50);
        AppRun.settle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /** Taps an entry and builds the screen it starts. */
    static <T extends Activity> T open(View root, int id, Class<T> screen) {
        tap(root, id);
        // Builds the started screen; idle then lets its first requests finish.
        T a = AppRun.follow(screen);
        idle();
        return a;
    }

    static <T extends Activity> T open(Activity a, int id, Class<T> screen) {
        // An activity's entries are searched from its decor view.
        return open(a.getWindow().getDecorView(), id, screen);
    }



    /** The texts of those views, joined by "|". */
    static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // A separator goes only before the second and later texts: ids showing A and B give A|B.
        for (int id : ids) sb.append(sb.length() == 0 ? "" : "|").append(AppRun.text(a, id));
        return sb.toString();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps, then expects this toast. */
    static void tapToast(View v, String toast) {
        ShadowToast.reset();
        tap(v);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The shown rows of a list (once it has some), each as its visible texts joined by "|". */
    static List<String> rows(RecyclerView rv) {
        // Rows are only the children currently laid out, not every item of the adapter.
        AppRun.waitUntil(() -> rv.getChildCount() > 0, 50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(rv.getChildAt(i), sb);
            // substring(1) drops the leading | that texts puts before each text; a row with no
            // text throws.
            rows.add(sb.substring(1));
        }
        return rows;
    }

    private static void texts(View v, StringBuilder sb) {
        for (TextView t : find(v, TextView.class)) {
            String s = t.getText().toString().trim();
            // Blank texts are skipped, so a row showing A, an empty view and B reads A|B.
            if (!s.isEmpty()) sb.append('|').append(s);
        }
    }

    /** The views of that class under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        // A root that is INVISIBLE or GONE hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return found;
        if (cls.isInstance(root)) found.add(cls.cast(root));
        // A NumberPicker's inner views are not searched, though the picker itself still matches
        // when it is of the class.
        if (root instanceof ViewGroup && !(root instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), cls));
        }
        return found;
    }

    /** The views of the screen's fragments of that class, in the order of their pagers. */
    static List<View> pages(FragmentActivity a, Class<? extends Fragment> cls) {
        List<View> found = new ArrayList<>();
        pages(a.getSupportFragmentManager(), cls, found);
        return found;
    }

    private static void pages(FragmentManager fm, Class<? extends Fragment> cls, List<View> into) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) into.add(f.requireView());
            // Child fragments are searched right after their parent, so nested pages follow it in
            // the list.
            pages(f.getChildFragmentManager(), cls, into);
        }
    }

    /** The question ids of a paper, as the app gets them to start it. */
    static List<String> questions(String examId) {
        List<String> ids = new ArrayList<>();
        // Reads the rows array of the GET_EXAM_INNER_SJ_LIST reply for examId and takes each row's
        // ID field.
        for (JsonElement e : AppRun.call("GET_EXAM_INNER_SJ_LIST", "examId", examId).getAsJsonArray("rows")) {
            ids.add(e.getAsJsonObject().get("ID").getAsString());
        }
        return ids;
    }

    /** Hands in an answer card of one question, as the exam screen does. */
    static void answer(String endpoint, String id, String answer, String isOK, int seconds) {
        // Sends a one-element slist: answer(e, "q1", "A", "是", 30) gives
        // [{"ID":"q1","Answer":"A","isOK":"是","GetScore":"2","UserTime":30}]; any isOK other than
        // 是 scores 0, and UserTime is sent as a number.
        AppRun.call(endpoint, "slist", "[{\"ID\":\"" + id + "\",\"Answer\":\"" + answer + "\",\"isOK\":\"" + isOK
                + "\",\"GetScore\":\"" + ("是".equals(isOK) ? 2 : 0) + "\",\"UserTime\":" + seconds + "}]");
    }
}
