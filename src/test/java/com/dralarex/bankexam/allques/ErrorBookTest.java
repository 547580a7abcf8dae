package com.dralarex.bankexam.allques;

import static com.dralarex.bankexam.allques.Tiku.click;
import static com.dralarex.bankexam.allques.Tiku.pop;
import static com.dralarex.bankexam.allques.Tiku.rows;
import static com.dralarex.bankexam.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allques.errorexam.ErrorExamInnerFragment;
import com.dralarex.bankexam.ui.allques.errorexam.ErrorQuesInfoShowActivity;
import com.dralarex.bankexam.ui.allques.errorexam.ExamErrorAnalyseActivity;
import com.dralarex.bankexam.ui.allques.errorexam.ExamErrorAnalyseFragment;
import com.dralarex.bankexam.ui.allques.errorexam.HomeErrorExamActivity;
import com.dralarex.bankexam.ui.allques.smartexam.HomeSmartExamActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;

import standin.StandInServer;
import standin.Store;

/** J30: the error book (错题本) from 题库 > 错题本. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000030");
    }

    @Test
    public void smartPapersLoadAFailedPageAgain() {
        // Eleven smart papers, each with one wrong answer, give eleven rows: a full first page of
        // ten and one more.
        Tiku.wrongPractices();
        HomeErrorExamActivity book = Tiku.enter(R.id.rl_error_exam, HomeErrorExamActivity.class);
        RecyclerView rv = Tiku.list(Tiku.page(book, ErrorExamInnerFragment.class, 0));
        // The next ERROR_LIST page is made to fail once and then loaded again; all 11 rows must
        // end up listed, none lost or doubled.
        AppRun.loadMoreAfterAFailure(rv, "ERROR_LIST");
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void reviewsAndRedoesTheWrongQuestionsOfASmartPaper() {
        // a smart paper answered in the runner: the first question right, the second wrong
        HomeSmartExamActivity smart = Tiku.enter(R.id.rl_smart_exam, HomeSmartExamActivity.class);
        // The pop's confirm generates the paper on the server and starts the runner on it.
        click(smart.findViewById(R.id.tv_submit));
        click(pop().findViewById(R.id.tv_true));
        ExamActivity exam = AppRun.follow(ExamActivity.class);
        // The store is fresh per test, so practices.get(0) is the paper just generated.
        Store.Practice p = StandInServer.store().practices.get(0);
        String[] labels = new String[p.titleIds.size()];
        // An empty label leaves that question unanswered, so only the first two questions get
        // answers.
        Arrays.fill(labels, "");
        labels[0] = Tiku.question(p.titleIds.get(0)).Solution;
        String solution = Tiku.question(p.titleIds.get(1)).Solution;
        // The chosen label is not in the solution, so the second answer can't match it: a solution
        // with A gets B, any other gets A.
        labels[1] = solution.contains("A") ? "B" : "A";
        Tiku.answerAndSubmit(exam, labels);
        String wrongId = p.titleIds.get(1);

        HomeErrorExamActivity book = Tiku.enter(R.id.rl_error_exam, HomeErrorExamActivity.class);
        // Only the one wrong answer is counted, not the eight questions left blank.
        assertEquals("1", text(book.getWindow().getDecorView(), R.id.tv_errNum));
        View row = rows(Tiku.list(Tiku.page(book, ErrorExamInnerFragment.class, 0))).get(0);
        // The last-redo time shown must be the time of the store's second answer record.
        assertEquals(p.title + "|智能组卷|1|上次重练：" + StandInServer.store().answers.get(1).time,
                text(row, R.id.tv_name) + "|" + text(row, R.id.tv_type) + "|" + text(row, R.id.tv_error_num)
                        + "|" + text(row, R.id.tv_last_study_time));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_free).getVisibility());

        click(row.findViewById(R.id.ll_layout));
        ErrorQuesInfoShowActivity report = AppRun.follow(ErrorQuesInfoShowActivity.class);
        GridView grid = grid(report);
        // The grid has one cell per question of the ten-question paper.
        assertEquals(10, grid.getAdapter().getCount());
        // The three cells use the drawables for a right answer, a wrong one and a blank one, in
        // question order.
        assertEquals(Arrays.asList(R.drawable.shape_17_corner_3fb63b, R.drawable.shape_17_corner_ff4b4b,
                R.drawable.shape_17_corner_f8f8f8), Arrays.asList(cell(grid, 0), cell(grid, 1), cell(grid, 2)));

        click(report.findViewById(R.id.tv_error_analyse));
        // The wrong-question analysis holds only the one wrong question.
        ExamErrorAnalyseActivity analyse = analysis(1);
        View page = Tiku.page(analyse, ExamErrorAnalyseFragment.class, 0);
        // The page shows the solution first, then the label the user gave.
        assertEquals(solution + "|" + labels[1], text(page, R.id.tv_true_answer) + "|" + text(page, R.id.tv_bad_answer));
        // On this smart paper's page the note area stays hidden; the chapter test below taps it.
        assertEquals(View.GONE, page.findViewById(R.id.rl_bj).getVisibility());
        click(report.findViewById(R.id.tv_all_analyse));
        // The all-questions analysis holds all ten pages.
        analysis(10);

        click(report.findViewById(R.id.rl_re_error_ques));
        AppRun.follow(ExamActivity.class);
        // The redo starts the runner on only the wrong question's id, with jumpType 1 and the
        // paper's title.
        assertEquals(wrongId + "|1|" + p.title, ExamBean.getIds() + "|" + ExamBean.jumpType + "|" + ExamBean.pageTitle);
        // The report finishes itself once it has launched the redo.
        assertTrue(report.isFinishing());
    }

    @Test
    public void keepsTheChapterBankInOneRowWithNotesAndReportsOnItsQuestions() {
        // a chapter submit as the runner sends it: 经济常识's first question wrong, its second right
        List<String> ids = StandInServer.store().titlesOf("112");
        // The same rule as above picks a label the solution lacks, so the first answer is wrong.
        String wrong = Tiku.question(ids.get(0)).Solution.contains("A") ? "B" : "A";
        // Posted straight to the server, as the runner would send it for a chapter, without
        // opening any screen.
        Tiku.submit("SJ_ANSWER_CARD_SUBMIT", ids.get(0), wrong, ids.get(1), Tiku.question(ids.get(1)).Solution);

        HomeErrorExamActivity book = Tiku.enter(R.id.rl_error_exam, HomeErrorExamActivity.class);
        View smartTab = Tiku.page(book, ErrorExamInnerFragment.class, 0);
        // Waiting for the first reply comes before the empty-view check, which would otherwise run
        // before the list loaded.
        Tiku.list(smartTab);
        assertEquals(View.VISIBLE, smartTab.findViewById(R.id.ll_null_layout).getVisibility());
        Tiku.tab(book, 1);
        View row = rows(Tiku.list(Tiku.page(book, ErrorExamInnerFragment.class, 1))).get(0);
        // Chapter answers show up on the second tab under the name 章节练习, with one wrong question.
        assertEquals("章节练习|1", text(row, R.id.tv_name) + "|" + text(row, R.id.tv_error_num));
        click(row.findViewById(R.id.ll_layout));
        ErrorQuesInfoShowActivity report = AppRun.follow(ErrorQuesInfoShowActivity.class);
        GridView grid = grid(report);
        // The grid follows the order of submission: the wrong cell first, then the right one.
        assertEquals(Arrays.asList(R.drawable.shape_17_corner_ff4b4b, R.drawable.shape_17_corner_3fb63b),
                Arrays.asList(cell(grid, 0), cell(grid, 1)));

        // the questions fail to come: 纠错 has no question to report on
        StandInServer.nextReply("GET_EXAM_INNER_QUES_ALL", 500, "");
        click(report.findViewById(R.id.tv_error_analyse));
        ExamErrorAnalyseActivity failed = AppRun.follow(ExamErrorAnalyseActivity.class);
        // The failure surfaces as the generic toast; the test waits for it before tapping.
        AppRun.waitUntil(() -> "接口调用异常".equals(ShadowToast.getTextOfLatestToast()), 50);
        click(failed.findViewById(R.id.img_fix_error));
        // With no questions loaded, tapping 纠错 opens no report dialog.
        assertNull(failed.getSupportFragmentManager().findFragmentByTag("fixerror"));

        // The report is still open, so a second tap opens a new analysis screen that now loads
        // normally.
        click(report.findViewById(R.id.tv_error_analyse));
        ExamErrorAnalyseActivity analyse = analysis(1);
        View page = Tiku.page(analyse, ExamErrorAnalyseFragment.class, 0);
        click(page.findViewById(R.id.rl_bj));
        // A question with no note shows the placeholder text in its note field.
        assertEquals("可点击添加笔记内容", text(page, R.id.et_bj));
        click(page.findViewById(R.id.et_bj));
        // Tapping the note field opens the input dialog, found by its fragment tag.
        DialogFragment input = (DialogFragment) analyse.getSupportFragmentManager().findFragmentByTag("addbj");
        ((EditText) input.getView().findViewById(R.id.et_content)).setText("记住：题干问的是错误选项");
        click(input.getView().findViewById(R.id.tv_submit));
        assertEquals("笔记添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("记住：题干问的是错误选项", text(page, R.id.et_bj));

        click(analyse.findViewById(R.id.img_fix_error));
        DialogFragment fix = (DialogFragment) analyse.getSupportFragmentManager().findFragmentByTag("fixerror");
        ((EditText) fix.getView().findViewById(R.id.et_content)).setText("选项表述有误");
        click(fix.getView().findViewById(R.id.tv_submit));
        assertEquals("纠错内容提交成功", ShadowToast.getTextOfLatestToast());
        synchronized (StandInServer.store()) {
            // The note is stored against the first chapter question's id.
            assertEquals(ids.get(0), StandInServer.store().notes.get(0).titleId);
            Map<String, String> fixed = StandInServer.store().reports.get(0);
            // A chapter report carries ftype 1 and the question id as examTitleId, with
            // practiceTitleId empty.
            assertEquals("1|" + ids.get(0) + "|", fixed.get("ftype") + "|" + fixed.get("examTitleId") + "|" + fixed.get("practiceTitleId"));
        }
    }

    /** The analysis screen the report opened, once it holds its n pages. */
    private static ExamErrorAnalyseActivity analysis(int n) {
        // The screen comes from the report's tap; its pager gets an adapter only once the
        // questions have arrived.
        ExamErrorAnalyseActivity a = AppRun.follow(ExamErrorAnalyseActivity.class);
        ViewPager vp = a.findViewById(R.id.vp_exam);
        AppRun.waitUntil(() -> vp.getAdapter() != null, 50);
        // The page count proves which questions were analysed: 1 for the wrong ones, 10 for all of
        // them.
        assertEquals(n, vp.getAdapter().getCount());
        return a;
    }

    /** The report's answer grid, once the paper's questions have come. */
    private static GridView grid(ErrorQuesInfoShowActivity report) {
        GridView grid = report.findViewById(R.id.gridview);
        // The grid's adapter is set only after the paper's questions reply, so the test waits for
        // it.
        AppRun.waitUntil(() -> grid.getAdapter() != null, 50);
        return grid;
    }

    /** The background drawable of the grid's cell. */
    private static int cell(GridView grid, int i) {
        // A fresh cell is built by passing no convertView, and its tv_name carries the background.
        View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name);
        // Robolectric records the resource each drawable was inflated from, so colours compare as
        // drawable resource ids.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }
}
