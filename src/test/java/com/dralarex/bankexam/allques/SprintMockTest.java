package com.dralarex.bankexam.allques;

import static com.dralarex.bankexam.allques.Tiku.click;
import static com.dralarex.bankexam.allques.Tiku.pop;
import static com.dralarex.bankexam.allques.Tiku.rows;
import static com.dralarex.bankexam.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.allques.cc.CcExamActivity;
import com.dralarex.bankexam.ui.allques.cc.FreeExamFragment;
import com.dralarex.bankexam.ui.allques.cc.PayExamFragment;
import com.dralarex.bankexam.ui.exam.ExamActivity;

import standin.StandInServer;
import standin.Store;

/** J32: sprint mocks (冲刺模拟) from 题库 > 冲刺模拟, free and redeemed with study coins. */
@RunWith(RobolectricTestRunner.class)
public class SprintMockTest {

    /**
     * The store's own user object, so its coins can be set while the screen is open.
     */
    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000032");
    }

    @Test
    public void opensFreeMocksAndRedeemsPaidOnesWithCoins() {
        CcExamActivity cc = Tiku.enter(R.id.rl_exam_cc, CcExamActivity.class);
        // The free tab lists one paper, which opens the runner on paper 2's questions.
        List<View> free = rows(Tiku.list(Tiku.page(cc, FreeExamFragment.class, 0)));
        assertEquals(1, free.size());
        assertEquals("免费 冲刺模拟卷（一）", text(free.get(0), R.id.tv_content));
        click(free.get(0).findViewById(R.id.ll_layout));
        assertOpens("2", "冲刺模拟卷（一）");

        Tiku.tab(cc, 1);
        RecyclerView paid = Tiku.list(Tiku.page(cc, PayExamFragment.class, 0));
        // Row 1 of the paid tab is 冲刺模拟卷（三）, at 20 coins.
        View row = rows(paid).get(1);
        assertEquals("付费 冲刺模拟卷（三）|20.0学习币", text(row, R.id.tv_content) + "|" + text(row, R.id.tv_bi_num));

        // no coins: the redeem is refused
        click(row.findViewById(R.id.ll_layout));
        // The confirm pop quotes the price before anything is charged.
        assertEquals("本模拟需要20.0学习币，是否兑换？", text(pop(), R.id.tv_content));
        click(pop().findViewById(R.id.tv_true));
        // The server refuses on the coins the store holds for this user, and the refusal appears
        // as a pop, not a toast.
        assertTrue(Tiku.texts(pop()).contains("您的学习币不足，暂时无法兑换。"));

        // a refusal with no message: the generic toast
        StandInServer.nextReply("PAY_KC", 200, "{\"code\":500,\"messages\":[],\"data\":null}");
        click(row.findViewById(R.id.ll_layout));
        click(pop().findViewById(R.id.tv_true));
        assertEquals("接口调用异常", ShadowToast.getTextOfLatestToast());

        // a test's own call gives the user 25 coins: the redeem goes through and the list reloads
        synchronized (StandInServer.store()) {
            // 25 coins cover the 20-coin price.
            user.coins = 25;
        }
        click(row.findViewById(R.id.ll_layout));
        click(pop().findViewById(R.id.tv_true));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The paid list reloads asynchronously after the redeem, so the test waits until the row
        // reads 已兑换.
        AppRun.waitUntil(() -> text(rows(paid).get(1), R.id.tv_content).startsWith("已兑换"), 50);
        synchronized (StandInServer.store()) {
            Store.Order o = StandInServer.store().orders.get(0);
            // 25 − 20 leaves 5.0 coins, and the order records the paper id 4 as linkid, a fee of
            // 20.0 and the ptype 试卷.
            assertEquals("5.0|试卷|4|20.0|学习币购买冲刺模拟", user.coins + "|" + o.ptype + "|" + o.linkid + "|" + o.fee + "|" + o.aabstract);
        }
        click(rows(paid).get(1).findViewById(R.id.ll_layout));
        // A redeemed row opens the runner like a free one does.
        assertOpens("4", "冲刺模拟卷（三）");
    }

    @Test
    public void searchesBothTabsOnEnter() {
        CcExamActivity cc = Tiku.enter(R.id.rl_exam_cc, CcExamActivity.class);
        View freePage = Tiku.page(cc, FreeExamFragment.class, 0);
        Tiku.list(freePage);
        // Enter with an empty input is refused with a toast and starts no search.
        enter(cc);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        Tiku.tab(cc, 1);
        RecyclerView paid = Tiku.list(Tiku.page(cc, PayExamFragment.class, 0));
        // Before the search the paid tab holds both of its papers.
        assertEquals(2, paid.getAdapter().getItemCount());
        ((EditText) cc.findViewById(R.id.et_input)).setText("（二）");
        // The search runs on both tabs: only one paid paper matches "（二）", and the free tab has
        // none.
        enter(cc);
        // the free tab has no match and shows its empty view
        AppRun.waitUntil(() -> paid.getAdapter().getItemCount() == 1
                && freePage.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE, 50);
        assertEquals("付费 冲刺模拟卷（二）", text(rows(paid).get(0), R.id.tv_content));
    }

    @Test
    public void bothTabsLoadAFailedPageAgain() {
        synchronized (StandInServer.store()) {
            // Even i gives price 0 and odd i price 1, so ten papers go to each tab and both lists
            // need a second page.
            for (int i = 0; i < 20; i++) {
                Store.Paper p = new Store.Paper();
                p.id = "8" + i;
                p.name = "模拟" + i;
                p.infotype = "冲刺模拟";
                p.price = i % 2;
                StandInServer.store().papers.add(p);
            }
        }
        CcExamActivity cc = Tiku.enter(R.id.rl_exam_cc, CcExamActivity.class);
        RecyclerView free = Tiku.list(Tiku.page(cc, FreeExamFragment.class, 0));
        // The helper fails the next GET_CC_EXAM_list page once and loads it again; the returned
        // row must name the expected second-page paper.
        assertEquals("免费 模拟18", text(AppRun.loadMoreAfterAFailure(free, "GET_CC_EXAM_list"), R.id.tv_content));
        Tiku.tab(cc, 1);
        RecyclerView paid = Tiku.list(Tiku.page(cc, PayExamFragment.class, 0));
        // The paid tab pages the same way, on the odd-numbered papers.
        assertEquals("付费 模拟17", text(AppRun.loadMoreAfterAFailure(paid, "GET_CC_EXAM_list"), R.id.tv_content));
    }

    private static void enter(CcExamActivity cc) {
        // Only a key-up Enter is sent to the activity, which starts the search; settle then lets
        // the replies land.
        cc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRun.settle();
    }

    /** The runner was started on the paper's questions, with its name, labelled 首页. */
    private static void assertOpens(String paperId, String name) {
        // Sprint mocks open under the label 首页 with jumpType 2.
        Tiku.started(ExamActivity.class);
        assertEquals(String.join(",", StandInServer.store().titlesOf(paperId)), ExamBean.getIds());
        assertEquals(name + "|首页|2", ExamBean.pageTitle + "|" + ExamBean.typeTitle + "|" + ExamBean.jumpType);
    }
}
