/*
 * Exercises start-up: SplashActivity fills the static SplashActivity.listGg from the server's home
 * data and either starts LeadActivity or goes straight on, LeadActivity counts down or follows a
 * tapped ad, and PassWordLoginActivity shows the privacy pop until it is agreed to. Ad pages are
 * always built through show(), which keeps one ActivityController in shown and destroys the
 * previous page first. tearDown destroys the last page, because its countdown keeps running until
 * then. lead() sets listGg to a single ad of a chosen jumpType and jumpInfo, so each kind of ad
 * can be tested without the splash.
 */
package com.dralarex.bankexam.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.ui.LeadActivity;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.SplashActivity;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.ui.other.WebActivity;

import standin.StandInServer;
import standin.Store;

/** J01 launch and route, J02 follow a start-up ad, J03 the privacy pop. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The ad page on screen; its countdown runs on until the system destroys it. */
    private ActivityController<LeadActivity> shown;

    @Before
    public void setUp() {
        AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Destroys the ad page still on screen, so its countdown cannot start screens during the
        // next test.
        if (shown != null) shown.destroy();
    }

    @Test
    public void splashShowsTheAdWhichCountsDownToTheLogin() {
        LeadActivity lead = fromSplash();
        // Timing starts once the page is built; the login screen must come more than two seconds
        // later.
        long start = System.currentTimeMillis();
        // The splash has copied the server's first ad into the static list.
        assertEquals("冲刺模拟卷（一）", SplashActivity.listGg.get(0).title);
        // The countdown text reaches 1 before the page finishes and opens the login screen, the
        // target when nobody is logged in.
        AppRun.waitUntil(() -> "1".equals(AppRun.text(lead, R.id.tv_num)), 20);
        AppRun.waitUntil(lead::isFinishing, 20);  // the countdown runs on a timer thread
        Ui.started("PassWordLoginActivity");
        assertTrue(System.currentTimeMillis() - start > 2000);
    }

    @Test
    public void skipOrNoAdGoesToMainWhenLoggedIn() {
        AppRun.loginAs("13800000001");
        LeadActivity lead = fromSplash();
        Ui.tap(lead, R.id.tv_jump);
        Ui.awaitStarted("MainActivity");
        assertTrue(lead.isFinishing());
        // Destroyed by hand, and shown is cleared so that tearDown does not destroy it a second
        // time.
        shown.destroy();
        shown = null;

        Store s = StandInServer.store();
        // The store is shared with the server's threads, so it is changed under its lock; an empty
        // kjggAdvs array makes the splash skip the ad page and start Main.
        synchronized (s) {
            s.home.add("kjggAdvs", new JsonArray());
        }
        Robolectric.buildActivity(SplashActivity.class).setup().visible();
        Ui.awaitStarted("MainActivity");
    }

    @Test
    public void tappingTheAdWhenLoggedInOpensMainAndTheExam() {
        AppRun.loginAs("13800000001");
        LeadActivity lead = fromSplash();
        // Tapping the ad hides the countdown row rl_num, starts Main and then ExamActivity for
        // paper 2, and fills ExamBean with the link id, the title 首页 and all of the paper's
        // questions in the store.
        Ui.tap(lead, R.id.img_lead);
        assertEquals(View.GONE, lead.findViewById(R.id.rl_num).getVisibility());
        AppRun.waitUntil(lead::isFinishing, 20);
        Ui.started("MainActivity", "ExamActivity");
        assertEquals("2", ExamBean.linkId);
        assertEquals("首页", ExamBean.typeTitle);
        assertEquals(StandInServer.store().titlesOf("2").size(), ExamBean.list.size());
    }

    @Test
    public void eachKindOfAdOpensItsPage() {
        // Logged out, an ad of kind 4 sends the user to the login screen.
        Ui.tap(lead("4", "2"), R.id.img_lead);
        Ui.started("PassWordLoginActivity");

        AppRun.loginAs("13800000001");
        // A paper without questions is added so that kind 4 reaches the empty-paper toast; an
        // unknown id gets the missing-paper toast, and both only open Main.
        Store.Paper empty = new Store.Paper();
        empty.id = "empty";
        synchronized (StandInServer.store()) {
            StandInServer.store().papers.add(empty);
        }
        Ui.tapFor(lead("4", "empty").findViewById(R.id.img_lead), "暂无试题~");
        Ui.started("MainActivity");
        Ui.tapFor(lead("4", "none").findViewById(R.id.img_lead), "试卷不存在");
        Ui.started("MainActivity");

        // Kind 2 opens WebActivity with the ad's title and with jumpInfo as url, and kind 5 opens
        // KcDetailsActivity with jumpInfo as kc_id, each started after Main.
        Ui.tap(lead("2", "http://127.0.0.1/page/x"), R.id.img_lead);
        Intent web = overMain(WebActivity.class);
        assertEquals("标题", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1/page/x", web.getStringExtra("url"));
        Ui.tap(lead("5", "7"), R.id.img_lead);
        assertEquals("7", overMain(KcDetailsActivity.class).getStringExtra("kc_id"));

        // Kind 9 starts nothing on tap; the page finishes when its countdown ends and then opens
        // Main.
        LeadActivity other = lead("9", "");
        Ui.tap(other, R.id.img_lead);
        AppRun.settle();
        Ui.started();
        AppRun.waitUntil(other::isFinishing, 20);
        Ui.started("MainActivity");
    }

    @Test
    public void privacyPopShowsUntilAgreedTo() {
        // Gaining window focus brings up the privacy pop, which is checked only after the clock
        // moves on 600 ms.
        PassWordLoginActivity login = Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible()
                .windowFocusChanged(true).get();
        AppRun.advance(600);
        assertTrue(Ui.pop().isShowing());
        Ui.tap(Ui.pop().getContentView().findViewById(R.id.tv_refouse));   // refused: asked again on the next visit
        assertFalse(UserUtils.hasAggreeXy(login));
        // The refused pop's view is kept to tell it apart from the pop the next login screen
        // shows.
        View refused = Ui.pop().getContentView();
        Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().windowFocusChanged(true);
        AppRun.advance(600);
        assertNotEquals(refused, Ui.pop().getContentView());
        assertTrue(Ui.pop().isShowing());
        Ui.tap(Ui.pop().getContentView().findViewById(R.id.tv_aggree));
        assertFalse(Ui.pop().isShowing());
        // Agreeing stores the flag that hasAggreeXy reads.
        assertTrue(UserUtils.hasAggreeXy(login));

        View first = Ui.pop().getContentView();
        Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().windowFocusChanged(true);
        AppRun.advance(600);
        // Once the user has agreed, a further login screen shows no new pop, so the latest pop
        // window is still the one agreed to.
        assertEquals(first, Ui.pop().getContentView());
    }

    /** The page an ad opened over Main. */
    private static Intent overMain(Class<?> page) {
        // The first two intents started since the last check must be Main and then the page.
        List<Intent> started = Ui.intents();
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(page.getName(), started.get(1).getComponent().getClassName());
        return started.get(1);
    }

    /** The app opens, and then the ad page that the splash starts. */
    private LeadActivity fromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup().visible();
        // The splash's start of LeadActivity is only recorded as an intent, so show() builds the
        // page itself.
        Ui.awaitStarted("LeadActivity");
        return show();
    }

    /** Shows the ad page, once the system has destroyed the one before. */
    private LeadActivity show() {
        // Destroying the old page first keeps only one countdown running.
        if (shown != null) shown.destroy();
        shown = Robolectric.buildActivity(LeadActivity.class).setup().visible();
        return shown.get();
    }

    /** The ad page for one ad of the given kind, as SplashActivity leaves it. */
    private LeadActivity lead(String jumpType, String jumpInfo) {
        // A single ad whose image lies under HttpAddress.BASE; its title 标题 is what WebActivity
        // receives.
        HomeApiBean.ResponseBean.KjggAdvsBean ad = new HomeApiBean.ResponseBean.KjggAdvsBean();
        ad.imgUrl = HttpAddress.BASE + "img/ad.png";
        ad.jumpType = jumpType;
        ad.jumpInfo = jumpInfo;
        ad.title = "标题";
        SplashActivity.listGg = new ArrayList<>(Arrays.asList(ad));
        return show();
    }
}
