// Stand-in for the ad SDK: callbacks of an interstitial ad.
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.model.AdInfo;

public interface AdListener {

    void onAdLoaded(AdInfo ad);

    void onAdClicked(AdInfo ad, View view, float x, float y);

    void onAdComplete(AdInfo ad);

    void onAdError(AdInfo ad, int error, String msg);

    void onAdShow(AdInfo ad, View parent);

    void onAdDismiss(AdInfo ad, View parent);

    void onAdClickIntercept(AdInfo ad, View view, String s, int type);
}
