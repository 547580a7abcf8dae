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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allques.examlist.ZjExamListTypeActivity;
import com.dralarex.bankexam.ui.allques.zjexam.HomeZjExamActivity;
import com.dralarex.bankexam.ui.allques.zjexam.HomeZjExamInnerFragment;
import com.dralarex.bankexam.ui.exam.ExamActivity;

import standin.StandInServer;
import standin.Store;

/** J28: chapter practice from 题库 > 章节练习. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest {

    /**
     * The server is started before the login, and the phone number names the user this class logs
     * in as.
     */
    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000028");
    }

    @Test
    public void practisesAChapterAndItsProgressGrows() {
        HomeZjExamActivity zj = Tiku.enter(R.id.rl_zj_exam, HomeZjExamActivity.class);
        // Reading tab 1 selects it, so reading tab 0 afterwards leaves the first page showing when
        // its rows are read.
        assertEquals("职业能力", Tiku.tab(zj, 1));
        assertEquals("综合知识", Tiku.tab(zj, 0));
        List<View> rows = rows(Tiku.page(zj, HomeZjExamInnerFragment.class, 0).findViewById(R.id.rv));
        assertEquals(2, rows.size());
        assertRow(rows.get(0), "金融基础", "0", "/4", "得分：未完成");
        assertRow(rows.get(1), "经济常识", "0", "/2", "得分：未完成");

        // ▶ on 经济常识: its questions, as chapter practice
        click(rows.get(1).findViewById(R.id.img_zjlx_start));
        // follow returns the runner the tap started; its question ids must be outline 112's ids,
        // in store order and joined by commas.
        ExamActivity exam = AppRun.follow(ExamActivity.class);
        assertEquals(String.join(",", StandInServer.store().titlesOf("112")), ExamBean.getIds());
        assertEquals("经济常识", ExamBean.pageTitle);
        assertEquals("章节练习", ExamBean.typeTitle);
        // ExamBean is static, so these fields still hold what the chapter row passed when the
        // runner was started.
        assertEquals(2, ExamBean.jumpType);
        // Both questions are answered "A", right or not, because the progress check below only
        // needs them answered.
        Tiku.answerAndSubmit(exam, "A", "A");

        // Entering again builds a new MainActivity, so the list is fetched anew and shows 2 of 2
        // with the finished label.
        zj = Tiku.enter(R.id.rl_zj_exam, HomeZjExamActivity.class);
        rows = rows(Tiku.page(zj, HomeZjExamInnerFragment.class, 0).findViewById(R.id.rv));
        assertRow(rows.get(1), "经济常识", "2", "/2", "得分：已完成");
        // The server thread writes the store, so reads from it are made under its lock.
        synchronized (StandInServer.store()) {
            assertEquals("章节练习", StandInServer.store().behaviours.get(0).what);
        }
    }

    @Test
    public void opensTheSubTreeOrSaysThereIsNone() {
        // a top chapter with nothing under it yet (a test's own setup of the stand-in's tree)
        Store.Outline empty = new Store.Outline();
        // This outline has no children in the store, so its tab, the third, shows the empty view
        // instead of the list.
        empty.ID = "103";
        empty.Name = "银行英语";
        // The outline is added under the store's lock and before entering, so the screen's first
        // request already sees it.
        synchronized (StandInServer.store()) {
            StandInServer.store().outlines.add(empty);
        }
        HomeZjExamActivity zj = Tiku.enter(R.id.rl_zj_exam, HomeZjExamActivity.class);
        Tiku.tab(zj, 2);
        View none = Tiku.page(zj, HomeZjExamInnerFragment.class, 2);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_null_layout).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rv).getVisibility());

        Tiku.tab(zj, 0);
        List<View> rows = rows(Tiku.page(zj, HomeZjExamInnerFragment.class, 0).findViewById(R.id.rv));
        // A tap on the row body, not the start button, asks for the chapter's sub-tree, and 经济常识
        // has none.
        click(rows.get(1).findViewById(R.id.ll_layout));
        assertEquals("暂无下级分类提纲数据", ShadowToast.getTextOfLatestToast());

        Tiku.tab(zj, 1);
        rows = rows(Tiku.page(zj, HomeZjExamInnerFragment.class, 1).findViewById(R.id.rv));
        // This chapter has children, so the tap opens the sub-chapter list titled with its name.
        click(rows.get(1).findViewById(R.id.ll_layout));
        ZjExamListTypeActivity list = AppRun.follow(ZjExamListTypeActivity.class);
        assertEquals("数量关系", text(list.getWindow().getDecorView(), R.id.tv_title_name));
        RecyclerView rv = list.findViewById(R.id.rv);
        List<View> sub = rows(rv);
        assertEquals(1, sub.size());
        assertEquals("数学运算|0|/2", subRow(sub.get(0)));
        // img_open expands the row in place, inserting its child after it, so the count goes from
        // 1 to 2.
        sub.get(0).findViewById(R.id.img_open).performClick();
        sub = rows(rv);
        assertEquals(2, sub.size());
        assertEquals("工程问题|0|/1", subRow(sub.get(1)));
        click(sub.get(1).findViewById(R.id.img_zjlx_start));
        // started only checks the launched intent, because the static ExamBean already holds the
        // ids and titles the list set.
        Tiku.started(ExamActivity.class);
        assertEquals(String.join(",", StandInServer.store().titlesOf("12211")), ExamBean.getIds());
        assertEquals("工程问题|章节练习", ExamBean.pageTitle + "|" + ExamBean.typeTitle);
        // A second tap on the parent's open icon collapses it again, back to one row.
        sub.get(0).findViewById(R.id.img_open).performClick();
        assertEquals(1, rows(rv).size());
    }

    /**
     * Joins name, done and total so that a single assertion reports all three on a mismatch.
     */
    private static String subRow(View row) {
        return text(row, R.id.tv_name) + "|" + text(row, R.id.tv_left_percent) + "|" + text(row, R.id.tv_all_percent);
    }

    /**
     * Expected and actual are built as matching "|"-joined strings, so a failure shows every field
     * of the row at once.
     */
    private static void assertRow(View row, String name, String done, String total, String score) {
        assertEquals(name + "|" + done + "|" + total + "|" + score, text(row, R.id.tv_name) + "|"
                + text(row, R.id.tv_left_pro) + "|" + text(row, R.id.tv_current_pro) + "|" + text(row, R.id.tv_score));
    }
}
