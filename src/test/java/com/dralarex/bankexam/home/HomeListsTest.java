/*
 * Drives the home screen's article, mock-contest, past-paper and special-practice lists through
 * the real activities. Each test runs against a fresh server that setUp starts. Tests reach a list
 * through open, which builds the logged-in main screen once per test and then taps a shortcut on
 * it, so later opens in the same test reuse that screen. Rows come from HomeRun.rows, which
 * returns only the children laid out on screen; this is why the class asks for a tall screen.
 * Tests change the seeded store under its lock before the screen that reads it opens, then check
 * the result both on screen and in the store.
 */
package com.dralarex.bankexam.home;

import static com.dralarex.bankexam.home.HomeRun.examStarted;
import static com.dralarex.bankexam.home.HomeRun.rows;
import static com.dralarex.bankexam.home.HomeRun.started;
import static com.dralarex.bankexam.home.HomeRun.store;
import static com.dralarex.bankexam.home.HomeRun.tap;
import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.AppRun.texts;
import static com.dralarex.bankexam.home.HomeRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.home.other.BkznActivity;
import com.dralarex.bankexam.ui.home.other.BkznDetailsActivity;
import com.dralarex.bankexam.ui.home.other.LnztActivity;
import com.dralarex.bankexam.ui.home.other.ZxxzActivity;
import com.dralarex.bankexam.ui.home.other.mkds.MkdsActivity;
import com.dralarex.bankexam.ui.home.other.mkds.MkdsDetailsActivity;
import com.dralarex.bankexam.ui.home.specialexam.SpecialExamActivity;

import standin.Store;

/** J18 articles, J19 mock contests, J20 past papers, J21 special practice. A tall screen shows the details' tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeListsTest {

    /**
     * Starts null in every test, since JUnit builds a new instance per test. It is set by the
     * first open or directly by a test, then reused by later opens and by the tap on
     * img_home_activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.startServer();
    }

    /**
     * Taps the shortcut with this title on the shared main screen and returns the screen of class
     * cls that AppRun.follow gives back.
     */
    private <T extends Activity> T open(String shortcut, Class<T> cls) {
        if (main == null) main = HomeRun.home();
        HomeRun.shortcut(main, shortcut);
        return AppRun.follow(cls);
    }

    /** A seeded date, N days from today, as the lists show it. */
    private static String day(int n) {
        // LocalDate prints as yyyy-MM-dd, so this yields yyyy.MM.dd, the dotted form the rows
        // show. Code that writes to the store turns the dots back into dashes.
        return LocalDate.now().plusDays(n).toString().replace('-', '.');
    }

    private static String title(Activity a) {
        // Every one of these screens keeps its header title under tv_title_name, so this works for
        // any of them.
        return text(a.getWindow().getDecorView(), R.id.tv_title_name);
    }

    @Test
    public void articlesListPageByPageAndOpenWithTheirCategorysTitle() {
        ZxxzActivity zxxz = open("最新校招", ZxxzActivity.class);
        // The first page must hold exactly ten rows before anything is read.
        View first = rows(zxxz, R.id.rv, 10).get(0);
        // Yesterday is built with LocalDate.toString here, so it keeps its dashes, unlike day(n).
        assertEquals("中国银行校园招聘公告|" + LocalDate.now().minusDays(1) + " 09:00:00", texts(first));
        // scrolling to the end loads the next page below, also after a load-more that failed
        RecyclerView rv = zxxz.findViewById(R.id.rv);
        // After the load-more, the first page's ten rows plus one loaded row make the eleven that
        // the next rows call waits for.
        assertEquals("光大银行校园招聘公告", text(AppRun.loadMoreAfterAFailure(rv, "BKZN_ZXXZ"), R.id.tv_name));
        // rows only returns attached children, so the list is scrolled back to the top before its
        // first row is taken.
        rv.scrollToPosition(0);
        tap(rows(zxxz, R.id.rv, 11).get(0).findViewById(R.id.rl_layout));
        BkznDetailsActivity details = AppRun.follow(BkznDetailsActivity.class);
        assertEquals("校招详情", title(details));
        assertEquals("中国银行校园招聘公告", text(details.getWindow().getDecorView(), R.id.tv_title));

        // Each entry gives a shortcut title, the expected first article and the expected title of
        // its details screen. Both entries open from the same main screen.
        for (String[] c : new String[][]{{"报考指南", "银行笔试考什么", "问题详情"}, {"社会招聘", "城市商业银行社会招聘公告", "详情"}}) {
            BkznActivity list = open(c[0], BkznActivity.class);
            assertEquals(c[0], title(list));
            View row = rows(list, R.id.rv, 1).get(0);
            assertEquals(c[1], text(row, R.id.tv_title));
            tap(row.findViewById(R.id.rl_layout));
            assertEquals(c[2], title(AppRun.follow(BkznDetailsActivity.class)));
        }
        // a category without articles
        synchronized (store()) {
            // Removing every article of this category before its screen opens makes its list load
            // empty.
            store().articles.removeIf(a -> a.typename.equals("实习招聘"));
        }
        BkznActivity none = open("实习招聘", BkznActivity.class);
        // The empty layout only shows once the load returns, so its visibility is waited for.
        AppRun.waitUntil(() -> none.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE, 50);
    }

    @Test
    public void guidesContestsPastPapersAndPracticeTypesLoadAFailedPageAgain() {
        synchronized (store()) {
            // Adds ten entries to each list. Paper ids run from 80 to 89 and mock ids from 610 to
            // 619.
            for (int i = 0; i < 10; i++) {
                Store.Article a = new Store.Article();
                a.typename = "报考指南";
                a.name = "指南" + i;
                // The loop index fills the last digit of the day, so each article gets its own
                // day; for example, i = 3 gives day 13.
                a.createdate = "2000-01-1" + i + " 09:00:00";
                store().articles.add(a);
                Store.Paper p = new Store.Paper();
                p.id = "8" + i;
                p.name = "真题" + i;
                p.infotype = "历年真题";
                // day(0) is dotted, so its dots are turned back into dashes to match the store's
                // timestamp form. Start and end are both today at 09:00:00.
                p.begdate = day(0).replace('.', '-') + " 09:00:00";
                p.enddate = p.begdate;
                store().papers.add(p);
                Store.Mock m = new Store.Mock();
                m.id = "61" + i;
                m.name = "模考" + i;
                m.begdate = m.enddate = "";
                store().mocks.add(m);
                Store.Question q = new Store.Question();
                // Each question gets its own QPoint, so each adds its own practice type.
                q.QPoint = "专项" + i;
                store().questions.add(q);
            }
        }
        // Each list is paged past a failed load, using the name of that list's request. The title
        // of the returned row shows which entry came next.
        assertEquals("指南0", text(AppRun.loadMoreAfterAFailure(open("报考指南", BkznActivity.class).findViewById(R.id.rv), "BKZN_ZXXZ"), R.id.tv_title));
        assertEquals("模考8", text(AppRun.loadMoreAfterAFailure(open("模考大赛", MkdsActivity.class).findViewById(R.id.rv), "MKDS_LIST"), R.id.tv_name));
        assertEquals("真题7", text(AppRun.loadMoreAfterAFailure(open("历年真题", LnztActivity.class).findViewById(R.id.rv), "YEAR_EXAM_LIST"), R.id.tv_name));
        // main was set by the opens above. img_home_activity leads to the special practice list,
        // which has no shortcut here.
        tap(main.findViewById(R.id.img_home_activity));
        assertEquals("专项4", text(AppRun.loadMoreAfterAFailure(AppRun.follow(SpecialExamActivity.class).findViewById(R.id.rv), "SPECIALEXERCISES"), R.id.tv_title));
    }

    @Test
    public void mockContestShowsItsDetailsSignsUpAndOpensItsPaper() {
        MkdsActivity list = open("模考大赛", MkdsActivity.class);
        List<View> rows = rows(list, R.id.rv, 2);
        assertEquals("全国银行招聘模考大赛（第一期）", text(rows.get(0), R.id.tv_name));
        assertEquals("128", text(rows.get(0), R.id.tv_num));
        assertEquals("起止日期：" + day(0) + "至" + day(6), text(rows.get(0), R.id.tv_time));
        tap(rows.get(0).findViewById(R.id.rl_layout));
        MkdsDetailsActivity details = AppRun.follow(MkdsDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        // The details load after the screen opens, so the name is waited for before any field is
        // read.
        AppRun.waitUntil(() -> text(screen, R.id.tv_name).length() > 0, 50);
        // The fields are joined with | so that one assertion shows every mismatch. The contest
        // runs from day 0 at 00:00:00 to day 6 at 23:59:59, and its exam time reads day 7 at
        // 09:00:00.
        assertEquals("全国|全国银行招聘模考大赛（第一期）|" + day(7) + " 09:00:00|128|" + day(0) + " 00:00:00|" + day(6) + " 23:59:59",
                text(screen, R.id.tv_mk_zone) + "|" + text(screen, R.id.tv_name) + "|" + text(screen, R.id.tv_time_mk) + "|"
                        + text(screen, R.id.tv_num) + "|" + text(screen, R.id.tv_start_time) + "|" + text(screen, R.id.tv_end_time));
        assertEquals("真实考试时长与题型，考后公布排名。", text(screen, R.id.tv_intro));
        assertEquals("模考视频|模拟试卷", texts(details.findViewById(R.id.tab)));

        // 模考视频: its course
        View video = rows(details, R.id.rv, 1).get(0);
        assertTrue(texts(video).contains("体验课：综合知识精讲"));
        tap(video.findViewById(R.id.ll_layout));
        // started only reads the intent the tap sends, so the course screen is never built. Its
        // kc_id extra names course 202.
        assertEquals("202", started(KcDetailsActivity.class).getStringExtra("kc_id"));
        // 模拟试卷: free, and it opens without signing up
        HomeRun.tab(details, 1);
        // The paper tab's list has its own id, rv_search.
        View paper = rows(details, R.id.rv_search, 1).get(0);
        assertEquals(View.VISIBLE, paper.findViewById(R.id.tv_price).getVisibility());
        tap(paper.findViewById(R.id.ll_layout));
        // The free paper opens straight into the exam before any sign-up; examStarted returns its
        // id, 11.
        assertEquals("11", examStarted("模考大赛", "模考大赛试卷（第一期）"));

        // 报名
        tap(details.findViewById(R.id.tv_submit));
        toast("报名成功");
        // After signing up, the sign-up button hides and the signed-up label takes its place.
        assertEquals(View.GONE, details.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_has_submit).getVisibility());
        synchronized (store()) {
            // The sign-up is stored as user id and contest id joined by |; 601 is the contest of
            // the first row.
            assertTrue(store().applies.contains(HomeRun.user.userId + "|601"));
        }
        // a contest with no intro, video or paper
        tap(rows.get(1).findViewById(R.id.rl_layout));
        // rows still holds the list screen's views, so the second contest is opened from them.
        View other = AppRun.follow(MkdsDetailsActivity.class).getWindow().getDecorView();
        // A contest without an intro shows 无 in its place, which also marks that its details have
        // loaded.
        AppRun.waitUntil(() -> text(other, R.id.tv_intro).equals("无"), 50);
    }

    @Test
    public void mockContestDetailsKeepTheirPaperOnARebuiltScreen() {
        // The details screen is built directly with the contest id, skipping the home screen, so
        // only a login is needed.
        AppRun.loginAs("13800000007");
        ActivityController<MkdsDetailsActivity> screen =
                Robolectric.buildActivity(MkdsDetailsActivity.class, new Intent().putExtra("id", "601")).setup().visible();
        // Both tabs' lists are loaded before the rebuild, so the check afterwards is only about
        // keeping them.
        rows(screen.get(), R.id.rv, 1);
        HomeRun.tab(screen.get(), 1);
        rows(screen.get(), R.id.rv_search, 1);
        screen.recreate();   // as after a rotation
        // After recreate, screen.get() is a new activity. The paper's name must come back in its
        // pager.
        AppRun.waitUntil(() -> texts(screen.get().findViewById(R.id.vp)).contains("模考大赛试卷（第一期）"), 50);
    }

    @Test
    public void pastPapersShowTheirDaysLeftAndOpen() {
        synchronized (store()) {
            // Paper 10 loses its start date before the list loads.
            store().papers.stream().filter(p -> p.id.equals("10")).findFirst().get().begdate = null;   // no start date
        }
        LnztActivity list = open("历年真题", LnztActivity.class);
        List<View> rows = rows(list, R.id.rv, 3);
        // The first row's range ends 30 days ahead, and its days-left reads 31. The third row's
        // end is 90 days ahead and reads 91.
        assertEquals("银行秋季校园招聘真题（一）|0.65|起止日期：" + day(-30) + "至" + day(30) + "|31",
                text(rows.get(0), R.id.tv_name) + "|" + text(rows.get(0), R.id.tv_num) + "|"
                        + text(rows.get(0), R.id.tv_time) + "|" + text(rows.get(0), R.id.tv_day_left));
        // The third row shows a single date after the label instead of a range.
        assertEquals("起止日期：" + day(90) + "|91", text(rows.get(2), R.id.tv_time) + "|" + text(rows.get(2), R.id.tv_day_left));
        tap(rows.get(0).findViewById(R.id.rl_layout));
        assertEquals("8", examStarted("历年真题", "银行秋季校园招聘真题（一）"));
        // The second row is expected to be paper 9. Emptying it after the list loaded leaves the
        // row in place, so only the tap finds it has no questions.
        HomeRun.emptyPaper("9");
        tap(rows.get(1).findViewById(R.id.rl_layout));
        toast("暂无试题，快去看看其它试卷吧~");
    }

    @Test
    public void specialPracticeStartsAPracticeOfTheChosenType() throws ReflectiveOperationException {
        // This test starts from the main screen itself rather than through open, so it sets main
        // directly.
        main = HomeRun.home();
        tap(main.findViewById(R.id.img_home_activity));
        SpecialExamActivity special = AppRun.follow(SpecialExamActivity.class);
        List<View> rows = rows(special, R.id.rv, 6);
        List<String> names = new ArrayList<>();
        for (View r : rows) names.add(text(r, R.id.tv_title));
        // The six practice types, in list order. Row 3 is 言语理解 and row 4 is 数量关系.
        assertEquals("[货币银行学, 商业银行业务, 经济常识, 言语理解, 数量关系, 金融常识]", names.toString());

        tap(special.findViewById(R.id.tv_submit));
        // Tapping start with no type chosen only toasts and opens nothing.
        toast("请选择专项练习类型");
        // the radio icon chooses the type; 开始 makes a practice of its questions
        rows.get(3).findViewById(R.id.img_select).performClick();
        tap(special.findViewById(R.id.tv_submit));
        String practice = examStarted("专项练习", "专项练习");
        // jumpType marks the started exam as a special practice.
        assertEquals(ExamBean.TYPE_ZXLX, ExamBean.jumpType);
        synchronized (store()) {
            // The last practice in the store is the one this start created, and its id must match
            // the exam's linkId.
            Store.Practice p = store().practices.get(store().practices.size() - 1);
            assertEquals(practice, p.id);
            // The practice belongs to the logged-in user and holds two question ids for 言语理解.
            assertEquals(HomeRun.user.userId + "|言语理解|2", p.userId + "|" + p.title + "|" + p.titleIds.size());
            // a type whose questions are gone meanwhile
            store().questions.removeIf(q -> q.QPoint.equals("数量关系"));
        }
        // Row 4 is 数量关系, whose questions are now gone, so starting it toasts that there are none.
        rows(special, R.id.rv, 6).get(4).findViewById(R.id.img_select).performClick();
        tap(special.findViewById(R.id.tv_submit));
        toast("暂无试题，快去看看其它试卷吧~");
        // the last type chosen, then a pull-down brings one type fewer: nothing stays chosen
        rows(special, R.id.rv, 6).get(5).findViewById(R.id.img_select).performClick();
        pull(special.findViewById(R.id.refresh));
        rows(special, R.id.rv, 5);
        tap(special.findViewById(R.id.tv_submit));
        toast("请选择专项练习类型");
    }

    /** Pulls the list down to refresh it: the layout's refresh listener runs, as at the end of the pull. */
    private static void pull(View v) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // the field is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }
}
