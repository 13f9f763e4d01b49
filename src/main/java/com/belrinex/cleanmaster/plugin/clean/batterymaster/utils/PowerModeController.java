/*
 * Captures the device's power-related settings into a Mode snapshot and pushes a Mode back out.
 * getCurrentMode reads brightness, screen timeout, vibration, haptic feedback, Wi-Fi, Bluetooth,
 * mobile data and auto-sync. applyMode hands each field to the SystemSettingsWriter singleton. Two
 * preset modes are built in code, while other keys are read from PreferenceStore and parsed by
 * Mode.parseFromString. Light sensor presence is checked once at construction and decides whether
 * brightness can be reported as automatic.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.qihoo.common.log.LogUtils;

/**
 * Reads device settings into a Mode and writes a Mode back through SystemSettingsWriter. Modes are
 * stored as strings in PreferenceStore.
 */
public class PowerModeController  {

    /**
     * Cached at construction, so a later change in the sensor list is not seen.
     */
    private boolean lightSensorAvailable;

    public PowerModeController() {
        lightSensorAvailable = checkLightSensor(CleanApplication.getAppContext());
    }


    public Mode getCurrentMode(Context context) {
        final Mode mode = new Mode();
        mode.mNAME = "now";
        mode.mKEY = "mode.now";
        // -1 marks automatic brightness; otherwise the value is a 0 to 100 percentage from
        // readBrightness.
        if (isAutoBrightness(context)) {
            mode.mBR = -1;// 自动调节亮度
        } else {
            mode.mBR = getBrightness(context);
            if (LogUtils.isDebug()) {
                Log.v("BaseModeControler", " get realtime brightness " + mode.mBR);
            }
        }
        mode.mSCTimer = getScreenOffSeconds(context);
        mode.mVB = getVibrateSetting(context);
            int wifiState  = BatteryStatus.BatteryHolder.getInstance(CleanApplication.getAppContext()).getWifiState();  // WiFi 状态
            // ENABLING also counts as on, so a radio that is still switching on is recorded as on.
            mode.mWIFI = (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) ? true : false;
            int bluetoothState = getBluetoothState(context);
            mode.mBT = bluetoothState == BluetoothAdapter.STATE_ON
                    || bluetoothState == BluetoothAdapter.STATE_TURNING_ON ? true
                    : false;
            mode.mGSM = ChargeStateUtils.isMobileDataOn(CleanApplication.getAppContext());
            mode.mSYNC = isAutoSync();
            // getHapticFeedback returns -1 when the setting is missing, which maps to false here.
            mode.mFB = getHapticFeedback(context) == 1 ? true : false;
        return mode;
    }

    public void applyMode(Mode mode) {
        if (mode == null) {
            if (LogUtils.isDebug()) {
                Log.e("BaseModeControler", "the mode will be applyed is null, so return!");
            }
            return;
        }

        SystemSettingsWriter settingWriter = SystemSettingsWriter.SettingsHolder.getInstance(CleanApplication.getAppContext());
        // Mobile data is left as it is while airplane mode is on; the other settings are written
        // in every case.
        if (!BatteryStatus.BatteryHolder.getInstance(CleanApplication.getAppContext()).isAirplaneModeOn()) {
            settingWriter.setMobileDataEnabled(mode.mGSM.booleanValue());
        }

        settingWriter.setBrightness(mode.mBR);
        settingWriter.setScreenOffTimeout(mode.mSCTimer);
        settingWriter.setVibrateSetting(mode.mVB);
        settingWriter.setHapticFeedbackEnabled(mode.mFB);
        settingWriter.setWifiEnabled(mode.mWIFI);
        settingWriter.setBluetoothEnabled(mode.mBT);
        settingWriter.setAutoSyncEnabled(mode.mSYNC);
    }

    public void saveMode(String key, String data) {
        if (LogUtils.isDebug()) {
            Log.v("BaseModeControler", " saveMode " + key + ", data = " + data);
        }
        PreferenceStore.putString(key, data);
    }

    public Mode loadMode(String key) {
        // The smart and limit keys always return presets built here, whatever PreferenceStore
        // holds, so saveMode under those keys does not change what loadMode returns.
        if (key.equals(ModeTool.KEY_SMART)) {
            String balanceModeString = "50;;30;;1;;" + "false;;false;;true;;false;;false;;balance;;mode.balance";
            return Mode.parseFromString(balanceModeString);
        } else if (key.equals(ModeTool.KEY_LIMIT)) {
            String limiteModeString = "25;;15;;2;;" + "false;;false;;false;;false;;false;;limit;;mode.limit";
            return Mode.parseFromString(limiteModeString);
        }

        final String data = PreferenceStore.getString(key, "");
        // Only a null from PreferenceStore gives null; a missing key's "" default still goes to
        // Mode.parseFromString.
        return data != null ? Mode.parseFromString(data) : null;
    }

    public int getBrightness(Context context) {
        return readBrightness(context);
    }

    private int readBrightness(Context context) {
        // Scales the 0 to 255 system value to a percentage, rounding up: 128 gives 50.2, so 51;
        // 255 gives 100; a missing setting reads as 0.
        return (int) Math.ceil(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) * 100.0F / 255.0F);
    }

    public boolean isAutoBrightness(Context context) {
        // Without a light sensor this is false even if the system setting is automatic, so
        // getCurrentMode then records a fixed percentage.
        if (!lightSensorAvailable) {
            return false;
        }
        try {
            int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            if (LogUtils.isDebug()) {
                Log.d("BaseModeControler", "ignore brightness errs", e);
            }
            return false;
        }

    }

    public int getScreenOffSeconds(Context context) {
        // The timeout is stored in milliseconds and truncated to seconds: 30000 gives 30, 1500
        // gives 1, and the missing-setting default -1 gives 0.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, -1) / 1000;
    }

    public int getVibrateSetting(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ringer vibrate setting as AudioManager reports it, passed into Mode.mVB unchanged.
        int vibrateSet = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        if (LogUtils.isDebug()) {
            Log.d("BaseModeControler", "System Vibrate Type: " + vibrateSet);
        }
        return vibrateSet;
    }

    public int getBluetoothState(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.getState();
        }

        if (LogUtils.isDebug()) {
            Log.d("BaseModeControler", "not support bluetooth");
        }
        // No adapter returns Integer.MIN_VALUE, which matches neither STATE_ON nor
        // STATE_TURNING_ON, so getCurrentMode records Bluetooth as off.
        return Integer.MIN_VALUE;
    }

    public boolean isAutoSync() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public int getHapticFeedback(Context context) {
        try {
            // Returns the stored value, or -1 below when the setting does not exist.
            return Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            if (LogUtils.isDebug()) {
                Log.w("BaseModeControler", "[Catched] Err", e);
            }
        }
        return -1;
    }

    public boolean checkLightSensor(Context c) {
        SensorManager sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        // Same test as LightSensorChecker.hasLightSensor, but on the given context: a null or
        // empty list of light sensors means none.
        List<Sensor> brightnessSensors = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
        if (brightnessSensors == null || brightnessSensors.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isLightSensorAvailable()
    {
        return lightSensorAvailable;
    }
}
