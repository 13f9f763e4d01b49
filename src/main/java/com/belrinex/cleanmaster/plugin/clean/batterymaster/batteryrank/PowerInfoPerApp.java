/*
 * Immutable entry of the battery ranking, built by PowerUsageTask from an app's foreground time
 * and that time's share of all counted time. isCost grades the share through PowerLevel.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank;

/**
 * One app's battery use over the counted period.
 */
public class PowerInfoPerApp {
    private final String packageName;
    private final String name;
    private final PackageInfoHelper.TYPE type;
    private final long cpuDuration;
    private final double percentInApps;
    private final boolean running;

    public PowerInfoPerApp(String packageName, String name, PackageInfoHelper.TYPE type,
            long cpuDuration, double percentInApps, boolean running) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
        this.cpuDuration = cpuDuration;
        this.percentInApps = percentInApps;
        this.running = running;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public PackageInfoHelper.TYPE getType() {
        return type;
    }

    /** Milliseconds the app was in use. */
    public long getCpuDuration() {
        return cpuDuration;
    }

    /** Percent of the use of all counted apps. */
    public double getPercentInApps() {
        return percentInApps;
    }

    public boolean isRunning() {
        return running;
    }

    /** Uses too much: level 4 or 5. */
    public boolean isCost() {
        // The share is truncated before grading. So 19.9 becomes 19 (level 3, not costly), while
        // 20.0 gives level 4; any share of 20 or more counts as costly.
        return PowerLevel.getLevel((int) percentInApps) >= 4;
    }
}
