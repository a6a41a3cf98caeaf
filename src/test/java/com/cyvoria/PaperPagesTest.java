/*
 * Tests the 购报, 登报 and 登报工具 pages, each opened from its bottom tab on a fixed 411 by 891 dp xxhdpi
 * screen, so heights derived from the home page's recorded height are known to be positive. 购报 and
 * 登报工具 share one helper, which checks that each entry opens a collapsed web area to the expected
 * height, loads its URL and is collapsed again by the toolbar arrow. 购报 and 登报 share another:
 * links stay in the WebView with a Referer header, while pay-scheme links go to the system as an
 * ACTION_VIEW intent, even when no app can take them.
 */
package com.cyvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.utils.pixelTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 购报, 登报 and 登报工具, each opened from its tab on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PaperPagesTest {
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // startMain shows the home page first, which records
        // guidepageFragment.globalLayoutHeightConstdp that the expected heights below are derived
        // from.
        main = AppHost.startMain();
    }

    @Test
    public void goubaoEntriesOpenTheAreaAndLoadTheirOrderPages() {
        Fragment page = AppHost.tab(main, R.id.tab_goubao);
        Object[][] entries = {
                {R.id.subscribepaper_img_ccwb, "https://www.newsstand.example/subscribe/addnew/?m=ccwb&z=1"},
                {R.id.subscribepaper_img_dssb, "https://www.newsstand.example/subscribe/addnew/?m=dssb&z=1"},
                {R.id.subscribepaper_img_ynrb, "https://www.newsstand.example/subscribe/addnew/?m=ynrb&z=1"},
                {R.id.subscribepaper_img_kmrb, "https://www.newsstand.example/subscribe/addnew/?m=kmrb&z=1"},
                {R.id.passedpaper_btn, "https://www.newsstand.example/newspaperorder/addnew/?t=1&z=1"},
                {R.id.todaypaper_btn, "https://www.newsstand.example/newspaperorder/addnew/?t=2&z=1"},
                {R.id.bookedpaper_btn, "https://www.newsstand.example/pprodr/addnew/?z=1"}};
        // The open 购报 area is the home page's height in dp less 800, in pixels; if that height
        // were 840 dp, this would be 40 dp, or 120 px at xxhdpi density 3.
        int opened = pixelTool.dpToPx(main, guidepageFragment.globalLayoutHeightConstdp - 800);
        assertTrue(opened > 0);
        assertEntriesOpenTheAreaAndLoad(page, R.id.goubaowebviewlyo, R.id.goubaoguidewebview,
                R.id.goubao_toolbar, opened, entries);
    }

    /** Each entry opens the collapsed area to that height and loads its URL; the arrow collapses it. */
    private static void assertEntriesOpenTheAreaAndLoad(Fragment page, int areaId, int webViewId,
                                                        int toolbarId, int opened, Object[][] entries) {
        View area = page.getView().findViewById(areaId);
        WebView view = AppHost.webView(page, webViewId);
        for (Object[] entry : entries) {
            // Every entry starts from a collapsed area, so the arrow click at the end of each pass
            // must set the height back to 0 or the next entry fails here.
            assertEquals(0, area.getLayoutParams().height);
            page.getView().findViewById((Integer) entry[0]).performClick();
            assertEquals(opened, area.getLayoutParams().height);
            assertEquals(entry[1], shadowOf(view).getLastLoadedUrl());
            AppHost.clickNavigation((Toolbar) page.getView().findViewById(toolbarId));
        }
    }

    @Test
    public void goubaoHandlesLinksSslErrorsAndAlerts() {
        Fragment page = AppHost.tab(main, R.id.tab_goubao);
        // An entry is opened first so the area is up and its WebView has a page before the link,
        // SSL and alert checks.
        page.getView().findViewById(R.id.todaypaper_btn).performClick();
        WebView view = AppHost.webView(page, R.id.goubaoguidewebview);
        assertLinksStayInsideAndPayLinksGoToTheSystem(view);

        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // The client must cancel the load on an SSL error rather than go on, which wasCancelCalled
        // confirms.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.newsstand.example/"));
        assertTrue(shadowOf(handler).wasCancelCalled());

        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // An alert of ok shows no dialog, while 订单已提交 shows exactly one, still showing afterwards;
        // both alerts report themselves handled.
        assertTrue(chrome.onJsAlert(view, "", "ok", Shadow.newInstanceOf(JsResult.class)));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(chrome.onJsAlert(view, "", "订单已提交", Shadow.newInstanceOf(JsResult.class)));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dengbaoLoadsTheOrderPageAndHandlesLinks() {
        Fragment page = AppHost.tab(main, R.id.tab_dengbao);
        WebView view = AppHost.webView(page, R.id.dengbaowebview);
        // 登报 loads its order page as soon as its tab shows it, with no entry click needed.
        assertEquals("https://www.newsstand.example/weborder/?z=1", shadowOf(view).getLastLoadedUrl());
        assertLinksStayInsideAndPayLinksGoToTheSystem(view);
    }

    private void assertLinksStayInsideAndPayLinksGoToTheSystem(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // An https link loads in the same WebView and carries the site root as its Referer header.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.newsstand.example/pay/?id=3"));
        assertEquals("https://www.newsstand.example/pay/?id=3", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://www.newsstand.example", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        // A weixin: link is taken by the client and handed to the system as an ACTION_VIEW intent
        // for the same URI, while the WebView's last loaded URL stays on the pay page.
        String pay = "weixin://wap/pay?prepayid=42";
        assertTrue(client.shouldOverrideUrlLoading(view, pay));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(pay), intent.getData());
        assertEquals("https://www.newsstand.example/pay/?id=3", shadowOf(view).getLastLoadedUrl());

        // A phone with no app for the scheme: the link is still taken, and the app stays up.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, pay));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dbtoolTemplatesOpenTheAreaAndServicesShowTheirAddress() {
        Fragment page = AppHost.tab(main, R.id.tab_dbtool);
        // Each template id pairs with its URL. The open height here is the home page's full height
        // in dp, unlike the 800 dp taken off for 购报.
        Object[][] templates = {
                {R.id.dbtool_img_zhengqi, "https://www.classifieds.example/dengbao/?id=A&z=1"},
                {R.id.dbtool_img_piaoju, "https://www.classifieds.example/dengbao/?id=B&z=1"},
                {R.id.dbtool_img_geren, "https://www.classifieds.example/dengbao/?id=C&z=1"},
                {R.id.dbtool_img_gongsi, "https://www.classifieds.example/dengbao/?id=D&z=1"}};
        // The same helper as 购报, so each template also needs the collapsed area and the arrow
        // click that closes it.
        assertEntriesOpenTheAreaAndLoad(page, R.id.dbtoolwebviewlyo, R.id.dbtoolwebview,
                R.id.dbtoolwebviewtoolbar, pixelTool.dpToPx(main, guidepageFragment.globalLayoutHeightConstdp), templates);

        Object[][] services = {
                {R.id.ccwbcservice, "示例市示例区示例路1号示例大厦1楼广告部大厅"},
                {R.id.dssbcservice, "示例市示例区示例路2号示例花园101"},
                {R.id.ynrbcservice, "示例市示例区示例路3号示例大厦广告部大厅"}};
        for (Object[] service : services) {
            // Each service button shows its address as a centred toast. Child 0 of the toast's
            // LinearLayout view is its TextView, whose size must be 20 sp; at xxhdpi with font
            // scale 1, that is 60 px.
            page.getView().findViewById((Integer) service[0]).performClick();
            Toast toast = ShadowToast.getLatestToast();
            assertEquals(service[1], ShadowToast.getTextOfLatestToast());
            assertEquals(Gravity.CENTER, toast.getGravity());
            TextView text = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                    main.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
        }
    }
}
