/*
 * Reports whether the device lists at least one light sensor, asking the application context's
 * SensorManager for light-type sensors; a null or empty list counts as none.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

public class LightSensorChecker {

    public static boolean hasLightSensor() {
        SensorManager sensorManager = (SensorManager)CleanApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> brightnessSensors = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
        if (brightnessSensors == null || brightnessSensors.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

}
