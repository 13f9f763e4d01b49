/*
 * Asks the server for today's calendar facts once the view exists, then writes them into three
 * text views. The date comes from the device clock in its default time zone and is sent as year,
 * month and day strings. On success showInfo fills the date and facts views; otherwise showStatus
 * puts an error in the status view. Both paths check isAdded, because the answer can come after
 * the fragment is detached.
 */
package com.belrinex.plugin.weather.homepage.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.plugin.weather.model.calendar.CalendarInfoPackage;
import com.belrinex.plugin.weather.network.ApiClient;
import com.belrinex.plugin.weather.network.api.WeatherApi;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The calendar tab: what the server knows about today (weekday, day and week of the year, the
 * year's zodiac animal, the star sign, festivals).
 */
public class CalendarFragment extends Fragment {
    private TextView dateView;
    private TextView factsView;
    private TextView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        dateView = view.findViewById(R.id.calendar_date);
        factsView = view.findViewById(R.id.calendar_facts);
        statusView = view.findViewById(R.id.calendar_status);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calendar.MONTH counts from 0, hence the +1: for a day in March, Calendar gives 2 and "3"
        // is sent.
        Calendar today = Calendar.getInstance();
        ApiClient.getRetrofit().create(WeatherApi.class)
                .getCalendarInfo(String.valueOf(today.get(Calendar.YEAR)),
                        String.valueOf(today.get(Calendar.MONTH) + 1),
                        String.valueOf(today.get(Calendar.DAY_OF_MONTH)))
                .enqueue(new Callback<CalendarInfoPackage>() {
                    @Override
                    public void onResponse(Call<CalendarInfoPackage> call, Response<CalendarInfoPackage> response) {
                        // A non-2xx answer also lands here with a null body, so the status shows
                        // its code, e.g. "HTTP 500"; a 2xx answer without data shows "HTTP 200".
                        if (response.body() == null || response.body().info == null) {
                            showStatus(R.string.calendar_failed, "HTTP " + response.code());
                            return;
                        }
                        showInfo(response.body().info);
                    }

                    @Override
                    public void onFailure(Call<CalendarInfoPackage> call, Throwable t) {
                        showStatus(R.string.calendar_failed, t.getMessage());
                    }
                });
    }

    private void showInfo(CalendarInfoPackage.CalendarInfo info) {
        if (!isAdded()) {
            return;
        }
        dateView.setText(getString(R.string.calendar_date, info.weekday, info.date));
        // Null and empty festival lists get the same no-festival text; otherwise the names are
        // joined with ", ", e.g. ["A", "B"] gives "A, B".
        String festivals = info.festivals == null || info.festivals.isEmpty()
                ? getString(R.string.calendar_no_festival)
                : getString(R.string.calendar_festivals, TextUtils.join(", ", info.festivals));
        // Six facts, one per line, in this fixed order, with festivals always last.
        factsView.setText(TextUtils.join("\n", new String[] {
                getString(R.string.calendar_day_of_year, info.dayOfYear, info.weekOfYear),
                getString(R.string.calendar_days_in_month, info.daysInMonth),
                getString(info.leapYear ? R.string.calendar_leap_year : R.string.calendar_common_year),
                getString(R.string.calendar_zodiac, info.zodiac),
                getString(R.string.calendar_constellation, info.constellation),
                festivals}));
        // Clears any error text an earlier attempt left in the status view.
        statusView.setText("");
    }

    /**
     * Does nothing after the fragment is detached, since getString needs attached resources.
     */
    private void showStatus(int textId, Object... args) {
        if (isAdded()) {
            statusView.setText(getString(textId, args));
        }
    }
}
