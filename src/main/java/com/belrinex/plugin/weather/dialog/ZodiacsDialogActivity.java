/*
 * onCreate fills the title from the zodiac extra, reports the show and requests today's fortune
 * through Retrofit, and the answer or the failure is written into the two text views on the UI
 * thread. The open button reports a click and starts MainActivity with a data URI, and the close
 * button only finishes.
 */
package com.belrinex.plugin.weather.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.plugin.weather.model.calendar.ZodiacFortuneInfoPackage;
import com.belrinex.plugin.weather.network.ApiClient;
import com.belrinex.plugin.weather.network.api.WeatherApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The zodiac pop-up: today's fortune of the zodiac in the "zodiac" extra (WeatherApi.getZodiacInfo)
 * and a button that opens the calendar tab, marked as coming from this dialog.
 */
public class ZodiacsDialogActivity extends AppCompatActivity {

    /**
     * Both views are filled by the fortune request and keep the layout's text until it answers.
     */
    private TextView fortuneText;
    private TextView luckyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_zodiacs_dialog);
        String zodiac = getIntent().getStringExtra("zodiac");
        ((TextView) findViewById(R.id.bg_zodiac_title)).setText(getString(R.string.bg_zodiac_title, zodiac));
        fortuneText = (TextView) findViewById(R.id.bg_zodiac_fortune);
        luckyText = (TextView) findViewById(R.id.bg_zodiac_lucky);
        // Reported once per creation and before the request, so a show is counted even when
        // loading fails.
        StatsReporter.reportCalendarPop("show");

        ApiClient.getRetrofit().create(WeatherApi.class).getZodiacInfo(zodiac).enqueue(new Callback<ZodiacFortuneInfoPackage>() {
            @Override
            public void onResponse(Call<ZodiacFortuneInfoPackage> call, final Response<ZodiacFortuneInfoPackage> response) {
                // Views may only be touched on the UI thread; runOnUiThread runs the task at once
                // when it is already on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZodiacFortuneInfoPackage body = response.body();
                        // A missing body or fortune shows the failure text and leaves luckyText
                        // unchanged.
                        if (body == null || body.fortune == null) {
                            fortuneText.setText(R.string.bg_load_failed);
                            return;
                        }
                        fortuneText.setText(body.fortune.fortune);
                        luckyText.setText(getString(R.string.bg_zodiac_lucky, body.fortune.luckyColor,
                                body.fortune.luckyNumber));
                    }
                });
            }

            @Override
            public void onFailure(Call<ZodiacFortuneInfoPackage> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network and conversion errors show the same text as an empty answer.
                        fortuneText.setText(R.string.bg_load_failed);
                    }
                });
            }
        });

        findViewById(R.id.bg_zodiac_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before navigating, so every tap is counted.
                StatsReporter.reportCalendarPop("click");
                Intent main = new Intent(ZodiacsDialogActivity.this, MainActivity.class);
                main.setData(Uri.parse("belrinex://main?from=" + ZodiacsDialogActivity.class.getSimpleName() + "#calendar"));
                // A running MainActivity takes it in onNewIntent.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(main);
                // Finishing removes the dialog, so pressing back from the main screen does not
                // show it again.
                finish();
            }
        });
        findViewById(R.id.bg_zodiac_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
