/*
 * Checks the 我的 tab's summary and its links, then the settings and about screens. The summary test
 * sets the user's VIP flag in the store and makes one study report, one lesson play and one answer
 * card, so each counter reads 1. It then renames the user on the server and switches tabs to prove
 * the tab reloads, and finally taps every entry and reads the intent each one starts. The settings
 * test fills the cache directory, clears it through the confirm dialog and follows each settings
 * row to its page or dialog.
 */
package com.dralarex.bankexam.my;

import static com.dralarex.bankexam.my.My.open;
import static com.dralarex.bankexam.my.My.tap;
import static com.dralarex.bankexam.my.My.tapToast;
import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.my.My.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.login.FixPasswordActivity;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.ui.my.SettingActivity;
import com.dralarex.bankexam.ui.other.AboutUsActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;
import standin.Store;

/** J37 the 我的 summary and its entries, J46 settings, J47 about us. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000037");
    }

    @Test
    public void summaryShowsProfileVipAndTodaysStudyAndReloadsOnEachVisit() {
        synchronized (StandInServer.store()) {
            // The VIP flag is what makes img_hy visible.
            user.vipFlag = 1;
        }
        // today: one report of the home screen, one lesson played, one answer card handed in
        AppRun.call("TJ_MSG", "behavior", "首页");
        AppRun.call("VIDEO_PLAY", "id", "2011");
        My.answer("SJ_ANSWER_CARD_SUBMIT", My.questions("2").get(0), "A", "是", 5);

        View my = My.openMyTab();
        assertEquals("用户0037", text(my, R.id.tv_name));
        assertEquals(View.VISIBLE, my.findViewById(R.id.img_hy).getVisibility());
        // Each of the three counters counts one of the calls above.
        assertEquals("1|1|1", text(my, R.id.tv_study_day) + "|" + text(my, R.id.tv_hour) + "|" + text(my, R.id.tv_sj_num));
        // The tab keeps the loaded profile in MyFragment's static userBean.
        assertEquals("YQu13800000037", MyFragment.userBean.myReferralCode);

        // Changed on the server only; the tab shows the new name after it is left and shown again.
        AppRun.call("FIX_INFO", "nickName", "小明");
        View tabs = my.getRootView();
        tap(tabs, R.id.ll_tab1);
        tap(tabs, R.id.ll_tab4);
        // The reload finishes later, so the test waits for the new name.
        AppRun.waitUntil(() -> text(my, R.id.tv_name).equals("小明"));

        Object[][] entries = {
            {R.id.rl_info, "SelfInfoActivity"}, {R.id.img_user, "SelfInfoActivity"}, {R.id.img_my_setting, "SettingActivity"},
            {R.id.ll_my_exam, "MyExamActivity"}, {R.id.ll_my_sj, "MySjActivity"}, {R.id.ll_my_sc, "MyScActivity"},
            {R.id.ll_bj, "MyBjActivity"}, {R.id.rl_my_order, "MyOrderActivity"}, {R.id.rl_study_money, "MyStudyMoneyActivity"},
            {R.id.rl_my_yq, "MyYaoQingActivity"}, {R.id.rl_smart_exam, "HomeSmartExamActivity"},
            {R.id.rl_zx_exam, "SpecialExamActivity"}, {R.id.rl_error_exam, "HomeErrorExamActivity"}, {R.id.img_notify, "NotifyActivity"},
        };
        AppRun.settle();
        // Intents started while switching tabs are drained, so each nextStarted below is the one
        // its entry started.
        while (AppRun.nextStarted() != null) {
            // drop what the home tab started
        }
        for (Object[] e : entries) {
            tap(my, (Integer) e[0]);
            String started = AppRun.nextStarted().getComponent().getClassName();
            // Only the simple class name is compared, matched as the end of the full name.
            assertTrue(started, started.endsWith("." + e[1]));
        }
        tap(my, R.id.img_my_kf);
        // The support icon starts an ACTION_VIEW intent instead of one of the app's screens.
        assertEquals(Intent.ACTION_VIEW, AppRun.nextStarted().getAction());
        tap(my, R.id.rl_today_data);
        // The today-data block starts nothing.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void settingsShowVersionAndCacheAndOpenTheirPages() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // 2048 bytes in the cache directory; 2048 / 1024 shows as 2.00KB.
        Files.write(junk.toPath(), new byte[2048]);
        SettingActivity set = open(My.openMyTab(), R.id.img_my_setting, SettingActivity.class);
        String version = Apputils.getVersionName(set);
        assertNotNull(version);
        assertEquals("v" + version, text(set, R.id.tv_version));
        assertEquals("2.00KB", text(set, R.id.tv_grabge));

        tap(set, R.id.ll_clear);
        // The clear row asks first, in a dialog tagged clearGrabge.
        View pop = popView(set, "clearGrabge");
        assertEquals("是否确认清理缓存？", text(pop.findViewById(R.id.tv_content)));
        tapToast(pop.findViewById(R.id.tv_true), "缓存清理成功");
        // After clearing, the size reads 0K and the file is gone.
        assertEquals("0K", text(set, R.id.tv_grabge));
        assertFalse(junk.exists());

        tap(set, R.id.ll_ys);
        Intent web = AppRun.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The privacy row opens WebActivity with title and url extras.
        assertEquals("隐私政策|http://yk.exam-portal.example/v3/m/privacy.html", web.getStringExtra("title") + "|" + web.getStringExtra("url"));
        tap(set, R.id.ll_fw);
        assertEquals("服务协议", AppRun.nextStarted().getStringExtra("title"));
        tap(set, R.id.ll_fix_password);
        assertEquals(FixPasswordActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        tap(set, R.id.tv_loginout);
        // Logout only asks here and is not confirmed, so the session stays for the steps that
        // follow.
        assertEquals("是否退出登录？", text(popView(set, "loginout").findViewById(R.id.tv_content)));
        tap(set, R.id.tv_delect_code);
        // popView fails unless a dialog tagged delectcode is showing.
        popView(set, "delectcode");

        AboutUsActivity about = open(set, R.id.ll_about_us, AboutUsActivity.class);
        // About shows the version again, after the app's name.
        assertEquals("银行易考 v" + version, text(about, R.id.about_version));
        tap(about, R.id.ll_phone);
        Intent dial = AppRun.nextStarted();
        // Dialing only fills in the dialer: ACTION_DIAL with a tel: Uri.
        assertEquals(Intent.ACTION_DIAL + " tel:000-55501234", dial.getAction() + " " + dial.getData());
    }

    /** The view of the dialog the screen shows under that tag. */
    private static View popView(FragmentActivity a, String tag) {
        // findFragmentByTag gives null when no fragment has the tag, and the call on it then fails
        // the test.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }
}
