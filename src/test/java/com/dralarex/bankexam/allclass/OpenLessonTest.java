/*
 * Tests the 课程列表 tab of the details screen. It checks the lesson rows with duration and study
 * state, paging of the lesson list after a failed load, and the gate before a lesson plays. Free
 * courses open to everyone; a paid course that is not redeemed asks for coins and starts nothing;
 * a VIP with right "1" plays it.
 */
package com.dralarex.bankexam.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.allclass.details.KcListFragment;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;

import standin.Store;

/** J35: the lesson list of a course and the gate in front of a lesson. */
@RunWith(RobolectricTestRunner.class)
public class OpenLessonTest {

    /**
     * The logged-in user. Its play history and VIP fields are changed in the store.
     */
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000035");
    }

    /** The 课程列表 tab of the details screen. */
    private static RecyclerView lessons(KcDetailsActivity d) {
        // Switches to tab 1 first, so that the KcListFragment exists and has a view to search.
        Ui.tab(d.findViewById(android.R.id.content), 1);
        return Ui.fragment(d, KcListFragment.class).findViewById(R.id.rv);
    }

    @Test
    public void lessonsLoadAFailedPageAgain() {
        // Course 0 has two lessons plus the nine from moreLessons, eleven in all. The first page
        // of ten ends at 第7课, so the next page starts with 第8课.
        Ui.moreLessons();
        RecyclerView rv = lessons(Ui.course(0, "新手入门：银行招聘全解析"));
        assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(rv, "GET_KC_PLAY_LIST")).startsWith("第8课|"));
    }

    @Test
    public void lessonRowsAndPlayGate() {
        // Seeds a play of lesson 2011 in course 201, which marks its row 上次学到 and 已学习.
        Ui.played(user, "2011", "201");
        // a free course opens its lessons to everyone
        RecyclerView free = lessons(Ui.course(0, "新手入门：银行招聘全解析"));
        // Durations read as minutes and seconds: 7分0秒 and 6分20秒.
        assertEquals(Arrays.asList("银行招聘流程|时长：7分0秒|上次学到|已学习", "网申简历要点|时长：6分20秒|未学习"), Ui.rows(free));
        Ui.tap(Ui.row(free, "网申简历要点"));
        // Tapping the unwatched lesson starts the player with its id, 2012, without a pop.
        assertEquals("2012", Ui.started(KcPlayDetailsActivity.class).getStringExtra(KcPlayDetailsActivity.ID));

        // a paid course not redeemed asks for coins first
        KcDetailsActivity d = Ui.course(2, "银行笔试冲刺班");
        // The 500 ms advance is past the not-redeemed notice's delay, and tv_true closes that
        // notice.
        AppRun.advance(500);
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        RecyclerView paid = lessons(d);
        Ui.tap(Ui.row(paid, "言语理解速解"));
        View pop = Ui.pop();
        assertEquals("本课程需要50.0学习币，是否兑换？", AppRun.text(pop, R.id.tv_content));
        // No screen was started; only the redeem question is shown.
        assertNull(AppRun.nextStarted());
        Ui.tap(pop.findViewById(R.id.tv_cancel));

        // a VIP with right "1" plays it
        synchronized (Ui.store()) {
            // The VIP change takes effect on the next tap, with no reload of the screen.
            user.vipFlag = 1;
            user.vipRights = "1";
        }
        Ui.tap(Ui.row(paid, "言语理解速解"));
        assertEquals("2031", Ui.started(KcPlayDetailsActivity.class).getStringExtra(KcPlayDetailsActivity.ID));
    }
}
