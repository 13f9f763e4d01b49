// Stand-in for the ad SDK: one ad slot's configuration (provider, slot name, code id; size/type options need no network here).
package com.sdk.ad.base.b;

public class b {

    private final String provider;
    private final String slot;
    private final String codeId;

    public b(String provider, String slot, String codeId) {
        this.provider = provider;
        this.slot = slot;
        this.codeId = codeId;
    }

    public String getProvider() {
        return provider;
    }

    public String getSlot() {
        return slot;
    }

    public String getCodeId() {
        return codeId;
    }
}
