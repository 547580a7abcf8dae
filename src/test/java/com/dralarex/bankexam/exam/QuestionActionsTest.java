/*
 * Checks favouriting a question (J24) and reporting an error in it (J25) against what
 * StandInServer's Store records for the logged-in user. An exam paper opened with openPaper stores
 * the kind 试题 and fills examTitleId. A smart paper runs with ExamBean.jumpType 1 and stores 专项智能
 * and practiceTitleId instead. favs() and report() read the store under its lock. star() tells the
 * star's state from the resource its drawable came from.
 */
package com.dralarex.bankexam.exam;

import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.exam.ExamSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allques.smartexam.HomeSmartExamActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

/** J24 favourite a question and J25 report an error in it, in an exam and in a practice. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActionsTest {

    private Store.User user;
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.startServer();
        // The user is kept so favs() and report() can pick out this user's records.
        user = AppRun.loginAs("13800000024");
        main = main();
    }

    @Test
    public void favouriteAndUnfavouriteAQuestion() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        // The first question's id is what the stored favourite must point to.
        String id = ExamBean.list.get(0).id;
        assertEquals(R.mipmap.img_sc_no, star(exam));
        tap(exam, R.id.img_sc);
        assertEquals("收藏成功", text(pop(exam, "sc"), R.id.tv_content));
        assertEquals(R.mipmap.img_has_sc, star(exam));
        // A question favourite is stored as its kind and the question id.
        assertEquals("[试题 " + id + "]", favs().toString());
        AppRun.advance(1600);                  // the pop closes by itself
        assertNull(pop(exam, "sc"));
        // The star belongs to each question: the second page shows it empty and the first still
        // shows it set.
        pager(exam).setCurrentItem(1);
        AppRun.settle();
        assertEquals(R.mipmap.img_sc_no, star(exam));
        pager(exam).setCurrentItem(0);
        AppRun.settle();
        assertEquals(R.mipmap.img_has_sc, star(exam));

        tap(exam, R.id.img_sc);
        assertEquals("已取消收藏", text(pop(exam, "sc"), R.id.tv_content));
        assertEquals(R.mipmap.img_sc_no, star(exam));
        assertEquals("[]", favs().toString());
    }

    @Test
    public void theStarWaitsForTheQuestions() {
        // An empty question cache makes this the first paper loaded, and the next
        // GET_EXAM_INNER_QUES_ALL reply is a 500 with an empty body.
        ExamBean.listQuesData = new ArrayList<>();   // the first paper since the app started
        StandInServer.nextReply("GET_EXAM_INNER_QUES_ALL", 500, "");
        Apputils.getExamIds("2", main, "冲刺模拟卷（一）");
        ExamActivity exam = AppRun.follow(ExamActivity.class);
        AppRun.waitUntil(() -> "接口调用异常".equals(toast()));
        // With no questions loaded, tapping the star stores no favourite.
        tap(exam, R.id.img_sc);
        assertEquals("[]", favs().toString());
    }

    @Test
    public void reportAnErrorInAQuestion() {
        ExamActivity exam = openPaper(main, "2", "冲刺模拟卷（一）");
        pager(exam).setCurrentItem(1);
        AppRun.settle();
        View form = fixErrorForm(exam);
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入内容", toast());
        ((EditText) form.findViewById(R.id.et_content)).setText("   ");
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入内容", toast());
        assertNotNull(pop(exam, "fixerror"));

        ((EditText) form.findViewById(R.id.et_content)).setText(" 解析与答案不符 ");
        tap(form.findViewById(R.id.tv_submit));
        AppRun.waitUntil(() -> "纠错内容提交成功".equals(toast()));
        assertNull(pop(exam, "fixerror"));
        // The content is stored without its surrounding spaces, as kind 1, with the second
        // question as examTitleId and no practiceTitleId.
        assertEquals("1|解析与答案不符|" + ExamBean.list.get(1).id + "|", report());
    }

    /** A smart paper runs as a practice (jumpType 1): other kinds in the favourite and the report. */
    @Test
    public void aPracticeSendsThePracticeKinds() {
        HomeSmartExamActivity smart = Robolectric.buildActivity(HomeSmartExamActivity.class).setup().visible().get();
        AppRun.settle();
        tap(smart, R.id.tv_submit);            // 生成, then 开始 in the start pop
        AppRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_true));
        ExamActivity exam = loaded(AppRun.follow(ExamActivity.class));
        // jumpType 1 is the practice mode that the kinds below depend on.
        assertEquals(1, ExamBean.jumpType);
        String id = ExamBean.list.get(0).id;

        tap(exam, R.id.img_sc);
        // In a practice the favourite is stored as 专项智能 rather than 试题.
        assertEquals("[专项智能 " + id + "]", favs().toString());
        AppRun.advance(1600);
        tap(exam, R.id.img_sc);                // cancelled as 专项智能 too
        assertEquals("[]", favs().toString());
        assertEquals(R.mipmap.img_sc_no, star(exam));

        View form = fixErrorForm(exam);
        ((EditText) form.findViewById(R.id.et_content)).setText("选项重复");
        tap(form.findViewById(R.id.tv_submit));
        AppRun.waitUntil(() -> "纠错内容提交成功".equals(toast()));
        // A practice report has kind 2 and puts the question id in practiceTitleId, leaving
        // examTitleId empty.
        assertEquals("2|选项重复||" + id, report());

        pick(exam, "A");                       // submitted as a practice; its analysis has no 笔记 tab
        tap(submit(exam), R.id.tv_all_analyse);
        assertEquals(View.GONE, page(analysis(), 0).findViewById(R.id.rl_bj).getVisibility());
    }

    private static int star(ExamActivity exam) {
        // Robolectric's shadow gives the resource id the drawable was created from, which tells
        // img_sc_no from img_has_sc.
        return shadowOf(((ImageView) exam.findViewById(R.id.img_sc)).getDrawable()).getCreatedFromResId();
    }

    private static View fixErrorForm(ExamActivity exam) {
        tap(exam, R.id.img_exam_more);
        // The error form sits behind the more menu, which is the latest popup window.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_fix_error));
        return pop(exam, "fixerror");
    }

    /** The user's question favourites as "ftype linkid". */
    private List<String> favs() {
        List<String> list = new ArrayList<>();
        Store s = StandInServer.store();
        // The store is locked while it is read.
        synchronized (s) {
            for (Store.Fav f : s.favs) if (f.userId.equals(user.userId)) list.add(f.ftype + " " + f.linkid);
        }
        return list;
    }

    /** The only error report stored: ftype|intro|examTitleId|practiceTitleId. */
    private String report() {
        Store s = StandInServer.store();
        synchronized (s) {
            // Exactly one report must exist, and it must belong to this user.
            assertEquals(1, s.reports.size());
            Map<String, String> r = s.reports.get(0);
            assertEquals(user.userId, r.get("userId"));
            return r.get("ftype") + "|" + r.get("intro") + "|" + r.get("examTitleId") + "|" + r.get("practiceTitleId");
        }
    }
}
