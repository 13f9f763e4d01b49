/*
 * Checks PushReporter.maybePush and cancelPush. It covers no push shortly after boot, pushes only
 * inside the prefs time window, one push per type a day with at least two hours between pushes,
 * and cancelling an open push only once its time is over 24 hours old. setUp opens the window to
 * the whole day; each test then moves the clock or backdates the pref it tests.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** PushReporter's window, boot delay, daily quota, spacing and 24-hour cancel. */
@RunWith(RobolectricTestRunner.class)
public class PushReporterRulesTest {

    private static final long HOUR = 3600000L;

    private Application app;
    private NotificationManager nm;
    /**
     * The singleton is shared by every test in the JVM.
     */
    private final PushReporter reporter = PushReporter.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PrefUtils.put("SP_PUSH_START_TIME", "00:00:00");
        PrefUtils.put("SP_PUSH_END_TIME", "24:00:00");
    }

    private boolean posted(int id) {
        // Idles first so anything posted to the main looper is out before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getNotification(id) != null;
    }

    private static String hoursAgo(int hours) {
        return TimeUtils.formatTime(System.currentTimeMillis() - hours * HOUR);
    }

    @Test
    public void noPushRightAfterBootOrOutsideTheWindow() {
        // The clock has not moved since boot, so this is refused; advancing 31 minutes passes that
        // gate.
        reporter.maybePush(app, "3", 1003);
        assertEquals(false, posted(1003));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        String now = TimeUtils.formatNow("HH:mm:ss");
        // Picks a window that excludes now: at 09:15:00 the window is 12:00:00 to 23:59:59, at
        // 15:00:00 it is 00:00:00 to 11:59:59.
        PrefUtils.put("SP_PUSH_START_TIME", now.compareTo("12:00:00") < 0 ? "12:00:00" : "00:00:00");
        PrefUtils.put("SP_PUSH_END_TIME", now.compareTo("12:00:00") < 0 ? "23:59:59" : "11:59:59");
        reporter.maybePush(app, "3", 1003);
        assertEquals(false, posted(1003));

        PrefUtils.put("SP_PUSH_END_TIME", "24:00:00");
        PrefUtils.put("SP_PUSH_START_TIME", "00:00:00");
        reporter.maybePush(app, "3", 1003);
        assertEquals(true, posted(1003));
    }

    @Test
    public void eachTypeOnceADayAndTwoHoursBetweenPushes() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        reporter.maybePush(app, "20 MB", 1002);
        assertEquals(true, posted(1002));
        nm.cancelAll();

        // Three hours clears the spacing, but type 1002 has already been pushed today.
        PrefUtils.put("SP_NOW_PUSH_TIME", hoursAgo(3));
        reporter.maybePush(app, "20 MB", 1002);
        assertEquals(false, posted(1002));

        PrefUtils.put("SP_NOW_PUSH_TIME", hoursAgo(1));
        // A new type, but only one hour since the last push.
        reporter.maybePush(app, "4", 1003);
        assertEquals(false, posted(1003));

        PrefUtils.put("SP_NOW_PUSH_TIME", hoursAgo(2));
        // Exactly two hours is enough.
        reporter.maybePush(app, "4", 1003);
        assertEquals(true, posted(1003));
        // A push also records its id and text as the newest push.
        assertEquals(1003, (int) PrefUtils.get("SP_NEWEST_PUSH_VIEW_ID", 0));
        assertEquals("4", PrefUtils.get("SP_NEWEST_PUSH_VIEW_STR", ""));
    }

    @Test
    public void anOpenPushIsTakenDownAfter24Hours() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        reporter.maybePush(app, "HomeNet", 1001);
        // Cancel leaves a push that is not yet 24 hours old.
        reporter.cancelPush(app, 1001, "alarm");
        assertNotNull(shadowOf(nm).getNotification(1001));

        // Backdating the stored push time to 25 hours lets the next cancel take it down.
        PrefUtils.put("SP_WIFI_PUSH_TIME", hoursAgo(25));
        reporter.cancelPush(app, 1001, "alarm");
        assertNull(shadowOf(nm).getNotification(1001));
    }
}
