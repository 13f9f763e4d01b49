/*
 * Picks a city code, then shows that city's weather in five text views. The lookup is a chain of
 * asynchronous Retrofit calls. A cached device location goes to getLocation. A miss or failure
 * falls back to the code saved in SpUtils, and without one to the first hot city. Whichever code
 * wins goes to loadWeather, and then showWeather or showStatus writes the result. Any callback can
 * arrive after the fragment has left its activity, so each step that needs a context or resources
 * checks isAdded first.
 */
package com.belrinex.plugin.weather.homepage;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.plugin.weather.model.CityInfo;
import com.belrinex.plugin.weather.model.HotCityPackage;
import com.belrinex.plugin.weather.model.LocationPackage;
import com.belrinex.plugin.weather.model.WeatherInfo;
import com.belrinex.plugin.weather.model.WeatherInfoPackage;
import com.belrinex.plugin.weather.network.ApiClient;
import com.belrinex.plugin.weather.network.api.WeatherApi;
import com.belrinex.plugin.weather.network.call.WeatherInfoCall;
import com.gardetro.utils.SpUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The weather tab: the weather of the current city, now and by day. The current city is the one
 * at the device's last known location, else the one found last time, else the first hot city.
 */
public class WeatherFragment extends Fragment {
    /**
     * Preference key for the last city code a location lookup returned; findCityWithoutLocation
     * reads it back on later runs.
     */
    private static final String KEY_CITY = "weather_city_code";

    private TextView cityView;
    private TextView nowView;
    private TextView detailView;
    private TextView forecastView;
    private TextView statusView;

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment, container, false);
        cityView = view.findViewById(R.id.weather_city);
        nowView = view.findViewById(R.id.weather_now);
        detailView = view.findViewById(R.id.weather_detail);
        forecastView = view.findViewById(R.id.weather_forecast);
        statusView = view.findViewById(R.id.weather_status);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here rather than in onCreateView because the callbacks write into the views
        // looked up there.
        findCity();
    }

    private void findCity() {
        // Null when no provider has a cached fix or location permission is missing, and then no
        // location request is made at all.
        Location location = lastKnownLocation();
        if (location == null) {
            findCityWithoutLocation();
            return;
        }
        // Latitude and longitude go as decimal strings, e.g. 31.23 and 121.47 become "31.23" and
        // "121.47".
        api().getLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                .enqueue(new Callback<LocationPackage>() {
                    @Override
                    public void onResponse(Call<LocationPackage> call, Response<LocationPackage> response) {
                        CityInfo city = response.body() != null ? response.body().city : null;
                        // A detached fragment has no context for SpUtils, so that case also goes
                        // to the fallback, which then stops at its own isAdded check.
                        if (city == null || !isAdded()) {
                            findCityWithoutLocation();
                            return;
                        }
                        // Saved before the weather loads, so a later launch without a location
                        // still finds this city even if this weather request fails.
                        SpUtils.put(getContext(), KEY_CITY, city.cityCode);
                        loadWeather(city.cityCode);
                    }

                    @Override
                    public void onFailure(Call<LocationPackage> call, Throwable t) {
                        findCityWithoutLocation();
                    }
                });
    }

    private void findCityWithoutLocation() {
        if (!isAdded()) {
            return;
        }
        // A code saved by an earlier location lookup skips the hot-city request.
        String saved = (String) SpUtils.get(getContext(), KEY_CITY, "");
        if (!TextUtils.isEmpty(saved)) {
            loadWeather(saved);
            return;
        }
        api().getHotCity().enqueue(new Callback<HotCityPackage>() {
            @Override
            public void onResponse(Call<HotCityPackage> call, Response<HotCityPackage> response) {
                HotCityPackage body = response.body();
                // A missing or empty list leaves no city to pick, so the status line reports that
                // instead of loading weather.
                if (body == null || body.cities == null || body.cities.isEmpty()) {
                    showStatus(R.string.weather_no_city);
                    return;
                }
                // The first city in the server's order is used and isn't saved, so the next run
                // asks for hot cities again unless a location lookup succeeds.
                loadWeather(body.cities.get(0).cityCode);
            }

            @Override
            public void onFailure(Call<HotCityPackage> call, Throwable t) {
                showStatus(R.string.weather_failed, t.getMessage());
            }
        });
    }

    private void loadWeather(String cityCode) {
        // The request goes through WeatherInfoCall rather than api(), but its answer is judged the
        // same way: no body or no weather counts as no city.
        new WeatherInfoCall(cityCode).enqueue(new Callback<WeatherInfoPackage>() {
            @Override
            public void onResponse(Call<WeatherInfoPackage> call, Response<WeatherInfoPackage> response) {
                WeatherInfoPackage body = response.body();
                if (body == null || body.weather == null) {
                    showStatus(R.string.weather_no_city);
                    return;
                }
                showWeather(body.weather);
            }

            @Override
            public void onFailure(Call<WeatherInfoPackage> call, Throwable t) {
                showStatus(R.string.weather_failed, t.getMessage());
            }
        });
    }

    private void showWeather(WeatherInfo weather) {
        // Guards the getString calls and view writes, which need the fragment attached.
        if (!isAdded()) {
            return;
        }
        cityView.setText(weather.cityName);
        nowView.setText(getString(R.string.weather_now, weather.weather, weather.temperature));
        detailView.setText(getString(R.string.weather_detail, weather.humidity, weather.wind, weather.aqi));
        // Each forecast day becomes one line, joined by newlines, e.g. two days give "day1\nday2";
        // a null forecast leaves the view empty.
        StringBuilder days = new StringBuilder();
        if (weather.forecast != null) {
            for (WeatherInfo.DayForecast day : weather.forecast) {
                if (days.length() > 0) {
                    days.append('\n');
                }
                days.append(getString(R.string.weather_forecast_day, day.date, day.weather, day.tempHigh, day.tempLow));
            }
        }
        forecastView.setText(days);
        // The status line doubles as the success message and overwrites any earlier error text.
        statusView.setText(getString(R.string.weather_updated, weather.updateTime));
    }

    /**
     * Formats the string resource with the given arguments; once the fragment is detached, late
     * failures are dropped.
     */
    private void showStatus(int textId, Object... args) {
        if (isAdded()) {
            statusView.setText(getString(textId, args));
        }
    }

    /**
     * Returns the cached fix of the first provider, in getAllProviders order, that has one; no
     * fresh fix is requested, so it may be old.
     */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no location permission or provider: try the next one
            }
        }
        return null;
    }

    /**
     * Builds a new service proxy from the shared Retrofit instance on every call; nothing is kept
     * between requests.
     */
    private static WeatherApi api() {
        return ApiClient.getRetrofit().create(WeatherApi.class);
    }
}
