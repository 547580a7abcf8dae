package com.dralarex.bankexam.allques;

import static com.dralarex.bankexam.allques.Tiku.click;
import static com.dralarex.bankexam.allques.Tiku.pop;
import static com.dralarex.bankexam.allques.Tiku.rows;
import static com.dralarex.bankexam.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allques.smartexam.HomeSmartExamActivity;
import com.dralarex.bankexam.ui.allques.smartexam.SmartExamInnerFragment;
import com.dralarex.bankexam.ui.exam.ExamActivity;

import standin.StandInServer;
import standin.Store;

/** J29: smart papers (智能组卷) from 题库 > 智能组卷. */
@RunWith(RobolectricTestRunner.class)
public class SmartPaperTest {

    /**
     * The store's own user object, so changing it under the store's lock changes what the server
     * answers next.
     */
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000029");
    }

    @Test
    public void generatesAPaperPractisesItAndListsIt() {
        HomeSmartExamActivity smart = Tiku.enter(R.id.rl_smart_exam, HomeSmartExamActivity.class);
        View page = Tiku.page(smart, SmartExamInnerFragment.class, 0);
        // Waits for the first reply before checking that the empty view is shown.
        Tiku.list(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_null_layout).getVisibility());
        click(smart.findViewById(R.id.tv_submit));
        // The generate pop starts on the default type 入行测.
        assertEquals("智能组卷|入行测", text(pop(), R.id.tv_title) + "|" + text(pop(), R.id.tv_type));
        click(pop().findViewById(R.id.tv_true));
        ExamActivity exam = AppRun.follow(ExamActivity.class);
        Store.Practice p = StandInServer.store().practices.get(0);
        // The runner gets the new practice's title ids in order.
        assertEquals(String.join(",", p.titleIds), ExamBean.getIds());
        // A generated paper opens under the label 组卷 with jumpType 1.
        assertEquals("智能组卷|组卷|1", ExamBean.pageTitle + "|" + ExamBean.typeTitle + "|" + ExamBean.jumpType);

        // the first question answered right, the others left
        String[] labels = new String[p.titleIds.size()];
        // answerAndSubmit needs exactly one label per question, "" for the ones left blank.
        Arrays.fill(labels, "");
        Store.Question first = Tiku.question(p.titleIds.get(0));
        labels[0] = first.Solution;
        // The pager is waited on until its page count equals the number of labels.
        Tiku.answerAndSubmit(exam, labels);

        smart = Tiku.enter(R.id.rl_smart_exam, HomeSmartExamActivity.class);
        View row = rows(Tiku.page(smart, SmartExamInnerFragment.class, 0).findViewById(R.id.rv)).get(0);
        // The row's time is the first 10 characters of updateTime, its score that of the one right
        // question, and its progress 1 of /10.
        assertEquals(p.updateTime.substring(0, 10) + "|" + p.title + "|入行测|得分：" + first.Score + "|1|/10",
                text(row, R.id.tv_time) + "|" + text(row, R.id.tv_name) + "|" + text(row, R.id.tv_type) + "|"
                        + text(row, R.id.tv_score) + "|" + text(row, R.id.tv_precent) + "|" + text(row, R.id.tv_precent_all));
        click(row.findViewById(R.id.ll_layout));
        // A tap on a listed paper opens the pop titled with that paper; confirming restarts the
        // runner on the same ids.
        assertEquals(p.title, text(pop(), R.id.tv_title));
        click(pop().findViewById(R.id.tv_true));
        AppRun.follow(ExamActivity.class);
        assertEquals(String.join(",", p.titleIds), ExamBean.getIds());
        assertEquals(p.title, ExamBean.pageTitle);
        synchronized (StandInServer.store()) {
            // The first behaviour recorded is the visit to smart papers.
            assertEquals("智能组卷", StandInServer.store().behaviours.get(0).what);
        }
    }

    @Test
    public void realMockPapersNeedVipWithRightTwo() {
        HomeSmartExamActivity smart = Tiku.enter(R.id.rl_smart_exam, HomeSmartExamActivity.class);
        // The third tab is 真题模考; selecting it also sets that type for the submit.
        selectRealMock(smart);
        click(smart.findViewById(R.id.tv_submit));
        // the paper is made first, then the gate shows the buy pop and starts nothing
        assertEquals("真题模考", StandInServer.store().practices.get(0).zujuanType);
        // The buy pop is the one carrying img_zxing.
        assertNotNull(pop().findViewById(R.id.img_zxing));
        // nextStarted returning null shows the runner was not started.
        assertNull(AppRun.nextStarted());

        // Entering again reloads the list, so the new paper appears as a row.
        smart = Tiku.enter(R.id.rl_smart_exam, HomeSmartExamActivity.class);
        View row = rows(selectRealMock(smart)).get(0);
        click(row.findViewById(R.id.ll_layout));
        // A listed real mock is gated the same way.
        assertNotNull(pop().findViewById(R.id.img_zxing));

        synchronized (StandInServer.store()) {
            // The change is made under the store's lock, so the server's next reply sees vipFlag 1
            // and rights "1,2".
            user.vipFlag = 1;
            user.vipRights = "1,2";
        }
        // The same row now opens the normal pop showing its type.
        click(row.findViewById(R.id.ll_layout));
        assertEquals("真题模考", text(pop(), R.id.tv_type));
        click(smart.findViewById(R.id.tv_submit));
        // The submit now shows the generate pop instead of the buy pop.
        assertEquals("智能组卷|真题模考", text(pop(), R.id.tv_title) + "|" + text(pop(), R.id.tv_type));
    }

    @Test
    public void loadsMorePapersAtTheEndOfTheList() {
        // Eleven papers are one more than the first page of ten.
        for (int i = 0; i < 11; i++) {
            AppRun.call("ADD_ZJ", "zujuanType", "入行测", "ptype", "智能组卷", "keyword", "智能组卷");
        }
        HomeSmartExamActivity smart = Tiku.enter(R.id.rl_smart_exam, HomeSmartExamActivity.class);
        RecyclerView rv = Tiku.list(Tiku.page(smart, SmartExamInnerFragment.class, 0));
        assertEquals(10, rv.getAdapter().getItemCount());
        // also after a load-more that failed
        AppRun.loadMoreAfterAFailure(rv, "TECH_LIST");
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    /** Selects the 真题模考 tab and returns its list. */
    private static RecyclerView selectRealMock(HomeSmartExamActivity smart) {
        Tiku.tab(smart, 2);
        return Tiku.page(smart, SmartExamInnerFragment.class, 2).findViewById(R.id.rv);
    }
}
