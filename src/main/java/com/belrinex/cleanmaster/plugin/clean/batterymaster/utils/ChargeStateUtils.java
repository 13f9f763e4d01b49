package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;

public class ChargeStateUtils {

    /**
     * True only when a mobile network is supported, airplane mode is off and
     * getMobileDataState() returns 1.
     */
    public static boolean isMobileDataOn(Context context) {
        BatteryStatus batteryStatus = BatteryStatus.BatteryHolder.getInstance(context);

        if (!batteryStatus.isMobileNetworkSupported())
            return false;

        if (batteryStatus.isAirplaneModeOn())
            return false;

        int state = batteryStatus.getMobileDataState();

        if (state != 1)
            return false;

        return true;
    }

}
