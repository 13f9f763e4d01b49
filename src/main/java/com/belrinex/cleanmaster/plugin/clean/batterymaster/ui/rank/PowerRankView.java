/*
 * Declares what the power rank screen needs from its view: building the layout, showing or hiding
 * loading, setting the title and display mode, reaching the usage helper and resetting the list.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.rank;

import android.view.LayoutInflater;
import android.view.View;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerUsageHelper;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting.ModeLayoutView;

public interface PowerRankView extends ModeLayoutView {

    View createView(LayoutInflater inflater, int layoutId);

    void showLoading();

    void setTitle(String title);

    void hideLoading();

    void setMode(int mode);

    PowerUsageHelper getUsageHelper();

    void releaseTask();
}
