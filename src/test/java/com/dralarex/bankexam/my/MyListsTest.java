/*
 * Exercises four lists under the 我的 tab: notes, favourites, my courses and my papers and
 * practices. setUp starts the server, logs in a user and keeps the opened tab in my, and each test
 * opens its screen from there with My.open. Data is made either through AppRun.call on the
 * server's endpoints (answer cards, notes, favourites, payments) or written straight into the
 * Store under its lock. The tests then read rows off the RecyclerViews, tap rows to follow the
 * screens they start, and check those intents or the static ExamBean fields. Paging is checked
 * with a failed load-more followed by a retry.
 */
package com.dralarex.bankexam.my;

import static com.dralarex.bankexam.my.My.open;
import static com.dralarex.bankexam.my.My.rows;
import static com.dralarex.bankexam.my.My.tap;
import static com.dralarex.bankexam.my.My.tapToast;
import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.my.My.text;
import static com.dralarex.bankexam.my.My.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.my.bj.BjDetailsActivity;
import com.dralarex.bankexam.ui.my.bj.MyBjActivity;
import com.dralarex.bankexam.ui.my.myexam.MyExamActivity;
import com.dralarex.bankexam.ui.my.myexam.MyExamInnerFragment;
import com.dralarex.bankexam.ui.my.mysc.MyScActivity;
import com.dralarex.bankexam.ui.my.mysc.MyScInnerKcFragment;
import com.dralarex.bankexam.ui.my.mysc.MyScInnerQuesFragment;
import com.dralarex.bankexam.ui.my.mysc.MyScQuesDetailsActivity;
import com.dralarex.bankexam.ui.my.mysj.MySjActivity;
import com.dralarex.bankexam.ui.my.mysj.MySjInnerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** J39 notes, J40 favourites, J41 my courses, J42 my papers. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private Store.User user;
    private View my;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000039");
        // Shared by every test as the starting point for My.open.
        my = My.openMyTab();
    }

    @Test
    public void notesListPagesAndOpenTheQuestionWithAnswerAnalysisAndNote() {
        // Before any note exists, the empty layout shows.
        MyBjActivity empty = open(my, R.id.ll_bj, MyBjActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_null_layout).getVisibility());
        empty.finish();

        // notes taken on eleven questions while doing papers 2 to 4; the first one was answered wrong
        List<String> ids = new ArrayList<>();
        // Questions are taken in paper order; ids.get(10) is the eleventh, the one given a wrong
        // answer and also the last note.
        for (String paper : new String[]{"2", "3", "4"}) ids.addAll(My.questions(paper));
        // Answered B, marked wrong, in 75 seconds; the details later show this as B and 1分15秒.
        My.answer("SJ_ANSWER_CARD_SUBMIT", ids.get(10), "B", "否", 75);
        // 笔记0 to 笔记10 are added in id order, so the note on ids.get(10) is the newest and comes
        // first.
        for (int i = 0; i < 11; i++) AppRun.call("INPUT_QUES_BJ", "titleInfoID", ids.get(i), "note", "笔记" + i);

        MyBjActivity notes = open(my, R.id.ll_bj, MyBjActivity.class);
        RecyclerView rv = notes.findViewById(R.id.rv);
        String first = rows(rv).get(0);
        assertTrue(first, first.startsWith("目前我国负责银行业和保险业监管的机构是（ ）。|" + LocalDate.now()));
        // Ten rows per page, so the eleventh note needs the next page.
        assertEquals(10, rv.getAdapter().getItemCount());
        // the next page comes on scrolling to the end, also after a load-more that failed
        AppRun.loadMoreAfterAFailure(rv, "MY_BJ");
        assertEquals(11, rv.getAdapter().getItemCount());
        // Scrolls back and settles so that getChildAt(0) below is the view of row 0, the newest
        // note.
        rv.scrollToPosition(0);
        AppRun.settle();

        BjDetailsActivity details = open(rv.getChildAt(0), R.id.ll_layout, BjDetailsActivity.class);
        assertEquals("【单选题】|综合知识 (金融常识)", texts(details, R.id.tv_ques_type, R.id.tv_title));
        ViewGroup options = details.findViewById(R.id.group_answer);
        assertEquals(4, options.getChildCount());
        // Option A, the true answer, has white text.
        assertEquals(Color.WHITE, ((TextView) options.getChildAt(0).findViewById(R.id.tv_answer_index)).getCurrentTextColor());
        // the note's wrong answer B is red
        assertEquals(R.drawable.shape_17_corner_ff4b4b, shadowOf(options.getChildAt(1).findViewById(R.id.tv_answer_index).getBackground()).getCreatedFromResId());
        // Stats for one question answered wrong: true answer A, chosen B, 75 s, 1 asked, 0 right,
        // 1 wrong.
        assertEquals("A|B|1分15秒|1|0|1", texts(details, R.id.tv_true_answer, R.id.tv_bad_answer, R.id.tv_use_time,
                R.id.tv_all_ques_num, R.id.tv_all_ok_num, R.id.tv_all_error_num));
        tap(details, R.id.rl_analyse);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_ana_content).getVisibility());
        tap(details, R.id.rl_bj);
        // The 笔记 tab shows this question's note, the last one added.
        assertEquals("笔记10", text(details, R.id.et_bj));
        editNote(details, "改过的笔记");
        // The edit is read back from the server, proving it was saved and not only shown.
        assertEquals("改过的笔记", AppRun.call("GET_QUES_BJ", "titleInfoID", ids.get(10)).getAsJsonObject("row").get("note").getAsString());
    }

    @Test
    public void favouritesShowQuestionsAndCoursesAndOpenThem() {
        // a paper question and a generated practice's question favourited while doing them, and a course
        String paperQ = My.questions("2").get(0);
        String[] practice = newPractice();
        String practiceQ = practice[1];
        My.answer("SJ_ANSWER_CARD_SUBMIT", paperQ, "C", "否", 0);
        // Favourites are kept by type, 试题 for the paper question and 专项智能 for the practice one;
        // each type has its own pager page.
        AppRun.call("SC_PRATICE_SJ", "ftype", "试题", "linkid", paperQ);
        AppRun.call("SC_PRATICE_SJ", "ftype", "专项智能", "linkid", practiceQ);
        // Favourites course 203, which the course page of favourites lists.
        AppRun.call("SJ_KC", "id", "203");

        MyScActivity sc = open(my, R.id.ll_my_sc, MyScActivity.class);
        // Page 0 holds the 专项智能 favourites and page 1 the 试题 ones.
        List<View> ques = My.pages(sc, MyScInnerQuesFragment.class);
        String today = LocalDate.now().toString();
        String smart = rows(ques.get(0).findViewById(R.id.rv)).get(0);
        assertTrue(smart, smart.startsWith("专项智能|" + today));
        ((XTabLayout) sc.findViewById(R.id.tab)).getTabAt(1).select();
        // Settling lets page 1 load after its tab is selected.
        AppRun.settle();
        RecyclerView paperRows = ques.get(1).findViewById(R.id.rv);
        assertTrue(rows(paperRows).get(0).startsWith("试题|" + today));

        MyScQuesDetailsActivity details = open(paperRows.getChildAt(0), R.id.ll_layout, MyScQuesDetailsActivity.class);
        // The paper question opens with its own id and isSjType true.
        assertEquals(paperQ + " true", details.getIntent().getStringExtra("linkId") + " " + details.getIntent().getBooleanExtra("isSjType", false));
        // The details load after the launch, so the test settles before reading them.
        AppRun.settle();
        assertEquals("收藏详情|【单选题】|A|C|1|0|1", texts(details, R.id.tv_title_name, R.id.tv_ques_type, R.id.tv_true_answer,
                R.id.tv_bad_answer, R.id.tv_all_ques_num, R.id.tv_all_ok_num, R.id.tv_all_error_num));
        tap(details, R.id.rl_bj);
        // No note yet, so the placeholder shows.
        assertEquals("可点击添加笔记内容", text(details, R.id.et_bj));
        editNote(details, "易错");

        // The practice favourite is only started, not launched, so its intent can be checked here
        // and launched later with a failing reply.
        tap(ques.get(0).findViewById(R.id.rv).findViewById(R.id.ll_layout));
        Intent smartDetails = AppRun.nextStarted();
        // The default passed is true, so false here means the extra is set explicitly for practice
        // questions.
        assertEquals(practiceQ + " false", smartDetails.getStringExtra("linkId") + " " + smartDetails.getBooleanExtra("isSjType", true));

        // its details fail to come: the 笔记 tab still reads its own question's note
        StandInServer.nextReply("GET_HIS_QUES_DETAILS", 500, "");
        // GET_HIS_QUES_DETAILS answers 500 for this launch.
        MyScQuesDetailsActivity failed = AppRun.launch(smartDetails);
        My.idle();
        tap(failed, R.id.rl_bj);
        // The practice question has no note, so the placeholder is right, not 易错 from the paper
        // question.
        assertEquals("可点击添加笔记内容", text(failed, R.id.et_bj));

        // tv_right switches the screen to the course favourites.
        tap(sc, R.id.tv_right);
        RecyclerView courses = My.pages(sc, MyScInnerKcFragment.class).get(0).findViewById(R.id.rv);
        assertEquals("付费课程 银行笔试冲刺班|付费", rows(courses).get(0));
        tap(courses.getChildAt(0).findViewById(R.id.ll_layout));
        // The course row opens the course page with its id as kc_id.
        assertEquals("203", AppRun.follow(KcDetailsActivity.class).getIntent().getStringExtra("kc_id"));

        // un-favoured on the course page: the list is empty when next opened
        AppRun.call("CANCEL_SJ_KC", "id", "203");
        // A fresh screen, so the list is fetched after the favourite was removed.
        sc = open(my, R.id.ll_my_sc, MyScActivity.class);
        View kc = My.pages(sc, MyScInnerKcFragment.class).get(0);
        assertEquals(View.VISIBLE, kc.findViewById(R.id.ll_null_layout).getVisibility());
    }

    @Test
    public void myCoursesAreFilteredByFinishedAndOpenTheCourse() {
        synchronized (StandInServer.store()) {
            // Exactly the fee of course 204, which is paid below.
            user.coins = 30;
        }
        // Playing lessons is what puts 新手入门 and 银行笔试冲刺班 on the list; 结构化面试技巧 comes from the
        // payment below.
        AppRun.call("VIDEO_PLAY", "id", "2011");
        AppRun.call("VIDEO_PLAY", "id", "2012");
        AppRun.call("VIDEO_PLAY", "id", "2031");
        AppRun.call("PAY_KC", "ptype", "视频", "linkid", "204", "fee", "30", "intro", "学习币购买课程", "aabstract", "结构化面试技巧");

        MyExamActivity mine = open(my, R.id.ll_my_exam, MyExamActivity.class);
        XTabLayout tabs = mine.findViewById(R.id.tab);
        List<View> pages = My.pages(mine, MyExamInnerFragment.class);
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each tab is a MyExamInnerFragment page; selecting it and settling loads its list.
            tabs.getTabAt(i).select();
            AppRun.settle();
            List<String> rows = rows(pages.get(i).findViewById(R.id.rv));
            // Sorted because only which rows appear is checked, not their order on screen.
            rows.sort(null);
            shown.add(rows);
        }
        // Tab 0 lists all three courses, tab 1 only the free one, tab 2 the other two.
        assertEquals(Arrays.asList(
                Arrays.asList("付费课程 结构化面试技巧|已兑换", "付费课程 银行笔试冲刺班|付费", "新手礼包 新手入门：银行招聘全解析|免费"),
                Arrays.asList("新手礼包 新手入门：银行招聘全解析|免费"),
                Arrays.asList("付费课程 结构化面试技巧|已兑换", "付费课程 银行笔试冲刺班|付费")), shown);
        // The single row on tab 1 is the free course, 201.
        tap(((RecyclerView) pages.get(1).findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.ll_layout));
        assertEquals("201", AppRun.follow(KcDetailsActivity.class).getIntent().getStringExtra("kc_id"));
    }

    @Test
    public void myPapersAndPracticesShowProgressAndOpenTheExam() {
        // One new practice and paper 2 each get their first question answered right, in 3 seconds.
        String[] practice = newPractice();
        My.answer("PRITICE_ANSWER_CARD_SUBMIT", practice[1], "A", "是", 3);
        My.answer("SJ_ANSWER_CARD_SUBMIT", My.questions("2").get(0), "A", "是", 3);

        MySjActivity sj = open(my, R.id.ll_my_sj, MySjActivity.class);
        List<View> pages = My.pages(sj, MySjInnerFragment.class);
        RecyclerView smart = pages.get(0).findViewById(R.id.rv);
        String row = rows(smart).get(0);
        // One of ten answered with a score of 2; the date column reads 今天 for today's activity.
        assertTrue(row, row.startsWith("今天|随机组卷 ") && row.endsWith("|智能组卷|得分：2|1|/10"));
        tap(smart.getChildAt(0).findViewById(R.id.ll_layout));
        AppRun.follow(ExamActivity.class);
        // The tap fills ExamBean's static fields before ExamActivity starts: the 组卷 type, the
        // practice id and its 10 questions.
        assertEquals("组卷|" + practice[0] + "|10", ExamBean.typeTitle + "|" + ExamBean.linkId + "|" + ExamBean.list.size());

        ((XTabLayout) sj.findViewById(R.id.tab)).getTabAt(1).select();
        AppRun.settle();
        RecyclerView papers = pages.get(1).findViewById(R.id.rv);
        // Paper 2 is listed once, free, with one of its five questions answered.
        assertEquals(Arrays.asList("今天|冲刺模拟卷（一）|免费|试卷|得分：2|1|/5"), rows(papers));
        tap(papers.getChildAt(0).findViewById(R.id.ll_layout));
        AppRun.follow(ExamActivity.class);
        // Papers open as 我的试卷 with paper 2's id, its five questions and its title.
        assertEquals("我的试卷|2|5|冲刺模拟卷（一）", ExamBean.typeTitle + "|" + ExamBean.linkId + "|" + ExamBean.list.size() + "|" + ExamBean.pageTitle);
    }

    @Test
    public void favouritesCoursesAndPapersLoadAFailedPageAgain() {
        // Eleven of each item go straight into the store, one more than a page holds.
        Store s = StandInServer.store();
        synchronized (s) {
            for (int i = 0; i < 11; i++) {
                // Days 10 to 20, so i = 0 is the oldest and ends up last in a newest-first list,
                // on the second page.
                String day = "2024-01-" + (10 + i) + " 10:00:00";
                Store.Course c = new Store.Course();
                // Ids run from "900" to "9010".
                c.id = "90" + i;
                c.name = "课程" + i;
                c.tags = "";
                s.courses.add(c);
                // Each course is favourited twice, once as 专项智能 and once as 课程, so both favourites
                // lists get eleven rows.
                for (String type : new String[]{"专项智能", "课程"}) {
                    Store.Fav f = new Store.Fav();
                    f.userId = user.userId;
                    f.ftype = type;
                    f.linkid = c.id;
                    f.fdate = day;
                    s.favs.add(f);
                }
                // A video order for the course and a paper order for papers 1 to 11, filling my
                // courses and my papers.
                for (String[] bought : new String[][]{{"视频", c.id}, {"试卷", String.valueOf(i + 1)}}) {
                    Store.Order o = new Store.Order();
                    o.userId = user.userId;
                    o.ptype = bought[0];
                    o.linkid = bought[1];
                    o.time = day;
                    s.orders.add(o);
                }
                // One smart practice per day fills the first page of my papers.
                Store.Practice p = new Store.Practice();
                p.id = "p9" + i;
                p.userId = user.userId;
                p.title = "组卷" + i;
                p.ptype = "智能组卷";
                p.zujuanType = "随机组卷";
                p.createTime = p.updateTime = day;
                s.practices.add(p);
            }
        }
        MyScActivity sc = open(my, R.id.ll_my_sc, MyScActivity.class);
        // The oldest day's favourite appears only on the second page.
        assertTrue(AppRun.texts(secondPage(My.pages(sc, MyScInnerQuesFragment.class).get(0), "MY_SC_QUESS")).contains("2024-01-10"));
        tap(sc, R.id.tv_right);
        assertTrue(AppRun.texts(secondPage(My.pages(sc, MyScInnerKcFragment.class).get(0), "MY_SC_KC")).contains("课程0"));
        MyExamActivity mine = open(my, R.id.ll_my_exam, MyExamActivity.class);
        assertTrue(AppRun.texts(secondPage(My.pages(mine, MyExamInnerFragment.class).get(0), "MY_KC")).contains("课程0"));
        MySjActivity sj = open(my, R.id.ll_my_sj, MySjActivity.class);
        List<View> papers = My.pages(sj, MySjInnerFragment.class);
        assertTrue(AppRun.texts(secondPage(papers.get(0), "MY_SJ_SMART")).contains("组卷0"));
        ((XTabLayout) sj.findViewById(R.id.tab)).getTabAt(1).select();
        assertTrue(AppRun.texts(secondPage(papers.get(1), "MY_SJ")).contains("章节练习"));
    }

    /** The first row of the second page of a pager page's list, after a load-more that failed. */
    private static View secondPage(View page, String endpoint) {
        return AppRun.loadMoreAfterAFailure(page.findViewById(R.id.rv), endpoint);
    }

    /** A practice generated on the smart-paper page: its id and its first question's id. */
    private static String[] newPractice() {
        // ADD_ZJ creates the practice and returns its id; its exam list then gives the first
        // question.
        String id = AppRun.call("ADD_ZJ", "ptype", "智能组卷", "zujuanType", "随机组卷").get("id").getAsString();
        return new String[]{id, AppRun.call("GET_PRATICE_EXAM_LIST", "practiceid", id).getAsJsonArray("rows").get(0)
                .getAsJsonObject().get("id").getAsString()};
    }

    /** Opens the note pop on the 笔记 tab, tries it empty, then saves the text. */
    private static void editNote(FragmentActivity a, String note) {
        // Tapping the note field opens a DialogFragment tagged addbj.
        tap(a, R.id.et_bj);
        View pop = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("addbj")).requireView();
        // An empty submit is refused with a prompt; the text is set only after that.
        tapToast(pop.findViewById(R.id.tv_submit), "请输入内容");
        ((EditText) pop.findViewById(R.id.et_content)).setText(note);
        tapToast(pop.findViewById(R.id.tv_submit), "笔记添加成功");
        // After saving, the screen's own note field shows the new text.
        assertEquals(note, text(a, R.id.et_bj));
    }
}
