/*
 * Drives the notification list opened from the bell on the 课程 tab and checks its unread dots
 * against the server's store. readOneThenAll taps one of three seeded notices and waits for the
 * store to record the read as "userId|noticeId". It then launches the captured details intent and
 * checks the title, the time and the HTML passed to the WebView. After that, 全部已读 must clear the
 * other dots. emptyThenLoadMore empties the store's notices, then restores them with nine more, so
 * the first page stops short and the rest arrive only by paging. Both tests depend on the tall
 * h800dp screen, which lays out every first-page row as a child.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.ui.home.notify.NotifyActivity;
import com.dralarex.bankexam.ui.other.NotifyDetailsActivity;

import standin.Store;

/** J49: the notification list from the bell, reading one, 全部已读, the empty list and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // every row of the first page on screen
public class NotifyTest {

    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000049");
    }

    /** The bell on the 课程 tab. */
    private static NotifyActivity openBell() {
        Ui.tap(Ui.fragment(Ui.main(R.id.ll_tab2), HomeClassFragment.class).findViewById(R.id.img_notify));
        return AppRun.follow(NotifyActivity.class);
    }

    /**
     * A row counts as unread only while img_is_read is VISIBLE, so GONE and INVISIBLE both read as
     * read.
     */
    private static boolean dot(View row) {
        return row.findViewById(R.id.img_is_read).getVisibility() == View.VISIBLE;
    }

    @Test
    public void readOneThenAll() {
        NotifyActivity n = openBell();
        RecyclerView rv = n.findViewById(R.id.rv);
        // Ui.rows gives each row's texts separated by |, which is why only the start of the first
        // row is matched.
        assertEquals(3, Ui.rows(rv).size());
        assertTrue(Ui.rows(rv).get(0).startsWith("模考大赛开始报名|"));
        // getChildAt indexes laid-out children, and these match adapter positions only because the
        // tall screen shows the whole first page unscrolled.
        assertTrue(dot(rv.getChildAt(0)) && dot(rv.getChildAt(1)) && dot(rv.getChildAt(2)));

        View row = Ui.row(rv, "题库更新通知");
        Ui.tap(row);
        Intent details = Ui.started(NotifyDetailsActivity.class);
        // The read is recorded in the background, so the test polls, with a limit of 50, for the
        // key userId|402, the id that belongs to 题库更新通知.
        AppRun.waitUntil(() -> Ui.store().reads.contains(user.userId + "|402"), 50);
        // Only the tapped middle row loses its dot; the list updates in place without being
        // reopened.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(dot(rv.getChildAt(0)), dot(rv.getChildAt(1)), dot(rv.getChildAt(2))));
        // The tap captured the details intent without launching it, so it is launched here to
        // check what it carries.
        NotifyDetailsActivity d = AppRun.launch(details);
        assertEquals("题库更新通知", AppRun.text(d, R.id.tv_title));
        assertTrue(AppRun.text(d, R.id.tv_time).endsWith("10:00:00"));
        // The body goes in through loadDataWithBaseURL, so the check reads the shadow's last
        // loaded data rather than a URL.
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.webview_info)).getLastLoadDataWithBaseURL().data.contains("新增冲刺模拟卷三套。"));

        Ui.tap(n.findViewById(R.id.tv_read_all));
        Ui.toast("一键已读成功");
        // Only rows 0 and 2 still had dots, so only they are awaited, and the store must then hold
        // their ids, 401 and 403.
        AppRun.waitUntil(() -> !dot(rv.getChildAt(0)) && !dot(rv.getChildAt(2)), 50);
        assertTrue(Ui.store().reads.containsAll(Arrays.asList(user.userId + "|401", user.userId + "|403")));
        // nothing unread: the same toast, without a request
        Ui.tap(n.findViewById(R.id.tv_read_all));
        Ui.toast("一键已读成功");
    }

    @Test
    public void emptyThenLoadMore() {
        Store.Notice[] seeded;
        // The notices are copied aside and cleared while holding the store's lock, so other code
        // that locks the store never sees the list half changed.
        synchronized (Ui.store()) {
            seeded = Ui.store().notices.toArray(new Store.Notice[0]);
            Ui.store().notices.clear();
        }
        NotifyActivity empty = openBell();
        AppRun.waitUntil(() -> empty.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE, 50);
        // With no notices, the empty layout shows and the refresh view is GONE, not just an empty
        // list.
        assertEquals(View.GONE, empty.findViewById(R.id.refresh).getVisibility());

        synchronized (Ui.store()) {
            Ui.store().notices.addAll(Arrays.asList(seeded));
            // The three restored notices plus nine new ones make twelve, more than the first page
            // holds.
            for (int i = 1; i <= 9; i++) {
                Store.Notice x = new Store.Notice();
                x.id = "50" + i;
                x.name = "通知" + i;
                // A single-digit i keeps the date valid; for example, i=9 gives 2020-01-09
                // 10:00:00.
                x.addTime = "2020-01-0" + i + " 10:00:00";
                x.imgUrl = "";
                x.msg = "<p>" + i + "</p>";
                Ui.store().notices.add(x);
            }
        }
        NotifyActivity n = openBell();
        RecyclerView rv = n.findViewById(R.id.rv);
        Ui.rows(rv);
        // The first page stops at ten of the twelve notices. The two left over, led by 通知2, must
        // come by load-more after one failed GET_MY_NOTUFY attempt.
        assertEquals(10, rv.getAdapter().getItemCount());
        // the next page comes on scrolling to the end, also after a load-more that failed
        assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(rv, "GET_MY_NOTUFY")).startsWith("通知2|"));
    }
}
