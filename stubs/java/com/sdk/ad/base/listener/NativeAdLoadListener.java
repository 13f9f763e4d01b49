// Stand-in for the ad SDK: load callbacks of a native ad (AdSdk API).
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.config.AdConfig;

import java.util.List;

public interface NativeAdLoadListener {

    void onAdLoaded(AdConfig adConfig, List<View> views);

    void onAdLoadFailed(AdConfig adConfig, int code, String message);
}
