// Stand-in for the ad SDK: one ad platform's configuration (its provider name; the other settings need no network here).
package com.sdk.ad.base.b;

public class a_2 {

    private final String provider;

    public a_2(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
