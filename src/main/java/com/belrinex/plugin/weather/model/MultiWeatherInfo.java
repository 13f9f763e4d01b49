/*
 * Gson fills weathers from the "data" array, each entry shaped like WeatherInfo; an absent key
 * leaves it null.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"code":0,"data":[weather,...]}: the weather of several cities.
 */
public class MultiWeatherInfo extends BaseNetData {
    @SerializedName("data")
    public List<WeatherInfo> weathers;
}
