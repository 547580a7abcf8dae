/*
 * Checks that each customer-service and phone entry starts the expected intent, under Robolectric
 * against a server started in setUp. Customer-service views must open the KF link with
 * ACTION_VIEW, and phone views must open the dialer with ACTION_DIAL and a tel: number. The one
 * test runs as one logged-in session, from the 课程 tab to the lesson screen and then to 我的 and
 * 关于我们. Every check goes through sent, which reads the next started intent, so a tap that starts
 * nothing fails there with a NullPointerException.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.ui.my.SettingActivity;
import com.dralarex.bankexam.ui.other.AboutUsActivity;

import standin.Store;

/** J52: the customer-service and phone entries, and the intents they send. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * All three customer-service entries must open this same link, so changing the link here
     * changes every check.
     */
    private static final String KF = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000052");
    }

    /** Taps the view and returns "action data" of the intent it sends. */
    private static String sent(View v) {
        Ui.tap(v);
        Intent i = AppRun.nextStarted();
        // Joining action and data string lets one assertEquals check both; for a dial intent the
        // data reads as tel: followed by the number.
        return i.getAction() + " " + i.getDataString();
    }

    @Test
    public void customerServiceAndCalls() {
        // The later wait for rl_play to turn visible relies on this played history for the user.
        Ui.played(user, "2011", "201");
        View courses = Ui.fragment(Ui.main(R.id.ll_tab2), HomeClassFragment.class);
        assertEquals(Intent.ACTION_VIEW + " " + KF, sent(courses.findViewById(R.id.img_line)));

        // the lesson screen, from the 继续学习 bar: 咨询 dials, 客服 opens customer service
        AppRun.waitUntil(() -> courses.findViewById(R.id.rl_play).getVisibility() == View.VISIBLE, 50);
        // The tap goes to img_play inside the rl_play bar, not to the bar itself.
        Ui.tap(courses.findViewById(R.id.rl_play).findViewById(R.id.img_play));
        KcPlayDetailsActivity lesson = AppRun.follow(KcPlayDetailsActivity.class);
        assertEquals(Intent.ACTION_DIAL + " tel:020-12345678", sent(lesson.findViewById(R.id.ll_zx)));
        assertEquals(Intent.ACTION_VIEW + " " + KF, sent(lesson.findViewById(R.id.ll_line)));

        // 我的: the headset, and 设置 > 关于我们 > the phone row
        View my = Ui.fragment(Ui.main(R.id.ll_tab4), MyFragment.class);
        assertEquals(Intent.ACTION_VIEW + " " + KF, sent(my.findViewById(R.id.img_my_kf)));
        Ui.tap(my.findViewById(R.id.img_my_setting));
        Ui.tap(AppRun.follow(SettingActivity.class).findViewById(R.id.ll_about_us));
        // 关于我们 is reached through two follows, each taking the activity started by the tap before
        // it.
        assertEquals(Intent.ACTION_DIAL + " tel:000-55501234", sent(AppRun.follow(AboutUsActivity.class).findViewById(R.id.ll_phone)));
    }
}
