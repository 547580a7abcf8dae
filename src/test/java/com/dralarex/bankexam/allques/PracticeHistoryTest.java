package com.dralarex.bankexam.allques;

import static com.dralarex.bankexam.allques.Tiku.click;
import static com.dralarex.bankexam.allques.Tiku.rows;
import static com.dralarex.bankexam.AppRun.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allques.examhis.ExamHisActivity;
import com.dralarex.bankexam.ui.allques.examhis.ExamHisInnerFragment;
import com.dralarex.bankexam.ui.exam.ExamActivity;

import standin.StandInServer;
import standin.Store;

/** J31: practice history (练习历史) from 题库 > 练习历史. */
@RunWith(RobolectricTestRunner.class)
public class PracticeHistoryTest {

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000031");
    }

    @Test
    public void listsEachKindOfPractiseAndOpensItAgain() {
        Store s = StandInServer.store();
        // ADD_ZJ generates one smart paper in the store, the only one, so it is practices.get(0).
        AppRun.call("ADD_ZJ", "zujuanType", "期中考", "ptype", "智能组卷", "keyword", "智能组卷");
        Store.Practice p = s.practices.get(0);
        Store.Question first = Tiku.question(p.titleIds.get(0));
        // One right answer on the smart paper makes the row read 1 done of /10, with that
        // question's score.
        Tiku.submit("PRITICE_ANSWER_CARD_SUBMIT", p.titleIds.get(0), first.Solution);
        List<String> chapter = s.titlesOf("112");
        // "D" on the first chapter question and the solution on the second make 2 done with 1
        // right; the 50.0% asserted below relies on D being wrong.
        Tiku.submit("SJ_ANSWER_CARD_SUBMIT", chapter.get(0), "D", chapter.get(1), Tiku.question(chapter.get(1)).Solution);
        List<String> real = s.titlesOf("8");
        // One right answer out of the real paper's 4 questions: 1 / 4 = 25.0%.
        Tiku.submit("SJ_ANSWER_CARD_SUBMIT", real.get(0), Tiku.question(real.get(0)).Solution);
        List<String> daily = s.titlesOf("5");
        // One right answer out of the daily practice's 3 questions: 1 / 3 = 33.3%.
        Tiku.submit("SJ_ANSWER_CARD_SUBMIT", daily.get(0), Tiku.question(daily.get(0)).Solution);
        synchronized (s) {
            // The last answer record is the daily practice's; dating it yesterday at 08:00 makes
            // its row head 昨天 while the others stay 今天.
            s.answers.get(s.answers.size() - 1).time = LocalDate.now().minusDays(1) + " 08:00:00";
        }

        ExamHisActivity his = Tiku.enter(R.id.rl_exam_his, ExamHisActivity.class);
        View row = rows(Tiku.list(Tiku.page(his, ExamHisInnerFragment.class, 0))).get(0);
        assertEquals("今天|" + p.title + "|智能组卷|1|/10|得分：" + first.Score, text(row, R.id.tv_title_time) + "|"
                + text(row, R.id.tv_name) + "|" + text(row, R.id.tv_type) + "|" + text(row, R.id.tv_left_pro) + "|"
                + text(row, R.id.tv_current_pro) + "|" + text(row, R.id.tv_score));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_free).getVisibility());

        // The second tab lists the real paper and the chapter, with the real paper, submitted
        // later, first.
        Tiku.tab(his, 1);
        List<View> home = rows(Tiku.list(Tiku.page(his, ExamHisInnerFragment.class, 1)));
        assertEquals("银行秋季校园招聘真题（一）|1|/4|正确率：25.0%", accuracyRow(home.get(0)));
        assertEquals("经济常识|2|/2|正确率：50.0%", accuracyRow(home.get(1)));
        click(home.get(1).findViewById(R.id.ll_layout));
        // Both reopen with jumpType 2, on the same ids they were answered on.
        assertOpens(chapter, "经济常识", 2);
        click(home.get(0).findViewById(R.id.ll_layout));
        assertOpens(real, "银行秋季校园招聘真题（一）", 2);

        Tiku.tab(his, 2);
        row = rows(Tiku.list(Tiku.page(his, ExamHisInnerFragment.class, 2))).get(0);
        assertEquals("昨天|每日一练·金融常识|1|/3|正确率：33.3%", text(row, R.id.tv_title_time) + "|" + accuracyRow(row));
        click(row.findViewById(R.id.ll_layout));
        // The daily practice reopens with jumpType 1.
        assertOpens(daily, "每日一练·金融常识", 1);
        synchronized (s) {
            // The first behaviour the store recorded is the visit to practice history.
            assertEquals("练习历史", s.behaviours.get(0).what);
        }
    }

    @Test
    public void smartPapersLoadAFailedPageAgain() {
        // Eleven smart papers, each with one answer, give two pages of history rows: ten, then
        // one.
        Tiku.wrongPractices();
        ExamHisActivity his = Tiku.enter(R.id.rl_exam_his, ExamHisActivity.class);
        RecyclerView rv = Tiku.list(Tiku.page(his, ExamHisInnerFragment.class, 0));
        AppRun.loadMoreAfterAFailure(rv, "GET_EXAM_HIS_LIST");
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    /**
     * Joins name, done, total and accuracy for a single comparison.
     */
    private static String accuracyRow(View row) {
        return text(row, R.id.tv_name) + "|" + text(row, R.id.tv_left_pro) + "|" + text(row, R.id.tv_current_pro)
                + "|" + text(row, R.id.tv_percent_true);
    }

    /** The runner was started on these questions, with this title, labelled 练习历史. */
    private static void assertOpens(List<String> ids, String title, int jumpType) {
        // ExamBean is static and holds what the history row set when it started the runner.
        Tiku.started(ExamActivity.class);
        assertEquals(String.join(",", ids), ExamBean.getIds());
        assertEquals(title + "|练习历史|" + jumpType, ExamBean.pageTitle + "|" + ExamBean.typeTitle + "|" + ExamBean.jumpType);
    }
}
