/*
 * WeatherFragment uses the first entry when it has neither a location city nor a saved code.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"code":0,"data":[city,...]}: the cities offered first.
 */
public class HotCityPackage extends BaseNetData {
    @SerializedName("data")
    public List<CityInfo> cities;
}
