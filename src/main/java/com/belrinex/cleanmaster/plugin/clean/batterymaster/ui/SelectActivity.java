/*
 * Shows the apps handed over in the launching intent as two selectable grids: advised apps, which
 * are not on the whitelist and start selected, and whitelisted apps, which start unselected.
 * loadScanApps builds both lists and their time totals. refreshLists draws them, and each item
 * click flips selectStatus and lets onAppToggled update selectedTime, savedTime, selectedCount,
 * the caption and the progress bar step by step. The one-key button splits every app by selection
 * and, through the base class's performAction hook, hands both lists to a whitelist update task.
 * An item's kill button opens the system app details page and remembers the app, which
 * refreshSelection drops on the next resume if its process is gone. A battery history chart
 * replaces the charge view when history exists, and an ad list is requested on every resume.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent.BatteryHistoryManager;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent.PowerPercentGraphicView;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.data.AppSelectionHolder;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.data.FreezeManager;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.DensityUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ModeTool;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.RandomUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.RunningAppScanner;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ScanAppInfo;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SelectAppInfo;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.WhitelistManager;
import com.belrinex.cleanmaster.plugin.clean.ui.BaseActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.adapter.AppAdAdapter;
import com.belrinex.cleanmaster.plugin.clean.utils.BroadcastActions;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsUtils;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.ContextHolder;
import com.sdk.ad.AdManager;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity implements View.OnClickListener {

    private GridView adviseGrid;
    private GridView unadviseGrid;

    private AppGridAdapter adviseAdapter;
    private AppGridAdapter unadviseAdapter;

    /**
     * Raw list from the intent. A null or empty value sends refreshLists into its empty-state
     * branch; it shrinks when a pending app is removed and is nulled in onDestroy.
     */
    private ArrayList<ScanAppInfo> scanApps;

    private Button oneKeyButton;

    private ImageView chargeDotImg1;
    private ImageView chargeDotImg2;

    private MyProgressBar progressBar;
    private TextView chargeBelowText;

    private View adviseSleepWrapLayout;
    private View unadviseSleepWrapLayout;

    private ImageView adviseFoldIcon;
    private ImageView unadviseUnfoldIcon;

    private TextView freezeEntry;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private ChargeStarAnimator chargeAnimator = new ChargeStarAnimator();

    /**
     * Sum of every listed app's saving time; it is the denominator of the progress percent and the
     * base of the per-step cap in adjustSavedTime.
     */
    private float totalTime = 0f;
    /**
     * Sum of the saving times of selected apps only, shown in the caption as hours and minutes.
     */
    private float selectedTime = 0f;
    /**
     * Starts equal to selectedTime but moves only in capped steps, so after toggles it can differ
     * from selectedTime; it alone drives the progress percent.
     */
    private float savedTime = 0f;

    private RelativeLayout includeAdviseApp;
    private RelativeLayout unadviseWrapLayout;
    /**
     * These two lists are the ones the grid adapters hold, so removing or flipping entries here
     * shows up after the next notify or refresh.
     */
    private ArrayList<SelectAppInfo> adviseApps = new ArrayList<SelectAppInfo>();
    private ArrayList<SelectAppInfo> unadviseApps = new ArrayList<SelectAppInfo>();
    /**
     * Built fresh by onOneKeyClicked and read by onPerformAction; onDestroy nulls both lists,
     * which the null check there guards against.
     */
    private ArrayList<SelectAppInfo> selectedApps;
    private ArrayList<SelectAppInfo> unselectedApps;

    private TextView adviseTitle;
    private TextView unadviseTitle;

    private ImageView backIcon;
    private ImageView settingIcon;
    /**
     * Only the latest whitelist task is kept here; starting another cancels the one before it.
     */
    private WhitelistManager.WhitelistUpdateTask saveTask;

    private int selectedCount;
    private int totalCount;

    private TextView powerHourText;
    private TextView powerMinuteText;
    private TextView powerLeftText;
    private View chargeWrapLayout;
    private View powerPercentChartWrap;
    private PowerPercentGraphicView powerPercentGraphic;

    private List<String> powerLabels;
    private List<Double> powerValues;
    private View commonBackWrapLayout;
    private View freezeGuideLayout;
    private View freezeEntryTranslate;
    private ModeTool modeTool;
    /**
     * Set when an item's details page is opened, checked once on the next onResume and then
     * cleared.
     */
    private SelectAppInfo pendingUninstallApp;
    private View killAppTextLayout;
    private View freezeTextLayout;
    private View powerRankLayout;
    private BatteryTrendFragment trendFragment;

    private RecyclerView adRecyclerView;
    private AppAdAdapter adAdapter;

    /**
     * False when the stored selectMode is 0. Then the select icons are hidden, item clicks do
     * nothing and the one-key button is hidden.
     */
    private boolean powerSaveEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_optimize_select);
        // Read before initViews so the adapters and click listeners see the mode from their first
        // use.
        powerSaveEnabled = AppSelectionHolder.getInstance().settings.selectMode != 0;
        StatsUtils.onEvent(this, "sdshouyecresult");
        // The order matters: views and adapters must exist before loadScanApps fills the lists and
        // refreshLists draws them, and the animations must be loaded before playDisappear starts
        // one.
        initViews();
        chargeAnimator.load(this);
        chargeAnimator.playDisappear();
        loadScanApps();
        refreshLists();
        onInitDone();

        try {
            // A failed registration is only printed; the activity then just does not react to the
            // finish broadcast.
            registerFinishReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are requested again on every resume, not only on create.
        loadAd();
        // Runs after returning from the system details page to pick up an app that was stopped
        // there.
        refreshSelection();
    }

    /**
     * Closes this screen when the ACTION_FINISH broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.ACTION_FINISH)) {
                SelectActivity.this.finish();
            }
        }
    };

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_FINISH);
        registerReceiver(finishReceiver, filter);
    }

    private void refreshSelection() {
        if (pendingUninstallApp != null) {
            // The app is dropped only when its process no longer runs. Example: a selected app
            // worth 8 with selectedTime 13 and totalTime 17 cuts savedTime by the cap 17*20/60 ≈
            // 5.67, since the cap uses totalTime before it shrinks, then leaves selectedTime 5 and
            // totalTime 9.
            if (!RunningAppScanner.getInstance().isProcessRunning(pendingUninstallApp.pkgName)) {
                // An app sits in only one of the two lists, and removing it from the other one
                // does nothing.
                adviseApps.remove(pendingUninstallApp);
                unadviseApps.remove(pendingUninstallApp);
                // Its saving time leaves the totals as a deselect would take it out.
                if (pendingUninstallApp.selectStatus) {
                    adjustSavedTime(1, pendingUninstallApp.powerSaveTime);
                    selectedTime -= pendingUninstallApp.powerSaveTime;
                }
                // The total loses the app's time whether or not it was selected.
                totalTime -= pendingUninstallApp.powerSaveTime;
                // The scan entry is matched by package name because it is a different object from
                // the SelectAppInfo. The break right after removal keeps the for-each loop from
                // iterating a list it just changed, which would throw
                // ConcurrentModificationException.
                if (scanApps != null) {
                    for (ScanAppInfo appInfo : scanApps) {
                        if (appInfo.pkgName != null && appInfo.pkgName.equals(pendingUninstallApp.pkgName)) {
                            scanApps.remove(appInfo);
                            break;
                        }
                    }
                }
                // Recounts selectedCount and redraws both grids and titles from the reduced lists.
                refreshLists();
                if (trendFragment != null) {
                    trendFragment.refreshData();
                }
            }
            // Cleared in both cases, so an app that is still running stays listed and is not
            // checked again.
            pendingUninstallApp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping these lists also makes a late onPerformAction skip the save task.
        scanApps = null;
        selectedApps = null;
        unselectedApps = null;
        try {
            // Unregister errors, for example when registration failed in onCreate, are swallowed.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception while restoring view state is swallowed, so the screen opens with its
        // fresh state instead of crashing.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    private void loadAd() {
        // Requests ads for the "save_power" slot. Each result and interaction is reported with the
        // slot's code id under the "shouye" page tag.
        AdManager.loadAd(this, "save_power", new com.sdk.ad.base.listener.AdLoadListener() {
            @Override
            public void onAdLoaded(com.sdk.ad.base.model.AdData adData, List<View> viewList) {
                StatsReporter.report(SelectActivity.this, "request_yes", "shouye", adData.getCodeId());
                // The adapter is attached only on a successful load, so the recycler stays empty
                // until then.
                adRecyclerView.setAdapter(adAdapter);
                adAdapter.setAdViews(viewList);
            }

            @Override
            public void onAdFailed(com.sdk.ad.base.model.AdData adData, int errorCode, String message) {
                // A failure is reported only when ad data came back; a null adData sends nothing.
                if (adData != null) {
                    StatsReporter.report(SelectActivity.this, "request_no", "shouye", adData.getCodeId());
                }
            }
        }, new com.sdk.ad.base.listener.AdInteractionListener() {
            @Override
            public void onRenderFailed(com.sdk.ad.base.model.AdData adData, int errorCode, String message) {

            }

            @Override
            public void onVideoError(com.sdk.ad.base.model.AdData adData, int errorCode, String message) {

            }

            @Override
            public void onVideoStart(com.sdk.ad.base.model.AdData adData, View view) {

            }

            @Override
            public void onVideoPause(com.sdk.ad.base.model.AdData adData, View view) {

            }

            @Override
            public void onVideoComplete(com.sdk.ad.base.model.AdData adData, View view) {

            }

            @Override
            public void onAdShow(com.sdk.ad.base.model.AdData adData, View view) {
                // Show, click and close events are named by prefixing the provider name from
                // getProviderName.
                StatsReporter.report(SelectActivity.this, BroadcastActions.getProviderName(adData.getAdProvider()) + "_pv", "shouye", adData.getCodeId());
            }

            @Override
            public void onAdClick(com.sdk.ad.base.model.AdData adData, View view) {
                StatsReporter.report(SelectActivity.this, BroadcastActions.getProviderName(adData.getAdProvider()) + "_click", "shouye", adData.getCodeId());
            }

            @Override
            public void onAdButtonClick(com.sdk.ad.base.model.AdData adData, View view) {
                // A click on the ad's button is reported with the same event name as a click on
                // the ad.
                StatsReporter.report(SelectActivity.this, BroadcastActions.getProviderName(adData.getAdProvider()) + "_click", "shouye", adData.getCodeId());
            }

            @Override
            public void onAdClose(com.sdk.ad.base.model.AdData adData, View view) {
                StatsReporter.report(SelectActivity.this, BroadcastActions.getProviderName(adData.getAdProvider()) + "_close", "shouye", adData.getCodeId());
            }
        }, null);
    }


    private void initViews() {
        // Reports the page view before any view is looked up.
        StatsReporter.report(this, "1_show", "shouye", null);

        adRecyclerView = findViewById(AppResources.IdRes.ad_rv);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        adRecyclerView.setLayoutManager(manager);
        adRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Created here but bound to adRecyclerView only inside onAdLoaded.
        adAdapter = new AppAdAdapter(this, 1);

        // This can be null if the layout holds no such fragment; refreshSelection checks for that
        // before refreshing it.
        trendFragment = (BatteryTrendFragment) getSupportFragmentManager().findFragmentById(AppResources.IdRes.power_rank_fragment);

        commonBackWrapLayout = findViewById(AppResources.IdRes.common_top_back_btn_wraper_layout);
        backIcon = (ImageView) findViewById(AppResources.IdRes.common_imageview_back);
        backIcon.setOnClickListener(this);
        settingIcon = (ImageView) findViewById(AppResources.IdRes.battery_setting_img);
        settingIcon.setOnClickListener(this);
        freezeEntry = (TextView) findViewById(AppResources.IdRes.freeze_entry);
        freezeEntry.setOnClickListener(this);
        freezeGuideLayout = findViewById(AppResources.IdRes.freeze_guide_layout);
        freezeGuideLayout.setOnClickListener(this);
        freezeEntryTranslate = findViewById(AppResources.IdRes.freeze_entry_translate);
        freezeEntryTranslate.setOnClickListener(this);

        chargeDotImg1 = (ImageView) findViewById(AppResources.IdRes.charge_background_dot_img1);
        chargeDotImg2 = (ImageView) findViewById(AppResources.IdRes.charge_background_dot_img2);
        progressBar = (MyProgressBar) findViewById(AppResources.IdRes.charge_progressBar);
        chargeBelowText = (TextView) findViewById(AppResources.IdRes.charge_progressBar_below_text);

        adviseSleepWrapLayout = findViewById(AppResources.IdRes.advise_app_sleep_wrap_layout);
        unadviseSleepWrapLayout = findViewById(AppResources.IdRes.unadvise_app_sleep_wrap_layout);
        adviseFoldIcon = (ImageView) findViewById(AppResources.IdRes.advise_sleep_fold);
        unadviseUnfoldIcon = (ImageView) findViewById(AppResources.IdRes.unadvise_sleep_unfold);

        adviseFoldIcon.setOnClickListener(this);
        unadviseUnfoldIcon.setOnClickListener(this);
        includeAdviseApp = (RelativeLayout) findViewById(AppResources.IdRes.include_advise_app);

        // The views are cast to MyGridView but kept in GridView fields, so only GridView methods
        // are used on them.
        adviseGrid = (MyGridView) findViewById(AppResources.IdRes.advise_app_sleep_gridview);
        unadviseGrid = (MyGridView) findViewById(AppResources.IdRes.unadvise_app_sleep_gridview);
        killAppTextLayout = findViewById(AppResources.IdRes.battery_save_pattern_killapp_text_layout);
        freezeTextLayout = findViewById(AppResources.IdRes.battery_save_pattern_freeze_text_layout);
        powerRankLayout = findViewById(AppResources.IdRes.battery_power_rank_layout);

        killAppTextLayout.setOnClickListener(this);
        freezeTextLayout.setOnClickListener(this);
        powerRankLayout.setOnClickListener(this);

        adviseTitle = (TextView) findViewById(AppResources.IdRes.advise_sleep_title2);
        unadviseTitle = (TextView) findViewById(AppResources.IdRes.unadvise_sleep_title2);
        oneKeyButton = (Button) findViewById(AppResources.IdRes.onekey_opt_btn);
        oneKeyButton.setOnClickListener(this);

        // Both adapters share one item layout and are given the activity's own lists, not copies.
        adviseAdapter = new AppGridAdapter(this, AppResources.LayoutRes.item_advise_app_layout, adviseApps);
        adviseGrid.setAdapter(adviseAdapter);
        adviseGrid.setOnItemClickListener(new AdviseItemClickListener());

        unadviseAdapter = new AppGridAdapter(this, AppResources.LayoutRes.item_advise_app_layout, unadviseApps);
        unadviseGrid.setAdapter(unadviseAdapter);
        unadviseGrid.setOnItemClickListener(new UnadviseItemClickListener());

        unadviseWrapLayout = (RelativeLayout) findViewById(AppResources.IdRes.unadvise_sleep_wrap_layout);

        // The freeze guide and entry start hidden; onBackPressed and onClick only hide the guide
        // again.
        freezeGuideLayout.setVisibility(View.GONE);
        freezeEntry.setVisibility(View.GONE);
        initPowerChart();
    }

    /**
     * Decides between the battery percent chart and the plain charge view, depending on whether
     * BatteryHistoryManager has usable history.
     */
    private void initPowerChart() {
        modeTool = new ModeTool(ContextHolder.getContext());
        chargeWrapLayout = findViewById(AppResources.IdRes.charge_wrap_layout);
        powerPercentChartWrap = findViewById(AppResources.IdRes.power_percent_chart_wrap_layout);
        powerPercentGraphic = (PowerPercentGraphicView) findViewById(AppResources.IdRes.line_graphic);
        powerLeftText = (TextView) findViewById(AppResources.IdRes.power_percent_left_text);
        powerHourText = (TextView) findViewById(AppResources.IdRes.power_percent_hour);
        powerMinuteText = (TextView) findViewById(AppResources.IdRes.power_percent_minite);

        this.powerLabels = BatteryHistoryManager.getInstance().getTimeLabels();
        this.powerValues = BatteryHistoryManager.getInstance().getPercentValues();

        // The chart is used only when labels and values are both non-empty and hasData is true;
        // otherwise the charge view is shown instead.
        if (this.powerLabels != null && this.powerLabels.size() > 0 && this.powerValues != null
                && this.powerValues.size() > 0 && BatteryHistoryManager.getInstance().hasData()) {

            Double maxValue = BatteryHistoryManager.getInstance().getMaxValue();
            Double minValue = BatteryHistoryManager.getInstance().getMinValue();

            // The y axis always has nine steps. It stays 0 to 9 with step 1 while the max is 6 or
            // less; above that the step becomes ceil(max/6), so a max of 40 gives step 7 and a top
            // of 63.
            Double yMaxValue = 9d;
            Double yInterval = 1d;

            if (maxValue > 6) {
                yInterval = Math.ceil(maxValue / 6d);
                yMaxValue = 9 * yInterval;
            }
            powerPercentGraphic.setData(this.powerLabels, this.powerValues, yMaxValue.floatValue(), minValue.floatValue(), yInterval.floatValue());
            powerPercentGraphic.setMarks(BatteryHistoryManager.getInstance().getStartMark(), BatteryHistoryManager.getInstance().getEndMark(), BatteryHistoryManager.getInstance().getCurrentMark());

            // Remaining minutes are split into whole hours and the leftover, so 135 shows as "2"
            // and "15".
            long timeMinutes = modeTool.getRemainingMinutes();
            String textLeft = this.getString(AppResources.StringRes.power_percent_left_text1);
            String textHour = String.valueOf(timeMinutes / 60);
            String textMinute = String.valueOf(timeMinutes % 60);

            powerLeftText.setText(textLeft);
            powerHourText.setText(textHour);
            powerMinuteText.setText(textMinute);

            chargeWrapLayout.setVisibility(View.GONE);
            powerPercentChartWrap.setVisibility(View.VISIBLE);
            powerPercentGraphic.setVisibility(View.VISIBLE);
        } else {
            chargeWrapLayout.setVisibility(View.VISIBLE);
            powerPercentChartWrap.setVisibility(View.GONE);
            powerPercentGraphic.setVisibility(View.GONE);
        }
    }

    private void loadScanApps() {
        // Reads the list under the "scan_apps" key; an empty list leaves both lists empty and
        // every total at zero.
        Bundle extras = getIntent().getExtras();
        scanApps = extras.getParcelableArrayList("scan_apps");
        if (scanApps == null || scanApps.size() == 0) {
            return;
        }

        // A null whitelist counts every app as advised and selected.
        List<String> whitelist = WhitelistManager.loadWhitelist();
        for (ScanAppInfo app : scanApps) {
            SelectAppInfo appInfo = new SelectAppInfo();
            appInfo.appName = app.appName;
            appInfo.pkgName = app.pkgName;
            // The saving time is a random figure offset by 3, not a measured value.
            appInfo.powerSaveTime = RandomUtils.nextInt(10) + 3;

            if (whitelist == null || !whitelist.contains(app.pkgName)) {
                appInfo.selectStatus = true;
                adviseApps.add(appInfo);
                selectedTime += appInfo.powerSaveTime;
            } else {
                appInfo.selectStatus = false;
                unadviseApps.add(appInfo);
            }

            totalTime += appInfo.powerSaveTime;
        }
        // savedTime starts at the advised sum. For example, apps of 5, 8 and 4 with the 4
        // whitelisted give selectedTime 13, totalTime 17 and savedTime 13.
        savedTime = selectedTime;
    }

    @SuppressLint("StringFormatMatches")
    private void refreshLists() {
        // The button is made visible first, then hidden again below when the mode or the data
        // calls for it.
        oneKeyButton.setVisibility(View.VISIBLE);

        if (scanApps != null && scanApps.size() != 0) {
            includeAdviseApp.setVisibility(View.VISIBLE);
            // The bar is reset to 1 right away, and updateProgressSmoothly animates it to the real
            // percent 500 ms later.
            progressBar.setProgressBySmoothly(1);

            // selectedCount counts the selected apps of both lists, as onAppToggled keeps it.
            selectedCount = 0;
            for (SelectAppInfo appInfo : adviseApps) {
                selectedCount += appInfo.selectStatus ? 1 : 0;
            }
            for (SelectAppInfo appInfo : unadviseApps) {
                selectedCount += appInfo.selectStatus ? 1 : 0;
            }
            int unadviseCount = unadviseApps.size();
            totalCount = adviseApps.size() + unadviseCount;

            // With nothing selected the caption shows the third text without a time.
            if (selectedCount == 0) {
                chargeBelowText.setText(ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text3));
                updateProgressSmoothly(500);
            } else {
                String text = ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text1);
                // selectedTime is truncated to whole minutes before buildTimeText splits it into
                // hours and minutes.
                chargeBelowText.setText(buildTimeText(text, (int) selectedTime));
                updateProgressSmoothly(500);
            }

            if (!powerSaveEnabled) {
                oneKeyButton.setVisibility(View.GONE);
            }
            oneKeyButton.setText(ContextHolder.getContext().getString(AppResources.StringRes.one_key_sleep_btn) + "("
                    + selectedCount + ")");

            // updateList may drop one fixed package name from the list it is given, and that is
            // the activity's own list.
            adviseAdapter.updateList(adviseApps, adviseSleepWrapLayout, adviseGrid);
            unadviseAdapter.updateList(unadviseApps, unadviseSleepWrapLayout, unadviseGrid);

            // The title string is formatted with the advised count and then parsed as HTML for its
            // markup.
            String text = ContextHolder.getContext().getString(AppResources.StringRes.sleep_app_title2, adviseApps.size());
            adviseTitle.setText(Html.fromHtml(text));
            if (unadviseApps.size() > 0) {
                String utext = ContextHolder.getContext().getString(AppResources.StringRes.unsleep_app_title2, unadviseApps.size());
                unadviseTitle.setText(Html.fromHtml(utext));
                unadviseWrapLayout.setVisibility(View.VISIBLE);
            } else {
                unadviseWrapLayout.setVisibility(View.GONE);
            }

            // A non-empty advised section is shown expanded with the fold icon; an empty one is
            // hidden but gets the same icon.
            if (adviseApps.size() > 0) {
                adviseSleepWrapLayout.setVisibility(View.VISIBLE);
                adviseFoldIcon.setImageResource(AppResources.DrawableRes.advise_app_fold);
            } else {
                adviseSleepWrapLayout.setVisibility(View.GONE);
                adviseFoldIcon.setImageResource(AppResources.DrawableRes.advise_app_fold);
            }

            // The whitelisted section is collapsed on every refresh, including the one after
            // removing a pending app.
            unadviseSleepWrapLayout.setVisibility(View.GONE);
            unadviseUnfoldIcon.setImageResource(AppResources.DrawableRes.advise_app_unfold);

        } else {
            // Empty state: the section is hidden and the button is hidden but relabelled and given
            // a new listener.
            includeAdviseApp.setVisibility(View.GONE);
            progressBar.setProgressBySmoothly(1);
            chargeBelowText.setText(ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text3));

            oneKeyButton.setVisibility(View.GONE);
            oneKeyButton.setText(ContextHolder.getContext().getString(AppResources.StringRes.back));
            // This replaces the activity as the button's listener, so onClick no longer handles
            // the one-key action for it. It clears pending handler posts before finishing so no
            // progress update runs after the close.
            oneKeyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiHandler.removeCallbacksAndMessages(null);
                    SelectActivity.this.finish();
                }
            });
            // After 500 ms the bar fills from 1 to 100.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgressBySmoothly(100);
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible freeze guide and leaves the activity only when the guide is
        // not showing.
        if (freezeGuideLayout != null && freezeGuideLayout.getVisibility() == View.VISIBLE) {
            freezeGuideLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each fold icon toggles its section: a visible section is hidden and the icon switches to
        // unfold; a hidden one is shown and the icon switches to fold.
        if (vId == AppResources.IdRes.advise_sleep_fold) {
            if (adviseSleepWrapLayout.getVisibility() != View.VISIBLE) {
                adviseSleepWrapLayout.setVisibility(View.VISIBLE);
                ((ImageView) v).setImageResource(AppResources.DrawableRes.advise_app_fold);
            } else {
                adviseSleepWrapLayout.setVisibility(View.GONE);
                ((ImageView) v).setImageResource(AppResources.DrawableRes.advise_app_unfold);
            }
        } else if (vId == AppResources.IdRes.unadvise_sleep_unfold) {
            if (unadviseSleepWrapLayout.getVisibility() != View.VISIBLE) {
                unadviseSleepWrapLayout.setVisibility(View.VISIBLE);
                ((ImageView) v).setImageResource(AppResources.DrawableRes.advise_app_fold);
            } else {
                unadviseSleepWrapLayout.setVisibility(View.GONE);
                ((ImageView) v).setImageResource(AppResources.DrawableRes.advise_app_unfold);
            }
        } else if (vId == AppResources.IdRes.onekey_opt_btn) {
            onOneKeyClicked();
        } else if (vId == AppResources.IdRes.common_imageview_back) {
            finish();
        } else if (vId == AppResources.IdRes.battery_setting_img) {
            // the settings icon has no action here
        } else if (vId == AppResources.IdRes.freeze_entry) {
            // Entry type 4 is set before afterFreeze, the same as in freezeApps and the translated
            // entry.
            FreezeManager.setEntryType(4);
            afterFreeze();
        } else if (vId == AppResources.IdRes.freeze_guide_layout) {
            freezeGuideLayout.setVisibility(View.GONE);
        } else if (vId == AppResources.IdRes.freeze_entry_translate) {
            FreezeManager.setEntryType(4);
            afterFreeze();
            freezeGuideLayout.setVisibility(View.GONE);
        } else if (vId == AppResources.IdRes.battery_save_pattern_killapp_text_layout) {
            // The click is reported before the mode screen opens.
            StatsReporter.report(this, "shengdian_click", "shouye", null);
            openPowerSaveMode();
        } else if (vId == AppResources.IdRes.battery_save_pattern_freeze_text_layout) {
            freezeApps();
        } else if (vId == AppResources.IdRes.battery_power_rank_layout) {
            StatsReporter.report(this, "paihang_click", "shouye", null);
            openPowerRank();
        }
    }

    private void openPowerSaveMode() {
        Intent intent = new Intent(this, PowerSaveModeActivity.class);
        startActivity(intent);
    }

    private void freezeApps() {
        FreezeManager.setEntryType(4);
        afterFreeze();
    }

    private void openPowerRank() {
        Intent intent = new Intent(this, PowerRankActivity.class);
        // The explicit intent is also pinned to this app's package.
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void onOneKeyClicked() {
        // Fresh lists on every press; apps from both grids are split only by selectStatus,
        // regardless of which grid they came from.
        selectedApps = new ArrayList<SelectAppInfo>();
        unselectedApps = new ArrayList<SelectAppInfo>();
        for (SelectAppInfo appInfo : adviseApps) {
            if (appInfo.selectStatus) {
                selectedApps.add(appInfo);
            } else {
                unselectedApps.add(appInfo);
            }
        }
        for (SelectAppInfo appInfo : unadviseApps) {
            if (appInfo.selectStatus) {
                selectedApps.add(appInfo);
            } else {
                unselectedApps.add(appInfo);
            }
        }

        // With nothing selected a toast is shown and no save task starts.
        if (selectedApps.size() == 0) {
            Toast.makeText(ContextHolder.getContext(),
                    ContextHolder.getContext().getString(AppResources.StringRes.no_sleep_app_tip), Toast.LENGTH_SHORT).show();
        } else {
            // The object passed is not read by onPerformAction, which uses the fields just built.
            super.performAction(new Object());
        }
    }

    @Override
    protected void onPerformAction(Object o) {
        // Both lists may be null after onDestroy, and then no task starts.
        if (selectedApps != null && unselectedApps != null) {
            startSaveTask(selectedApps, unselectedApps);
        }
    }

    private void startSaveTask(ArrayList<SelectAppInfo> selectedList, ArrayList<SelectAppInfo> unselectedList) {
        // An earlier task still held here is cancelled with interruption allowed before the new
        // one replaces it.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new WhitelistManager.WhitelistUpdateTask(selectedList, unselectedList);
        saveTask.execute();
    }

    /**
     * Called after the click listener has already flipped selectStatus, so true here means the app
     * was just selected.
     */
    private void onAppToggled(SelectAppInfo appInfo, ImageView selectIcon) {
        if (appInfo.selectStatus) {
            selectIcon.setImageResource(AppResources.DrawableRes.item_app_select);
            chargeAnimator.playZoomIn();
            // savedTime changes before updateProgressBar reads it; selectedTime is updated
            // afterwards. Example: with totalTime 17, selecting an app worth 8 adds only the cap
            // of about 5.67.
            adjustSavedTime(0, appInfo.powerSaveTime);
            updateProgressBar();
            selectedTime += appInfo.powerSaveTime;
            // selectedCount counts selected apps across both lists, not the advised list size.
            selectedCount++;
        } else {
            selectIcon.setImageResource(AppResources.DrawableRes.item_app_unselect);
            chargeAnimator.playZoomOut();
            adjustSavedTime(1, appInfo.powerSaveTime);
            updateProgressBar();
            selectedTime -= appInfo.powerSaveTime;
            selectedCount--;
        }

        // The caption choice depends on whether the advised list is empty; text1 and text4 append
        // the time, while text2 and text3 do not.
        if (adviseApps.size() != 0) {
            if (selectedCount > 0) {
                String text = ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text1);
                chargeBelowText.setText(buildTimeText(text, (int) selectedTime));
            } else {
                String text = ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text2);
                chargeBelowText.setText(text);
            }
        } else {
            if (selectedCount > 0) {
                String text = ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text4);
                chargeBelowText.setText(buildTimeText(text, (int) selectedTime));
            } else {
                String text = ContextHolder.getContext().getString(AppResources.StringRes.select_sleep_app_below_text3);
                chargeBelowText.setText(text);
            }
        }

        oneKeyButton.setText(ContextHolder.getContext().getString(AppResources.StringRes.one_key_sleep_btn) + "("
                + selectedCount + ")");
    }

    // action 0 adds, action 1 subtracts; each step is capped at a third of the total time
    private void adjustSavedTime(int action, float time) {
        // 20/60 of the total is the per-step cap. With totalTime 17 the cap is about 5.67, so a
        // time of 8 moves savedTime by 5.67 and a time of 4 moves it by 4. An action other than 0
        // or 1 changes nothing.
        float maxTime = totalTime * 20f / 60f;
        if (action == 0) {
            savedTime += (time > maxTime ? maxTime : time);
        } else if (action == 1) {
            savedTime -= (time > maxTime ? maxTime : time);
        }
    }

    private void updateProgressBar() {
        if (progressBar != null) {
            // The percent maps savedTime onto 20..80 of the bar and is truncated. Example:
            // savedTime 13 and totalTime 17 give 20 + 45.88, so 65.
            int savedPercent = (int) (20f + savedTime * 60f / totalTime);
            progressBar.setProgress(savedPercent);
        }
    }

    private void updateProgressSmoothly(long delayTime) {
        // The runnable reads savedTime when it runs, not when it is posted, so later toggles
        // within the delay are included.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    int savedPercent = (int) (20f + savedTime * 60f / totalTime);
                    progressBar.setProgressBySmoothly(savedPercent);
                }
            }
        }, delayTime);
    }

    private Spanned buildTimeText(String str, int time) {
        // Division by 60 truncated to an int gives the hours. 75 becomes 1 hour 15 minutes, 60
        // becomes 1 hour with no minutes, and 45 stays 45 minutes. The time is wrapped in a
        // coloured font tag after the caption text.
        int hour = (int) (time / 60f);
        if (hour > 0) {
            int minute = time - hour * 60;
            if (minute == 0) {
                return Html.fromHtml(str + "<font color=\"#FEF83E\">" + hour + "小时" + "</font>");
            } else {
                return Html.fromHtml(str + "<font color=\"#FEF83E\">" + hour + "小时" + minute + "分钟" + "</font>");
            }
        } else {
            return Html.fromHtml(str + "<font color=\"#FEF83E\">" + time + "分钟" + "</font>");
        }
    }

    private void afterFreeze() {
    }

    private void onInitDone() {
    }

    /**
     * Holds three animations that play on both charge dot images; load must run before any play
     * method, or the fields are still null.
     */
    private class ChargeStarAnimator {
        private Animation disappearAnim;
        private Animation zoomOutAnim;
        private Animation zoomInAnim;

        public void load(Context context) {
            disappearAnim = AnimationUtils.loadAnimation(context, AppResources.AnimRes.charge_star_disappear);
            zoomOutAnim = AnimationUtils.loadAnimation(context, AppResources.AnimRes.charge_star_zoomout);
            zoomInAnim = AnimationUtils.loadAnimation(context, AppResources.AnimRes.charge_star_zoomin);
        }

        public void playDisappear() {
            // The fade starts 500 ms late, runs for 1500 ms and keeps its end state. The same
            // Animation instance is started on both images.
            disappearAnim.setStartOffset(500);
            disappearAnim.setDuration(1500);
            disappearAnim.setFillAfter(true);
            chargeDotImg1.startAnimation(disappearAnim);
            chargeDotImg2.startAnimation(disappearAnim);
        }

        public void playZoomIn() {
            // fillAfter keeps the zoomed state until the opposite animation replaces it on the
            // next toggle.
            zoomInAnim.setFillAfter(true);
            chargeDotImg1.startAnimation(zoomInAnim);
            chargeDotImg2.startAnimation(zoomInAnim);
        }

        public void playZoomOut() {
            zoomOutAnim.setFillAfter(true);
            chargeDotImg1.startAnimation(zoomOutAnim);
            chargeDotImg2.startAnimation(zoomOutAnim);
        }
    }

    public class AdviseItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored when selection is off. The holder comes from the tag that getView
            // set on the item view.
            if (powerSaveEnabled) {
                AppViewHolder holder = (AppViewHolder) view.getTag();
                ImageView selectIcon = holder.selectIcon;
                SelectAppInfo appInfo = (SelectAppInfo) parent.getItemAtPosition(position);
                appInfo.selectStatus = !appInfo.selectStatus;
                onAppToggled(appInfo, selectIcon);
            }
        }
    }

    public class UnadviseItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (powerSaveEnabled) {
                AppViewHolder holder = (AppViewHolder) view.getTag();
                ImageView selectIcon = holder.selectIcon;
                SelectAppInfo appInfo = (SelectAppInfo) parent.getItemAtPosition(position);
                // The toast appears only when an unselected whitelisted app is about to become
                // selected, because it checks the state before the flip.
                if (!appInfo.selectStatus) {
                    Toast.makeText(ContextHolder.getContext(), "已将" + appInfo.appName + "添加至关闭列表", Toast.LENGTH_SHORT).show();
                }
                appInfo.selectStatus = !appInfo.selectStatus;
                onAppToggled(appInfo, selectIcon);
            }
        }
    }

    /**
     * Cached in each item view's tag so getView can rebind a recycled view without looking its
     * children up again.
     */
    static class AppViewHolder {
        public ImageView iconView;
        public ImageView selectIcon;
        public TextView nameView;
        public TextView killButton;
    }

    /**
     * Renders one list as a single-row grid of app icons. It also serves as the click listener of
     * every item's kill button.
     */
    public class AppGridAdapter extends BaseAdapter implements OnClickListener {
        private LayoutInflater inflater;
        private List<SelectAppInfo> appList;
        private int itemLayoutRes;

        public AppGridAdapter(Context context, int itemLayoutRes, List<SelectAppInfo> apps) {
            inflater = LayoutInflater.from(context);
            this.itemLayoutRes = itemLayoutRes;
            this.appList = apps;
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, and the holder is created only for new views; recycled
                // views reuse theirs.
                convertView = inflater.inflate(itemLayoutRes, null);
                holder = new AppViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(AppResources.IdRes.item_app_icon);
                holder.selectIcon = (ImageView) convertView.findViewById(AppResources.IdRes.item_app_select_icon);
                holder.nameView = (TextView) convertView.findViewById(AppResources.IdRes.item_app_select_name);
                holder.killButton = (TextView) convertView.findViewById(AppResources.IdRes.item_app_kill_btn);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            SelectAppInfo appInfo = (SelectAppInfo) getItem(position);
            if (appInfo != null) {
                try {
                    PackageManager applicationPackageManager = getPackageManager();
                    // The icon comes from PackageManager; a package that is no longer installed
                    // falls back to the default icon.
                    Drawable appIcon = applicationPackageManager.getApplicationIcon(appInfo.pkgName);
                    holder.iconView.setImageDrawable(appIcon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    holder.iconView.setImageResource(AppResources.DrawableRes.default_app_icon);
                }
                // Select icons are shown only when selection is enabled, but their checked state
                // is still set below.
                if (powerSaveEnabled) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                }
                if (appInfo.selectStatus) {
                    holder.selectIcon.setImageResource(AppResources.DrawableRes.item_app_select);
                } else {
                    holder.selectIcon.setImageResource(AppResources.DrawableRes.item_app_unselect);
                }
                if (!TextUtils.isEmpty(appInfo.appName)) {
                    holder.nameView.setText(appInfo.appName);
                } else {
                    holder.nameView.setText("未知");

                }
                // The app is stored under the button's own id as the tag key, and onClick reads it
                // back with the same key. It is rebound on every call because item views are
                // recycled.
                holder.killButton.setTag(holder.killButton.getId(), appInfo);
                holder.killButton.setOnClickListener(this);
            }
            return convertView;
        }

        public void updateList(List<SelectAppInfo> apps, View wrapLayout, GridView gridView) {
            // Entries with one fixed package name are removed from the given list in place, which
            // is the activity's own list.
            if (apps != null && apps.size() > 0) {
                for (int i = 0; i < apps.size(); i++) {
                    SelectAppInfo appInfo = apps.get(i);
                    if (appInfo.pkgName.equals("com.belrinex.oneclickclean")) {
                        apps.remove(i);
                    }
                }
                appList = apps;
                // One column per app, so the grid is a single row whose width is count×97dp plus
                // 24dp padding on each side. For 3 apps that is 339dp, matching 85dp columns with
                // 12dp spacing.
                gridView.setNumColumns(appList.size());
                notifyDataSetChanged();
                gridView.setLayoutParams(new LinearLayout.LayoutParams(
                        appList.size() * DensityUtils.dp2px(97f) + DensityUtils.dp2px(24f) * 2,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                gridView.setColumnWidth(DensityUtils.dp2px(85f));
                gridView.setHorizontalSpacing(DensityUtils.dp2px(12f));
                gridView.setStretchMode(GridView.NO_STRETCH);
                gridView.setNumColumns(appList.size());
            } else {
                // An empty list hides the grid itself rather than its section, and this method
                // never makes it visible again.
                gridView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes.item_app_kill_btn) {
                // The click is reported before the app is resolved from the button's tag.
                StatsReporter.report(SelectActivity.this, "stop_click", "shouye", null);
                SelectAppInfo appInfo = (SelectAppInfo) v.getTag(v.getId());
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens the system app details page for the package through a "package:" URI.
                    Uri uri = Uri.parse("package:" + appInfo.pkgName);
                    intent.setData(uri);
                    startActivity(intent);
                    // Set only after startActivity returns without throwing, so refreshSelection
                    // checks the app on the next resume.
                    pendingUninstallApp = appInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
