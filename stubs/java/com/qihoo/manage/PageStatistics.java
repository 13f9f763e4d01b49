// Stand-in for the stats SDK's page statistics: records page enter/leave events through StatsAgent.
package com.qihoo.manage;

import java.util.HashMap;

public final class PageStatistics {

    private PageStatistics() {
    }

    public static void onPageEnter(String page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        StatsAgent.onEvent("page_enter", map);
    }

    public static void onPageLeave(String page, String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("key", key);
        StatsAgent.onEvent("page_leave", map);
    }
}
