/*
 * Tests the details screen of the paid course 银行笔试冲刺班. It covers the header, the intro web page,
 * the not-redeemed notice, favouriting with its self-closing notice, redeeming with 学习币, and where
 * a redeemed course shows up afterwards. setUser sets the coins and VIP fields before each redeem
 * path is tried: enough coins, too few, a refusal without a message, and a VIP right. The second
 * test takes the course out of the store before the screen opens, to check how a failed load
 * behaves and that the screen reloads on resume. The third test checks that the favourite notice,
 * a dialog fragment tagged "sc", is gone after the screen stops or is destroyed within its 1.5 s.
 */
package com.dralarex.bankexam.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.allclass.details.KcIntroduceFragment;
import com.dralarex.bankexam.ui.allclass.details.KcListFragment;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.ui.my.MyOrderActivity;
import com.dralarex.bankexam.ui.my.myexam.MyExamActivity;

import standin.StandInServer;
import standin.Store;

/** J34: course details, favourite, and redeeming a paid course with study coins. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

    /**
     * The logged-in user of the test. Its coins are read back after redeeming.
     */
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000034");
    }

    /**
     * Coins, VIP flag and rights are written together under the store's lock, so one test can
     * switch between redeem cases without logging in again.
     */
    private void setUser(double coins, int vipFlag, String vipRights) {
        synchronized (Ui.store()) {
            user.coins = coins;
            user.vipFlag = vipFlag;
            user.vipRights = vipRights;
        }
    }

    /** The toast-like pop of the favourite icon, closed after reading. */
    private static String favPop(KcDetailsActivity d) {
        // The notice is a DialogFragment added asynchronously under the tag "sc", so the test
        // waits for it to exist before reading it.
        AppRun.waitUntil(() -> d.getSupportFragmentManager().findFragmentByTag("sc") != null, 50);
        DialogFragment pop = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("sc");
        View v = pop.getView();
        String text = AppRun.text(v, R.id.tv_content);
        // Tapping tv_bg_top closes the notice, so a later favPop waits for a new notice rather
        // than finding this one.
        Ui.tap(v.findViewById(R.id.tv_bg_top));
        return text;
    }

    private static int favIcon(KcDetailsActivity d) {
        // Reads the resource id the icon's drawable was created from, for comparison with
        // img_has_sc or img_sc_no.
        return shadowOf(((ImageView) d.findViewById(R.id.img_sc)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteRedeemAndFindInMyCoursesAndOrders() {
        // With 60 coins and no VIP, the 50.0 course can be bought, and 60 - 50 leaves the 10
        // checked after redeeming.
        setUser(60, 0, "");
        KcDetailsActivity d = Ui.course(2, "银行笔试冲刺班");
        assertEquals("银行笔试冲刺班", AppRun.text(d, R.id.tv_title));
        assertEquals("笔试|冲刺", AppRun.texts(d.findViewById(R.id.group_tag)));
        // The two views read together must give 0/3.
        assertEquals("0/3", AppRun.text(d, R.id.tv_current_per) + AppRun.text(d, R.id.tv_current_all));
        assertEquals("50.0", AppRun.text(d, R.id.tv_num));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_go_change).getVisibility());
        WebView intro = Ui.fragment(d, KcIntroduceFragment.class).findViewById(R.id.webview);
        // The intro is loaded with loadDataWithBaseURL, so the last loaded data must hold the
        // course's intro sentence.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("考前冲刺：言语、数量、综合知识三线并进。"));

        // not redeemed: the notice pops up after 400 ms; 我知道了 only closes it
        AppRun.advance(500);
        assertTrue(AppRun.texts(Ui.pop()).contains("本课程尚未兑换，兑换后即可学习全部课时。"));
        // tv_true on this notice only closes it; the pop must be gone afterwards.
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        assertNull(Ui.pop());

        Ui.tap(d.findViewById(R.id.img_sc));
        assertEquals("收藏成功", favPop(d));
        AppRun.waitUntil(() -> favIcon(d) == R.mipmap.img_has_sc, 50);
        // The favourite count in the store shows that the tap reached the server, not just that
        // the icon changed.
        assertEquals(1, Ui.store().favs.size());
        Ui.tap(d.findViewById(R.id.img_sc));
        assertEquals("已取消收藏", favPop(d));
        AppRun.waitUntil(() -> favIcon(d) == R.mipmap.img_sc_no, 50);
        assertEquals(0, Ui.store().favs.size());

        Ui.tap(d.findViewById(R.id.tv_go_change));
        // The price is shown as a double, 50.0, inside the question.
        assertEquals("本课程需要50.0学习币，是否兑换？", AppRun.text(Ui.pop(), R.id.tv_content));
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        Ui.toast("兑换成功");
        AppRun.waitUntil(() -> d.findViewById(R.id.tv_has_change).getVisibility() == View.VISIBLE, 50);
        assertEquals(View.GONE, d.findViewById(R.id.tv_go_change).getVisibility());
        // 60 - 50 = 10 coins are left, compared with no tolerance.
        assertEquals(10, user.coins, 0);

        // the redeemed course is open: a lesson plays without asking
        Ui.tab(d.findViewById(android.R.id.content), 1);
        // After redeeming, tapping a lesson row starts the player with lesson 2031, with no pop in
        // between.
        Ui.tap(Ui.row(Ui.fragment(d, KcListFragment.class).findViewById(R.id.rv), "言语理解速解"));
        assertEquals("2031", Ui.started(KcPlayDetailsActivity.class).getStringExtra(KcPlayDetailsActivity.ID));

        // 我的 > 我的课程 and 我的订单 list it
        MainActivity main = Ui.main(R.id.ll_tab4);
        View my = Ui.fragment(main, MyFragment.class);
        Ui.tap(my.findViewById(R.id.ll_my_exam));
        // follow picks up the screen that the 我的课程 row started.
        MyExamActivity courses = AppRun.follow(MyExamActivity.class);
        assertEquals("付费课程 银行笔试冲刺班|已兑换", Ui.rows(courses.findViewById(R.id.rv)).get(0));
        Ui.tap(my.findViewById(R.id.rl_my_order));
        MyOrderActivity orders = AppRun.follow(MyOrderActivity.class);
        // The order row ends with the 已兑换 state, the purpose and the -50 charge.
        assertTrue(Ui.rows(orders.findViewById(R.id.rv)).get(0).endsWith("|已兑换|学习币购买课程|-50"));
    }

    @Test
    public void notLoadedShortOfCoinsAndVip() {
        // With zero coins and no VIP, redeeming must be refused.
        setUser(0, 0, "");
        // Only taps the row. The details screen is built by hand below, after the course has been
        // removed.
        Ui.courseRow(2, "银行笔试冲刺班");
        Store.Course course;
        synchronized (Ui.store()) {
            // The course at index 2 is kept so that it can be put back at the same place later.
            course = Ui.store().courses.remove(2);
        }
        ActivityController<KcDetailsActivity> screen =
                Robolectric.buildActivity(KcDetailsActivity.class, Ui.started(KcDetailsActivity.class)).setup().visible();
        KcDetailsActivity d = screen.get();
        // the details did not load (the course is gone): ☆ and share refuse
        Ui.toast("课程不存在");
        // Without loaded details, both the favourite and the share icon refuse with the
        // network-error toast.
        Ui.tap(d.findViewById(R.id.img_sc));
        Ui.toast("网络异常，暂未获取到数据");
        Ui.tap(d.findViewById(R.id.img_share));
        Ui.toast("网络异常，暂未获取到数据");

        // back on the screen once the course is there again, the details reload
        synchronized (Ui.store()) {
            // Re-inserted at index 2, so the list order is as before.
            Ui.store().courses.add(2, course);
        }
        screen.pause().resume();
        // dataBean is set once the reload after resume has come in.
        AppRun.waitUntil(() -> d.dataBean != null, 50);
        AppRun.advance(500);
        // The not-redeemed notice shows again after the reload; tv_cancel dismisses it.
        Ui.tap(Ui.pop().findViewById(R.id.tv_cancel));
        Ui.tap(d.findViewById(R.id.tv_go_change));
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        // The shortage notice appears only after the server's reply, so the test waits for a pop
        // that carries that text.
        AppRun.waitUntil(() -> Ui.pop() != null && AppRun.texts(Ui.pop()).contains("您的学习币不足，暂时无法兑换。"), 50);
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        // A refused redeem stores no order, so the VIP order below is orders.get(0).
        assertEquals(0, Ui.store().orders.size());
        // a refusal without a message shows the general error
        StandInServer.nextReply("PAY_KC", 200, "{\"code\":500,\"messages\":[],\"data\":null}");
        // The next PAY_KC reply has code 500 and an empty messages list, which must show the
        // general 接口调用异常 toast.
        Ui.tap(d.findViewById(R.id.tv_go_change));
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        Ui.toast("接口调用异常");

        // a VIP with right "1" is offered the course free, and the server charges nothing
        setUser(0, 1, "1");
        Ui.tap(d.findViewById(R.id.tv_go_change));
        // With vipFlag 1 and right "1", the question offers the course for free instead of naming
        // a price.
        assertEquals("VIP客户免费兑换，是否兑换？", AppRun.text(Ui.pop(), R.id.tv_content));
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        Ui.toast("兑换成功");
        // The order is stored with a fee of 0, although the user has 0 coins.
        assertEquals(0, Ui.store().orders.get(0).fee, 0);
    }

    @Test
    public void favouriteNoticeClosesItselfAfterTheScreenStopsOrCloses() {
        // Uses the user's values as they come from the login.
        Ui.courseRow(2, "银行笔试冲刺班");
        ActivityController<KcDetailsActivity> screen =
                Robolectric.buildActivity(KcDetailsActivity.class, Ui.started(KcDetailsActivity.class)).setup().visible();
        AppRun.waitUntil(() -> screen.get().dataBean != null, 50);
        // within the notice's 1.5 s the user leaves the app, and later comes back
        Ui.tap(screen.get().findViewById(R.id.img_sc));
        AppRun.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("sc") != null, 50);
        // The screen stops within the notice's 1.5 s. The 1600 ms advance then runs past the
        // notice's close while the screen is stopped.
        screen.pause().stop();
        AppRun.advance(1600);
        screen.start().resume();
        // After coming back, the "sc" notice must no longer be in the fragment manager.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("sc"));
        // within the 1.5 s the user closes the screen
        Ui.tap(screen.get().findViewById(R.id.img_sc));
        AppRun.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("sc") != null, 50);
        // Nothing is asserted after this. The test fails only if the delayed close throws once the
        // screen has been destroyed.
        screen.pause().stop().destroy();
        AppRun.advance(1600);
    }
}
