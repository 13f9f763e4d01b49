// Stand-in for the ad SDK: one ad platform's configuration (provider name, app id, app name, options).
package com.sdk.ad.base.b;

import android.os.Bundle;

public class a_2 {

    private final String provider;
    private final String appId;
    private final String appName;
    private final Bundle extras;

    public a_2(String provider, String appId, String appName, Bundle extras) {
        this.provider = provider;
        this.appId = appId;
        this.appName = appName;
        this.extras = extras;
    }

    public String getProvider() {
        return provider;
    }
}
