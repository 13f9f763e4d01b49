/*
 * Declares the weather, city, location, calendar and live-report endpoints as a Retrofit service;
 * paths are relative to the base URL, and with ApiClient's Retrofit each Call yields a parsed
 * model or a NetApiException when the code check fails.
 */
package com.belrinex.plugin.weather.network.api;

import com.belrinex.plugin.weather.model.BaseNetData;
import com.belrinex.plugin.weather.model.CitySearchPackage;
import com.belrinex.plugin.weather.model.HotCityPackage;
import com.belrinex.plugin.weather.model.LocationPackage;
import com.belrinex.plugin.weather.model.MultiWeatherInfo;
import com.belrinex.plugin.weather.model.WeatherInfoPackage;
import com.belrinex.plugin.weather.model.calendar.CalendarInfoPackage;
import com.belrinex.plugin.weather.model.calendar.ZodiacFortuneInfoPackage;
import com.belrinex.plugin.weather.model.dialog.WeatherNoticeData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WeatherApi {

    @GET("WeatherForApps/getHotCity")
    Call<HotCityPackage> getHotCity();

    @GET("WeatherForApps/weatherInfo")
    Call<WeatherInfoPackage> getWeatherInfo(@Query("city_code") String cityCode);

    /**
     * Form-encoded POST: qid is sent as field m2 and off as an int field.
     */
    @FormUrlEncoded
    @POST("LiveReport/setSwitch")
    Call<BaseNetData> setLiveReportSwitch(@Field("m2") String qid, @Field("off") int off);

    @GET("WeatherForApps/getLocation")
    Call<LocationPackage> getLocation(@Query("latitude") String latitude, @Query("longitude") String longitude);

    @GET("Calendar/info")
    Call<CalendarInfoPackage> getCalendarInfo(@Query("year") String year, @Query("month") String month, @Query("day") String day);

    @GET("WeatherForApps/WeatherForecast")
    Call<WeatherNoticeData> getWeatherForecast();

    @GET("WeatherForApps/searchCity")
    Call<CitySearchPackage> searchCity(@Query("search") String keyword);

    @GET("WeatherForApps/weatherInfoMulti")
    Call<MultiWeatherInfo> getWeatherInfoMulti(@Query("city_codes") String cityCodes);

    /**
     * The argument named year is sent as the zodiac parameter.
     */
    @GET("Calendar/zodiacInfo")
    Call<ZodiacFortuneInfoPackage> getZodiacInfo(@Query("zodiac") String year);

}
