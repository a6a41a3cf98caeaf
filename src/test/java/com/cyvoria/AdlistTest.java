/*
 * Checks the ad-list page that the 厂房•仓库•土地 icon on the home page opens: the URL it loads and its
 * toolbar title, how its WebViewClient keeps links inside the WebView and ties a progress dialog
 * to page loads, how the toolbar arrow either goes back or returns home, and that page alerts show
 * nothing. The @Before method drives the app through AppHost as a phone would. It keeps the
 * activity, both pages, the underlying WebView and the toolbar in fields that every test reads.
 */
package com.cyvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdlistTest {
    /**
     * The list page's first URL. It is also passed as the page being started and finished, and fed
     * to shouldInterceptRequest to mark the list itself as current.
     */
    private static final String LIST = "https://www.classifieds.example/yncfck/?z=1";

    private MainActivity main;
    private Fragment home;
    private Fragment list;
    private WebView view;
    private Toolbar toolbar;

    @Before
    public void openListFromIcon() throws Exception {
        main = AppHost.startMain();
        home = AppHost.shownPage(main);
        home.getView().findViewById(R.id.yncfck_img).performClick();
        // idle() runs the queued main-looper work, so whatever the click committed has taken
        // effect before shownPage looks for the page now in view.
        AppHost.idle();
        list = AppHost.shownPage(main);
        // Robolectric's shadow records loads and clients on this android.webkit.WebView, which is
        // why the tests go through it.
        view = AppHost.webView(list, R.id.adlistwebview);
        toolbar = list.getView().findViewById(R.id.adlisttoolbar);
    }

    @Test
    public void loadsTheCategoryWithItsTitleAndDialogFollowsPageLoads() {
        assertEquals(LIST, shadowOf(view).getLastLoadedUrl());
        assertEquals("厂房•仓库•土地-分类信息", toolbar.getTitle().toString());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true with the URL then recorded as loaded shows the client loads the link in
        // this WebView itself instead of leaving it to the system.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.classifieds.example/yncfck/p2/"));
        assertEquals("https://www.classifieds.example/yncfck/p2/", shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, LIST, null);
        // getLatestDialog returns the newest dialog, so the one opened by onPageStarted is the
        // same one onPageFinished must dismiss.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(view, LIST);
        assertFalse(progress.isShowing());
        AppHost.assertAnswersAssets(view);
    }

    @Test
    public void arrowGoesBackOnDetailPagesAndHomeFromTheList() {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Passing a detail URL through shouldInterceptRequest is how the page learns which address
        // is current; idle() lets any work it posts to the main thread run before the arrow is
        // pressed.
        client.shouldInterceptRequest(view, "https://www.classifieds.example/yncfck/detail/?id=7");
        AppHost.idle();
        shadowOf(view).setCanGoBack(true);
        // With history available the arrow calls goBack exactly once and the list page stays in
        // ll_frameLayout.
        AppHost.clickNavigation(toolbar);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(AppHost.shownPage(main) == list);

        // Once the list URL is current the arrow leaves the page; the home page shown afterwards
        // is a guidepageFragment but not the instance kept in home, so the way back builds a new
        // home page.
        client.shouldInterceptRequest(view, LIST);
        AppHost.idle();
        AppHost.clickNavigation(toolbar);
        Fragment shown = AppHost.shownPage(main);
        assertTrue(shown instanceof guidepageFragment);
        assertNotSame(home, shown);
    }

    @Test
    public void pageAlertIsSwallowedWithoutDialog() {
        // A true result means the alert counts as handled, and no dialog is made for it.
        // Shadow.newInstanceOf supplies a JsResult without calling its constructor.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, LIST, "hello", Shadow.newInstanceOf(JsResult.class)));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
