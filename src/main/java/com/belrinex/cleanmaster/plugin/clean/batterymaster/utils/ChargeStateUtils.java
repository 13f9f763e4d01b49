package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;

public class ChargeStateUtils {

    /**
     * This goes by mobile data, not the battery. It is true only when a mobile network is
     * supported, airplane mode is off and getMobileDataState() returns 1.
     */
    public static boolean isCharging(Context context) {
        BatteryStatus batteryStatus = BatteryStatus.BatteryHolder.getInstance(context);

        if (!batteryStatus.isMobileNetworkSupported())
            return false;

        if (batteryStatus.isAirplaneModeOn())
            return false;

        int type = batteryStatus.getMobileDataState();

        if (type != 1)
            return false;

        return true;
    }

}
