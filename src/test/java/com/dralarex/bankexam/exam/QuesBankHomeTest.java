/*
 * Drives the 题库 tab of one logged-in user through a chapter practice: the empty dashboard first,
 * then four answers submitted, then the figures, scores and last-paper card, then the paper
 * continued and submitted again with one answer. Every step shares the single MainActivity opened
 * in setUp. showTiku has to run before each read of figures() or scores(), so the tab has reloaded
 * after the last submit. ExamSteps supplies tap, pick, submit and loaded; AppRun supplies the
 * server, the login and the waits.
 */
package com.dralarex.bankexam.exam;

import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.exam.ExamSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allques.zjexam.HomeZjExamActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.exam.ExamEndInfoShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22 the 题库 dashboard: figures derived from the submitted answers, and continuing the last paper. */
@RunWith(RobolectricTestRunner.class)
public class QuesBankHomeTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000022");
        // Taken after the login, so the screen opens as this user.
        main = main();
    }

    @Test
    public void dashboardFollowsTheAnswersAndContinuesTheLastPaper() {
        showTiku();
        // With nothing answered the card reads 暂无记录, the continue label is hidden and every figure
        // is zero.
        assertEquals("暂无记录", text(main, R.id.tv_last_ques_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_continue).getVisibility());
        assertEquals("0|0|0|0%|收录：0题|0/10|0", figures());

        // 章节练习 > ▶ on 金融基础: q1 单选 A, q2 多选 ABC, q3 判断 A, q4 单选 A
        tap(main, R.id.rl_zj_exam);
        HomeZjExamActivity zj = AppRun.follow(HomeZjExamActivity.class);
        // The outline list fills after the activity opens, so row() is polled until 金融基础 is laid
        // out.
        AppRun.waitUntil(() -> row(zj, "金融基础") != null, 50);
        tap(row(zj, "金融基础").findViewById(R.id.img_zjlx_start));
        ExamActivity exam = loaded(AppRun.follow(ExamActivity.class));
        assertEquals("金融基础", text(exam, R.id.tv_title_name));
        pick(exam, "A");
        pick(exam, "A", "B", "C");
        // The two single picks are answered back to back, but after the multi-choice answer next
        // is tapped before the third question.
        tap(exam, R.id.tv_next_ques);
        pick(exam, "B");
        pick(exam, "A");                       // the last answer asks to submit
        ExamEndInfoShowActivity report = submit(exam);
        // q1 and q2 match, q3 is answered B against A, q4 matches: 3 of 4 gives 75%.
        assertEquals("正确率|75%|返回章节练习", text(report, R.id.tv_type_title) + "|" + text(report, R.id.tv_score) + "|" + text(report, R.id.tv_type));
        tap(report, R.id.ll_bottom_back);

        showTiku();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_last_ques).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_continue).getVisibility());
        assertEquals("金融基础|金融基础|4/4", text(main, R.id.tv_type) + "|" + text(main, R.id.tv_last_ques_name)
                + "|" + text(main, R.id.tv_last_finish_num) + text(main, R.id.tv_last_all_num));
        // Traced: 1 paper, 4 answered, 3 right, 75%, 1 wrong question kept (q3), chapter progress
        // 4 of /10, 4 done in all.
        assertEquals("1|4|3|75%|收录：1题|4/10|4", figures());
        // With one paper scored, the latest, average, highest and lowest are the same value.
        assertEquals("7|7|7|7", scores());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_change_score_layout).getVisibility());
        // The bar follows chapter progress: 4 of 10 is 40.
        assertEquals(40, ((ProgressBar) main.findViewById(R.id.progress_current)).getProgress());

        tap(main, R.id.rl_last_ques);          // continue: the chapter's questions again
        exam = loaded(AppRun.follow(ExamActivity.class));
        assertEquals("金融基础", text(exam, R.id.tv_title_name));
        // Continuing puts the whole chapter back into ExamBean: all 4 questions, not only the
        // unanswered ones.
        assertEquals("题库|111|4", ExamBean.typeTitle + "|" + ExamBean.linkId + "|" + ExamBean.list.size());
        pick(exam, "B");
        tap(submit(exam), R.id.ll_bottom_back);

        showTiku();
        // The second paper scores 0, so the average is (7 + 0) / 2 = 3.5, the highest 7 and the
        // lowest 0.
        assertEquals("0|3.5|7|0", scores());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_change_score_layout).getVisibility());
        // The change is latest minus previous: 0 - 7.
        assertEquals("-7", text(main, R.id.tv_change_score));
        // Totals add up: 4 + 1 = 5 answered, still 3 right, 3/5 = 60%, and the B answer is a
        // second wrong question.
        assertEquals("2|5|3|60%|收录：2题|4/10|4", figures());
    }

    /** Selects the 题库 tab (from another tab, as it reloads on selection) and waits for its figures. */
    private void showTiku() {
        // Selecting the tab that is already shown would not reload it, so another tab is selected
        // first.
        main.findViewById(R.id.ll_tab1).performClick();
        AppRun.settle();
        main.findViewById(R.id.ll_tab3).performClick();
        AppRun.settle();
        AppRun.settle();
    }

    /** 套数|总数|答对|正确率|错题|章节进度|历史已做 */
    private String figures() {
        // The finish count and the total are joined with no separator, so "4" and "/10" read as
        // "4/10".
        return text(main, R.id.tv_totalTaoNum) + "|" + text(main, R.id.tv_totalTiNum) + "|" + text(main, R.id.tv_okNum)
                + "|" + text(main, R.id.tv_true_percent) + "|" + text(main, R.id.tv_errNum)
                + "|" + text(main, R.id.tv_zj_finish_num) + text(main, R.id.tv_zj_total_num) + "|" + text(main, R.id.tv_has_make_num);
    }

    /** 最近|平均|最高|最低 */
    private String scores() {
        return text(main, R.id.tv_latestScore) + "|" + text(main, R.id.tv_averageScore)
                + "|" + text(main, R.id.tv_maxScore) + "|" + text(main, R.id.tv_minScore);
    }

    /** The outline row with the name in the first tab's list, or null. */
    private static View row(HomeZjExamActivity zj, String name) {
        ViewGroup rv = zj.findViewById(R.id.rv);
        // A missing or not yet replaced list, or one with no rows laid out, gives null, which the
        // waitUntil in the test keeps polling.
        for (int i = 0; rv instanceof RecyclerView && i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.tv_name).equals(name)) return rv.getChildAt(i);
        }
        return null;
    }
}
