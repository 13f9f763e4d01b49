/*
 * Points CacheScanActivity at WeChat's single package with the WeChat title; it keeps the default
 * scan gate and does nothing extra after a clean.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx;

import com.belrinex.cleanmaster.plugin.clean.R;

import java.util.Collections;
import java.util.List;

/**
 * 微信清理: the WeChat cache clean.
 */
public class RealScanActivity extends CacheScanActivity {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    protected List<String> getPackages() {
        return Collections.singletonList(WECHAT_PACKAGE);
    }

    @Override
    protected int getTitleRes() {
        return R.string.wx_clean_title;
    }
}
