/*
 * Tests the lesson screen. It checks the JzvdStd player's address and title, how playback is
 * recorded in the store, and the PlayKcListFragment rows marking the current lesson. It also
 * covers 上一个/下一个 wrapping round the list, the intro tab, a lesson without a play address, and what
 * stepping does when the lesson or list request has failed. The last test puts ten lessons in
 * front of 银行招聘流程, so that it lands on the list's second page, and steps back onto the first page.
 */
package com.dralarex.bankexam.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.allclass.details.KcListFragment;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;
import com.dralarex.bankexam.ui.allclass.play.PlayIntroduceFragment;
import com.dralarex.bankexam.ui.allclass.play.PlayKcListFragment;

import standin.StandInServer;
import standin.Store;

/** J36: the lesson screen, its player, the lesson list, 上一个/下一个 and the 知识点介绍 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // the default screen leaves the lesson list no height under the player
public class WatchLessonTest {

    /**
     * The logged-in user. Plays and behaviours recorded for it are looked up by userId.
     */
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000036");
    }

    /**
     * Waits for the lesson name, then checks that the player holds BASE + "media/" + id + ".mp4"
     * and the same title.
     */
    private static void showing(KcPlayDetailsActivity p, String name, String videoId) {
        AppRun.waitUntil(() -> name.equals(AppRun.text(p, R.id.tv_name)), 50);
        JzvdStd player = p.findViewById(R.id.play_view);
        assertEquals(HttpAddress.BASE + "media/" + videoId + ".mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals(name, player.titleTextView.getText().toString());
    }

    @Test
    public void lessonListLoadsAFailedPageAgain() {
        Ui.moreLessons();
        KcDetailsActivity d = Ui.course(0, "新手入门：银行招聘全解析");
        Ui.tab(d.findViewById(android.R.id.content), 1);
        Ui.tap(Ui.row(Ui.fragment(d, KcListFragment.class).findViewById(R.id.rv), "银行招聘流程"));
        // launch opens the screen from the intent that the row tap started.
        KcPlayDetailsActivity p = AppRun.launch(Ui.started(KcPlayDetailsActivity.class));
        RecyclerView rv = Ui.fragment(p, PlayKcListFragment.class).findViewById(R.id.rv);
        // Eleven lessons again, so the player's list also starts its second page with 第8课.
        assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(rv, "GET_KC_PLAY_LIST")).startsWith("第8课|"));
    }

    @Test
    public void watchStepThroughAndLeave() {
        KcDetailsActivity d = Ui.course(0, "新手入门：银行招聘全解析");
        Ui.tab(d.findViewById(android.R.id.content), 1);
        Ui.tap(Ui.row(Ui.fragment(d, KcListFragment.class).findViewById(R.id.rv), "银行招聘流程"));
        // Built through a controller, so the test can pause the screen at the end.
        ActivityController<KcPlayDetailsActivity> screen =
                Robolectric.buildActivity(KcPlayDetailsActivity.class, Ui.started(KcPlayDetailsActivity.class)).setup().visible();
        KcPlayDetailsActivity p = screen.get();
        showing(p, "银行招聘流程", "2011");
        // Opening a lesson records a 播放视频课程 behaviour for the user.
        AppRun.waitUntil(() -> Ui.store().behaviours.stream().anyMatch(e -> user.userId.equals(e.userId) && "播放视频课程".equals(e.what)), 50);
        RecyclerView list = Ui.fragment(p, PlayKcListFragment.class).findViewById(R.id.rv);
        // 学习中 marks the lesson being shown.
        assertEquals(Arrays.asList("银行招聘流程|时长：7分0秒|学习中", "网申简历要点|时长：6分20秒|未学习"), Ui.rows(list));

        // play: reported to the server, and the player starts preparing the lesson
        JzvdStd player = p.findViewById(R.id.play_view);
        Ui.tap(player.startButton);
        // off Wi-Fi the player asks first; 继续播放
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After the confirmation, the player is preparing, and it is the current Jzvd.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertSame(player, Jzvd.CURRENT_JZVD);
        // Pressing play records a play of lesson 2011 in course 201 for the user.
        AppRun.waitUntil(() -> Ui.store().plays.stream().anyMatch(e -> user.userId.equals(e.userId) && "2011".equals(e.what) && "201".equals(e.link)), 50);

        // 下一个 and 上一个 wrap around the list
        Ui.tap(p.findViewById(R.id.tv_after));
        showing(p, "网申简历要点", "2012");
        // The 学习中 mark moves to the lesson that is now shown.
        assertEquals(Arrays.asList("银行招聘流程|时长：7分0秒|未学习", "网申简历要点|时长：6分20秒|学习中"), Ui.rows(list));
        // 下一个 on the last lesson wraps round to the first, and 上一个 on the first wraps round to the
        // last.
        Ui.tap(p.findViewById(R.id.tv_after));
        showing(p, "银行招聘流程", "2011");
        Ui.tap(p.findViewById(R.id.tv_before));
        showing(p, "网申简历要点", "2012");
        // Tapping a row in the list jumps straight to that lesson.
        Ui.tap(Ui.row(list, "银行招聘流程"));
        showing(p, "银行招聘流程", "2011");

        Ui.tab(p.findViewById(android.R.id.content), 1);
        // Tab 1 is the intro; its web view holds the lesson's text.
        WebView intro = Ui.fragment(p, PlayIntroduceFragment.class).findViewById(R.id.webview);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("网申、笔试、面试、体检的时间线。"));

        // a lesson without a play address
        synchronized (Ui.store()) {
            // Lesson index 1 is 网申简历要点. Its address is emptied after the list has loaded, and the
            // toast below shows that the empty address reached the screen.
            Ui.store().courses.get(0).videos.get(1).videoUrl = "";
        }
        Ui.tap(p.findViewById(R.id.tv_after));
        AppRun.waitUntil(() -> "网申简历要点".equals(AppRun.text(p, R.id.tv_name)), 50);
        Ui.tap(player.startButton);
        Ui.toast("数据异常，暂未获取到视频播放链接");

        screen.pause();
        // Pausing the screen leaves no current Jzvd.
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void previousAndNextWaitForTheLessonAndItsList() {
        // An intent carrying only the lesson id, without opening the details screen first.
        Intent lesson = new Intent().putExtra(KcPlayDetailsActivity.ID, "2011");
        // The first lesson-details request fails with 500 and an empty body, which shows the
        // general error toast.
        StandInServer.nextReply("GET_VIDEO_DETAILS", 500, "");
        KcPlayDetailsActivity p = Robolectric.buildActivity(KcPlayDetailsActivity.class, lesson).setup().visible().get();
        Ui.toast("接口调用异常");
        Ui.tap(p.findViewById(R.id.tv_after));   // no lesson, no list: nothing to step to
        // The name stays empty after the tap.
        assertEquals("", AppRun.text(p, R.id.tv_name));

        // This time the lesson loads but the list request fails, so stepping back leaves the same
        // lesson on screen.
        StandInServer.nextReply("GET_KC_PLAY_LIST", 500, "");
        KcPlayDetailsActivity q = Robolectric.buildActivity(KcPlayDetailsActivity.class, lesson).setup().visible().get();
        showing(q, "银行招聘流程", "2011");
        Ui.toast("接口调用异常");
        Ui.tap(q.findViewById(R.id.tv_before));
        showing(q, "银行招聘流程", "2011");
    }

    @Test
    public void stepsBackFromALessonPastTheListsFirstPage() {
        synchronized (Ui.store()) {
            // Ten lessons 导学0 to 导学9, with ids 2090 to 2099, are inserted at the front. 银行招聘流程
            // moves to index 10, the first row of the second page.
            for (int i = 0; i < 10; i++) {
                Store.Video v = new Store.Video();
                v.id = "209" + i;
                v.name = "导学" + i;
                v.videoUrl = HttpAddress.BASE + "media/" + v.id + ".mp4";
                Ui.store().courses.get(0).videos.add(i, v);
            }
        }
        // as the 继续学习 bar opens it
        KcPlayDetailsActivity p = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), KcPlayDetailsActivity.class)
                .putExtra(KcPlayDetailsActivity.ID, "2011"));
        showing(p, "银行招聘流程", "2011");
        // Waits for the list's rows before stepping, since stepping goes through the list.
        Ui.rows(Ui.fragment(p, PlayKcListFragment.class).findViewById(R.id.rv));
        Ui.tap(p.findViewById(R.id.tv_before));
        // Stepping back from index 10 lands on index 9, 导学9, the last lesson of the first page.
        showing(p, "导学9", "2099");
    }
}
