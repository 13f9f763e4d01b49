/*
 * Builds a battery drain chart from level broadcasts. The receiver is registered on the first
 * getInstance call; it turns each broadcast into a percent and passes it to addSample, which keeps
 * only level changes and empties the list while the device is plugged in. Half-hour columns are
 * counted from the first sample. The label, value and mark getters all walk the same range,
 * firstColumn up to columnCount, so their lists line up index by index. Every public read goes
 * through a synchronized method on the one instance.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records the battery level from the battery broadcasts since the last unplug and turns it into
 * drain speeds: percent used per half hour, one value per full half hour (the last seven), each
 * labelled with its end time. Charging starts the history again.
 */
public class BatteryHistoryManager {
    /**
     * Width of one chart column: 30 min = 1,800,000 ms.
     */
    static final long COLUMN_MS = 30 * 60 * 1000L;
    private static final int MAX_COLUMNS = 7;
    private static BatteryHistoryManager instance;

    private final List<BatteryPercentSample> samples = new ArrayList<BatteryPercentSample>();

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A level of -1 means the extra is missing, and the scale defaults to 100. Example:
            // level 45 of scale 50 gives 45 * 100 / 50 = 90 percent, with integer division
            // dropping any fraction.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                addSample(System.currentTimeMillis(), level * 100 / scale,
                        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
            }
        }
    };

    /**
     * The first call starts listening to the battery broadcasts.
     */
    public static synchronized BatteryHistoryManager getInstance() {
        if (instance == null) {
            instance = new BatteryHistoryManager();
            // Registered on the application context, so the receiver lives as long as the process.
            // ACTION_BATTERY_CHANGED is sticky, so the current state arrives soon after
            // registering.
            CleanApplication.getAppContext().registerReceiver(instance.batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        return instance;
    }

    synchronized void addSample(long time, int level, boolean charging) {
        if (charging) {
            samples.clear();
            return;
        }
        // Only a changed level is stored, so each sample marks when a new level was first seen.
        // For example, readings 80, 80, 79 keep 80 and 79.
        if (samples.isEmpty() || samples.get(samples.size() - 1).value != level) {
            samples.add(new BatteryPercentSample(time, level));
        }
    }

    /** Level at a time: the last sample at or before it. */
    private double levelAt(long time) {
        // Needs at least one sample. Times before the first sample read as its level, and the
        // early break relies on the samples being in time order, which appending keeps.
        double level = samples.get(0).value;
        for (BatteryPercentSample sample : samples) {
            if (sample.time > time) {
                break;
            }
            level = sample.value;
        }
        return level;
    }

    private int columnCount() {
        if (samples.size() < 2) {
            return 0;
        }
        long span = samples.get(samples.size() - 1).time - samples.get(0).time;
        // Counts whole half hours between the first and last sample. For example, a 95-minute span
        // gives 3 columns, and the last 5 minutes do not yet form a column.
        return (int) (span / COLUMN_MS);
    }

    private int firstColumn() {
        // Drops the oldest columns so that at most seven remain; with 10 columns the range is
        // 3..9.
        return Math.max(0, columnCount() - MAX_COLUMNS);
    }

    private long columnEnd(int column) {
        return samples.get(0).time + (column + 1) * COLUMN_MS;
    }

    public synchronized List<String> getTimeLabels() {
        List<String> labels = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (int i = firstColumn(); i < columnCount(); i++) {
            labels.add(format.format(new Date(columnEnd(i))));
        }
        return labels;
    }

    public synchronized List<Double> getPercentValues() {
        List<Double> values = new ArrayList<Double>();
        for (int i = firstColumn(); i < columnCount(); i++) {
            // Column i's drain is the level at its start minus the level at its end. For example,
            // 80 at the start and 77 at the end give 3.0.
            values.add(levelAt(columnEnd(i) - COLUMN_MS) - levelAt(columnEnd(i)));
        }
        return values;
    }

    /** Two full half hours at least, so the chart has a line. */
    public synchronized boolean hasData() {
        return columnCount() >= 2;
    }

    public synchronized Double getMaxValue() {
        // Collections.max and min throw on an empty list, so call these only once hasData is true.
        return Collections.max(getPercentValues());
    }

    public synchronized Double getMinValue() {
        return Collections.min(getPercentValues());
    }

    /** Where the highlight starts: the end of the last full half hour, at its drain speed. */
    public synchronized BatteryPercentSample getStartMark() {
        List<Double> values = getPercentValues();
        return new BatteryPercentSample(columnEnd(columnCount() - 1), values.get(values.size() - 1));
    }

    /**
     * The latest reading, at the drain speed since the last full half hour (per half hour).
     */
    public synchronized BatteryPercentSample getEndMark() {
        BatteryPercentSample start = getStartMark();
        BatteryPercentSample last = samples.get(samples.size() - 1);
        long elapsed = last.time - start.time;
        // Rescales the drop since the start mark to half an hour. For example, 1 percent over 10
        // minutes gives 1 * 1,800,000 / 600,000 = 3.0. With no time elapsed, the start mark's
        // value is kept.
        double speed = elapsed > 0
                ? (levelAt(start.time) - last.value) * COLUMN_MS / elapsed : start.value;
        return new BatteryPercentSample(last.time, speed);
    }

    /** Columns between the highlight's start and the last one: it starts at the last. */
    public int getCurrentMark() {
        return 0;
    }
}
