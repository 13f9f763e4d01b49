/*
 * Checks that building the clean page logs StatsAgent events. The home event must carry a "show"
 * action. The permission event must fire once per watched permission, in a fixed order, each with
 * an integer state.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrinex.cleanmaster.plugin.clean.ui.CleanPage;
import com.qihoo.manage.StatsAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void theCleanPageRecordsItsShowAndThePermissionStates() {
        // Starting from an empty record means the two lists below hold only what this page logs.
        StatsAgent.clearEvents();
        new CleanPage();

        List<String> home = new ArrayList<>();
        for (StatsAgent.Event event : StatsAgent.getEvents("__ZS_clean_home")) {
            home.add(event.params.get("action"));
        }
        assertTrue(home.toString(), home.contains("show"));
        List<String> ids = new ArrayList<>();
        for (StatsAgent.Event event : StatsAgent.getEvents("__ZS_clean_permission")) {
            ids.add(event.params.get("id"));
            // The parse is itself the check: a state that is not an integer throws
            // NumberFormatException and fails the test.
            Integer.parseInt(event.params.get("state"));
        }
        // List equality compares order, so the permission events must come in exactly this
        // sequence.
        assertEquals(Arrays.asList("11", "5", "28", "24"), ids);
    }
}
