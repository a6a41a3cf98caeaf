/*
 * Checks the start-up path a phone takes: the application class and the web SDK set up before any
 * activity, the splash starting MainActivity exactly at 3 s and finishing itself, the home page
 * shown first and recording its height, and tabs that each leave exactly one page visible, even
 * after an ad list has taken the container.
 */
package com.cyvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.Fragment;

import com.cyvoria.app.AppApplication;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainScreenAfterThreeSeconds() throws Exception {
        // Robolectric builds the manifest's application class before the test runs, so its setup,
        // including the QbSdk environment, is already done.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertTrue(QbSdk.getIsInitX5Environment());
        Activity splash = AppHost.start(AppHost.launcherIntent());
        assertTrue(splash instanceof SplashActivity);

        // At 2900 ms nothing has started yet; the next 100 ms reach the 3000 ms mark.
        // peekNextStartedActivity leaves the intent queued, while getNextStartedActivity takes it.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsGuidePageAndRecordsItsHeight() throws Exception {
        // The field is static and outlives one start, so it is set to 0 first; a value above 0
        // afterwards can only come from this start.
        guidepageFragment.globalLayoutHeightConstdp = 0;
        MainActivity main = AppHost.startMain();
        assertTrue(AppHost.shownPage(main) instanceof guidepageFragment);
        assertTrue(guidepageFragment.globalLayoutHeightConstdp > 0);
    }

    @Test
    public void tabsShowTheirPagesEvenAfterAnAdListReplacedThem() throws Exception {
        MainActivity main = AppHost.startMain();
        // Tabs and expected page classes pair by index, with the home tab last so each round ends
        // on the home page, where the ynsht icon is clicked.
        int[] tabs = {R.id.tab_goubao, R.id.tab_dengbao, R.id.tab_dbtool, R.id.tab_guidepage};
        Class<?>[] pages = {goubaoFragment.class, dengbaoFragment.class, dbtoolFragment.class, guidepageFragment.class};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < tabs.length; i++) {
                Fragment shown = AppHost.tab(main, tabs[i]);
                assertTrue(pages[i].isInstance(shown));
                // Each fragment the manager holds, the ad list included, must be visible exactly
                // when it is the one just shown.
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    assertEquals(fragment == shown, fragment.isVisible());
                }
            }
            // Opening an ad list at the end of the first round makes the second round check that
            // every tab still brings back its own page after the list took ll_frameLayout.
            AppHost.shownPage(main).getView().findViewById(R.id.ynsht_img).performClick();
            AppHost.idle();
            assertTrue(AppHost.shownPage(main) instanceof adlistFragment);
        }
    }
}
