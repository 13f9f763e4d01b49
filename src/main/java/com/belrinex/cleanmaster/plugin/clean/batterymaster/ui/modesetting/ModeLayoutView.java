/*
 * Contract for a view that takes a layout resource id to show.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

public interface ModeLayoutView {

    /**
     * 设置布局
     */
    void setLayout(int resId);
}
