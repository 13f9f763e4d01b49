/*
 * Builds and drives the power rank screen for a PowerRankFragment. createView inflates the layout,
 * attaches a PowerRankAdapter that starts on third-party apps, starts the loading animation and
 * wires a text toggle that switches the adapter between system and third-party apps. Every other
 * method uses fields set in createView, so it must run first. setMode picks a compact or full
 * list, and the fragment supplies the context and the usage helper.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PackageInfoHelper;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerRankFragment;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerUsageHelper;

public class PowerRankViewImpl implements PowerRankView {

    private PowerRankFragment fragment;

    private View rootView;

    private TextView titleView;

    private TextView systemToggle;

    private ViewGroup headerLayout;

    private PowerRankAdapter appAdapter;

    public ListView appList;

    public PowerRankViewImpl(PowerRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        appList = (ListView) rootView.findViewById(AppResources.IdRes.consume_app_list);

        // Starts on third-party apps, matching the toggle's initial false tag.
        appAdapter = new PowerRankAdapter(PackageInfoHelper.TYPE.THIRD_APK, this);
        appList.setAdapter(appAdapter);

        headerLayout = (ViewGroup) rootView.findViewById(AppResources.IdRes.power_usage_rank_header_layout);

        shakeAnimation = AnimationUtils.loadAnimation(fragment.getActivity(),
                AppResources.AnimRes.shake_progress_loading);
        loadingLayout = (ViewGroup) rootView.findViewById(AppResources.IdRes.power_usage_loading_layout);
        loadingAnim = rootView.findViewById(AppResources.IdRes.loading_anim);
        loadingAnim.startAnimation(shakeAnimation);

        titleView = (TextView) rootView.findViewById(AppResources.IdRes.p_opti_item_handle_title);

        systemToggle = (TextView) rootView.findViewById(
                AppResources.IdRes.text_contains_system_apps);
        // The tag holds whether system apps are shown; the click handler casts it to boolean, so
        // it must always hold a Boolean.
        systemToggle.setTag(false);
        systemToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the stored state, switches the adapter's app type and relabels the toggle
                // with the opposite action.
                boolean showSystemApps = (boolean) v.getTag();
                showSystemApps = !showSystemApps;
                v.setTag(showSystemApps);
                if (showSystemApps) {
                    appAdapter.setType(PackageInfoHelper.TYPE.SYSTEM_BIN);
                    ((TextView)v).setText("隐藏系统应用");
                } else {
                    appAdapter.setType(PackageInfoHelper.TYPE.THIRD_APK);
                    ((TextView)v).setText("显示系统应用");
                }
            }
        });

        return rootView;
    }

    /**
     * Assigned in createView; shown and hidden by showLoading and hideLoading.
     */
    private ViewGroup loadingLayout;
    Animation shakeAnimation;
    View loadingAnim;

    /**
     * Does nothing; the layout is chosen by the id passed to createView.
     */
    @Override
    public void setLayout(int id) {

    }

    @Override
    public void setMode(int mode) {
        // Mode 1 gives a compact list: header hidden, three rows per page, the more view hidden
        // and rows not clickable; any other value gives the full list with twenty rows per page.
        if (mode == 1) {
            headerLayout.setVisibility(View.GONE);
            appAdapter.setPageSize(3);
            appAdapter.setMoreVisibility(View.GONE);
            appAdapter.setClickEnabled(false);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            appAdapter.setPageSize(20);
            appAdapter.setMoreVisibility(View.VISIBLE);
            appAdapter.setClickEnabled(true);
        }
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public PowerUsageHelper getUsageHelper() {
        // Read from the fragment on each call, so it reflects the helper the fragment holds at
        // that moment.
        return fragment.usageHelper;
    }

    /**
     * The fragment's activity, which is null while the fragment is not attached.
     */
    public Context getContext() {
        return fragment.getActivity();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void releaseTask() {
        // Delegates to the adapter's reload.
        appAdapter.reload();
    }

}
