/*
 * Keeps the debug flag, context and settings given at construction, and builds a new configuration
 * from them each time create is called.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.image;

import android.content.Context;

import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.WxImageConfig;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Builds the universal-image-loader configuration from WxImageConfig.
 */
public class ImageLoaderConfigFactory {

    private final boolean debug;
    private final Context context;
    private final WxImageConfig config;

    public ImageLoaderConfigFactory(boolean debug, Context context, WxImageConfig config) {
        this.debug = debug;
        this.context = context;
        this.config = config;
    }

    public ImageLoaderConfiguration create() {
        // With WxImageConfig's values this gives 3 threads, a 4 MiB LRU memory cache and images
        // held in memory at no more than 240 × 240 pixels, with only one size of each image kept.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(config.threadPoolSize)
                .memoryCache(new LruMemoryCache(config.memoryCacheSize))
                .memoryCacheExtraOptions(config.maxImageWidth, config.maxImageHeight)
                .denyCacheImageMultipleSizesInMemory();
        if (debug) {
            // Library debug logs are written only when debug is true.
            builder.writeDebugLogs();
        }
        return builder.build();
    }
}
