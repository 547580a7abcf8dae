package com.dralarex.bankexam.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;

import standin.Store;

/** J33: the 课程 tab, its three lists, the category filter and the 继续学习 bar. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCoursesTest {

    private Store.User user;

    /**
     * Runs before every test, so each test gets a running server and a fresh login; the orders and
     * play events seeded later carry this user's userId.
     */
    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000033");
    }

    /** The list on the i-th page of the 课程 tab. */
    private static RecyclerView list(View tab, int i) {
        // The page is found by its child index in the ViewPager. A page exists as a child only
        // once the pager has built it, which is why the tests switch to tab 1 or 2 before reading
        // that page.
        return ((ViewPager) tab.findViewById(R.id.vp)).getChildAt(i).findViewById(R.id.rv);
    }

    @Test
    public void browseTabsFilterAndContinueLearning() {
        // Seeds a play of lesson 2021 in course 202, so the 继续学习 bar has a lesson to offer and the
        // play icon can later start 2021.
        Ui.played(user, "2021", "202");
        MainActivity main = Ui.main(R.id.ll_tab2);
        View tab = Ui.fragment(main, HomeClassFragment.class);

        // The bar's data arrives asynchronously, so the test waits for it to become visible before
        // reading tv_name.
        AppRun.waitUntil(() -> tab.findViewById(R.id.rl_play).getVisibility() == View.VISIBLE, 50);
        assertEquals("货币政策工具", AppRun.text(tab, R.id.tv_name));
        // Each row reads as its texts joined by AppRun.texts. The free page holds one course, with
        // its tags and the 免费 label.
        assertEquals(Collections.singletonList("新手礼包 新手入门：银行招聘全解析|入门|招聘流程|免费"), Ui.rows(list(tab, 0)));

        Ui.tab(tab, 1);
        assertEquals(Collections.singletonList("体验课程 体验课：综合知识精讲|综合知识|免费"), Ui.rows(list(tab, 1)));

        Ui.tab(tab, 2);
        View pay = ((ViewPager) tab.findViewById(R.id.vp)).getChildAt(2);
        RecyclerView chips = pay.findViewById(R.id.rv_date);
        // Two category chips are shown, and the first one filters the list to 银行笔试冲刺班.
        assertEquals(Arrays.asList("银行笔试", "银行面试"), Ui.rows(chips));
        assertEquals(Collections.singletonList("付费课程 银行笔试冲刺班|笔试|冲刺|付费"), Ui.rows(list(tab, 2)));
        // Tapping the second chip reloads the paid list for 银行面试.
        Ui.tap(chips.getChildAt(1));
        assertEquals(Collections.singletonList("付费课程 结构化面试技巧|面试|付费"), Ui.rows(list(tab, 2)));

        // ▾ opens the category grid; pick 银行笔试 and confirm
        Ui.tap(pay.findViewById(R.id.img_more));
        // The grid in the pop window lists the same two categories as the chips.
        ViewGroup grid = Ui.pop().findViewById(R.id.group);
        assertEquals("银行笔试|银行面试", AppRun.texts(grid));
        // Picking the first cell and confirming with tv_true closes the pop, and the list goes
        // back to the 银行笔试 course.
        Ui.tap(grid.getChildAt(0));
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));
        assertNull(Ui.pop());
        assertEquals(Collections.singletonList("付费课程 银行笔试冲刺班|笔试|冲刺|付费"), Ui.rows(list(tab, 2)));

        Ui.tap(Ui.row(list(tab, 2), "银行笔试冲刺班"));
        // The row opens the details screen with the course's id, 203, under KC_ID.
        assertEquals("203", Ui.started(KcDetailsActivity.class).getStringExtra(KcDetailsActivity.KC_ID));
        Ui.tap(tab.findViewById(R.id.rl_play).findViewById(R.id.img_play));
        // The bar's play icon starts the lesson screen with the seeded lesson id.
        assertEquals("2021", Ui.started(KcPlayDetailsActivity.class).getStringExtra(KcPlayDetailsActivity.ID));
    }

    @Test
    public void redeemedLabelEmptyCategoryAndLoadMore() {
        // 203 redeemed earlier, a category without courses, and 10 more 新手礼包 courses (two pages)
        synchronized (Ui.store()) {
            // An order of ptype 视频 for course 203 makes its row show 已兑换 instead of 付费 (asserted
            // below).
            Store.Order redeemed = new Store.Order();
            redeemed.userId = user.userId;
            redeemed.ptype = "视频";
            redeemed.linkid = "203";
            Ui.store().orders.add(redeemed);
            // Category 303 has no courses yet, so it becomes a third, empty chip.
            Store.Cat cat = new Store.Cat();
            cat.id = "303";
            cat.catName = "银行综合";
            Ui.store().courseCats.add(cat);
            // Ids run from 901 to 9010. With the one existing free course, that makes eleven free
            // courses, more than one page.
            for (int i = 1; i <= 10; i++) {
                Store.Course c = new Store.Course();
                c.id = "90" + i;
                c.name = "入门课" + i;
                c.couseType = "1";
                c.vtype = "新手礼包";
                c.tags = "";
                Ui.store().courses.add(c);
            }
        }
        MainActivity main = Ui.main(R.id.ll_tab2);
        View tab = Ui.fragment(main, HomeClassFragment.class);

        RecyclerView first = list(tab, 0);
        Ui.rows(first);
        // Only ten of the eleven free courses are in the adapter after the first load, so one page
        // holds ten. 入门课10, the eleventh, comes on the next page.
        assertEquals(10, first.getAdapter().getItemCount());
        // the next page comes on scrolling to the end, also after a load-more that failed
        assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(first, "GET_KC_LIST")).contains("入门课10"));

        Ui.tab(tab, 2);
        View pay = ((ViewPager) tab.findViewById(R.id.vp)).getChildAt(2);
        RecyclerView chips = pay.findViewById(R.id.rv_date);
        assertEquals(Collections.singletonList("付费课程 银行笔试冲刺班|笔试|冲刺|已兑换"), Ui.rows(list(tab, 2)));
        // The third chip is 银行综合, which has no courses. After the reply the empty layout shows and
        // the refreshable list is hidden.
        Ui.tap(chips.getChildAt(2));
        AppRun.waitUntil(() -> pay.findViewById(R.id.ll_null_layout).getVisibility() == View.VISIBLE, 50);
        assertEquals(View.GONE, pay.findViewById(R.id.refresh).getVisibility());

        // eleven courses in it meanwhile: the same on its pages
        synchronized (Ui.store()) {
            // Ids run from 800 to 8010, with type 3 and category 303. Eleven courses again spread
            // over two pages, so 综合课10 is only reached by loading more.
            for (int i = 0; i < 11; i++) {
                Store.Course c = new Store.Course();
                c.id = "80" + i;
                c.name = "综合课" + i;
                c.couseType = "3";
                c.catId = "303";
                c.tags = "";
                Ui.store().courses.add(c);
            }
        }
        // Tapping the chip again reloads the category, which now has courses.
        Ui.tap(chips.getChildAt(2));
        assertTrue(AppRun.texts(AppRun.loadMoreAfterAFailure(list(tab, 2), "GET_KC_LIST")).contains("综合课10"));
    }
}
