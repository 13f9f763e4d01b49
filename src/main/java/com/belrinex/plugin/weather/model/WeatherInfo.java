/*
 * Gson fills it from snake_case keys, and WeatherFragment formats these fields into its now,
 * detail, forecast and status lines.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The weather of one city: now, and a forecast by day.
 */
public class WeatherInfo {
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("weather")
    public String weather;
    /**
     * Numeric keys missing from the answer stay 0, which shows the same as a real zero.
     */
    @SerializedName("temperature")
    public int temperature;
    @SerializedName("humidity")
    public int humidity;
    @SerializedName("wind")
    public String wind;
    @SerializedName("aqi")
    public int aqi;
    @SerializedName("update_time")
    public String updateTime;
    /**
     * Null when the key is absent; WeatherFragment then leaves the forecast view empty.
     */
    @SerializedName("forecast")
    public List<DayForecast> forecast;

    /**
     * One line of the forecast text, giving date, weather, high and low in that order.
     */
    public static class DayForecast {
        @SerializedName("date")
        public String date;
        @SerializedName("weather")
        public String weather;
        @SerializedName("temp_high")
        public int tempHigh;
        @SerializedName("temp_low")
        public int tempLow;
    }
}
