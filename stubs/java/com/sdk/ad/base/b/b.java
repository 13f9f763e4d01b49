// Stand-in for the ad SDK: one ad slot's configuration (provider, slot name, code id, size/type options).
package com.sdk.ad.base.b;

import android.os.Bundle;

public class b {

    private final String provider;
    private final String slot;
    private final String codeId;
    private final Bundle extras;

    public b(String provider, String slot, String codeId, Bundle extras) {
        this.provider = provider;
        this.slot = slot;
        this.codeId = codeId;
        this.extras = extras;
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
