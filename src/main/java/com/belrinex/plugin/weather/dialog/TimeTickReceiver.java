/*
 * On each tick the receiver either reuses the notice cached in static fields or, when there is
 * none or it is an hour old, fetches a new one through Retrofit. maybeShow then checks the hour
 * window and the spacing stored in preferences before it starts the dialog. The static fields are
 * shared by every receiver instance, and the loading flag stops ticks that arrive during a fetch
 * from starting a second one. A fetched notice is stored and shown on the main thread.
 */
package com.belrinex.plugin.weather.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.plugin.weather.model.dialog.WeatherNoticeData;
import com.belrinex.plugin.weather.network.ApiClient;
import com.belrinex.plugin.weather.network.api.WeatherApi;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Once a minute (TIME_TICK): the weather notice. The notice comes from
 * WeatherApi.getWeatherForecast (asked again when the last answer is over an hour old); it shows
 * in WeatherNoticeDialogActivity while the hour of day lies in its timeRange [start, end) and at
 * least timeGap minutes after the last notice shown (SP_WEATHER_NOTICE_SHOW_TIME).
 */
public class TimeTickReceiver extends BroadcastReceiver {

    /**
     * MINUTE is 60,000 ms and HOUR is 3,600,000 ms.
     */
    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static WeatherNoticeData.Notice notice;
    private static long noticeTime;
    /**
     * volatile so that a write on one thread is seen by a tick on another.
     */
    private static volatile boolean loading;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        long now = System.currentTimeMillis();
        // A notice fetched less than an hour ago is reused without a request; e.g. one fetched at
        // 10:05 is reused by ticks up to 11:04, and the tick at 11:05 fetches again.
        if (notice != null && now - noticeTime < HOUR) {
            maybeShow(appContext, notice);
            return;
        }
        // Ticks that arrive while a fetch is pending do nothing, so at most one request is in
        // flight.
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.getRetrofit().create(WeatherApi.class).getWeatherForecast().enqueue(new Callback<WeatherNoticeData>() {
            @Override
            public void onResponse(Call<WeatherNoticeData> call, final Response<WeatherNoticeData> response) {
                // Cleared even when the body turns out empty, so the next tick can retry.
                loading = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WeatherNoticeData body = response.body();
                        // An empty answer, or one without a notice, keeps the old notice and its
                        // time, so the next tick asks again if that notice is missing or over an
                        // hour old.
                        if (body != null && body.notice != null) {
                            notice = body.notice;
                            noticeTime = System.currentTimeMillis();
                            maybeShow(appContext, notice);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<WeatherNoticeData> call, Throwable t) {
                Log.w("TimeTickReceiver", "weather notice not loaded: " + t);
                // There is no retry here; the next tick starts a new request.
                loading = false;
            }
        });
    }

    private static void maybeShow(Context context, WeatherNoticeData.Notice notice) {
        // A notice without a time range never shows.
        if (notice.timeRange == null) {
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A half-open window: e.g. start 8 and end 20 shows from 08:00 to 19:59, and a range whose
        // end is not after its start never shows.
        if (hour < notice.timeRange.start || hour >= notice.timeRange.end) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastShown = (long) PrefUtils.get("SP_WEATHER_NOTICE_SHOW_TIME", 0L);
        // e.g. a timeGap of 120 needs 7,200,000 ms since the last showing; a gap of 0 or less
        // never blocks.
        if (now - lastShown < notice.timeGap * MINUTE) {
            return;
        }
        // Stored before the activity starts, so the gap is counted from this showing.
        PrefUtils.put("SP_WEATHER_NOTICE_SHOW_TIME", now);
        // Started from the application context, which works because createIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(WeatherNoticeDialogActivity.createIntent(context, notice));
    }
}
