/*
 * Opens WebActivity from the 银行招聘日历 row in 首页's suggested list. It checks the title, the URL
 * loaded under HttpAddress.BASE, a stored 点击推广链接 behaviour for the user, and the WebView's
 * mixed-content setting. Link handling is tested by calling the client's shouldOverrideUrlLoading
 * directly rather than by tapping inside the page. Because nextStarted returns null once nothing
 * more was started, the final check proves that each outside link started exactly one activity.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.ui.home.HomeFragment;
import com.dralarex.bankexam.ui.other.WebActivity;

import standin.Store;

/** J48: the web page viewer, opened from a promoted row on 首页. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000048");
    }

    @Test
    public void opensThePageAndKeepsWebLinksInside() {
        RecyclerView hot = Ui.fragment(Ui.main(R.id.ll_tab1), HomeFragment.class).findViewById(R.id.rv_suggest);
        Ui.tap(Ui.row(hot, "银行招聘日历"));
        WebActivity w = AppRun.follow(WebActivity.class);
        assertEquals("银行招聘日历", AppRun.text(w, R.id.tv_title_name));
        WebView web = w.findViewById(R.id.web);
        String page = HttpAddress.BASE + "page/calendar";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The click event is stored in the background, so the test polls the store for an entry
        // with this user id and event name.
        AppRun.waitUntil(() -> Ui.store().behaviours.stream().anyMatch(e -> user.userId.equals(e.userId) && "点击推广链接".equals(e.what)), 50);

        // a secure page loads no plain-http content
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // a tapped link: http(s) loads in the view; apk and pdf files and other schemes open outside
        WebViewClient links = shadowOf(web).getWebViewClient();
        String next = HttpAddress.BASE + "page/next";
        // A return of true means the app handled the link itself; for an http(s) link, that means
        // loading it in the same view.
        assertTrue(links.shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // A custom scheme and a .pdf link each return true and start one outside activity whose
        // data is the link.
        for (String out : new String[]{"weixin://dl/business", HttpAddress.BASE + "files/guide.pdf"}) {
            assertTrue(links.shouldOverrideUrlLoading(web, out));
            assertEquals(out, AppRun.nextStarted().getDataString());
        }
        // Neither outside link changed the view's page.
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertNull(AppRun.nextStarted());
    }
}
