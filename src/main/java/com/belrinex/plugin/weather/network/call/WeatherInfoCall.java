/*
 * A Call that fetches a city's weather synchronously from WeatherInfoStore and wraps the result as
 * a successful Response; enqueue comes from AbstractCall.
 */
package com.belrinex.plugin.weather.network.call;

import com.belrinex.plugin.weather.model.WeatherInfoPackage;
import com.belrinex.plugin.weather.model.WeatherInfoStore;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class WeatherInfoCall extends AbstractCall<WeatherInfoPackage> {
    private String cityCode;

    /**
     * Both clone and copyInstance return a new call for the same city, with fresh canceled and
     * executed flags.
     */
    @Override
    public Call<WeatherInfoPackage> clone() {
        return newCopy();
    }

    @Override
    public AbstractCall<WeatherInfoPackage> copyInstance() {
        return newCopy();
    }

    public WeatherInfoCall(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public Response<WeatherInfoPackage> execute() throws IOException {
        WeatherInfoPackage rsp = WeatherInfoStore.getWeatherInfo(cityCode);
        return Response.success(rsp);
    }

    public WeatherInfoCall newCopy() {
        return new WeatherInfoCall(cityCode);
    }
}
