// Stand-in for the ad SDK: load callbacks of an ad (AdManager API).
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.model.AdData;

import java.util.List;

public interface AdLoadListener {

    void onAdLoaded(AdData adData, List<View> views);

    void onAdFailed(AdData adData, int errorCode, String message);
}
