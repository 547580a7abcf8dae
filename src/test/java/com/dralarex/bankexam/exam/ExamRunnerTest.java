/*
 * Runs paper 2 through ExamActivity as a user would, using ExamSteps. It covers the toasts at both
 * ends, the automatic move after a single choice, toggling in a multi-select, marking, pausing,
 * the answer card, leaving mid-exam and the draft pad. Before each test the server is started and
 * a fresh user logged in. The answers the app submits are read back per user from the server's
 * Store, in stored order, and compared as answer|isOK|score rows. Popups of the more menu are
 * reached through Robolectric's latest popup window, and dialogs through their fragment tags.
 */
package com.dralarex.bankexam.exam;

import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.exam.ExamSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.exam.ExamEndInfoShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** J23 the runner: answering, moving, marks, pause, answer card, leaving and submitting. */
@RunWith(RobolectricTestRunner.class)
public class ExamRunnerTest {

    private Store.User user;
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000023");
        main = main();
    }

    /** Paper 2: q1 单选 (A), q3 判断 (A), q5 单选 (A), q9 多选 (ABD), q10 单选 (A). */
    @Test
    public void answerMoveMarkPauseAndSubmitFromTheCard() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        assertEquals("冲刺模拟卷（一）", text(exam, R.id.tv_title_name));
        assertEquals("0/5", text(exam, R.id.tv_percent) + text(exam, R.id.tv_all_percent));
        assertEquals("【单选题】", text(page(exam, 0), R.id.tv_ques_type));
        assertEquals("综合知识 (货币银行学)", text(page(exam, 0), R.id.tv_title));
        // Going back from the first question only shows a toast.
        tap(exam, R.id.tv_left_ques);
        assertEquals("当前已为您展示第一道试题", toast());

        pick(exam, "B");                       // a single choice moves on by itself
        assertEquals(1, pager(exam).getCurrentItem());
        // The picked option keeps the blue selected background after the pager has moved on.
        assertEquals(R.drawable.shape_17_solid_1682ec, bg(option(exam, 0, "B").findViewById(R.id.tv_answer_index)));
        assertEquals("【判断题】", text(page(exam, 1), R.id.tv_ques_type));
        pick(exam, "A");
        // With two of five answered, the counter reads 2 and the progress bar 40.
        assertEquals("2", text(exam, R.id.tv_percent));
        assertEquals(40, ((ProgressBar) exam.findViewById(R.id.progress_current)).getProgress());

        tap(exam, R.id.img_exam_more);         // ⋯ > 标记 on the third question
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(more.getContentView().findViewById(R.id.rl_bj));
        // Tapping rl_bj switches the mark icon to the marked drawable; tapping the top background
        // then closes the popup.
        assertEquals(R.mipmap.img_has_bj, shadowOf(((ImageView) more.getContentView().findViewById(R.id.img_bj)).getDrawable()).getCreatedFromResId());
        tap(more.getContentView().findViewById(R.id.tv_bg_top));
        assertTrue(!more.isShowing());

        tap(exam, R.id.tv_pouse);              // pause
        assertEquals("开始", text(exam, R.id.tv_pouse));
        assertEquals("休息一下，答题进度 2/5", text(pop(exam, "pouseanswer"), R.id.tv_content));
        tap(pop(exam, "pouseanswer").findViewById(R.id.img_cancel));
        pick(exam, "A");                       // refused while paused
        // The refused pick reopens the pause dialog with a different message and leaves the count
        // at 2.
        assertEquals("答题休息中，如需答题请点击继续答题。", text(pop(exam, "pouseanswer"), R.id.tv_content));
        assertEquals("2", text(exam, R.id.tv_percent));
        // tv_submit of the pause dialog resumes the exam, and the button reads 暂停 again; the next
        // pick answers q5.
        tap(pop(exam, "pouseanswer").findViewById(R.id.tv_submit));
        assertEquals("暂停", text(exam, R.id.tv_pouse));
        pick(exam, "A");

        assertEquals("【多选题】", text(page(exam, 3), R.id.tv_ques_type));
        // Of A, C, B, D, C, the C is ticked and then unticked, leaving ABD, so C shows the
        // unselected background.
        pick(exam, "A", "C", "B", "D", "C");   // toggles, stays on the question
        assertEquals(3, pager(exam).getCurrentItem());
        assertEquals(R.drawable.shape_17_stroke_dadada_solid_white, bg(option(exam, 3, "C").findViewById(R.id.tv_answer_index)));
        // The first tap moves from q9 to q10; the second, on the last question, only shows a
        // toast.
        tap(exam, R.id.tv_next_ques);
        tap(exam, R.id.tv_next_ques);
        assertEquals("当前已为您展示最后一道试题", toast());
        // Waits up to 100 for the timer to show something other than 00:00, then checks the
        // two-digit format.
        AppRun.waitUntil(() -> !text(exam, R.id.tv_left_time).equals("00:00"), 100);
        assertTrue(text(exam, R.id.tv_left_time).matches("\\d\\d:\\d\\d"));

        tap(exam, R.id.ll_answer_card);        // answered cells blue, the mark flagged, a tap jumps
        GridView grid = pop(exam, "answercard").findViewById(R.id.gridview);
        List<View> cells = cells(grid);
        assertEquals(5, cells.size());
        // Cell 3 (q9, answered) is blue, cell 4 (q10, never answered) is grey, and cell 2 carries
        // the mark set earlier while cell 1 does not.
        assertEquals(R.drawable.shape_17_solid_1682ec, bg(cells.get(3).findViewById(R.id.tv_name)));
        assertEquals(R.drawable.shape_17_corner_f8f8f8, bg(cells.get(4).findViewById(R.id.tv_name)));
        assertEquals(View.VISIBLE, cells.get(2).findViewById(R.id.img_more_ques_select).getVisibility());
        assertEquals(View.GONE, cells.get(1).findViewById(R.id.img_more_ques_select).getVisibility());
        tap(cells.get(0).findViewById(R.id.rl_select_answer));
        assertEquals(0, pager(exam).getCurrentItem());
        assertNull(pop(exam, "answercard"));

        tap(exam, R.id.ll_answer_card);
        // q10 is still open, so the card's submit asks the OPEN_LEFT question.
        tap(pop(exam, "answercard").findViewById(R.id.tv_submit));
        confirm(exam, OPEN_LEFT);
        AppRun.follow(ExamEndInfoShowActivity.class);
        assertTrue(exam.isFinishing());
        List<Store.Answer> stored = answers(user.userId);   // stored as the app marked them
        // The four answered questions give four rows in answering order.
        assertEquals(4, stored.size());
        // q1 B is wrong and scores 0; q3 A is right and scores 1; q5 A is right and scores 2.
        assertEquals("B|否|0", row(stored.get(0)));
        assertEquals("A|是|1", row(stored.get(1)));
        assertEquals("A|是|2", row(stored.get(2)));
        // substring(4) skips q9's three-letter answer and its bar, so the letter order is not
        // asserted, only the length.
        assertEquals("是|3", row(stored.get(3)).substring(4));
        assertTrue(stored.get(3).answer.length() == 3 && stored.get(0).userTime >= 1);
    }

    @Test
    public void leavingKeepsTheAnswersForTheNextVisit() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        pick(exam, "A");
        pick(exam, "B");
        Store s = StandInServer.store();
        synchronized (s) {
            s.sessions.clear();                // a refused submit keeps the user in the exam
        }
        tap(exam, R.id.ll_answer_card);
        tap(pop(exam, "answercard").findViewById(R.id.tv_submit));
        confirm(exam, OPEN_LEFT);
        // With the sessions cleared, the submit is refused with the login toast and the runner
        // stays open.
        AppRun.waitUntil(() -> "请先登录".equals(toast()));
        assertFalse(exam.isFinishing());
        tap(exam, R.id.img_back);
        confirm(exam, "确定要退出练习？退出后未完成的\n练习将被保存。");
        assertTrue(exam.isFinishing());
        // Leaving needs a confirm, and nothing reached the server because the submit failed.
        assertTrue(answers(user.userId).isEmpty());

        ExamActivity again = openPaper(main, "2", "冲刺模拟卷（一）");
        // The next visit restores both answers: the pager is on index 2, the count reads 2/5 and
        // q3's B is still selected.
        assertEquals(2, pager(again).getCurrentItem());
        assertEquals("2/5", text(again, R.id.tv_percent) + text(again, R.id.tv_all_percent));
        assertEquals(R.drawable.shape_17_solid_1682ec, bg(option(again, 1, "B").findViewById(R.id.tv_answer_index)));
    }

    @Test
    public void draftPadDrawsUndoesAndSaves() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        tap(exam, R.id.img_exam_more);
        // rl_draw in the more popup opens the draft pad dialog tagged caogao.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_draw));
        View pad = pop(exam, "caogao");
        View draw = pad.findViewById(R.id.drawview);
        // A down at (10,10) and an up at (60,60) make one stroke; img_draw_back and img_draw_go
        // are then tapped over it, and img_draw_delect before saving.
        draw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 60, 60, 0));
        pad.findViewById(R.id.img_draw_back).performClick();
        pad.findViewById(R.id.img_draw_go).performClick();
        tap(pad.findViewById(R.id.img_draw_delect));
        ByteArrayOutputStream png = new ByteArrayOutputStream();   // the gallery's first new image
        // Registering a stream for media id 1 captures the bytes the save writes, so a non-empty
        // stream shows the image was written.
        shadowOf(exam.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);
        tap(pad.findViewById(R.id.tv_save));
        assertEquals("草稿保存成功", toast());
        assertTrue(png.size() > 0);
        tap(pad.findViewById(R.id.img_close));
        assertNull(pop(exam, "caogao"));
    }

    /**
     * Builds each cell through the adapter with no convertView, so every index yields its own
     * view.
     */
    private static List<View> cells(GridView grid) {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) list.add(grid.getAdapter().getView(i, null, grid));
        return list;
    }

    /**
     * Builds the answer|isOK|score form the assertions compare.
     */
    private static String row(Store.Answer a) {
        return a.answer + "|" + a.isOK + "|" + a.score;
    }
}
