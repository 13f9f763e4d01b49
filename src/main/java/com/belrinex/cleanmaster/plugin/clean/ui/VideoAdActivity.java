/*
 * Loads the interstitial for the scene extra as soon as the page is created. It reports each stage
 * (request, show, click, complete, error) to StatsReporter under that scene. The page holds only
 * an empty FrameLayout. It closes on dismiss or on error, while the load and click-intercept
 * callbacks do nothing.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.listener.AdListener;
import com.sdk.ad.base.model.AdInfo;

/**
 * Shows the full-screen video ad of the ad slot named by the extra "scene" ("unlock_video" after
 * an unlock, "still_video" after 15 s idle on the main screen) and closes when it ends or fails.
 */
public class VideoAdActivity extends Activity {

    /**
     * Read once in onCreate; every callback reports under this value.
     */
    private String scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        scene = getIntent().getStringExtra("scene");
        // Reported before the load starts, so a request is counted even when the load fails.
        StatsReporter.reportRewardVideo(this, "request", scene);
        AdSdk.loadInterstitial(this, scene, new AdListener() {
            @Override
            public void onAdLoaded(AdInfo ad) {
            }

            @Override
            public void onAdClicked(AdInfo ad, View view, float x, float y) {
                StatsReporter.reportRewardVideo(VideoAdActivity.this, "click", scene);
            }

            @Override
            public void onAdComplete(AdInfo ad) {
                // Completion is only reported; the page stays open until the dismiss callback.
                StatsReporter.reportRewardVideo(VideoAdActivity.this, "complete", scene);
            }

            @Override
            public void onAdError(AdInfo ad, int error, String msg) {
                StatsReporter.reportRewardVideo(VideoAdActivity.this, "error", scene);
                // The page closes at once on error, because otherwise only its empty container
                // would be left on screen.
                finish();
            }

            @Override
            public void onAdShow(AdInfo ad, View parent) {
                StatsReporter.reportRewardVideo(VideoAdActivity.this, "show", scene);
            }

            @Override
            public void onAdDismiss(AdInfo ad, View parent) {
                finish();
            }

            @Override
            public void onAdClickIntercept(AdInfo ad, View view, String s, int type) {
            }
        });
    }
}
