/*
 * A lazily created singleton whose scid is looked up on every call from the context in
 * ContextHolder, so ContextHolder.init has to have run first.
 */
package com.belrinex.plugin.weather.config;

import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.ContextHolder;
import com.belrinex.cleanmaster.plugin.clean.utils.ChannelUtils;

/**
 * The weather pages' channel settings. The scid (source channel id) stats carry is the app's
 * channel.
 */
public class ChannelConfig {
    private static ChannelConfig instance;

    /**
     * synchronized so that two threads asking at the same time get the same instance.
     */
    public static synchronized ChannelConfig getInstance() {
        if (instance == null) {
            instance = new ChannelConfig();
        }
        return instance;
    }

    public String getScid() {
        return ChannelUtils.getChannel(ContextHolder.getContext());
    }
}
