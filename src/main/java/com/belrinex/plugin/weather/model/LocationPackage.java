/*
 * WeatherFragment saves city.cityCode and falls back when the body or the city is null.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * {"code":0,"data":city}: the city at the asked latitude and longitude.
 */
public class LocationPackage extends BaseNetData {
    @SerializedName("data")
    public CityInfo city;
}
