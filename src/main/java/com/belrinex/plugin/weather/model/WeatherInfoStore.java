/*
 * The call blocks, so getWeatherInfo must run off the main thread; the static map is shared by
 * every caller in the process.
 */
package com.belrinex.plugin.weather.model;

import com.belrinex.plugin.weather.network.ApiClient;
import com.belrinex.plugin.weather.network.NetApiException;
import com.belrinex.plugin.weather.network.api.WeatherApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Keeps the last weather fetched for each city code. A fetch goes to WeatherApi on the calling
 * thread; when it fails, the weather kept from before is returned, and without one the failure is
 * thrown as an IOException.
 */
public class WeatherInfoStore {
    /**
     * Never cleared or bounded: it holds one entry per city code ever fetched, guarded by
     * synchronizing on the map itself.
     */
    private static final Map<String, WeatherInfoPackage> store = new HashMap<>();

    public static WeatherInfoPackage getWeatherInfo(String cityCode) throws IOException {
        try {
            Response<WeatherInfoPackage> response = ApiClient.getRetrofit().create(WeatherApi.class)
                    .getWeatherInfo(cityCode).execute();
            // Turning a non-2xx answer into an IOException sends it down the same fallback path as
            // a network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            synchronized (store) {
                // A newer answer replaces the older one, so the fallback returns the latest
                // success for that code.
                store.put(cityCode, response.body());
            }
            return response.body();
        } catch (IOException | NetApiException e) {
            synchronized (store) {
                if (store.containsKey(cityCode)) {
                    return store.get(cityCode);
                }
            }
            // A NetApiException is wrapped with its message and cause, so callers handle one
            // checked type.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
    }
}
