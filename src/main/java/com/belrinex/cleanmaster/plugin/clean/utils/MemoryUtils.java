/*
 * Both public methods call readMemory. It tries ActivityManager.getMemoryInfo first and parses
 * /proc/meminfo only when that gives no total, then returns {total, available}. getMemoryUsage
 * turns that pair into a whole percentage.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 内存信息: figures from ActivityManager.MemoryInfo, or from /proc/meminfo when the system gives
 * none. Sizes are in bytes, the same unit as the cleaning SDK's sizes.
 */
public class MemoryUtils {

    /**
     * Used memory as a percent of the total, or -1 when the total is unknown.
     */
    public static int getMemoryUsage() {
        long[] info = readMemory();
        // A total of 0 means both sources failed, and it would also divide by zero below.
        if (info[0] <= 0) {
            return -1;
        }
        // Multiplying before dividing keeps precision: a total of 8 GiB with 2 GiB available gives
        // (8 - 2) * 100 / 8 = 75. The result is truncated, not rounded.
        return (int) ((info[0] - info[1]) * 100 / info[0]);
    }

    /**
     * Total memory in bytes, 0 when unknown.
     */
    public static long getTotalMemory() {
        return readMemory()[0];
    }

    /**
     * {total, available} in bytes.
     */
    private static long[] readMemory() {
        // The context may be null, and then the /proc path is used directly.
        Context context = CleanApplication.getAppContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                // A zero total is treated as no data and falls through to /proc.
                if (memoryInfo.totalMem > 0) {
                    return new long[]{memoryInfo.totalMem, memoryInfo.availMem};
                }
            }
        }
        long total = 0;
        long available = 0;
        // Only the two lines are kept. If the file has no MemAvailable line, available stays 0. A
        // read or number error is caught here, and whatever was parsed before it is still
        // returned.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    total = parseKb(line);
                } else if (line.startsWith("MemAvailable:")) {
                    available = parseKb(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new long[]{total, available};
    }

    /** "MemTotal:  8048512 kB" → bytes. */
    private static long parseKb(String line) {
        String[] parts = line.trim().split("\\s+");
        // Splits on runs of whitespace after trimming, so ["MemTotal:", "8048512", "kB"] gives
        // 8048512 * 1024 = 8241676288 bytes.
        return Long.parseLong(parts[1]) * 1024;
    }
}
