/*
 * A plain mutable pair, used both for battery levels and for drain speeds in percent per half
 * hour.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent;

/**
 * A value at a time (ms since the epoch).
 */
public class BatteryPercentSample {
    public long time;
    public double value;

    public BatteryPercentSample(long time, double value) {
        this.time = time;
        this.value = value;
    }
}
