/*
 * Exercises LockScreenBriefingUtil.tryShowBriefing's gates and the two briefing pages. The gates
 * are driven through prefs (last open time, open count, page type), a sticky battery broadcast and
 * the application's started-activity counter. Refusals are read back as the "value" of the newest
 * show_fail stats event. setUp clears stats and zeroes the counter by reflection before each test.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.lifenews.activity.LocalLifeNewsActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.LifeNewsActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.qihoo.manage.StatsAgent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LockScreenBriefingUtil.tryShowBriefing's gates and the two briefing pages. */
@RunWith(RobolectricTestRunner.class)
public class BriefingGatesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StatsAgent.clearEvents();
        // Pages other tests left started count as "a page in front" for the briefing.
        Field count = CleanApplication.class.getDeclaredField("startedActivityCount");
        count.setAccessible(true);
        // The counter is static, so the target object is null.
        count.setInt(null, 0);
    }

    private static void openedHoursAgo(int hours) {
        // Stores the time as the string TimeUtils.formatTime makes; hours * 3600000L is computed
        // in long.
        PrefUtils.put("SP_LOCKSCREE_OPEN_TIME", TimeUtils.formatTime(System.currentTimeMillis() - hours * 3600000L));
    }

    private String lastFailCode() {
        java.util.List<StatsAgent.Event> fails = StatsAgent.getEvents("show_fail");
        // The newest event is last; with no show_fail events at all this throws.
        return fails.get(fails.size() - 1).params.get("value");
    }

    @Test
    public void atMostOneBriefingAnHourAndTwoADay() {
        // The first briefing is allowed and logs one goodmood event.
        assertTrue(LockScreenBriefingUtil.tryShowBriefing());
        assertEquals(1, StatsAgent.getEvents("goodmood").size());
        // An immediate retry falls inside the hour and is refused.
        assertFalse(LockScreenBriefingUtil.tryShowBriefing());
        openedHoursAgo(2);
        assertTrue(LockScreenBriefingUtil.tryShowBriefing());
        openedHoursAgo(2);
        // Backdated again, so the hour gate is clear, yet it is refused because two have opened
        // today.
        assertFalse(LockScreenBriefingUtil.tryShowBriefing());
        assertEquals(2, (int) PrefUtils.get("SP_LOCKSCREE_OPENNUM", 0));
    }

    @Test
    public void chargingOrAPageInFrontRefusesWithItsCode() {
        // A sticky broadcast stays readable after sending; this one reports charging on AC power.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertFalse(LockScreenBriefingUtil.tryShowBriefing());
        assertEquals("6", lastFailCode());

        // Reporting discharging lifts the charging gate, so the next refusal comes from the page
        // alone.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A started briefing page raises the started-activity count.
        Robolectric.buildActivity(LocalLifeNewsActivity.class).setup();
        assertFalse(LockScreenBriefingUtil.tryShowBriefing());
        assertEquals("5", lastFailCode());
    }

    @Test
    public void webPageTypeOpensLifeNewsLoadingItsUrl() {
        // Page type 1 selects the web page.
        PrefUtils.put("SP_LOCKSCREE_PAGE_TYPE", 1);
        assertTrue(LockScreenBriefingUtil.tryShowBriefing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        LifeNewsActivity page = Robolectric.buildActivity(LifeNewsActivity.class, intent).setup().get();
        // The expected URL is built from the stub.server system property, so the test run must set
        // it.
        assertEquals(System.getProperty("stub.server") + "html/client/fakebag/news/index.html",
                shadowOf((WebView) page.findViewById(R.id.bg_life_news_web)).getLastLoadedUrl());
        assertTrue(LifeNewsActivity.shown);
    }

    /**
     * The page is built directly; the test does not go through tryShowBriefing.
     */
    @Test
    public void localBriefingShowsTheNewestPushAndOpensIt() {
        PrefUtils.put("SP_NEWEST_PUSH_VIEW_ID", 1002);
        PrefUtils.put("SP_NEWEST_PUSH_VIEW_STR", "45 MB");
        PrefUtils.put("SP_NEWEST_PUSH_VIEW_ISHAVE", true);
        LocalLifeNewsActivity page = Robolectric.buildActivity(LocalLifeNewsActivity.class).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.bg_local_news_reminder)).getText().toString().contains("45 MB"));

        page.findViewById(R.id.bg_local_news_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Skips other launches until MainActivity; a null entry here throws.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("wx", next.getStringExtra("tag"));
        // Opening the push clears its "has" flag.
        assertFalse((boolean) PrefUtils.get("SP_NEWEST_PUSH_VIEW_ISHAVE", true));
    }
}
