/*
 * Ranks installed apps on PowerRankActivity by foreground time taken from UsageStatsManager
 * events. It checks each app's share, level text and running flag, the counted span, the
 * system-app toggle and the uninstall intent. Usage and processes are seeded through the
 * usage-stats and activity-manager shadows before the activity starts. The list fills
 * asynchronously, so each test polls the main looper until the result lands. The second test
 * checks that with no recorded use the loading view still closes and the list stays empty.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerInfoPerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** B6 apps ranked by use, with levels, system-app toggle and uninstall. */
@RunWith(RobolectricTestRunner.class)
public class PowerRankTest {

    /**
     * Records one foreground session as a MOVE_TO_FOREGROUND event at from and a
     * MOVE_TO_BACKGROUND event at to, both in wall-clock milliseconds.
     */
    private static void use(UsageStatsManager usm, String pkg, long from, long to) {
        shadowOf(usm).addEvent(pkg, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(pkg, to, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    @Test
    public void ranksAppsByUseWithLevels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanAndSelectTest.install("com.example.big", "Big", false);
        ScanAndSelectTest.install("com.example.small", "Small", false);
        ScanAndSelectTest.install("com.example.sys", "Sys", true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only big has a live process, which is what makes isRunning true for it below.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(
                "com.example.big", 11, new String[]{"com.example.big"})));
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        long min = 60 * 1000L;
        use(usm, "com.example.small", now - 90 * min, now - 80 * min); // 10 min
        use(usm, "com.example.big", now - 60 * min, now - 30 * min);   // 30 min
        use(usm, "com.example.sys", now - 20 * min, now - 15 * min);   // 5 min

        PowerRankActivity activity = Robolectric.buildActivity(PowerRankActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.consume_app_list);
        ListAdapter adapter = list.getAdapter();
        // Up to 200 rounds of a 10 ms real sleep and a looper idle, about two seconds in all, give
        // the background load time to post its result.
        for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The system app is hidden by default, so only big and small are listed.
        assertEquals(2, adapter.getCount());
        PowerInfoPerApp top = (PowerInfoPerApp) adapter.getItem(0);
        assertEquals("com.example.big", top.getPackageName());
        // The share's denominator counts all three apps even while sys is hidden: 30 / (30 + 10 +
        // 5) × 100 = 66.67.
        assertEquals(30 * 100.0 / 45, top.getPercentInApps(), 0.01);
        assertTrue(top.isRunning());
        assertEquals("com.example.small", ((PowerInfoPerApp) adapter.getItem(1)).getPackageName());
        View row = adapter.getView(0, null, list);
        assertEquals("66.67%", ((TextView) row.findViewById(R.id.tv_power_item_percent)).getText().toString());
        // Big's 30 minutes gets the level-five text and small's 10 minutes the level-four text.
        assertEquals("五级耗电", ((TextView) row.findViewById(R.id.power_level_text)).getText().toString());
        assertEquals("四级耗电", ((TextView) adapter.getView(1, null, list).findViewById(R.id.power_level_text)).getText().toString());
        // The counted span of 1 hour 30 minutes matches the 90 minutes since small's first session
        // began.
        assertEquals("已统计 : 1 小时 30 分钟",
                ((TextView) activity.findViewById(R.id.p_opti_item_handle_title)).getText().toString());

        activity.findViewById(R.id.text_contains_system_apps).performClick();
        // The toggle adds sys to the same adapter, so the count changes at once without another
        // wait.
        assertEquals(3, adapter.getCount());

        // After the toggle big, with the most use, is still row 0, so this uninstall button
        // targets big.
        adapter.getView(0, null, list).findViewById(R.id.uninstall_app_btn).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.big", uninstall.getDataString());
    }

    @Test
    public void noUseRecordedEndsTheLoading() throws Exception {
        PowerRankActivity activity = Robolectric.buildActivity(PowerRankActivity.class).setup().get();
        View loading = activity.findViewById(R.id.power_usage_loading_layout);
        // Same polling as above, here waiting for the loading view to leave.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.consume_app_list)).getAdapter().getCount());
    }
}
