// Stand-in for the ad SDK: the handler the SDK reports its ad events to (request, fill, show, click, close);
// this one logs them.
package com.sdk.ad;

import android.util.Log;

public class AdReportHandler {

    public void onReport(String event, String slot, String provider) {
        Log.i("AdReport", event + " slot=" + slot + " provider=" + provider);
    }
}
