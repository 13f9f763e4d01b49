/*
 * Gson fills the fields from snake_case keys; cityCode is the value WeatherFragment saves and uses
 * to load weather.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * One city: {"city_code","city_name","province"}.
 */
public class CityInfo {
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("province")
    public String province;
}
