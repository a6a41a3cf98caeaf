package com.cyvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Does the phone's part: starts the app from its launcher intent and what that starts. */
final class AppHost {
    private AppHost() {
    }

    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Creates, starts, resumes and shows the activity that the intent names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the splash, lets its 3 s pass and starts the activity it asked for. */
    static MainActivity startMain() throws ClassNotFoundException {
        Activity splash = start(launcherIntent());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        MainActivity main = (MainActivity) start(shadowOf(splash).getNextStartedActivity());
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that shows in ll_frameLayout, or null. */
    static Fragment shownPage(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.ll_frameLayout && fragment.isVisible()) {
                shown = fragment;
            }
        }
        return shown;
    }

    /** Shows the tab's page, as a tap on the bottom bar does. */
    static Fragment tab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle();
        return shownPage(main);
    }

    /** The system WebView that the X5 WebView falls back to here. */
    static WebView webView(Fragment page, int id) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) page.getView().findViewById(id)).getView();
    }

    static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        idle();
    }

    /** jquery.min.js, bootstrap.min.js and bootstrap.min.css come from assets; others from the network. */
    static void assertAnswersAssets(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        String[][] files = {
                {"https://cdn.example/js/jquery.min.js?v=3", "application/x-javascript"},
                {"https://cdn.example/js/bootstrap.min.js", "application/x-javascript"},
                {"https://cdn.example/css/bootstrap.min.css", "text/css"}};
        for (String[] file : files) {
            WebResourceResponse response = client.shouldInterceptRequest(view, file[0]);
            assertEquals(file[0], file[1], response.getMimeType());
            assertNotNull(file[0], response.getData());
        }
        assertNull(client.shouldInterceptRequest(view, "https://cdn.example/js/app.js"));
    }
}
