/*
 * One shared, fixed set of image-loader numbers that ImageLoaderConfigFactory reads when it builds
 * its configuration.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils;

/**
 * Settings of the image loader that shows the thumbnails of the WeChat and video clean pages.
 */
public class WxImageConfig {

    /**
     * Created when the class loads, so every caller gets the same object.
     */
    private static final WxImageConfig INSTANCE = new WxImageConfig();

    /** Threads that decode images. */
    public final int threadPoolSize = 3;
    /** Memory cache, in bytes. */
    public final int memoryCacheSize = 4 * 1024 * 1024;
    /** Thumbnails are decoded no larger than this, in pixels. */
    public final int maxImageWidth = 240;
    public final int maxImageHeight = 240;

    public static WxImageConfig getInstance() {
        return INSTANCE;
    }
}
