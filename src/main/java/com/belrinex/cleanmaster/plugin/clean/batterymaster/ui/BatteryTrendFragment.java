/*
 * Reuses PowerRankFragment's view and loading. It switches the rank view to mode 1 and adds
 * refreshData to start a new load.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The top of the power ranking on the app-selection screen: three rows, no header, no paging.
 */
public class BatteryTrendFragment extends PowerRankFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rankView.setMode(1);
        return view;
    }

    /** Loads the ranking again, e.g. after an app was stopped. */
    public void refreshData() {
        // Message 8081624 goes to the handler before the reload starts, and the new result arrives
        // later on the same handler.
        handler.sendEmptyMessage(8081624);
        usageHelper.loadUsage(handler);
    }
}
