// Stand-in for the ad SDK: builds one ad platform's configuration; null for a platform with no name.
package com.sdk.ad;

import android.os.Bundle;
import android.text.TextUtils;

public final class a_2 {

    private a_2() {
    }

    public static com.sdk.ad.base.b.a_2 a(String provider, String appId, String appName,
                                          boolean flagA, boolean flagB, Bundle extras) {
        if (TextUtils.isEmpty(provider)) {
            return null;
        }
        return new com.sdk.ad.base.b.a_2(provider);
    }
}
