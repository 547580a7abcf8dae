/*
 * Checks the home tab (J13 to J15) against the home JSON in HomeRun's store: the shortcut pager
 * and its dots, the hot list, the banners and the activity popup. Tests change that JSON under the
 * store's lock, then select another tab and the home tab again to make the feed reload, and assert
 * on what is drawn. Others recreate the screen, advance the clock to turn banners, or tap items
 * and check the activity or exam started. The popup is found by its fragment tag homeactivity.
 */
package com.dralarex.bankexam.home;

import static com.dralarex.bankexam.home.HomeRun.examStarted;
import static com.dralarex.bankexam.home.HomeRun.rows;
import static com.dralarex.bankexam.home.HomeRun.started;
import static com.dralarex.bankexam.home.HomeRun.store;
import static com.dralarex.bankexam.home.HomeRun.tap;
import static com.dralarex.bankexam.AppRun.texts;
import static com.dralarex.bankexam.home.HomeRun.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.home.everydayexam.EveryDayExamActivity;
import com.dralarex.bankexam.ui.home.examdate.ExamDateActivity;
import com.dralarex.bankexam.ui.home.other.BkznActivity;
import com.dralarex.bankexam.ui.home.other.LnztActivity;
import com.dralarex.bankexam.ui.home.other.ZxxzActivity;
import com.dralarex.bankexam.ui.home.other.mkds.MkdsActivity;
import com.dralarex.bankexam.ui.other.WebActivity;

/** J13 the home feed, J14 promoted items, J15 the shortcut grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() {
        AppRun.startServer();
    }

    private static JsonObject homeConfig() {
        // The JSON the home feed is built from, shared with the server; it is changed under the
        // store's lock.
        return store().home;
    }

    private static View banner(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.layout_banner_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the one whose left edge lines up with the pager's scroll
            // position.
            if (page.getLeft() - pager.getScrollX() == 0) return page.findViewById(R.id.cat_image);
        }
        throw new AssertionError("no banner page on screen");
    }

    @Test
    public void homeFeedFillsTheTabAndBindsThePushToken() {
        MyApp.initUmeng(true);   // as agreeing to the terms on the login screen does
        MainActivity main = HomeRun.home();

        // 12 shortcuts: two pages of 8 with a dot each; the first page shows the first 8 titles
        ViewPager menus = main.findViewById(R.id.vp_function);
        // Twelve shortcuts need two pages of 8: 8 on the first and 4 on the second.
        assertEquals(2, menus.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.layout_points_group)).getChildCount());
        assertEquals("考试日历|每日一练|最新校招|模考大赛|历年真题|网申模拟|学习课程|报考指南",
                texts(((MyFragmentPagerAdapter) menus.getAdapter()).getItem(0).getView()));
        // the hot list and the activity popup
        List<View> hot = rows(main, R.id.rv_suggest, 2);
        assertEquals("笔试冲刺班", texts(hot.get(0)));
        assertEquals("银行招聘日历", texts(hot.get(1)));
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("homeactivity")).getDialog().isShowing());
        // the banners turn a page every 5 s
        ViewPager banners = main.findViewById(R.id.layout_banner_viewpager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        int page = banners.getCurrentItem();
        AppRun.advance(5000);
        // Advancing the clock by 5000 ms turns the banner pager one page.
        assertEquals(page + 1, banners.getCurrentItem());
        // the device's push token is bound to the user
        AppRun.waitUntil(() -> {
            synchronized (store()) {
                return store().devices.containsKey(HomeRun.user.userId);
            }
        }, 50);
        synchronized (store()) {
            // The device is bound as the token from MyApp.umengToken and "1", keyed by the user
            // id.
            assertArrayEquals(new String[]{MyApp.umengToken, "1"}, store().devices.get(HomeRun.user.userId));
        }
    }

    @Test
    public void thePopupComesBackWithItsItemWhenTheScreenTurns() {
        AppRun.loginAs("13800000007");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // The popup is waited for before the screen is recreated.
        AppRun.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("homeactivity") != null, 50);
        screen.recreate();
        DialogFragment pop = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("homeactivity");
        // The recreated popup still opens paper 11 with the 模考大赛 title.
        tap(pop.getDialog().findViewById(R.id.img_activity));
        assertEquals("11", examStarted("首页", "模考大赛"));
    }

    @Test
    public void selectingTheTabReloadsTheFeedButNotThePopup() {
        MainActivity main = HomeRun.home();
        DialogFragment pop = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("homeactivity");
        tap(pop.getDialog().findViewById(R.id.img_cancel));
        AppRun.settle();
        // Closing the popup removes its fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("homeactivity"));

        synchronized (store()) {
            // No shortcuts and no banners are served, and the first hot item is dropped.
            homeConfig().add("fastMenus", new JsonArray());
            homeConfig().add("banners", new JsonArray());
            homeConfig().getAsJsonArray("hotRecommends").remove(0);
        }
        // Going to another tab and back to the home tab reloads the feed.
        tap(main.findViewById(R.id.ll_tab2));
        tap(main.findViewById(R.id.ll_tab1));
        assertEquals("银行招聘日历", texts(rows(main, R.id.rv_suggest, 1).get(0)));
        // no shortcuts: pager and dots are gone; no banners: their space stays blank
        assertEquals(View.GONE, main.findViewById(R.id.vp_function).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_points_group).getVisibility());
        // Empty banners leave their space blank (INVISIBLE), while the shortcut pager and its dots
        // are removed (GONE).
        assertEquals(View.INVISIBLE, main.findViewById(R.id.banner).getVisibility());
        // The reload does not bring back the closed popup.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("homeactivity"));
    }

    @Test
    public void selectingTheTabReloadsTheFeedOnARebuiltScreen() {
        synchronized (store()) {
            // sytpAdvs is emptied before the screen is built.
            homeConfig().add("sytpAdvs", new JsonArray());
        }
        AppRun.loginAs("13800000007");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        rows(screen.get(), R.id.rv_suggest, 2);
        screen.recreate();   // as after a rotation
        MainActivity main = screen.get();
        // The rebuilt screen loads its own two hot rows first; its reload must then reflect the
        // dropped item.
        rows(main, R.id.rv_suggest, 2);
        synchronized (store()) {
            homeConfig().getAsJsonArray("hotRecommends").remove(0);
        }
        tap(main.findViewById(R.id.ll_tab2));
        tap(main.findViewById(R.id.ll_tab1));
        assertEquals("银行招聘日历", texts(rows(main, R.id.rv_suggest, 1).get(0)));
    }

    @Test
    public void bannersTurnAgainAfterAFeedWithOneAndStopWithTheScreen() {
        MainActivity main = HomeRun.home();
        ViewPager banners = main.findViewById(R.id.layout_banner_viewpager);
        ViewGroup dots = main.findViewById(R.id.layout_banner_points_group);
        JsonArray two;
        synchronized (store()) {
            two = homeConfig().getAsJsonArray("banners");
            JsonArray one = new JsonArray();
            // The feed is served with only the first banner, and the original two are kept to put
            // back.
            one.add(two.get(0));
            homeConfig().add("banners", one);
        }
        tap(main.findViewById(R.id.ll_tab2));
        tap(main.findViewById(R.id.ll_tab1));
        AppRun.waitUntil(() -> dots.getChildCount() == 1, 50);
        // 5000 ms pass while the feed has one banner.
        AppRun.advance(5000);
        synchronized (store()) {
            homeConfig().add("banners", two);
        }
        tap(main.findViewById(R.id.ll_tab2));
        tap(main.findViewById(R.id.ll_tab1));
        AppRun.waitUntil(() -> dots.getChildCount() == 2, 50);
        int page = banners.getCurrentItem();
        AppRun.advance(5000);
        // After the feed returns to two banners they turn again.
        assertEquals(page + 1, banners.getCurrentItem());
        // a closed screen's banner turns no more
        HomeRun.screen.pause().stop().destroy();
        AppRun.advance(5000);
        assertEquals(page + 1, banners.getCurrentItem());
    }

    @Test
    public void reselectingTheTabShowsAChangedShortcutMenu() {
        MainActivity main = HomeRun.home();
        ViewPager menus = main.findViewById(R.id.vp_function);
        Object before = menus.getAdapter();
        synchronized (store()) {
            JsonObject added = new JsonObject();
            added.addProperty("title", "冲刺模拟二");
            added.addProperty("url", "2");
            added.addProperty("urlType", "4");
            homeConfig().getAsJsonArray("fastMenus").add(added);
        }
        tap(main.findViewById(R.id.ll_tab2));
        tap(main.findViewById(R.id.ll_tab1));
        // The reload swaps in a new adapter, so the added shortcut is shown.
        AppRun.waitUntil(() -> menus.getAdapter() != before, 50);
        HomeRun.shortcut(main, "冲刺模拟二");
        assertEquals("2", examStarted("首页", "冲刺模拟二"));
    }

    @Test
    public void promotedItemsOpenWhatTheyPromote() {
        MainActivity main = HomeRun.home();
        // the first banner (its 5 s do not pass before both taps): paper 2, twice; the second time
        // the paper has no questions
        tap(banner(main));
        assertEquals("2", examStarted("首页", "冲刺模拟卷（一）"));
        HomeRun.emptyPaper("2");
        tap(banner(main));
        toast("暂无试题，快去看看其它试卷吧~");
        // The empty paper starts no activity.
        assertNull(AppRun.nextStarted());

        // the popup's image: paper 11
        DialogFragment pop = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("homeactivity");
        tap(pop.getDialog().findViewById(R.id.img_activity));
        assertEquals("11", examStarted("首页", "模考大赛"));

        // hot cells: a course, then a web page; each tap is reported
        List<View> hot = rows(main, R.id.rv_suggest, 2);
        tap(hot.get(0));
        assertEquals("203", started(KcDetailsActivity.class).getStringExtra("kc_id"));
        tap(hot.get(1));
        Intent web = started(WebActivity.class);
        assertEquals("银行招聘日历", web.getStringExtra("title"));
        assertEquals(System.getProperty("bankexam.server") + "page/calendar", web.getStringExtra("url"));
        // Both hot taps must be recorded as 点击热门推荐 behaviours.
        AppRun.waitUntil(() -> {
            synchronized (store()) {
                return store().behaviours.stream().filter(e -> HomeRun.user.userId.equals(e.userId)
                        && "点击热门推荐".equals(e.what)).count() == 2;
            }
        }, 50);
    }

    @Test
    public void shortcutsRouteByTitleThenByUrlType() {
        synchronized (store()) {
            // An added shortcut has urlType 2 but an empty url.
            JsonObject odd = new JsonObject();
            odd.addProperty("title", "敬请期待");
            odd.addProperty("url", "");
            odd.addProperty("urlType", "2");
            homeConfig().getAsJsonArray("fastMenus").add(odd);
        }
        MainActivity main = HomeRun.home();
        // These titles open their own screens whatever their url.
        Object[][] byTitle = {{"考试日历", ExamDateActivity.class}, {"每日一练", EveryDayExamActivity.class},
                {"最新校招", ZxxzActivity.class}, {"模考大赛", MkdsActivity.class}, {"历年真题", LnztActivity.class}};
        for (Object[] r : byTitle) {
            HomeRun.shortcut(main, (String) r[0]);
            started((Class<?>) r[1]);
        }
        String base = System.getProperty("bankexam.server");
        // These titles open the server's page at the given path.
        for (String[] r : new String[][]{{"网申模拟", "page/wsmn"}, {"学习课程", "page/xxkc"}}) {
            HomeRun.shortcut(main, r[0]);
            assertEquals(base + r[1], started(WebActivity.class).getStringExtra("url"));
        }
        for (String type : new String[]{"报考指南", "社会招聘", "实习招聘"}) {
            HomeRun.shortcut(main, type);
            // These titles all open BkznActivity, with the title passed as type.
            assertEquals(type, started(BkznActivity.class).getStringExtra("type"));
        }
        // other titles by urlType: 5 a course, 4 a paper, a type without its url: 数据异常
        HomeRun.shortcut(main, "精品课程");
        assertEquals("203", started(KcDetailsActivity.class).getStringExtra("kc_id"));
        HomeRun.shortcut(main, "冲刺模拟");
        assertEquals("2", examStarted("首页", "冲刺模拟"));
        HomeRun.shortcut(main, "敬请期待");
        toast("数据异常");
        assertNull(AppRun.nextStarted());
    }
}
