// Stand-in for the ad SDK (AdManager API): the data of a loaded ad, the same code id and provider as AdConfig.
package com.sdk.ad.base.model;

import com.sdk.ad.base.config.AdConfig;

public class AdData extends AdConfig {

    public AdData(String codeId, String adProvider) {
        super(codeId, adProvider);
    }
}
