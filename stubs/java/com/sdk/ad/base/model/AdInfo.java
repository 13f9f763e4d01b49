// Stand-in for the ad SDK: a loaded interstitial ad (slot, code id, provider).
package com.sdk.ad.base.model;

public class AdInfo {

    public final String slot;
    public final String codeId;
    public final String provider;

    public AdInfo(String slot, String codeId, String provider) {
        this.slot = slot;
        this.codeId = codeId;
        this.provider = provider;
    }
}
