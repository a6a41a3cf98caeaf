package com.cyvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvoria.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainScreenAfterThreeSeconds() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        Activity splash = AppHost.start(AppHost.launcherIntent());
        assertTrue(splash instanceof SplashActivity);

        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsGuidePageAndRecordsItsHeight() throws Exception {
        MainActivity main = AppHost.startMain();
        assertTrue(AppHost.shownPage(main) instanceof guidepageFragment);
        assertTrue(guidepageFragment.globalLayoutHeightConstdp > 0);
    }
}
