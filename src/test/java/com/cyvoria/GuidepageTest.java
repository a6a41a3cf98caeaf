/*
 * Tests the home page shown at start: the banner's three slides, loaded through Glide from Util's
 * image list, with Util's titles, and a log line on a tap; eight icons that each open an
 * adlistFragment with their own two arguments; the headline WebView's URL, cache mode, link
 * handling and asset answers; the progress bar; and an alert that swaps section heights until the
 * toolbar arrow restores them. Each test starts the app afresh in @Before and reads the page then
 * in ll_frameLayout.
 */
package com.cyvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cyvoria.utils.Util;
import com.cyvoria.utils.pixelTool;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuidepageTest {
    private MainActivity main;
    private Fragment page;

    @Before
    public void startApp() throws Exception {
        main = AppHost.startMain();
        page = AppHost.shownPage(main);
    }

    @Test
    public void bannerShowsUtilImagesThroughGlideWithTitlesAndReportsTaps() {
        Banner banner = page.getView().findViewById(R.id.banner);
        // The Banner puts its ViewPager at child 0 and its title TextView at child 1; these casts
        // and the title check at the end of the loop depend on that order.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Without smooth scrolling the pager jumps straight to slide i, and idle() lets its
            // layout and the page-selected callback that sets the title run before the checks.
            pager.setCurrentItem(i, false);
            AppHost.idle();
            ImageView slide = slideInView(pager);
            // The test reads Glide's Request from the view's tag; its private field model, read by
            // reflection, holds what was handed to Glide, so each slide i must show
            // Util.showListImgUrl().get(i).
            Request request = (Request) slide.getTag();
            assertEquals(Util.showListImgUrl().get(i), ReflectionHelpers.getField(request, "model"));
            assertEquals(Util.showListTitle().get(i), ((TextView) banner.getChildAt(1)).getText().toString());
        }

        // Clearing the log first means only the tap below can produce the bannerclick entry under
        // tag 测试.
        ShadowLog.clear();
        slideInView(pager).performClick();
        assertTrue(ShadowLog.getLogsForTag("测试").stream().anyMatch(log -> log.msg.equals("bannerclick")));
    }

    /**
     * ViewPager lays slides side by side, so the slide in view is the child whose left edge equals
     * the pager's scroll offset; with slide 2 selected and slides 1000 px wide, that is the child
     * at left 2000.
     */
    private static ImageView slideInView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        // No match means the pager has not laid out the selected slide, and the test fails here
        // rather than with a cast or null error.
        throw new AssertionError("no slide in view");
    }

    @Test
    public void eachIconOpensItsAdList() {
        // Each row holds the icon's view id, the expected param1 and the expected param2 of the
        // list page it opens.
        Object[][] icons = {
                {R.id.ynzszr_img, "ynzszr", "出租•出售•转让"},
                {R.id.ynsht_img, "ynsht", "生活服务"},
                {R.id.yncczp_img, "yncczp", "春城招聘"},
                {R.id.ynzshz_img, "ynzshz", "招商•合作•加盟"},
                {R.id.health_img, "health", "医疗•健康•名医"},
                {R.id.yncfck_img, "yncfck", "厂房•仓库•土地"},
                {R.id.ynxrxw_img, "ynxrxw", "寻人•寻物•招领"},
                {R.id.ynprmt_img, "ynprmt", "优惠•促销"}};
        for (Object[] icon : icons) {
            // Each icon click leaves an ad list in view, so every round taps the home tab again
            // and takes the page it shows rather than the page kept from @Before.
            Fragment home = AppHost.tab(main, R.id.tab_guidepage);
            home.getView().findViewById((Integer) icon[0]).performClick();
            AppHost.idle();
            Fragment list = AppHost.shownPage(main);
            assertTrue(list instanceof adlistFragment);
            // The list page takes its category key and title as the arguments param1 and param2.
            assertEquals(icon[1], list.getArguments().getString("param1"));
            assertEquals(icon[2], list.getArguments().getString("param2"));
        }
    }

    @Test
    public void webViewLoadsHeadlinesAndKeepsLinksInside() {
        WebView view = AppHost.webView(page, R.id.guidepage_webview);
        assertEquals("https://www.portal.example/usfnws/headline/?z=1", shadowOf(view).getLastLoadedUrl());
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
        // goes to the network only without one.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());

        // A link is loaded in this same WebView, and the client returns true to show it handled
        // the load itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.portal.example/n/1"));
        assertEquals("https://www.portal.example/n/1", shadowOf(view).getLastLoadedUrl());
        AppHost.assertAnswersAssets(view);
    }

    @Test
    public void progressBarFollowsTheLoad() {
        WebView view = AppHost.webView(page, R.id.guidepage_webview);
        View bar = page.getView().findViewById(R.id.guidepage_progressBar);
        // Below 100 the bar shows; at 100 it becomes GONE, which also frees its space in the
        // layout.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void alertOpensNewsBarAndArrowRestoresSectionsAndGoesBack() {
        WebView view = AppHost.webView(page, R.id.guidepage_webview);
        View root = page.getView();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The alert message news switches the page to its news view: banner and ad sections
        // collapse to 0 px and the news bar opens to 40 dp. dpToPx uses the test's own density, so
        // the expected pixels hold on any screen; at density 3, 40 dp is 120 px.
        assertTrue(chrome.onJsAlert(view, "https://www.portal.example/", "news", Shadow.newInstanceOf(JsResult.class)));
        assertEquals(0, root.findViewById(R.id.banner_lyo).getLayoutParams().height);
        assertEquals(0, root.findViewById(R.id.ADsec_lyo).getLayoutParams().height);
        assertEquals(pixelTool.dpToPx(main, 40), root.findViewById(R.id.newsview_lyo).getLayoutParams().height);

        // With history available the arrow restores both sections to 220 dp, collapses the news
        // bar again and goes back once.
        shadowOf(view).setCanGoBack(true);
        AppHost.clickNavigation((Toolbar) root.findViewById(R.id.guidepage_toolbar));
        assertEquals(pixelTool.dpToPx(main, 220), root.findViewById(R.id.banner_lyo).getLayoutParams().height);
        assertEquals(pixelTool.dpToPx(main, 220), root.findViewById(R.id.ADsec_lyo).getLayoutParams().height);
        assertEquals(0, root.findViewById(R.id.newsview_lyo).getLayoutParams().height);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }
}
