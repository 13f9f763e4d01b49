// Stand-in for the ad SDK: the factory of ad slot configurations.
package com.sdk.ad;

import android.os.Bundle;

import com.sdk.ad.base.b.b;

public final class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    public b a(String provider, String slot, String codeId, Bundle extras) {
        return new b(provider, slot, codeId);
    }
}
