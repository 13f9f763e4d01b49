// Stand-in for the ad SDK's older loading API (AdManager/AdData): the same stand-in ads as AdSdk.loadNativeAd,
// reported through AdLoadListener and the AdData callbacks of AdInteractionListener.
package com.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sdk.ad.base.b.b;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.model.AdData;

import java.util.Collections;

public final class AdManager {

    private AdManager() {
    }

    public static void loadAd(final Activity activity, final String slot, final AdLoadListener loadListener,
                              final AdInteractionListener interactionListener, Bundle options) {
        final b item = AdSdk.findSlot(slot);
        AdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    AdSdk.report("request_fail", slot, null);
                    loadListener.onAdFailed(null, AdSdk.failCode(), "no ad for slot " + slot);
                    return;
                }
                final AdData adData = new AdData(item.getCodeId(), item.getProvider());
                final LinearLayout view = AdSdk.buildAdView(activity, item);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    private boolean shown;

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!shown) {
                            shown = true;
                            AdSdk.report("show", slot, item.getProvider());
                            interactionListener.onAdShow(adData, view);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdSdk.report("click", slot, item.getProvider());
                        interactionListener.onAdClick(adData, view);
                    }
                });
                view.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdSdk.report("close", slot, item.getProvider());
                        view.setVisibility(View.GONE);
                        interactionListener.onAdClose(adData, view);
                    }
                });
                AdSdk.report("fill", slot, item.getProvider());
                loadListener.onAdLoaded(adData, Collections.<View>singletonList(view));
            }
        });
    }
}
