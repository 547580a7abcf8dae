/*
 * Checks the exam calendar (J16), an exam's details, and daily practice (J17) against the
 * calendar, courses and papers kept in HomeRun's store. Each test opens its screen through a home
 * shortcut with open(), then picks days relative to today and asserts on the rows shown and on the
 * activities started by taps. One test adds more calendar entries, courses and daily papers so
 * that each list must load a further page after a failed request. The tall qualifier keeps the
 * lists below the month grid on screen.
 */
package com.dralarex.bankexam.home;

import static com.dralarex.bankexam.home.HomeRun.examStarted;
import static com.dralarex.bankexam.home.HomeRun.pickDay;
import static com.dralarex.bankexam.home.HomeRun.rows;
import static com.dralarex.bankexam.home.HomeRun.started;
import static com.dralarex.bankexam.home.HomeRun.store;
import static com.dralarex.bankexam.home.HomeRun.tap;
import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.home.everydayexam.EveryDayExamActivity;
import com.dralarex.bankexam.ui.home.exam.ExamDetailsActivity;
import com.dralarex.bankexam.ui.home.examdate.ExamDateActivity;
import com.dralarex.bankexam.ui.home.other.mkds.MkdsDetailsActivity;
import com.dralarex.bankexam.ui.other.WebActivity;

import standin.Store;

/** J16 the exam calendar and an exam's details, J17 daily practice. A tall screen shows the lists below the month grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ExamCalendarTest {

    /**
     * Today's date is taken once per test; the calendar and daily lists are checked against it.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        AppRun.startServer();
    }

    /**
     * Opens the home screen, taps the shortcut with the given title, and returns the activity that
     * the tap started.
     */
    private <T extends Activity> T open(String shortcut, Class<T> cls) {
        MainActivity main = HomeRun.home();
        HomeRun.shortcut(main, shortcut);
        return AppRun.follow(cls);
    }

    private static View cellOfToday(Activity a) {
        GridView grid = a.findViewById(R.id.gridview);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The grid starts on Sunday: getValue() gives Monday 1 to Sunday 7, so % 7 is the count of
        // blanks before the 1st. With a month starting on Wednesday (3), the 10th is cell 3 + 10 -
        // 1 = 12.
        return grid.getChildAt(first.getDayOfWeek().getValue() % 7 + LocalDate.now().getDayOfMonth() - 1);
    }

    @Test
    public void calendarShowsTheChosenDaysExams() {
        ExamDateActivity cal = open("考试日历", ExamDateActivity.class);
        assertEquals("今", text(cellOfToday(cal), R.id.tv_date));
        List<View> rows = rows(cal, R.id.rv_exam, 2);
        assertEquals("中国银行校园招聘笔试", text(rows.get(0), R.id.tv_name));
        // Both counts are 2, matching the two courses and two papers the details test lists for
        // this exam.
        assertEquals("2", text(rows.get(0), R.id.tv_kc_num));
        assertEquals("2", text(rows.get(0), R.id.tv_sj_name));
        assertEquals("全国模考大赛（第一期）报名", text(rows.get(1), R.id.tv_name));

        // the arrows only turn the grid's month
        String month = text(cal.getWindow().getDecorView(), R.id.tv_select_time);
        // The right arrow moves the month label forward one month, and the left arrow brings back
        // the label read before.
        tap(cal.findViewById(R.id.img_turn_right));
        assertEquals(today.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy年MM月")),
                text(cal.getWindow().getDecorView(), R.id.tv_select_time));
        tap(cal.findViewById(R.id.img_turn_left));
        assertEquals(month, text(cal.getWindow().getDecorView(), R.id.tv_select_time));
        // Turning the month leaves the day's two exams listed.
        assertEquals(2, rows(cal, R.id.rv_exam, 2).size());

        // a row with a mock contest opens the contest; a row with a link opens the page
        tap(rows.get(1).findViewById(R.id.rl_layout));
        // The mock contest row starts the contest details with its id.
        assertEquals("601", started(MkdsDetailsActivity.class).getStringExtra("id"));
        pickDay(cal, today.plusDays(3));
        tap(rows(cal, R.id.rv_exam, 1).get(0).findViewById(R.id.rl_layout));
        // The linked page's url is the server base from the bankexam.server property plus its
        // path.
        assertEquals(System.getProperty("bankexam.server") + "page/apply", started(WebActivity.class).getStringExtra("url"));
        // a day without exams
        pickDay(cal, today.plusDays(2));
        AppRun.waitUntil(() -> cal.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE, 50);
        // On an empty day the empty view shows and the refresh layout is hidden.
        assertEquals(View.GONE, cal.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void examDetailsListTheExamsCoursesAndPapers() {
        ExamDateActivity cal = open("考试日历", ExamDateActivity.class);
        tap(rows(cal, R.id.rv_exam, 2).get(0).findViewById(R.id.rl_layout));
        ExamDetailsActivity details = AppRun.follow(ExamDetailsActivity.class);
        assertEquals("中国银行校园招聘笔试", text(details.getWindow().getDecorView(), R.id.tv_title));

        // 课程列表: the exam's courses, a tap opens the course
        List<View> courses = rows(details, R.id.rv, 2);
        assertTrue(texts(courses.get(0)).contains("银行笔试冲刺班"));
        assertTrue(texts(courses.get(1)).contains("结构化面试技巧"));
        assertEquals("付费", text(courses.get(0), R.id.tv_money_type));
        tap(courses.get(1).findViewById(R.id.ll_layout));
        assertEquals("204", started(KcDetailsActivity.class).getStringExtra("kc_id"));

        // 试卷列表: the free tag only on a free paper; a tap opens the paper
        HomeRun.tab(details, 1);
        List<View> papers = rows(details, R.id.rv_search, 2);
        assertEquals("冲刺模拟卷（二）", text(papers.get(0), R.id.tv_name));
        // The price tag is hidden on the free paper and shown on the paid one.
        assertEquals(View.GONE, papers.get(0).findViewById(R.id.tv_price).getVisibility());
        assertEquals(View.VISIBLE, papers.get(1).findViewById(R.id.tv_price).getVisibility());
        tap(papers.get(1).findViewById(R.id.ll_layout));
        assertEquals("8", examStarted("考试详情", "银行秋季校园招聘真题（一）"));
        // Paper 3, the first row, is emptied, so tapping it gives the no-questions toast.
        HomeRun.emptyPaper("3");
        tap(papers.get(0).findViewById(R.id.ll_layout));
        HomeRun.toast("暂无试题，快去看看其它试卷吧~");

        // an exam with no courses and no papers shows the empty views
        pickDay(cal, today.plusDays(1));
        tap(rows(cal, R.id.rv_exam, 1).get(0).findViewById(R.id.rl_layout));
        ExamDetailsActivity empty = AppRun.follow(ExamDetailsActivity.class);
        // Both tabs' fragments must show their empty views: no courses and no papers.
        AppRun.waitUntil(() -> empty.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && f.getView().findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE).count() == 2, 50);
    }

    @Test
    public void calendarExamCoursesAndDailyPapersLoadAFailedPageAgain() {
        synchronized (store()) {
            Store.CalEntry exam = store().calendar.get(0);
            // Ten more exams are added on the first exam's date, with no link and mockExamId "0",
            // and ten courses are appended to its course list.
            for (int i = 0; i < 10; i++) {
                Store.CalEntry c = new Store.CalEntry();
                c.id = "59" + i;
                c.calDate = exam.calDate;
                c.examInfo = "考试" + i;
                c.courseIds = c.linkUrl = "";
                c.mockExamId = "0";
                store().calendar.add(c);
                Store.Course k = new Store.Course();
                k.id = "90" + i;
                k.name = "课程" + i;
                k.tags = "";
                store().courses.add(k);
                // courseIds ends up as its original ids followed by ",900" up to ",909".
                exam.courseIds += "," + k.id;
            }
            // A hundred daily papers are added, all dated like paper 4 so they show on that
            // paper's day.
            for (int i = 0; i < 100; i++) {
                Store.Paper p = new Store.Paper();
                p.id = "7" + i;
                p.name = "练习" + i;
                p.infotype = "每日一练";
                p.begdate = p.enddate = store().papers.get(4).begdate;
                store().papers.add(p);
            }
        }
        ExamDateActivity cal = open("考试日历", ExamDateActivity.class);
        // The day's list must load a further page after a failed DAY_EXAM_LIST request, and the
        // row returned is named 考试8.
        assertEquals("考试8", text(AppRun.loadMoreAfterAFailure(cal.findViewById(R.id.rv_exam), "DAY_EXAM_LIST"), R.id.tv_name));
        ((RecyclerView) cal.findViewById(R.id.rv_exam)).scrollToPosition(0);
        tap(rows(cal, R.id.rv_exam, 12).get(0).findViewById(R.id.rl_layout));
        ExamDetailsActivity details = AppRun.follow(ExamDetailsActivity.class);
        AppRun.waitUntil(() -> details.findViewById(R.id.rv) != null, 50);
        // The first exam now has 12 courses, and 课程8 must arrive once GET_KC_LIST has failed and
        // been loaded again.
        assertTrue(texts(AppRun.loadMoreAfterAFailure(details.findViewById(R.id.rv), "GET_KC_LIST")).contains("课程8"));

        EveryDayExamActivity daily = open("每日一练", EveryDayExamActivity.class);
        // After a failed EVERY_DAY_LIST_EXAM request the list must still reach 练习99, the last of
        // the added papers.
        assertEquals("练习99", text(AppRun.loadMoreAfterAFailure(daily.findViewById(R.id.rv_exam), "EVERY_DAY_LIST_EXAM"), R.id.tv_name));
    }

    @Test
    public void dailyPracticeListsTheDaysPapers() {
        EveryDayExamActivity daily = open("每日一练", EveryDayExamActivity.class);
        assertEquals(String.valueOf(today.getDayOfMonth()), text(daily.getWindow().getDecorView(), R.id.tv_date_day));
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy.MM.")), text(daily.getWindow().getDecorView(), R.id.tv_date_time));
        // getValue() gives Monday 1 to Sunday 7, so minus 1 indexes the weekday characters; for a
        // Wednesday, 3 - 1 = 2 picks 三.
        assertEquals("星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1),
                text(daily.getWindow().getDecorView(), R.id.tv_date_week));
        String d = today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        // Today's paper starts and ends today, and the row's start label is cut off before the
        // text is compared.
        assertEquals("每日一练·金融常识|起止日期：" + d + "至" + d, texts(rows(daily, R.id.rv_exam, 1).get(0)).replace("|开始练习", ""));
        // Opening daily practice records a 每日一练 behaviour for the user.
        AppRun.waitUntil(() -> {
            synchronized (store()) {
                return store().behaviours.stream().anyMatch(e -> HomeRun.user.userId.equals(e.userId) && "每日一练".equals(e.what));
            }
        }, 50);

        // yesterday's paper opens as a daily exam
        pickDay(daily, today.minusDays(1));
        AppRun.waitUntil(() -> text(rows(daily, R.id.rv_exam, 1).get(0), R.id.tv_name).equals("每日一练·商业银行"), 50);
        tap(rows(daily, R.id.rv_exam, 1).get(0).findViewById(R.id.rl_layout));
        // Yesterday's paper starts as a 每日一练 exam with id 6.
        assertEquals("6", examStarted("每日一练", "每日一练·商业银行"));
        // a day without a paper
        pickDay(daily, today.plusDays(2));
        AppRun.waitUntil(() -> daily.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE, 50);
    }
}
