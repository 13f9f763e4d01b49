/*
 * Shows the power ranking list. onCreateView builds the view through PowerRankViewImpl, wraps it
 * in a BatteryUsageHandler and fetches the shared PowerUsageHelper. On each resume, while
 * refreshing is allowed, it queues a message on the handler and then asks the helper to load
 * usage, reporting back through that handler; onDestroy cancels the load.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.rank.PowerRankView;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.rank.PowerRankViewImpl;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.BaseFragment;
import com.qihoo.common.log.LogConfig;

public class PowerRankFragment extends BaseFragment {

    protected PowerRankView rankView;
    protected View rootView;
    protected BatteryUsageHandler handler;
    /**
     * Nothing in this class changes it, so only shouldRefreshOnResume decides whether a resume
     * reloads.
     */
    private boolean shouldRefresh = true;

    public PowerUsageHelper usageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (LogConfig.isEnabled()) {
            Log.d("PowerRankFragment", "onCraeteView");
        }

        rankView = new PowerRankViewImpl(this);

        rootView = rankView.createView(inflater, AppResources.layout.fragment_power_rank);

        handler = new BatteryUsageHandler(rankView);

        usageHelper = PowerUsageHelper.getInstance();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldRefreshOnResume() && shouldRefresh) {
            handler.sendEmptyMessage(8081624);

            usageHelper.loadUsage(handler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // usageHelper is assigned in onCreateView, so this assumes that method has run.
        usageHelper.cancelUsage();
        super.onDestroy();
    }

    /**
     * Subclasses can return false to stop the reload on every resume.
     */
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    protected boolean isTrackable() {
        return false;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Called by PowerRankActivity after a canceled result; it is empty here.
     */
    public void onRefreshResult() {
    }

}
