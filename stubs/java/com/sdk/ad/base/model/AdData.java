// Stand-in for the ad SDK (AdManager API): the data of a loaded ad (its code id and provider).
package com.sdk.ad.base.model;

public class AdData {

    private final String codeId;
    private final String adProvider;

    public AdData(String codeId, String adProvider) {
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
