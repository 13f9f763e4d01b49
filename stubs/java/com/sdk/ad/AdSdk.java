// Stand-in for the ad SDK: no ad network is reached. After init, a slot the app configured (on a platform the
// app configured) always has an ad: a plain view whose text label is built from the slot's configuration, and
// the listeners are called as a network that has an ad would call them (load, render, show, click, close).
// A slot without configuration, or a load before init, fails through the listener.
package com.sdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.ad.base.b.b;
import com.sdk.ad.base.config.AdConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdListener;
import com.sdk.ad.base.listener.NativeAdLoadListener;
import com.sdk.ad.base.model.AdInfo;

import java.util.Collections;
import java.util.List;

public final class AdSdk {

    private static final int ERROR_NOT_INITIALIZED = 1001;
    private static final int ERROR_NO_SLOT = 1002;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static AdReportHandler reportHandler;
    private static com.sdk.ad.b.a_2 config;
    private static List<com.sdk.ad.base.b.a_2> platforms;
    private static List<b> slots;

    private AdSdk() {
    }

    public static void setReportHandler(AdReportHandler handler) {
        reportHandler = handler;
    }

    public static void setConfig(com.sdk.ad.b.a_2 adConfig) {
        config = adConfig;
    }

    /** Reads the platforms and slots from the configuration set before. */
    public static void init(Context context) {
        platforms = config.a();
        slots = config.b();
        report("init", null, config.d());
    }

    /** The configuration of {@code slot} on a configured platform, or null. */
    static b findSlot(String slot) {
        if (slots == null) {
            return null;
        }
        for (b item : slots) {
            if (item != null && slot.equals(item.getSlot())) {
                for (com.sdk.ad.base.b.a_2 platform : platforms) {
                    if (platform.getProvider().equals(item.getProvider())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    static int failCode() {
        return slots == null ? ERROR_NOT_INITIALIZED : ERROR_NO_SLOT;
    }

    static void report(String event, String slot, String provider) {
        if (reportHandler != null) {
            reportHandler.onReport(event, slot, provider);
        }
    }

    /** The ad's view: a label built from the slot configuration and a close button. */
    static LinearLayout buildAdView(Context context, b slot) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.rgb(0xFF, 0xF4, 0xD6));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(context);
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        label.setText("Ad · " + slot.getProvider() + " · " + slot.getSlot());
        layout.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        close.setText("Close");
        close.setPadding(pad, 0, 0, 0);
        layout.addView(close);
        return layout;
    }

    /** Loads the interstitial of {@code slot} and shows it over {@code activity}. */
    public static void loadInterstitial(final Activity activity, final String slot, final AdListener listener) {
        final b item = findSlot(slot);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    report("request_fail", slot, null);
                    listener.onAdError(null, failCode(), "no ad for slot " + slot);
                    return;
                }
                final AdInfo info = new AdInfo();
                report("fill", slot, item.getProvider());
                listener.onAdLoaded(info);
                if (activity.isFinishing()) {
                    return;
                }
                final LinearLayout view = buildAdView(activity, item);
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(view);
                view.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report("click", slot, item.getProvider());
                        listener.onAdClicked(info, v, v.getWidth() / 2f, v.getHeight() / 2f);
                    }
                });
                view.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        report("show", slot, item.getProvider());
                        listener.onAdShow(info, view);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        report("close", slot, item.getProvider());
                        listener.onAdDismiss(info, view);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Loads the native ad of {@code slot}: the load listener gets its view; once the view is on screen the
     * interaction listener hears render success and show, then clicks on the label and the close button.
     */
    public static void loadNativeAd(final Activity activity, final String slot, final NativeAdLoadListener loadListener,
                                    final AdInteractionListener interactionListener, Bundle options) {
        final b item = findSlot(slot);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    report("request_fail", slot, null);
                    loadListener.onAdLoadFailed(null, failCode(), "no ad for slot " + slot);
                    return;
                }
                final AdConfig adConfig = new AdConfig(item.getCodeId(), item.getProvider());
                final LinearLayout view = buildAdView(activity, item);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    private boolean shown;

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!shown) {
                            shown = true;
                            report("show", slot, item.getProvider());
                            interactionListener.onAdRenderSuccess(adConfig, view);
                            interactionListener.onAdShow(adConfig, view);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report("click", slot, item.getProvider());
                        interactionListener.onAdClicked(adConfig, view);
                    }
                });
                view.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report("close", slot, item.getProvider());
                        view.setVisibility(View.GONE);
                        interactionListener.onAdClosed(adConfig, view);
                    }
                });
                report("fill", slot, item.getProvider());
                loadListener.onAdLoaded(adConfig, Collections.<View>singletonList(view));
            }
        });
    }
}
