/*
 * Rebuilds the battery ranking off the main thread. doInBackground pairs each app's foreground and
 * background usage events into time spent in front, turns each app's total into a percent of the
 * sum, and sorts the apps. It then splits them into third-party and system lists. usageInfo and
 * rankCache stay null unless doInBackground returned true, so read them only after MSG_LOADED
 * arrives. onPostExecute runs on the main thread and posts the result code to the handler.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.AppScanTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts each app's battery use over the last day from the usage events the device reports (time
 * in the foreground), ranks the apps by their share, and posts 8081625 to the handler, or 8081623
 * when the device reports no use (e.g. usage access not granted).
 */
public class PowerUsageTask extends AsyncTask<Void, Void, Boolean> {
    public static final int MSG_FAILED = 8081623;
    public static final int MSG_LOADED = 8081625;
    /**
     * The counted window: 24 h = 86,400,000 ms back from now.
     */
    private static final long PERIOD_MS = 24 * 60 * 60 * 1000L;

    private final Context context;
    private final Handler handler;
    private UsageInfo usageInfo;
    private RankCache rankCache;

    public PowerUsageTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        long now = System.currentTimeMillis();
        long start = now - PERIOD_MS;
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // A missing service is handled like having no data and ends in MSG_FAILED.
        if (usm == null) {
            return false;
        }
        Map<String, Long> foreground = new HashMap<String, Long>();
        Map<String, Long> resumedAt = new HashMap<String, Long>();
        long firstEvent = now;
        UsageEvents events = usm.queryEvents(start, now);
        // One Event object is refilled by every getNextEvent call, so its fields are read before
        // the next call overwrites them.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            firstEvent = Math.min(firstEvent, event.getTimeStamp());
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A second foreground event for the same package replaces the first start, so only
                // the latest start is paired.
                resumedAt.put(pkg, event.getTimeStamp());
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long from = resumedAt.remove(pkg);
                // A background event with no start seen is counted from the window start. For
                // example, leaving at start + 5 min adds 5 minutes.
                add(foreground, pkg, event.getTimeStamp() - (from != null ? from : start));
            }
        }
        // still in the foreground: counted until now
        for (Map.Entry<String, Long> open : resumedAt.entrySet()) {
            add(foreground, open.getKey(), now - open.getValue());
        }

        long total = 0;
        for (long t : foreground.values()) {
            total += t;
        }
        // Zero total time means nothing was counted, so the task fails here instead of dividing by
        // zero below.
        if (total <= 0) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        Set<String> running = AppScanTask.getRunningPackages(context);
        List<PowerInfoPerApp> all = new ArrayList<PowerInfoPerApp>();
        for (Map.Entry<String, Long> entry : foreground.entrySet()) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                // The percent is this app's time over the total: 30 minutes of a 2-hour total
                // gives 25.0. Apps whose lookup fails are dropped after the total was summed, so
                // the remaining percents can add up to less than 100.
                all.add(new PowerInfoPerApp(entry.getKey(), String.valueOf(info.loadLabel(pm)),
                        PackageInfoHelper.getType(info), entry.getValue(),
                        entry.getValue() * 100.0 / total, running.contains(entry.getKey())));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since: not ranked
            }
        }
        Collections.sort(all, new Comparator<PowerInfoPerApp>() {
            @Override
            public int compare(PowerInfoPerApp a, PowerInfoPerApp b) {
                // Comparing b to a puts the largest share first. Both sub-lists are filled from
                // this sorted list, so they keep the same order.
                return Double.compare(b.getPercentInApps(), a.getPercentInApps());
            }
        });
        List<PowerInfoPerApp> third = new ArrayList<PowerInfoPerApp>();
        List<PowerInfoPerApp> system = new ArrayList<PowerInfoPerApp>();
        for (PowerInfoPerApp app : all) {
            (app.getType() == PackageInfoHelper.TYPE.THIRD_APK ? third : system).add(app);
        }
        // The period runs from the earliest event to now and is multiplied by 1000 to turn
        // milliseconds into microseconds. For example, 2 h = 7,200,000 ms becomes 7,200,000,000.
        usageInfo = new UsageInfo(all, (now - firstEvent) * 1000L);
        rankCache = new RankCache(third, system, all);
        return true;
    }

    private static void add(Map<String, Long> map, String pkg, long ms) {
        Long old = map.get(pkg);
        // Negative spans count as 0, so a package's total never shrinks.
        map.put(pkg, (old != null ? old : 0L) + Math.max(ms, 0));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Every false return in doInBackground becomes MSG_FAILED. The getters hold results only
        // when this sends MSG_LOADED.
        handler.sendEmptyMessage(success ? MSG_LOADED : MSG_FAILED);
    }

    public UsageInfo getUsageInfo() {
        return usageInfo;
    }

    public RankCache getRankCache() {
        return rankCache;
    }

    public static class UsageInfo {
        private final List<PowerInfoPerApp> usageList;
        private final long statsDuration;

        public UsageInfo(List<PowerInfoPerApp> usageList, long statsDuration) {
            this.usageList = usageList;
            this.statsDuration = statsDuration;
        }

        public List<PowerInfoPerApp> getUsageList() {
            return usageList;
        }

        /** Length of the counted period in microseconds. */
        public long getStatsDuration() {
            return statsDuration;
        }
    }

    /** The ranked apps, highest use first. */
    public static class RankCache {
        private final List<PowerInfoPerApp> thirdPartyApps;
        private final List<PowerInfoPerApp> systemApps;
        private final List<PowerInfoPerApp> allApps;

        public RankCache(List<PowerInfoPerApp> thirdPartyApps, List<PowerInfoPerApp> systemApps,
                List<PowerInfoPerApp> allApps) {
            this.thirdPartyApps = thirdPartyApps;
            this.systemApps = systemApps;
            this.allApps = allApps;
        }

        public List<PowerInfoPerApp> getThirdPartyApps() {
            return thirdPartyApps;
        }

        public List<PowerInfoPerApp> getSystemApps() {
            return systemApps;
        }

        public List<PowerInfoPerApp> getAllApps() {
            return allApps;
        }
    }
}
