/*
 * Creates a PowerUsageTask on the application context, so a caller supplies only the handler that
 * receives its result message.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank;

import android.os.Handler;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

public class PowerUsageTaskFactory {

    public static PowerUsageTask create(Handler handler) {
        return new PowerUsageTask(CleanApplication.getAppContext(), handler);
    }
}
