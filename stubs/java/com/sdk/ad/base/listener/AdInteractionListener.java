// Stand-in for the ad SDK: interaction callbacks of a shown ad. The app uses the SDK's two API generations
// through this one interface (AdSdk with AdConfig, AdManager with AdData), so every callback has an empty
// default and a listener overrides the ones of its generation.
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.config.AdConfig;
import com.sdk.ad.base.model.AdData;

public interface AdInteractionListener {

    // AdSdk.loadNativeAd
    default void onAdShow(AdConfig adConfig, View view) { }

    default void onAdClicked(AdConfig adConfig, View view) { }

    default void onAdCreativeClicked(AdConfig adConfig, View view) { }

    default void onAdClosed(AdConfig adConfig, View view) { }

    default void onAdRenderFail(AdConfig adConfig, int code, String message) { }

    default void onVideoError(AdConfig adConfig, int code, String message) { }

    default void onAdRenderSuccess(AdConfig adConfig, View view) { }

    default void onVideoStart(AdConfig adConfig, View view) { }

    default void onVideoComplete(AdConfig adConfig, View view) { }

    // AdManager.loadAd
    default void onRenderFailed(AdData adData, int errorCode, String message) { }

    default void onVideoError(AdData adData, int errorCode, String message) { }

    default void onVideoStart(AdData adData, View view) { }

    default void onVideoPause(AdData adData, View view) { }

    default void onVideoComplete(AdData adData, View view) { }

    default void onAdShow(AdData adData, View view) { }

    default void onAdClick(AdData adData, View view) { }

    default void onAdButtonClick(AdData adData, View view) { }

    default void onAdClose(AdData adData, View view) { }
}
