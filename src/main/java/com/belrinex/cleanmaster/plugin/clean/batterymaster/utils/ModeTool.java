/*
 * Each call reads settings or battery state afresh through PowerModeController, the preferences
 * and the system; nothing is cached in the object. getCurrentMode and isEnabled work as a pair:
 * while the stored save mode is not NONE, the settings kept under the restore key win over the
 * live ones. The time getters feed a preset into estimateMinutes, which scales the present battery
 * level by a drain model. getRemainingMinutes uses the measured drain history first.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent.BatteryHistoryManager;

import java.util.List;

/**
 * Mode access for the screens over PowerModeController: the presets ("mode.balance" is the smart
 * mode, "mode.limit" the best one), the custom mode "mode.custom", the settings saved before a
 * save mode was turned on ("mode.restore"), and battery-life estimates in minutes.
 */
public class ModeTool {
    public static final String KEY_SMART = "mode.balance";
    public static final String KEY_LIMIT = "mode.limit";
    public static final String KEY_CUSTOM = "mode.custom";
    public static final String KEY_RESTORE = "mode.restore";

    private final Context context;
    private final PowerModeController controller;

    public ModeTool(Context context) {
        // Only the application context is kept, so a ModeTool held by a screen does not hold its
        // Activity.
        this.context = context.getApplicationContext();
        controller = new PowerModeController();
    }

    /** The device's settings now. */
    public Mode getMode() {
        return controller.getCurrentMode(context);
    }

    /**
     * The settings to go back to when saving is turned off: while a save mode is on, the ones
     * saved before it was turned on; otherwise the device's settings now.
     */
    public Mode getCurrentMode() {
        if (isEnabled()) {
            Mode saved = controller.loadMode(KEY_RESTORE);
            // A save mode can be on with nothing stored yet; the live settings are used then.
            if (saved != null) {
                return saved;
            }
        }
        return controller.getCurrentMode(context);
    }

    public void setMode(Mode mode) {
        controller.applyMode(mode);
    }

    public Mode getSmartMode() {
        return controller.loadMode(KEY_SMART);
    }

    public Mode getLimitMode() {
        return controller.loadMode(KEY_LIMIT);
    }

    public Mode getDiyMode() {
        return controller.loadMode(KEY_CUSTOM);
    }

    public void setModeString(String modeString) {
        // Writes under the restore key, which getCurrentMode reads back only while a save mode is
        // on.
        controller.saveMode(KEY_RESTORE, modeString);
    }

    public void saveModeString(String modeString) {
        setModeString(modeString);
    }

    /** Whether a save mode is on. */
    public boolean isEnabled() {
        // An unset key gives "", which converts to NONE, so a fresh install reports no save mode.
        return SaveMode.convert(PreferenceStore.getString("SAVE_MODE_KEY", "")) != SaveMode.NONE;
    }

    public long getSmartTime() {
        return estimateMinutes(getSmartMode());
    }

    public long getBestTime() {
        return estimateMinutes(getLimitMode());
    }

    public long getDiyTime() {
        return estimateMinutes(getDiyMode());
    }

    /**
     * Minutes left at the drain speed the battery history measured (percent per half hour, shown in
     * the chart beside this time); with no drain measured, the estimate for the settings now.
     */
    public long getRemainingMinutes() {
        List<Double> drain = BatteryHistoryManager.getInstance().getPercentValues();
        double sum = 0;
        for (double d : drain) {
            sum += d;
        }
        // Example: level 60 and two half-hour drains of 2 and 4 give 60*30*2/6 = 600 minutes. An
        // empty history or all zeros goes to the model estimate, so there is no division by zero.
        return sum > 0 ? (long) (getBatteryLevel() * 30 * drain.size() / sum) : estimateMinutes(getMode());
    }

    /**
     * Minutes the battery's present charge lasts with the mode's settings. The drain, in percent
     * of a full battery per hour, is a standby base plus the screen (by brightness, weighted by how
     * long it stays on) and every radio and feedback the mode keeps on. A null mode gives 0.
     */
    public long estimateMinutes(Mode mode) {
        if (mode == null) {
            return 0;
        }
        // Automatic brightness (-1) is costed as 50 percent, and values over 100 are capped.
        int brightness = mode.mBR < 0 ? 50 : Math.min(mode.mBR, 100);
        // The screen share runs from 0.5 at a 0-second timeout to 1.0 at 600 seconds or more; 30
        // seconds gives 0.525, and a negative timeout counts as 0.
        float screenShare = 0.5f + 0.5f * Math.min(Math.max(mode.mSCTimer, 0), 600) / 600f;
        // Full brightness with a full share adds 3 percent per hour to the 1 percent base.
        float drainPerHour = 1.0f + brightness / 100f * 3.0f * screenShare;
        if (mode.mWIFI) drainPerHour += 0.5f;
        if (mode.mBT) drainPerHour += 0.3f;
        // mGSM is boxed, so null counts as off.
        if (mode.mGSM != null && mode.mGSM) drainPerHour += 0.8f;
        if (mode.mSYNC) drainPerHour += 0.4f;
        if (mode.mVB != 0) drainPerHour += 0.1f;
        if (mode.mFB) drainPerHour += 0.1f;
        // Example: level 80, brightness 60, a 30 s timeout and Wi-Fi only give 1 + 0.6*3*0.525 +
        // 0.5 = 2.445 percent per hour, and 80/2.445*60 is cut to 1963 minutes.
        return (long) (getBatteryLevel() / drainPerHour * 60);
    }

    /** Battery charge in percent, from the sticky battery broadcast or the battery service. */
    public int getBatteryLevel() {
        // A null receiver reads the sticky broadcast without registering, so nothing needs
        // unregistering.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                // Scales a level on any scale to percent with integer division: 45 of 50 gives 90.
                return level * 100 / scale;
            }
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int capacity = manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // When neither source gives a positive value, 100 is assumed.
        return capacity > 0 ? capacity : 100;
    }
}
