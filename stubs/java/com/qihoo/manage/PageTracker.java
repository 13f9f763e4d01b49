// Stand-in for the stats SDK's page tracker: follows which page is in front (StatsAgent reads it).
package com.qihoo.manage;

import android.util.Log;

public final class PageTracker {

    /** Version name sent with the SDK's reports. */
    public static String appVersion;

    static String currentPage;
    static String previousPage;

    private PageTracker() {
    }

    public static void onPageResumed(String page) {
        if (page != null && !page.equals(currentPage)) {
            previousPage = currentPage;
            currentPage = page;
        }
        Log.d("PageTracker", "resumed " + page);
    }

    public static void onPagePaused() {
        Log.d("PageTracker", "paused " + currentPage);
    }
}
