/*
 * Checks the main screen's idle video ad and its daily gate under Robolectric. The first test
 * advances the main looper's clock with no input. It expects a video-ad activity only once the
 * idle time passes fifteen seconds, and no second ad after another idle stretch soon after. The
 * second test writes the count and time prefs directly, then checks that LockScreenBriefingUtil
 * refuses on the same day at a count of 5 and resets the count once the stored time is a day old.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.belrinex.cleanmaster.plugin.clean.utils.LockScreenBriefingUtil;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The app's classes are instrumented so that their clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrinex.cleanmaster.plugin.clean")
public class MainIdleAdTest {

    @Before
    public void setClock() {
        // Aligns Robolectric's clock with the wall clock that the tests use for stored times, so
        // the app's day comparisons see both times on the same timeline.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static Intent nextVideoAd(Application app) {
        Intent started;
        // Drains the started-activity queue, skipping anything else the screen launched, and
        // returns the first video-ad intent or null once the queue is empty; skipped and returned
        // entries are consumed.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (VideoAdActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void fifteenIdleSecondsShowStillVideoOncePerInterval() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Fourteen seconds is just under the threshold; two more seconds (16 in all) cross it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(nextVideoAd(app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent ad = nextVideoAd(app);
        assertEquals("still_video", ad.getStringExtra("scene"));
        // Showing the ad raises the stored daily count from 0 to 1.
        assertEquals(1, (int) PrefUtils.get("SP_AUTO_DISPLAY_COUNT", 0));

        // idle again within the hour: no second ad
        main.pause().resume();
        // The pause and resume restart idle timing, so 16 seconds again passes the threshold, but
        // the interval since the last ad still blocks a second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(nextVideoAd(app));
    }

    @Test
    public void dailyCapHoldsTodayAndResetsOnANewDay() {
        long now = System.currentTimeMillis();
        PrefUtils.put("SP_AUTO_DISPLAY_COUNT", 5);
        PrefUtils.put("SP_AUTO_AD_DISPLAY_TIME", now);
        assertFalse(LockScreenBriefingUtil.canShowAutoVideoAd());

        // A stored time exactly 24 hours back counts as a previous day, so the gate opens despite
        // the count of 5.
        PrefUtils.put("SP_AUTO_AD_DISPLAY_TIME", now - 24 * 60 * 60 * 1000L);
        assertTrue(LockScreenBriefingUtil.canShowAutoVideoAd());
        // The gate itself writes the count back to 0 when the day has changed, not only reporting
        // true.
        assertEquals(0, (int) PrefUtils.get("SP_AUTO_DISPLAY_COUNT", -1));
    }
}
