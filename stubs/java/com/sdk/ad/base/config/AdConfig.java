// Stand-in for the ad SDK: the configuration of a loaded native ad (its code id and provider).
package com.sdk.ad.base.config;

public class AdConfig {

    private final String codeId;
    private final String adProvider;

    public AdConfig(String codeId, String adProvider) {
        this.codeId = codeId;
        this.adProvider = adProvider;
    }

    public String getCodeId() {
        return codeId;
    }

    /** The provider name, e.g. "csj", "gdt", "baidu". */
    public String getAdProvider() {
        return adProvider;
    }
}
