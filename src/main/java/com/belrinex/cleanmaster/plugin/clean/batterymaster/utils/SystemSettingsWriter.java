/*
 * One instance per application context writes device settings. Settings.System and Settings.Global
 * go through the content resolver, vibration through AudioManager, radios through WifiManager and
 * BluetoothAdapter, and sync through ContentResolver. Each setter is independent and can be called
 * in any order, and the radio setters act only when the state differs.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Writes a mode's settings to the device. A setting the app may not change (no WRITE_SETTINGS
 * grant, or a system-only switch such as mobile data) is logged and left as it is.
 */
public class SystemSettingsWriter {
    private static final String TAG = "SystemSettingsWriter";
    private final Context context;
    private final ContentResolver resolver;

    private SystemSettingsWriter(Context context) {
        // Holding only the application context keeps the shared instance from holding an Activity
        // alive.
        this.context = context.getApplicationContext();
        resolver = this.context.getContentResolver();
    }

    public static class SettingsHolder {
        private static SystemSettingsWriter instance;

        public static synchronized SystemSettingsWriter getInstance(Context context) {
            // one instance per application
            if (instance == null || instance.context != context.getApplicationContext()) {
                instance = new SystemSettingsWriter(context);
            }
            return instance;
        }
    }

    public void setMobileDataEnabled(boolean enabled) {
        try {
            Settings.Global.putInt(resolver, BatteryStatus.MOBILE_DATA, enabled ? 1 : 0);
        } catch (SecurityException e) {
            Log.w(TAG, "mobile data not writable", e);
        }
    }

    /** percent 0..100, or -1 for automatic brightness. */
    public void setBrightness(int percent) {
        try {
            if (percent < 0) {
                // Automatic mode is set on its own; the last manual level stays stored.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Percent is mapped onto the 0 to 255 system scale with integer division: 60 gives
                // 153, and values over 100 are capped at 255.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                        Math.min(percent, 100) * 255 / 100);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "brightness not writable", e);
        }
    }

    public void setScreenOffTimeout(int seconds) {
        try {
            // The setting is in milliseconds: 30 seconds is stored as 30000.
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, seconds * 1000);
        } catch (SecurityException e) {
            Log.w(TAG, "timeout not writable", e);
        }
    }

    /** 0 off, 1 always, 2 only when silent (AudioManager.VIBRATE_SETTING_*). */
    public void setVibrateSetting(int setting) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the ringer vibrate type is changed.
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, setting);
    }

    public void setHapticFeedbackEnabled(boolean enabled) {
        try {
            Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled ? 1 : 0);
        } catch (SecurityException e) {
            Log.w(TAG, "haptic feedback not writable", e);
        }
    }

    public void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Skipping the call when Wi-Fi is already in the wanted state avoids a needless toggle.
        if (wifiManager != null && wifiManager.isWifiEnabled() != enabled) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    public void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter means no Bluetooth hardware. Nothing happens then, nor when the state already
        // matches.
        if (adapter == null || adapter.isEnabled() == enabled) {
            return;
        }
        try {
            if (enabled) {
                // enable and disable start the change and return at once; the state switches
                // later.
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            Log.w(TAG, "bluetooth not switchable", e);
        }
    }

    public void setAutoSyncEnabled(boolean enabled) {
        // Sets the global auto-sync switch for all accounts.
        ContentResolver.setMasterSyncAutomatically(enabled);
    }
}
