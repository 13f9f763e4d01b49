/*
 * Holds one immutable status-bar colour. DEFAULT is parsed once from a hex string when the class
 * loads.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.graphics.Color;

/**
 * Colours a page is drawn with. BaseActivity.applyTheme gives the status bar this colour.
 */
public class ThemeConfig {

    public static final ThemeConfig DEFAULT = new ThemeConfig(Color.parseColor("#3C7EFB"));

    public final int statusBarColor;

    public ThemeConfig(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }
}
