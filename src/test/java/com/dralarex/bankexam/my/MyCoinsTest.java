/*
 * Drives the 我的 tab's order list, study-coin balance and invite screens through the app against
 * StandInServer, whose Store the tests also read and change directly. Each test starts the server
 * and logs in a fresh user in setUp, sets coins on the store record, redeems items with the PAY_KC
 * call in buy, then opens the screen from the tab and reads its rows. The invite flows switch the
 * app to a second user and back with loginAgain, which adds a session to the store so the first
 * user is served again.
 */
package com.dralarex.bankexam.my;

import static com.dralarex.bankexam.my.My.open;
import static com.dralarex.bankexam.my.My.rows;
import static com.dralarex.bankexam.my.My.tapToast;
import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.my.My.text;
import static com.dralarex.bankexam.my.My.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.ui.my.MyOrderActivity;
import com.dralarex.bankexam.ui.my.MyStudyMoneyActivity;
import com.dralarex.bankexam.ui.my.MyYaoQingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** J43 my orders, J44 my study coins, J45 invite friends. */
@RunWith(RobolectricTestRunner.class)
public class MyCoinsTest {

    /**
     * Rows begin with the date in ISO yyyy-MM-dd form, so the day the class loads is the expected
     * prefix.
     */
    private static final String TODAY = LocalDate.now().toString();
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        // Kept so tests can set coins on the store's record and read its referral code and userId.
        user = AppRun.loginAs("13800000043");
    }

    @Test
    public void ordersListRedeemedItemsNewestFirstAndPage() {
        // Opened before anything is redeemed, so only the empty-list layout can show.
        MyOrderActivity none = open(My.openMyTab(), R.id.rl_my_order, MyOrderActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_null_layout).getVisibility());
        none.finish();

        // The Store is shared with StandInServer, so the test changes it only while holding the
        // store's monitor.
        synchronized (StandInServer.store()) {
            // 200 covers the 50 the course is charged; each paper row shows -0.
            user.coins = 200;
        }
        // ten papers, then a course, redeemed where they are offered
        for (int p = 1; p <= 10; p++) buy("试卷", String.valueOf(p), "试卷" + p);
        // Redeemed last, so it is the newest order and must head the list.
        buy("视频", "203", "银行笔试冲刺班");

        MyOrderActivity orders = open(My.openMyTab(), R.id.rl_my_order, MyOrderActivity.class);
        RecyclerView rv = orders.findViewById(R.id.rv);
        List<String> shown = rows(rv);
        assertTrue(shown.get(0), shown.get(0).startsWith(TODAY));
        assertTrue(shown.get(0), shown.get(0).endsWith("|已兑换|银行笔试冲刺班|-50"));
        // There are eleven orders but a page holds ten; the eleventh, 试卷1, is the oldest and comes
        // only with the next page.
        assertEquals(10, rv.getAdapter().getItemCount());
        // the next page comes on scrolling to the end, also after a load-more that failed
        assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(rv, "MY_ORDER")).endsWith("|已兑换|试卷1|-0"));
        // the same on the study coins' list of changes
        RecyclerView changes = open(My.openMyTab(), R.id.rl_study_money, MyStudyMoneyActivity.class).findViewById(R.id.rv);
        // Each of the eleven redemptions adds one coin change, so this list also needs its second
        // page.
        AppRun.loadMoreAfterAFailure(changes, "MY_STUDY_MONEY");
        assertEquals(11, changes.getAdapter().getItemCount());
    }

    @Test
    public void studyCoinsShowBalanceAndEachChange() {
        synchronized (StandInServer.store()) {
            // Traced: 100, minus 50 for the course, minus 0 for the paper, plus 10 for the invite,
            // gives the 60 asserted below.
            user.coins = 100;
        }
        buy("视频", "203", "银行笔试冲刺班");
        buy("试卷", "2", "冲刺模拟卷（一）");
        AppRun.loginAs("13800000044"); // a friend enters the user's invite code
        // Sent in the friend's session, so the reward is credited to user, the owner of the code.
        AppRun.call("INPUT_YQ_CODE", "inviteCode", user.myReferralCode);
        // Switches back to user so the coins screen shows user's own balance and changes.
        loginAgain(user);

        MyStudyMoneyActivity coins = open(My.openMyTab(), R.id.rl_study_money, MyStudyMoneyActivity.class);
        assertEquals("60", text(coins, R.id.tv_money));
        List<String> shown = rows(coins.findViewById(R.id.rv));
        // Drops everything up to the first '|' so only the signed amounts remain, in whatever
        // order the screen lists them.
        shown.replaceAll(r -> r.substring(r.indexOf('|') + 1));
        // Exactly three changes: the invite reward, the course and the free paper.
        assertTrue(shown.toString(), shown.containsAll(List.of("+10.0", "-50.0", "-0.0")) && shown.size() == 3);
    }

    @Test
    public void inviteShowsMyCodeTakesTheInvitersCodeOnceAndRewardsTheInviter() {
        // A second user, whose screen must show its own code, 0 friends and 0 reward.
        Store.User me = AppRun.loginAs("13800000045");
        MyYaoQingActivity yq = open(My.openMyTab(), R.id.rl_my_yq, MyYaoQingActivity.class);
        assertEquals(me.myReferralCode + "|0|0", texts(yq, R.id.tv_my_yq_code, R.id.tv_friend_num, R.id.tv_jf_num));
        assertEquals(View.VISIBLE, yq.findViewById(R.id.rl_null_data).getVisibility());

        // Copying puts the code on the clipboard, read back through the system ClipboardManager.
        tapToast(yq.findViewById(R.id.tv_fz), "复制成功");
        ClipboardManager clip = (ClipboardManager) yq.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.myReferralCode, clip.getText().toString());

        EditText input = yq.findViewById(R.id.et_input);
        // An empty field, an unknown code and a padded real code each give their own toast.
        tapToast(yq.findViewById(R.id.tv_submit), "请填写邀请码");
        input.setText("YQnobody");
        tapToast(yq.findViewById(R.id.tv_submit), "邀请码不存在");
        // Spaces around the inviter's code are accepted; afterwards the field holds the bare code
        // and is disabled.
        input.setText(" " + user.myReferralCode + " ");
        tapToast(yq.findViewById(R.id.tv_submit), "邀请人填写成功");
        AppRun.settle();
        assertEquals(user.myReferralCode, input.getText().toString());
        assertFalse(input.isEnabled());
        // The reward goes to the inviter, read straight from user's store record.
        assertEquals(10.0, user.coins, 0);

        // the inviter sees the friend and the reward
        loginAgain(user);
        yq = open(My.openMyTab(), R.id.rl_my_yq, MyYaoQingActivity.class);
        assertEquals("1|10", texts(yq, R.id.tv_friend_num, R.id.tv_jf_num));
        List<String> shown = rows(yq.findViewById(R.id.rv));
        assertEquals(1, shown.size());
        // One row for the invited friend, dated today and carrying the +10 reward.
        assertTrue(shown.get(0), shown.get(0).startsWith(TODAY) && shown.get(0).endsWith("|+10"));

        // with the session gone the screen has no code to copy
        View tab = My.openMyTab();
        synchronized (StandInServer.store()) {
            // The tab was opened while the session still existed, so only the invite screen's own
            // request lacks one. With no invite info loaded, tapping copy shows the network toast
            // instead.
            StandInServer.store().sessions.clear();
        }
        yq = open(tab, R.id.rl_my_yq, MyYaoQingActivity.class);
        tapToast(yq.findViewById(R.id.tv_fz), "网络异常，暂未获取到您的邀请信息");
    }

    /** Redeems an item with study coins, as its page does. */
    private static void buy(String ptype, String linkid, String name) {
        // fee is always "0" here, yet the expected rows show the course charged 50, so the amount
        // charged does not come from this parameter.
        AppRun.call("PAY_KC", "ptype", ptype, "linkid", linkid, "fee", "0", "intro", "学习币购买", "aabstract", name);
    }

    /** Logs the app back in as an existing user: a new session for that user. */
    private static void loginAgain(Store.User u) {
        // One key per user; calling again overwrites the same sessions entry.
        String key = "again-" + u.userId;
        synchronized (StandInServer.store()) {
            StandInServer.store().sessions.put(key, u.userId);
        }
        // Makes the key the app's token, so later requests are answered as u.
        UserUtils.loginSuccess(RuntimeEnvironment.getApplication(), key, u.nickName, u.userId);
    }
}
