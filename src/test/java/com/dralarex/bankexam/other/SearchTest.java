/*
 * Exercises the search screen opened from the 课程 tab across its three result tabs: courses, papers
 * and questions, each a fragment with its own RecyclerView. A search starts on an Enter key-up
 * sent to the activity; the 题目 tab also reloads as the keyword is edited. Each step is followed by
 * settle, so requests and layout finish before the assertions. Opening a paper or question sets
 * static ExamBean fields (linkId, typeTitle, pageTitle, list) before ExamActivity starts, and the
 * test reads them back. eachTabLoadsAFailedPageAgain first seeds ten extra matches of each kind,
 * so every tab has a further page to fetch.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.home.search.HomeSearchActivity;
import com.dralarex.bankexam.ui.home.search.SearchInnerKcFragment;
import com.dralarex.bankexam.ui.home.search.SearchInnerSjFragment;
import com.dralarex.bankexam.ui.home.search.SearchInnerTmFragment;

import standin.Store;

/** J50: search from the 课程 tab: courses, papers and questions, and opening each kind of result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // every row of the first page on screen
public class SearchTest {

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000050");
    }

    private static void enter(HomeSearchActivity s) {
        // A key-up Enter alone is what the test sends to start a search; settle then lets the
        // request and the list finish.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRun.settle();
    }

    /**
     * Collects the ids of ExamBean.list in order, so they can be compared with the store's title
     * list for a paper.
     */
    private static List<String> examIds() {
        List<String> ids = new ArrayList<>();
        for (ExamBean.SingleExamBean b : ExamBean.list) ids.add(b.id);
        return ids;
    }

    @Test
    public void eachTabLoadsAFailedPageAgain() {
        synchronized (Ui.store()) {
            // Ten more items of each kind, all containing 银行, give every tab more results than one
            // page holds.
            for (int i = 0; i < 10; i++) {
                Store.Course c = new Store.Course();
                // Ids follow the index; for example, i=3 gives course 903, paper 83, question qx3
                // and title tx3, whose qid is qx3.
                c.id = "90" + i;
                c.name = "银行课" + i;
                c.tags = "";
                Ui.store().courses.add(c);
                Store.Paper p = new Store.Paper();
                p.id = "8" + i;
                p.name = "银行卷" + i;
                p.infotype = "历年真题";
                Ui.store().papers.add(p);
                Store.Question q = new Store.Question();
                q.ID = "qx" + i;
                q.Title = "银行题" + i;
                q.updateTime = "2024-01-01 10:00:00";
                Ui.store().questions.add(q);
                Store.Title t = new Store.Title();
                t.id = "tx" + i;
                t.qid = q.ID;
                Ui.store().titles.put(t.id, t);
            }
        }
        Ui.tap(Ui.fragment(Ui.main(R.id.ll_tab2), HomeClassFragment.class).findViewById(R.id.ll_search));
        HomeSearchActivity s = AppRun.follow(HomeSearchActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("银行");
        enter(s);
        // Each pair holds a tab's request name and a title expected among that tab's rows after
        // load-more succeeds following one failure.
        String[][] tabs = {{"SEARCH_KC", "银行课8"}, {"SEARCH_SJ", "银行卷6"}, {"SEARCH_TM", "银行题5"}};
        List<Class<? extends Fragment>> pages = Arrays.asList(SearchInnerKcFragment.class, SearchInnerSjFragment.class, SearchInnerTmFragment.class);
        for (int i = 0; i < 3; i++) {
            // Tabs are picked by index in the content view's tab strip, and indexes 0, 1 and 2
            // line up with the fragment classes in pages.
            Ui.tab(s.findViewById(android.R.id.content), i);
            RecyclerView rv = Ui.fragment(s, pages.get(i)).findViewById(R.id.rv);
            assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(rv, tabs[i][0])).contains(tabs[i][1]));
        }
    }

    @Test
    public void searchEachTabAndOpenResults() {
        Ui.tap(Ui.fragment(Ui.main(R.id.ll_tab2), HomeClassFragment.class).findViewById(R.id.ll_search));
        HomeSearchActivity s = AppRun.follow(HomeSearchActivity.class);
        EditText keyword = s.findViewById(R.id.et_search);
        // Enter with the field still empty shows only the 请输入搜索内容 toast.
        enter(s);
        Ui.toast("请输入搜索内容");

        keyword.setText("银行");
        enter(s);
        RecyclerView courses = Ui.fragment(s, SearchInnerKcFragment.class).findViewById(R.id.rv);
        // Two seeded courses match 银行. The header count follows the current tab: 2 here, and 4
        // once the paper tab is shown.
        assertEquals(2, Ui.rows(courses).size());
        assertEquals("共搜到 2 条符合要求的结果！", AppRun.text(s, R.id.tv_search_num));
        Ui.tap(Ui.row(courses, "银行笔试冲刺班"));
        // The course id, 203, travels as the KC_ID extra; the intent is captured, not launched.
        assertEquals("203", Ui.started(KcDetailsActivity.class).getStringExtra(KcDetailsActivity.KC_ID));

        Ui.tab(s.findViewById(android.R.id.content), 1);
        RecyclerView papers = Ui.fragment(s, SearchInnerSjFragment.class).findViewById(R.id.rv);
        // A row's texts joined with | are the type, the title, the price label, the type again and
        // the score.
        assertEquals("历年真题|银行春季校园招聘真题|免费|历年真题|得分：0", AppRun.texts(Ui.row(papers, "银行春季校园招聘真题")));
        assertEquals("共搜到 4 条符合要求的结果！", AppRun.text(s, R.id.tv_search_num));
        Ui.tap(Ui.row(papers, "银行春季校园招聘真题"));
        Ui.started(ExamActivity.class);
        // Opening this paper sets linkId to its id, 9, typeTitle to 搜索 and pageTitle to its name.
        assertEquals(Arrays.asList("9", "搜索", "银行春季校园招聘真题"), Arrays.asList(ExamBean.linkId, ExamBean.typeTitle, ExamBean.pageTitle));
        // The exam list must hold that paper's title ids in the store's order.
        assertEquals(Ui.store().titlesOf("9"), examIds());

        // the 题目 tab reloads as the keyword is typed
        Ui.tab(s.findViewById(android.R.id.content), 2);
        View tm = Ui.fragment(s, SearchInnerTmFragment.class);
        // No Enter follows, so only the text change can trigger the reload; settle lets it finish
        // before tm's list is read.
        keyword.setText("货币");
        AppRun.settle();
        RecyclerView questions = tm.findViewById(R.id.rv);
        assertEquals(3, Ui.rows(questions).size());
        String stem = "中国人民银行货币政策的目标是（  ）。";
        Ui.tap(Ui.row(questions, stem));
        Ui.started(ExamActivity.class);
        assertEquals(Arrays.asList("题目搜索", stem), Arrays.asList(ExamBean.typeTitle, ExamBean.pageTitle));
        // A question result opens the exam with just that one entry, a title id whose qid in the
        // store is q1.
        assertEquals(1, ExamBean.list.size());
        assertEquals("q1", Ui.store().titles.get(ExamBean.list.get(0).id).qid);

        // an empty keyword shows the empty view, and 取消 closes the screen
        keyword.setText("");
        AppRun.settle();
        // tm is the 题目 fragment's view kept from before, and the same fragment now shows its empty
        // layout.
        assertEquals(View.VISIBLE, tm.findViewById(R.id.ll_null_layout).getVisibility());
        Ui.tap(s.findViewById(R.id.tv_back));
        // 取消 finishes the screen, so isFinishing turns true.
        assertTrue(s.isFinishing());
    }
}
