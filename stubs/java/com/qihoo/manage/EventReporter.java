// Stand-in for the stats SDK's plain event reporter: records a named event through StatsAgent.
package com.qihoo.manage;

import java.util.HashMap;

public final class EventReporter {

    private EventReporter() {
    }

    /** Queues the event for the next upload (here: records it). */
    public static void report(String event) {
        StatsAgent.onEvent(event, new HashMap<String, String>());
    }

    /** Uploads the event at once (here: records it with the "now" mark). */
    public static void reportNow(String event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("now", "1");
        StatsAgent.onEvent(event, map);
    }
}
