// Stand-in for the stats SDK's manager: records (category, action) events through StatsAgent.
package com.qihoo.manage;

import java.util.HashMap;

public final class StatManager {

    private static final StatManager INSTANCE = new StatManager();

    private StatManager() {
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    /** Records event {@code category} with attribute action = {@code action}. */
    public static void report(String category, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        StatsAgent.onEvent(category, map);
    }
}
