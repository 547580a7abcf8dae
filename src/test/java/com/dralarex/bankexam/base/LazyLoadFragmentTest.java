/*
 * Opens the main screen for a logged-in user and waits until the first page's recommend list holds
 * as many items as the server's seeded home data. It then checks the lazy-load flags of the first
 * and fourth pages. A pause and resume is judged by the count of shown dialogs, which the test
 * treats as the count of requests made.
 */
package com.dralarex.bankexam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.MainActivity;

import standin.StandInServer;

/**
 * BaseLazyLoadFragment in Main's pager: the page shown first loads (its loadData does nothing
 * unless isLoadDataCompleted is already set, and nothing else calls it at start), the hidden pages
 * don't, and a resume doesn't load again.
 */
@RunWith(RobolectricTestRunner.class)
public class LazyLoadFragmentTest {

    @Test
    public void shownPageLoadsOnceWithItsFlagSet() {
        AppRun.startServer();
        AppRun.loginAs("13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        List<Fragment> pages = main.get().getSupportFragmentManager().getFragments();
        RecyclerView hot = pages.get(0).getView().findViewById(R.id.rv_suggest);
        // The expected count comes from the server's seeded home JSON, so the test follows
        // whatever the seed holds.
        int seeded = StandInServer.store().home.getAsJsonArray("hotRecommends").size();
        // Waits up to 20 for the adapter to be set and filled; the first page's load is what fills
        // it.
        AppRun.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == seeded, 20);
        assertTrue(((BaseLazyLoadFragment) pages.get(0)).isLoadDataCompleted);
        assertFalse(((BaseLazyLoadFragment) pages.get(3)).isLoadDataCompleted);

        // Settling first makes sure the dialogs of the first load are already counted.
        AppRun.settle();
        int requests = ShadowDialog.getShownDialogs().size();
        main.pause().resume();
        AppRun.settle();
        // An unchanged dialog count after pause and resume means the resume made no new load.
        assertEquals(requests, ShadowDialog.getShownDialogs().size());
    }
}
