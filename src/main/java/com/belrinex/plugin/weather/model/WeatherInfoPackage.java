/*
 * The wrapper that WeatherInfoStore caches per city code and that WeatherFragment unwraps through
 * weather.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * {"code":0,"data":weather}: the weather of one city.
 */
public class WeatherInfoPackage extends BaseNetData {
    @SerializedName("data")
    public WeatherInfo weather;
}
