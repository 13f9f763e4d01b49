/*
 * Gson maps the "data" array into cities, which stays null when the key is absent from the answer.
 */
package com.belrinex.plugin.weather.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {"code":0,"data":[city,...]}: the cities whose name or code matches the search.
 */
public class CitySearchPackage extends BaseNetData {
    @SerializedName("data")
    public List<CityInfo> cities;
}
