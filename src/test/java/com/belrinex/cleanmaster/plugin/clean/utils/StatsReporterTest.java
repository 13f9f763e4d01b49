package com.belrinex.cleanmaster.plugin.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.qihoo.manage.StatsAgent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void eventsReachTheStatsAgentWithTheirFields() {
        Context context = RuntimeEnvironment.getApplication();
        StatsAgent.clearEvents();

        StatsReporter.reportHome(context, "start_click");
        StatsReporter.reportPermission(context, "24", "2");
        StatsReporter.reportAd(context, "request_yes", "code-7");
        StatsReporter.report(context, "1_show", "shouye", null);
        StatsReporter.onEventWithValue(context, "show_fail", "5");
        StatsReporter.onEvent("start_show", null);
        StatsReporter.reportPackageUpload("upload", " ", "b");

        assertEquals("start_click", StatsAgent.getEvents("__ZS_clean_home").get(0).params.get("action"));
        Map<String, String> permission = StatsAgent.getEvents("__ZS_clean_permission").get(0).params;
        assertEquals("24", permission.get("id"));
        assertEquals("2", permission.get("state"));
        assertEquals("code-7", StatsAgent.getEvents("__ZS_clean_homead").get(0).params.get("ad_id"));
        Map<String, String> battery = StatsAgent.getEvents("__ZS_clean_elec").get(0).params;
        assertEquals("shouye", battery.get("type"));
        assertFalse(battery.containsKey("ad_id"));
        assertEquals("5", StatsAgent.getEvents("show_fail").get(0).params.get("value"));
        assertEquals(1, StatsAgent.getEvents("start_show").size());
        // blank optional fields are left out
        Map<String, String> upload = StatsAgent.getEvents("__ZS_clean_uppackagesName").get(0).params;
        assertFalse(upload.containsKey("partOfName1"));
        assertEquals("b", upload.get("partOfName2"));
    }
}
