/*
 * Drives paper 2 through the runner with the ExamSteps helpers, then checks the report, redoing
 * the wrong questions, the full and wrong-only analysis, adding a note and sending a correction.
 * setUp starts the server, logs in a fresh user and opens the main screen before each test, so
 * answers stored in one round are seen by the next round of the same test. Three background
 * drawable ids mark correct, wrong and unanswered cells and options, read back with bg. Stored
 * notes and reports are read from the server's Store while holding its lock.
 */
package com.dralarex.bankexam.exam;

import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.exam.ExamSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.exam.ExamAnalyseActivity;
import com.dralarex.bankexam.ui.exam.ExamEndInfoShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.Store;

/** J26 the answer report and redoing the wrong questions; J27 the analysis and a question note. */
@RunWith(RobolectricTestRunner.class)
public class ExamReportTest {

    /**
     * These are the backgrounds compared through bg: green for a right answer, red for a wrong
     * one, and grey for a question left unanswered in the report grid.
     */
    private static final int GREEN = R.drawable.shape_17_corner_3fb63b;
    private static final int RED = R.drawable.shape_17_corner_ff4b4b;
    private static final int GREY = R.drawable.shape_17_corner_f8f8f8;

    /**
     * The logged-in user, whose userId the stored note must carry.
     */
    private Store.User user;
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000026");
        main = main();
    }

    /** Paper 2: q1 单选 (A, 2), q3 判断 (A, 1), q5 单选 (A, 2), q9 多选 (ABD, 3), q10 单选 (A, 2). */
    @Test
    public void reportShowsScoreAndGridAndRedoesTheWrongQuestions() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        // Single choices and judgements move on by themselves after a pick, so each pick lands on
        // the next question; after the multi-select, tv_next_ques is needed.
        pick(exam, "B");
        pick(exam, "A");
        tap(exam, R.id.tv_next_ques);          // q5 left unanswered
        pick(exam, "A", "B", "D");
        tap(exam, R.id.tv_next_ques);
        pick(exam, "C");
        // q5 is left open, so submit goes through the answer card and confirms OPEN_LEFT.
        ExamEndInfoShowActivity report = submit(exam);
        assertEquals("答题报告", text(report, R.id.tv_title_name));
        // q3 (1 point) and q9 (3 points) are right, giving 4.0 and 2/5. q1 and q10 are wrong and
        // q5 unanswered, which yields the colours red, green, grey, green, red below.
        assertEquals("得分|4.0|2/5|返回首页", text(report, R.id.tv_type_title) + "|" + text(report, R.id.tv_score) + "|"
                + text(report, R.id.tv_true_num) + text(report, R.id.tv_all_num) + "|" + text(report, R.id.tv_type));
        assertTrue(text(report, R.id.tv_all_time).matches("\\d+分\\d+秒"));
        GridView grid = report.findViewById(R.id.gridview);
        int[] colours = {RED, GREEN, GREY, GREEN, RED};
        for (int i = 0; i < 5; i++) {
            // getView with a null convertView builds a fresh cell for each index, so every cell is
            // checked on its own.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(String.valueOf(i + 1), text(cell, R.id.tv_name));
            assertEquals(colours[i], bg(cell.findViewById(R.id.tv_name)));
        }

        tap(report, R.id.rl_re_error_ques);    // a new run on q1 and q10 only
        assertTrue(report.isFinishing());
        // The redo run holds only q1 and q10, hence 0/2; q1 shows four options.
        ExamActivity again = loaded(AppRun.follow(ExamActivity.class));
        assertEquals("冲刺模拟卷（一）|0/2", text(again, R.id.tv_title_name) + "|" + text(again, R.id.tv_percent) + text(again, R.id.tv_all_percent));
        assertEquals(4, options(again, 0).size());
        // A is right for both q1 and q10, worth 2 each, giving 4.0 and 2/2; this time the last
        // pick raises the all-done confirm.
        pick(again, "A");
        pick(again, "A");
        report = submit(again);
        assertEquals("4.0|2/2", text(report, R.id.tv_score) + "|" + text(report, R.id.tv_true_num) + text(report, R.id.tv_all_num));

        tap(report, R.id.tv_error_analyse);    // nothing wrong this time
        assertEquals("您本次答题尚未发现错题", toast());
        // With nothing wrong, both buttons only toast and start no activity, yet the redo button
        // still finishes the report.
        assertNull(AppRun.nextStarted());
        tap(report, R.id.rl_re_error_ques);
        assertEquals("您本次答题尚未发现错题", toast());
        assertNull(AppRun.nextStarted());
        assertTrue(report.isFinishing());
    }

    @Test
    public void aMultiSelectWithEveryOptionTickedIsWrong() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        // page moves the pager straight to q9 without answering the questions before it.
        page(exam, 3);                         // q9 多选 (ABD): the extra C makes it wrong
        pick(exam, "A", "B", "C", "D");
        ExamEndInfoShowActivity report = submit(exam);
        // All four options are wrong for ABD, and with nothing else answered the result is 0.0 and
        // 0/5.
        assertEquals("0.0|0/5", text(report, R.id.tv_score) + "|" + text(report, R.id.tv_true_num) + text(report, R.id.tv_all_num));
    }

    @Test
    public void wrongAnalysisOfAFirstRunShowsEachQuestionsOwnFreshRow() {
        // These are the same answers as the first test, so q1 (B) and q10 (C) are the wrong ones.
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        pick(exam, "B");
        pick(exam, "A");
        tap(exam, R.id.tv_next_ques);
        pick(exam, "A", "B", "D");
        tap(exam, R.id.tv_next_ques);
        pick(exam, "C");
        tap(submit(exam), R.id.tv_error_analyse);
        ExamAnalyseActivity wrong = analysis();
        String[] bad = {"B", "C"};
        for (int i = 0; i < 2; i++) {          // q1 and q10, each answered wrong once
            View p = page(wrong, i);
            // The per-question counts read done, right and wrong, giving 1, 0 and 1 on this user's
            // first run.
            assertEquals(bad[i] + "|1|0|1", text(p, R.id.tv_bad_answer) + "|" + text(p, R.id.tv_all_ques_num) + "|"
                    + text(p, R.id.tv_all_ok_num) + "|" + text(p, R.id.tv_all_error_num));
            // In the wrong-only analysis, the option the user picked is red.
            assertEquals(RED, bg(option(wrong, i, bad[i]).findViewById(R.id.tv_answer_index)));
        }
    }

    @Test
    public void analysisShowsTheAnswersAndTakesANote() {
        ExamEndInfoShowActivity report = null;
        for (int round = 0; round < 2; round++) {   // q1 answered B twice; the second run knows the first
            ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
            pick(exam, "B");
            report = submit(exam);
            // After the first round, the report's back button returns home so the paper can be
            // opened again; the second round's report stays open for the checks below.
            if (round == 0) tap(report, R.id.ll_bottom_back);
        }
        tap(report, R.id.tv_all_analyse);
        ExamAnalyseActivity analyse = analysis();
        // Only q1 was answered, so the count reads 1/5.
        assertEquals("已答：1/5", text(analyse, R.id.tv_percent_name) + text(analyse, R.id.tv_percent) + text(analyse, R.id.tv_all_percent));
        View p = page(analyse, 0);
        // Option A (the right answer) is green, B (the wrong pick) is red, and C keeps the plain
        // option background.
        assertEquals(GREEN, bg(options(analyse, 0).get(0).findViewById(R.id.tv_answer_index)));
        assertEquals(RED, bg(options(analyse, 0).get(1).findViewById(R.id.tv_answer_index)));
        assertEquals(R.drawable.shape_17_stroke_dadada_solid_white, bg(options(analyse, 0).get(2).findViewById(R.id.tv_answer_index)));
        // q1 was answered B in both rounds, so it shows 2 done, 0 right and 2 wrong; the count
        // includes the earlier round.
        assertEquals("A|B|2|0|2", text(p, R.id.tv_true_answer) + "|" + text(p, R.id.tv_bad_answer) + "|"
                + text(p, R.id.tv_all_ques_num) + "|" + text(p, R.id.tv_all_ok_num) + "|" + text(p, R.id.tv_all_error_num));
        assertTrue(text(p, R.id.tv_use_time).matches("0分\\d+秒"));
        // Tapping the analysis header shows the explanation text and hides ll_answer.
        p.findViewById(R.id.rl_analyse).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_ana_content).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_answer).getVisibility());

        p.findViewById(R.id.rl_bj).performClick();   // 笔记: none yet, then one written
        AppRun.settle();
        // With no note stored, et_bj shows the prompt text.
        assertEquals("可点击添加笔记内容", text(p, R.id.et_bj));
        tap(p.findViewById(R.id.et_bj));
        View form = pop(analyse, "addbj");
        // An empty submit is refused with a toast, and the form stays open.
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入内容", toast());
        ((EditText) form.findViewById(R.id.et_content)).setText(" 货币政策目标：币值稳定 ");
        tap(form.findViewById(R.id.tv_submit));
        AppRun.waitUntil(() -> "笔记添加成功".equals(toast()));
        assertNull(pop(analyse, "addbj"));
        Store s = StandInServer.store();
        // The store is read under its own lock, the same one ExamSteps.answers takes.
        synchronized (s) {
            assertEquals(user.userId + "|货币政策目标：币值稳定", s.notes.get(0).userId + "|" + s.notes.get(0).note);
        }
        // Switching to rl_answer and clearing et_bj before reopening rl_bj shows that the note
        // text is brought back on reopening, not left in the field.
        p.findViewById(R.id.rl_answer).performClick();
        ((android.widget.TextView) p.findViewById(R.id.et_bj)).setText("");
        p.findViewById(R.id.rl_bj).performClick();
        AppRun.settle();
        assertEquals("货币政策目标：币值稳定", text(p, R.id.et_bj));

        tap(analyse, R.id.img_answer_card);    // the card jumps to a question
        GridView grid = pop(analyse, "answercard").findViewById(R.id.gridview);
        assertEquals(5, grid.getAdapter().getCount());
        // Cell 2 is the third question, so tapping it moves the pager to index 2 and closes the
        // card.
        tap(grid.getAdapter().getView(2, null, grid).findViewById(R.id.rl_select_answer));
        assertEquals(2, pager(analyse).getCurrentItem());
        assertNull(pop(analyse, "answercard"));
        tap(analyse, R.id.img_fix_error);      // 纠错 on the question shown
        ((EditText) pop(analyse, "fixerror").findViewById(R.id.et_content)).setText("题干有误");
        tap(pop(analyse, "fixerror").findViewById(R.id.tv_submit));
        AppRun.waitUntil(() -> "纠错内容提交成功".equals(toast()));
        synchronized (s) {
            // The correction carries the typed text and the id of ExamBean.list entry 2, the
            // question shown after the jump.
            assertEquals("题干有误|" + ExamBean.list.get(2).id, s.reports.get(0).get("intro") + "|" + s.reports.get(0).get("examTitleId"));
        }
        tap(analyse, R.id.img_back);

        tap(report, R.id.tv_error_analyse);    // wrong ones only
        ExamAnalyseActivity wrong = analysis();
        // Only q1 was wrong, so the wrong-only analysis has a single page and the screen stays
        // open.
        assertEquals("错题：1", text(wrong, R.id.tv_percent_name) + text(wrong, R.id.tv_percent) + text(wrong, R.id.tv_all_percent));
        assertEquals(1, pager(wrong).getAdapter().getCount());
        assertFalse(wrong.isFinishing());
    }
}
