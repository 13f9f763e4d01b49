/*
 * Drives the cleaner's home screen: it obtains the cleaning SDK's IClear under the tag
 * "MainFragment", runs junk scans through it and turns the scan callbacks into a progress bar, an
 * animated size readout and a button that moves between start, stop and clean. The scanCallback
 * feeds junkSize, MainHandler ticks refreshProgress every 50 ms until onScanComplete sets
 * scanDone, and onScanComplete or onScanFinished settle scanState and push the size text to the
 * bound NotificationService. Clicks on the feature rows go through handleAction, which first
 * checks the state of permission id 24 and may show a dialog instead of launching a screen.
 * onResume refreshes the ad list and the permission suggestion rows each time the fragment
 * returns. Much of the behaviour is keyed on PrefUtils flags that this class both reads and
 * writes.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardetro.permission.core.PermissionClient;
import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearActivity;
import com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearHelper;
import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationService;
import com.belrinex.cleanmaster.plugin.clean.ui.BaseActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearTwoActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.SettingMoreActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.UnopenPermissActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.adapter.AdViewAdapter;
import com.belrinex.cleanmaster.plugin.clean.utils.AppConfig;
import com.belrinex.cleanmaster.plugin.clean.utils.BroadcastActions;
import com.belrinex.cleanmaster.plugin.clean.utils.DialogUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.JsonUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.MemoryUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.TimeUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.net.CleanConfigApi;
import com.belrinex.cleanmaster.plugin.clean.utils.service.HelpLongRunningService;
import com.belrinex.cleanmaster.plugin.clean.utils.service.UpdateNotifService;
import com.belrinex.cleanmaster.plugin.clean.videoclean.SmallVideoScanActivity;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.RealScanActivity;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.config.AdConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.NativeAdLoadListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

/**
 * Holds the view references, scan state and preference-driven flags that the callbacks below
 * share; every method runs on the UI thread, so the fields are read and written without locking.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initViews and used only for message 0, which re-posts itself every 50 ms while a
     * scan is running.
     */
    private MainHandler mHandler;

    private ProgressBar progressBar;
    private View scanCenterView;

    private TextView unitText;
    private TextView numText;
    private LinearLayout suggestionLayout;
    private TextView cleanEndText;
    private TextView defaultText;
    private Button actionButton;
    private ImageView speedupIcon;
    private TextView speedupText;

    private RelativeLayout videoNewLayout;
    private AdViewAdapter adAdapter;
    private RecyclerView adRecyclerView;
    private TextView scanDetailText;
    private ImageView permissionIcon;
    private FrameLayout guideLayout;
    private RelativeLayout addSmallApkLayout;

    // 自启动
    private RelativeLayout autoOpenLayout;
    // 通知
    private RelativeLayout noticeLayout;
    // 省电管家
    private RelativeLayout batteryLayout;

    private RelativeLayout titleLayout;

    private boolean firstIntoFlag;

    public boolean scanCancelled = false;
    public boolean clearing = false;
    public boolean firstRun = false;

    /**
     * Last formatted junk number and unit; updateNotification sends these to the notification
     * service, so they must be set before it is called.
     */
    private String junkSizeText = "0";
    private String junkUnitText = "k";

    /**
     * Memory usage shown on the speed-up row; it is overwritten with a live reading when
     * updateMemUsage is called with needSp true and lowered by 1 to 3 in the other branch.
     */
    private int memUsagePercent = 0;
    private int memUsageNew = 0;
    /**
     * Counts memory-clean launches since the last reset in updateMemUsage; nextMemCleanNum turns
     * it into the MemCleanNum extra.
     */
    private int memClickCount = 0;

    private NotificationService notificationService;

    private PermissionClient permissionHelper;

    /**
     * Action codes passed to handleAction; ACTION_SCAN is the main button, the others map to the
     * speed-up, battery and video rows in onClick.
     */
    private static int ACTION_SCAN = 2;
    private static int ACTION_BATTERY = 1;
    private static int ACTION_SPEEDUP = 0;
    private static int ACTION_VIDEO = 3;

    public static boolean sAdEnabled = true;

    public static boolean sNoticeEnabled = true;

    public static boolean sAutoOpenEnabled = true;

    /**
     * Only "full" is assigned in this class, so handleAction puts "full" into the battery screen's
     * startType extra.
     */
    private static String scanType = "full";
    private static String startFromIcon = "battery_icon";



    /**
     * handleState moves 1 to 2 by starting a scan, 2 to 1 or 3 by cancelling it, and 3 opens
     * CleanActivity; onScanStart, onScanComplete and onScanFinished also overwrite it.
     */
    private int scanState = 1; //按钮状态 1:start 2:stop 3:clean
    private IClear clearManager;
    /**
     * Size reported by the SDK; onFoundJunk updates it during a scan and the final result size
     * replaces it at completion.
     */
    private long junkSize;
    /**
     * Size currently drawn in numText; refreshProgress moves it towards junkSize so the number
     * counts up instead of jumping.
     */
    private long displaySize;
    /**
     * Stops the refreshProgress loop once true; onScanStart clears it and onScanComplete sets it.
     */
    private boolean scanDone;
    /**
     * Result of checkSizeLevel: 2 for more than 500 MB or any GB size, 1 for 300 to 500 MB, 3
     * otherwise; the reset paths in onScanFinished put it back to 3.
     */
    private int sizeLevel = 3;
    private RelativeLayout cleanLayout;

    /**
     * Holds the fragment only through a WeakReference so queued delayed messages do not keep a
     * destroyed fragment alive; once it is collected, messages are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<MainFragment> ref;

        MainHandler(MainFragment fragment) {
            this.ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            MainFragment mainFragment = this.ref.get();
            if (mainFragment == null) {
                return;
            }
            if (message.what == 0) {
                mainFragment.refreshProgress();
            }
        }
    }

    /**
     * Stores the NotificationService from its local binder so updateNotification can reach it;
     * until the connection arrives, notification updates are skipped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NotificationService.LocalBinder binder = (NotificationService.LocalBinder)service;
            notificationService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Set only when the saved package-list JSON is non-empty; otherwise it keeps its previous
     * value, false on a new fragment.
     */
    private boolean smallVideoEnabled = false;

    /**
     * Stores the tag in the arguments so onViewCreated can read it with getArguments and route it
     * through handleTag.
     */
    public static MainFragment newInstance(String tag) {
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_main, container, false);
    }

    /**
     * Order matters here: initViews must run first because it creates clearManager, registers the
     * scan callback and builds permissionHelper, all of which handleTag and onResume use.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity context = getActivity();
        if (context == null) {
            return;
        }

        initViews(view);

        StatsUtils.reportPage(context, "homepage");
        // Registration failures are caught so the home page still opens; onDestroy guards the
        // matching unregister the same way.
        try {
            registerScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatsReporter.reportHome(context, "show");//首页展现数据
        // While the KEY_SCAN_FLAG check returns false, a scan starts right away and firstRun makes
        // handleState avoid starting a second scan while this one is still running.
        boolean isFirstRun = BaseActivity.checkFlag(context, BroadcastActions.KEY_SCAN_FLAG);
        if(!isFirstRun) {
            startScan();
            StatsReporter.reportHome(context, "start_click");
            firstRun = true;
        } else {
            firstRun = false;
        }

        updateNotification();

        // getArguments is non-null when the fragment came from newInstance; an empty tag skips the
        // routing.
        String tag = getArguments().getString("tag");
        if (!TextUtils.isEmpty(tag)) {
            handleTag(tag);
        }

        // Five remote configuration fetches are started on every view creation; handleAction later
        // reads SP_PACKAGE_LIST_JSON from preferences.
        CleanConfigApi.fetchScanConfig(context);

        CleanConfigApi.fetchAutoScanConfig(context);

        CleanConfigApi.fetchLifeNews(context);

        CleanConfigApi.fetchPackageList(context);

        CleanConfigApi.fetchCleanUpResultJump(context);

        context.startService(new Intent(context, UpdateNotifService.class));
        // The "isNewMin" extra rides on the bind intent; the connection created here is released
        // in onDestroy.
        final Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("isNewMin", true);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        context.startService(new Intent(context, HelpLongRunningService.class));

        cleanLayout = view.findViewById(AppResources.IdRes.clean_ll);
    }

    /**
     * Routes the tag and then, if the current scan has finished, refreshes the result view;
     * clearManager is already set because onViewCreated calls initViews before this.
     */
    public void handleTag(String tag) {
        if (tag != null) handleTagAction(tag);
        if(clearManager.isScanFinished()) onScanFinished();
    }

    /**
     * Maps a tag string from the caller to an action; unknown tags fall through to default and do
     * nothing.
     */
    private void handleTagAction(String tag) {
        Activity activity = getActivity();
        if (activity == null) return;
        switch (tag) {
          case "memClean": {
            // SP_AUTO_CLEAN_TYPE, true by default, picks MemClearTwoActivity over
            // MemClearActivity; both get the next MemCleanNum and isDialog true and are started
            // with request code 5.
            boolean autoClean = (boolean) PrefUtils.get("SP_AUTO_CLEAN_TYPE", true);
            if (autoClean) {
              Intent memClearTwoIntent = new Intent(activity, MemClearTwoActivity.class);
              memClearTwoIntent.putExtra("MemCleanNum", nextMemCleanNum());
              memClearTwoIntent.putExtra("isDialog", true);
              startActivityForResult(memClearTwoIntent, 5);
              activity.overridePendingTransition(0, 0);
            } else {
              Intent memClearIntent = new Intent(activity, MemClearActivity.class);
              memClearIntent.putExtra("MemCleanNum", nextMemCleanNum());
              memClearIntent.putExtra("isDialog", true);
              startActivityForResult(memClearIntent, 5);
              activity.overridePendingTransition(0, 0);
            }
            break;
          }
          case "wx":
            Intent realScanIntent = new Intent(getActivity(), RealScanActivity.class);
            startActivityForResult(realScanIntent, 6);
            break;
          case "sd":
            handleAction(ACTION_BATTERY);
            break;
          // Only acts once a scan has finished: it redraws the result and then runs the current
          // button state, which in state 3 opens CleanActivity.
          case "phoneClean":
            if (clearManager != null && clearManager.isScanFinished()) {
              onScanFinished();
              handleState(scanState);
              updateButton(scanState);
            }
            break;
          // Forces the button back to the start state before rescanning, but only after the
          // previous scan has finished.
          case "phoneScan":
            if (clearManager != null && clearManager.isScanFinished()) {
              scanState = 1;
              startScan();
            }
            break;
          case "memCleanDetail":
            if (clearManager.isScanFinished()) {
              startScan();
            }
            break;
          default:
            break;
        }
    }

    /**
     * Sends the last formatted size and unit in an Intent; nothing is sent until the service
     * connection has delivered the service.
     */
    private void updateNotification() {
        Intent intent = new Intent();
        intent.putExtra("notifCleanNum", junkSizeText);
        intent.putExtra("notifCleanUnit", junkUnitText);
        if(this.notificationService != null) {
            this.notificationService.updateNotification(intent);
        }
    }

    /**
     * Runs on every return to the page, so the ad reload and permission rows reflect changes made
     * in other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAd();
        int stateAutoOpen = permissionHelper.getPermissionState(11);
        // flag starts at 1, drops to 0 when the auto-open row is shown and gains 1 when the notice
        // row is hidden; it reaches 2 only when both rows are hidden. Example: auto-open hidden
        // and notice hidden give 1 then 2, so the whole suggestion block is hidden.
        int flag = 1;
        boolean mainFirstComeOne = (boolean) PrefUtils.get("SP_MAIN_FIRST_AUTO", false);
        // After the user has tapped the auto-open row (SP_MAIN_FIRST_AUTO set in onClick) only a
        // raw state of 2 keeps the row visible; before that any state toPermissionState maps to 0
        // shows it.
        if (mainFirstComeOne) {
            if(stateAutoOpen == 2) {
                flag = 0;
                autoOpenLayout.setVisibility(View.VISIBLE);
                StatsReporter.reportHome(getActivity(), "zqdqx_show");
            } else {
                autoOpenLayout.setVisibility(View.GONE);
            }
        } else {
            // Raw states 2, 3, 5 and 8 map to 0 and show the row; see toPermissionState.
            boolean tempStateAutoOpen = toPermissionState(stateAutoOpen) == 0;
            if (tempStateAutoOpen) {
                flag = 0;
                autoOpenLayout.setVisibility(View.VISIBLE);
                StatsReporter.reportHome(getActivity(), "zqdqx_show");
            } else {
                autoOpenLayout.setVisibility(View.GONE);
            }
        }
        int stateNotice = permissionHelper.getPermissionState(28);
        boolean mainFirstComeTwo = (boolean) PrefUtils.get("SP_MAIN_FIRST_NOTICE", false);
        if (mainFirstComeTwo) {
            if(stateNotice == 2) {
                noticeLayout.setVisibility(View.VISIBLE);
                StatsReporter.reportHome(getActivity(), "tzqx_show");
            } else {
                flag++;
                noticeLayout.setVisibility(View.GONE);
            }
        } else {
            boolean tempStateNotice = toPermissionState(stateNotice) == 0;
            if (tempStateNotice) {
                noticeLayout.setVisibility(View.VISIBLE);
                StatsReporter.reportHome(getActivity(), "tzqx_show");
            } else {
                flag++;
                noticeLayout.setVisibility(View.GONE);
            }
        }
        // Suggestion block is visible whenever at least one of the two permission rows is shown.
        if(flag == 2) {
            suggestionLayout.setVisibility(View.GONE);
        } else {
            suggestionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when already detached from the activity, in which case none of the cleanup
     * below runs.
     */
    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity == null) return;
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        super.onDestroy();
        // The receiver may not have been registered if registerScreenReceiver threw, so the
        // exception here is swallowed.
        try {
            activity.unregisterReceiver(screenReceiver);
        } catch (Exception ignored) { }
        // Unregisters the callback before destroying the instance obtained under the same
        // "MainFragment" tag in initViews.
        if (clearManager != null) {
            clearManager.unregisterCallback(scanCallback, null);
            clearManager.destroy("MainFragment");
        }
    }

    /**
     * Asks TimeUtils for the interval between now and the saved clean time with mode 1; a null or
     * empty answer becomes "0", which updateCleanTip treats as no interval.
     */
    private String getLastCleanTime(String lastCleanTime) {
        String timeLastCleanMinus = TimeUtils.getIntervalText(TimeUtils.getNow(), lastCleanTime, 1);
        if(timeLastCleanMinus != null && !TextUtils.isEmpty(timeLastCleanMinus)) {
            return timeLastCleanMinus;
        } else {
            return "0";
        }
    }

    /**
     * Wires every view and click listener, builds the permission client and the IClear instance,
     * and records some preference flags; later methods assume these fields are non-null.
     */
    private void initViews(View view) {
        videoNewLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.video_new_rl);
        // The "new" badge on the video row shows until handleAction sets
        // SP_FIRST_CLICK_VIDEO_CLEAN on the first video click.
        boolean firstVideoClean = (boolean) PrefUtils.get("SP_FIRST_CLICK_VIDEO_CLEAN", false);
        if(firstVideoClean) {
            videoNewLayout.setVisibility(View.GONE);
        } else {
            videoNewLayout.setVisibility(View.VISIBLE);
        }
        batteryLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.battery_rl);
        batteryLayout.setOnClickListener(this);
        suggestionLayout = (LinearLayout) view.findViewById(AppResources.IdRes.optimization_suggestion_ll);
        NestedScrollView mainScroll = (NestedScrollView) view.findViewById(AppResources.IdRes.main_scroll);
        titleLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.title_rl);
        // Switches the title bar between a drawn shape and transparent as the page scrolls past
        // the clean card.
        mainScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                final int length_px = BroadcastActions.dip2px(getActivity(), scrollY);

                int scrollOffset = BroadcastActions.px2dip(getActivity(), length_px);

                int cleanHeight = cleanLayout.getHeight();
                int titleHeight = titleLayout.getHeight();

                int plus = cleanHeight - titleHeight;

                int needHeight = BroadcastActions.dip2px(getActivity(), plus);
                int needHeight2 = BroadcastActions.px2dip(getActivity(), needHeight);

                // The threshold is the clean card height minus the title height, run through the
                // same dip2px/px2dip round trip as the scroll offset, so the title gets its
                // background once the card has scrolled up under it.
                if (scrollOffset >  needHeight2) {
                    titleLayout.setBackgroundResource(AppResources.DrawableRes.clear_title_shape);
                } else {
                    titleLayout.setBackgroundResource(AppResources.ColorRes.transparent);
                }
            }
        });

        autoOpenLayout = view.findViewById(AppResources.IdRes.auto_open_rl);
        addSmallApkLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.add_small_apk_rl);
        noticeLayout = view.findViewById(AppResources.IdRes.notice_rl);
        autoOpenLayout.setOnClickListener(this);
        addSmallApkLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        guideLayout = (FrameLayout) view.findViewById(AppResources.IdRes.fl_guide);
        permissionIcon = (ImageView) view.findViewById(AppResources.IdRes.permission_iv);
        startRotateAnimation(permissionIcon);
        RelativeLayout smallVideoLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.main_btn_sd_container);
        smallVideoLayout.setOnClickListener(this);
        ImageView setting = (ImageView) view.findViewById(AppResources.IdRes.setting_iv);
        setting.setOnClickListener(this);
        try {
            // Constructing the client and reading states may throw; on failure permissionHelper
            // may stay null, and onResume, onClick and handleAction call it without a check.
            permissionHelper = new PermissionClient(getActivity(), false, null, null, AppConfig.PERMISSION_CONFIG, null, null);
            int stateAutoOpen = permissionHelper.getPermissionState(11);
            StatsReporter.reportPermission(getActivity(), "11", stateAutoOpen + "");
            int stateShowWindow = permissionHelper.getPermissionState(5);
            StatsReporter.reportPermission(getActivity(), "5", stateShowWindow + "");
            int stateNotice = permissionHelper.getPermissionState(28);
            StatsReporter.reportPermission(getActivity(), "28", stateNotice + "");
            int stateFirewall = permissionHelper.getPermissionState(24);
            StatsReporter.reportPermission(getActivity(), "24", stateFirewall + "");

            // Icon is hidden only when all four reported states map to non-zero in
            // toPermissionState; any one mapping to 0 shows the shaking warning icon.
            boolean autoOpen = toPermissionState(stateAutoOpen) != 0
                    && toPermissionState(stateShowWindow) != 0
                    && toPermissionState(stateNotice) != 0
                    && toPermissionState(stateFirewall) != 0;

            if(autoOpen) {
                permissionIcon.setVisibility(View.GONE);
            } else {
                boolean firstInto = (boolean) PrefUtils.get("SP_FIRST_INTO", false);
                if(firstInto) {
                    PrefUtils.put("SP_FIRST_INTO", false);
                }
                permissionIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset on every view creation; updateClickCount then counts speed-up clicks from zero.
        PrefUtils.put("SP_CLEAN_CLICK_NUM", 0);
        // If the directory for that package exists, "apk_done" is reported at most once per
        // calendar day: SP_USER_CREATE_APK_TIME holds the last report time and "0" means never
        // reported.
        boolean hasOneClickInstalled = isAppInstalled("com.belrinex.oneclickclean");
        if(hasOneClickInstalled) {
            String createApkTime = (String) PrefUtils.get("SP_USER_CREATE_APK_TIME", "0");
            if(!createApkTime.equals("0")) {
                boolean isCreateApkTimeEqualsToday = TimeUtils.isSameDay(TimeUtils.getNow(),createApkTime);
                if(!isCreateApkTimeEqualsToday) {
                    PrefUtils.put("SP_USER_CREATE_APK_TIME", TimeUtils.getNow());
                    StatsReporter.reportApk(getActivity(), "apk_done");
                }
            } else {
                PrefUtils.put("SP_USER_CREATE_APK_TIME", TimeUtils.getNow());
                StatsReporter.reportApk(getActivity(), "apk_done");
            }
        }
        permissionIcon.setOnClickListener(this);
        // The adapter is attached only in onAdLoaded, so the list stays empty until an ad arrives.
        adRecyclerView = view.findViewById(AppResources.IdRes.ad_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        adRecyclerView.setLayoutManager(mLayoutManager);
        adRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adAdapter = new AdViewAdapter(getActivity(), 0);
        mHandler = new MainHandler(this);
        LinearLayout weixinLayout = view.findViewById(AppResources.IdRes.main_btn_wx_container);
        actionButton = view.findViewById(AppResources.IdRes.btn);
        defaultText = view.findViewById(AppResources.IdRes.default_view);
        scanCenterView = view.findViewById(AppResources.IdRes.scan_center_view);

        progressBar = view.findViewById(AppResources.IdRes.btn_progress_bar);
        unitText = (TextView) view.findViewById(AppResources.IdRes.unit);
        numText = (TextView) view.findViewById(AppResources.IdRes.num);
        cleanEndText = (TextView) view.findViewById(AppResources.IdRes.clean_end);
        scanDetailText = (TextView) view.findViewById(AppResources.IdRes.scan_detail);
        speedupIcon = (ImageView) view.findViewById(AppResources.IdRes.main_btn_speedup_icon);
        speedupText = (TextView) view.findViewById(AppResources.IdRes.main_btn_speedup);
        LinearLayout speedUpLayout = (LinearLayout) view.findViewById(AppResources.IdRes.main_btn_speedup_container);
        speedUpLayout.setOnClickListener(this);

        scanDetailText.setText(AppResources.StringRes.clear_sdk_scan);

        scanDetailText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        scanCenterView.setVisibility(View.GONE);

        // The callback registered here is the one onDestroy unregisters; updateCleanTip runs now
        // so the tip shows before any scan.
        clearManager = TrashClearHelper.obtainClear(getActivity(), "MainFragment");
        clearManager.registerCallback(scanCallback, null, null);
        updateCleanTip();

        // On the first creation the flag reads false, so updateMemUsage takes its else branch,
        // shows the plain title and stores true; later creations show the usage percentage.
        firstIntoFlag = (boolean) PrefUtils.get("SP_FIRST_INTO2", false);
        updateMemUsage(firstIntoFlag, true);

    }

    /**
     * Shows memory usage in red when allowed and a reading exists, otherwise the plain title in
     * blue; needSp true stores a fresh reading and resets the click count.
     */
    private void updateMemUsage(boolean isSpMainFirstFlag, boolean needSp) {
        // getMemoryUsage returning -1 is treated as no reading and drops to the plain title
        // branch.
        if(isSpMainFirstFlag && (MemoryUtils.getMemoryUsage() != -1)) {
            if(needSp) {
                memClickCount = 0;
                memUsagePercent = MemoryUtils.getMemoryUsage();
                speedupText.setText("内存使用" + memUsagePercent + "%");
            } else {
                memUsageNew = MemoryUtils.getMemoryUsage();
                // Only the first two displays after a reset change the number: a lower live
                // reading is shown as is; otherwise the stored value is lowered by a random 1 to
                // 3, e.g. 72 becomes 69 to 71.
                if(memClickCount <= 1) {
                    if(memUsageNew < memUsagePercent) {
                        speedupText.setText("内存使用" + memUsageNew + "%");
                    } else {
                        if(memUsagePercent == 0) {
                            memUsagePercent = MemoryUtils.getMemoryUsage();
                        }
                        // nextInt(3) yields 0 to 2, so the added 1 makes the drop 1 to 3 points.
                        int random = new Random().nextInt(3) + 1;
                        memUsagePercent = memUsagePercent - random;
                        speedupText.setText("内存使用" + memUsagePercent + "%");
                    }
                }
            }
            speedupText.setTextColor(Color.parseColor("#FB4C35"));
            speedupIcon.setImageDrawable(getResources().getDrawable(AppResources.MipmapRes.icon_speedup_red_two));
        } else {
            speedupText.setText(AppResources.StringRes.mem_clean_title);
            speedupText.setTextColor(Color.parseColor("#2B2F37"));
            speedupIcon.setImageDrawable(getResources().getDrawable(AppResources.MipmapRes.icon_speedup_blue_two));
            PrefUtils.put("SP_FIRST_INTO2", true);
        }
    }

    /**
     * SP_CLEAN_TIME "0" means no clean time has been stored; otherwise the interval since it is
     * shown, falling back to the default tip when the interval is "0".
     */
    private void updateCleanTip() {
        String sp = (String) PrefUtils.get("SP_CLEAN_TIME", "0");

        if(sp.equals("0")) {
            defaultText.setText(AppResources.StringRes.clear_sdk_clear_end_tips2);
        } else {
            String lastCleanTime = getLastCleanTime(sp);
            if(lastCleanTime != null && !lastCleanTime.equals("0")) {
                defaultText.setText("已有"
                        + lastCleanTime
                        + "未进行手机清理啦~"
                );
            } else {
                defaultText.setText(AppResources.StringRes.clear_sdk_clear_end_tips2);
            }
        }
    }

    /**
     * The filter carries only ACTION_HIDE_PERMISSION_ICON, so the receiver reacts to that one
     * action.
     */
    private void registerScreenReceiver() {
        IntentFilter lockScreenFilter = new IntentFilter();
        lockScreenFilter.addAction(BroadcastActions.ACTION_HIDE_PERMISSION_ICON);
        Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(screenReceiver, lockScreenFilter);
        }
    }

    /**
     * Requests native ads for slot "main_1" on every onResume; outcomes are reported to stats with
     * the code id and the provider name.
     */
    private void loadAd() {
        AdSdk.loadNativeAd(getActivity(), "main_1", new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(AdConfig adConfig, List<View> views) {
                StatsReporter.reportAd(getActivity(), "request_yes", adConfig.getCodeId());
                // setAdapter runs on each successful load, then the loaded views replace the
                // adapter's content.
                adRecyclerView.setAdapter(adAdapter);
                adAdapter.setAdViews(views);
            }

            @Override
            public void onAdLoadFailed(AdConfig adConfig, int code, String message) {
                // The failure callback may receive a null config, in which case nothing is
                // reported.
                if (adConfig != null) {
                    StatsReporter.reportAd(getActivity(), "request_no", adConfig.getCodeId());
                }
            }
        }, new AdInteractionListener() {
            @Override
            public void onAdShow(AdConfig adConfig, View view) {
                adConfig.getCodeId();
                adConfig.getAdProvider();
                // Impressions, clicks and closes are reported under the provider name plus "_pv",
                // "_click" or "_close"; both click callbacks report "_click".
                StatsReporter.reportAd(getActivity(), BroadcastActions.getProviderName(adConfig.getAdProvider()) + "_pv", adConfig.getCodeId());
            }

            @Override
            public void onAdClicked(AdConfig adConfig, View view) {
                StatsReporter.reportAd(getActivity(), BroadcastActions.getProviderName(adConfig.getAdProvider()) + "_click", adConfig.getCodeId());
            }

            @Override
            public void onAdCreativeClicked(AdConfig adConfig, View view) {
                StatsReporter.reportAd(getActivity(), BroadcastActions.getProviderName(adConfig.getAdProvider()) + "_click", adConfig.getCodeId());
            }

            @Override
            public void onAdClosed(AdConfig adConfig, View view) {
                StatsReporter.reportAd(getActivity(), BroadcastActions.getProviderName(adConfig.getAdProvider()) + "_close", adConfig.getCodeId());
            }

            @Override
            public void onAdRenderFail(AdConfig adConfig, int code, String message) {
            }

            @Override
            public void onVideoError(AdConfig adConfig, int code, String message) {
            }

            @Override
            public void onAdRenderSuccess(AdConfig adConfig, View view) {
            }

            @Override
            public void onVideoStart(AdConfig adConfig, View view) {
            }

            @Override
            public void onVideoComplete(AdConfig adConfig, View view) {
            }
        }, null);
    }

    /**
     * Hides the permission warning icon when the hide broadcast arrives.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_HIDE_PERMISSION_ICON.equals(action)) {
                permissionIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Bridges SDK scan events to the UI: onStart resets the screen, progress moves the bar, found
     * junk feeds junkSize and the final callback settles the result.
     */
    private IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
            junkSizeText = "0";
            updateNotification();
            onScanStart();
        }

        @Override
        public void onProgressUpdate(int progress, int max, String curName) {
            // Progress above 400 switches the button text colour to white.
            if(progress > 400) {
                actionButton.setTextColor(Color.parseColor("#ffffff"));
            }
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }

        @Override
        public void onSingleTaskEnd(int type, long trashSize, long totalSize) {

        }

        // Only this overload updates junkSize; refreshProgress then animates numText towards it.
        @Override
        public void onFoundJunk(long scanedSize, long selectedSize, TrashInfo trashInfo) {
            junkSize = scanedSize;
        }

        @Override
        public void onFoundJunk(int type, long categorySize, long totalSize, TrashInfo trashInfo) {
        }

        // The summary is built and logged before the activity check, so it is logged even when the
        // fragment is detached.
        @Override
        public void onAllTaskEnd(boolean isSuccess) {
            Log.d(
                    "MainFragment",
                    buildSummary(clearManager)
            );
            // Without an activity the result is not applied; onScanComplete repeats a stricter
            // check.
            if (getActivity() == null) {
                return;
            }
            onScanComplete();
        }
    };

    /**
     * Dispatches clicks by view id; most branches report a stats event first and then launch a
     * screen, go through handleAction or request a permission.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes.btn){
            handleAction(ACTION_SCAN);
        } else if (id == AppResources.IdRes.scan_detail) {
            // The detail link opens TrashClearActivity only after onScanComplete has replaced the
            // text with clear_sdk_clear_detail; during a scan it shows clear_sdk_scan and taps do
            // nothing.
            if (scanDetailText != null && scanDetailText.getText() != null && scanDetailText.getText().toString().equals(getString(AppResources.StringRes.clear_sdk_clear_detail))) {
                StatsReporter.reportHome(getActivity(), "lookup_click");
                Intent detailIntent = new Intent(getActivity(), TrashClearActivity.class);
                startActivityForResult(detailIntent, 4);
            }
        } else if (id == AppResources.IdRes.permission_iv) {
            StatsReporter.reportHome(getActivity(), "warn_click");
            guideLayout.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), UnopenPermissActivity.class);
            startActivityForResult(intent, 6);
        }  else if (id == AppResources.IdRes.main_btn_wx_container) {
            StatsReporter.reportHome(getActivity(), "wxclean_click");
            Intent realScanIntent = new Intent(getActivity(), RealScanActivity.class);
            startActivityForResult(realScanIntent, 6);
        }  else if(id == AppResources.IdRes.main_btn_speedup_container) {
            StatsReporter.reportHome(getActivity(), "quick_click");
            handleAction(ACTION_SPEEDUP);
        }  else if(id == AppResources.IdRes.battery_rl) {
            StatsReporter.reportHome(getActivity(), "elec_click");
            handleAction(ACTION_BATTERY);
        }  else if(id == AppResources.IdRes.setting_iv) {
            StatsReporter.reportHome(getActivity(), "set_click");
            Intent settingIntent = new Intent(getActivity(), SettingMoreActivity.class);
            startActivityForResult(settingIntent, 6);
        } else if(id == AppResources.IdRes.auto_open_rl) {
            // Marking SP_MAIN_FIRST_AUTO before the request makes onResume show the row afterwards
            // only for raw state 2.
            try {
                PrefUtils.put("SP_MAIN_FIRST_AUTO", true);
                int tempStateAutoOpen = permissionHelper.getPermissionState(11);
                if (toPermissionState(tempStateAutoOpen) == 0) {
                    permissionHelper.requestPermission(11);
                    StatsReporter.reportHome(getActivity(), "zqdqx_click");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if(id == AppResources.IdRes.add_small_apk_rl) {
            Activity activity = getActivity();
            // The create-shortcut dialog needs a BaseActivity host; any other host silently
            // ignores the tap.
            if (activity instanceof BaseActivity) {
                StatsReporter.reportHome(activity, "apkcj_click");
                DialogUtils.showCreateApkDialog((BaseActivity) activity,true);
            }
        } else if(id == AppResources.IdRes.notice_rl) {
            try {
                PrefUtils.put("SP_MAIN_FIRST_NOTICE", true);
                int tempStateNotice = permissionHelper.getPermissionState(28);
                if (toPermissionState(tempStateNotice) == 0) {
                    StatsReporter.reportHome(getActivity(), "tzqx_click");
                    permissionHelper.requestPermission(28);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == AppResources.IdRes.main_btn_sd_container) {
            StatsReporter.reportHome(getActivity(), "videoclean_click");
            handleAction(ACTION_VIDEO);
        }
    }

    /**
     * Reads permission id 24 on each call; raw state 2 counts as forbidden and makes non-scan
     * actions show a dialog whose allow button requests that permission.
     */
    public void handleAction(int action) {
        int stateFirewall = permissionHelper.getPermissionState(24);
        boolean isForbidden = stateFirewall == 2;
        if(action == ACTION_SCAN) {
            //点击扫描按钮
            boolean firstScan = (boolean) PrefUtils.get("SP_FIRST_CLICK_START_SCAN", true);
            // SP_FIRST_CLICK_START_SCAN defaults to true, so only the first press in the start
            // state can be diverted to the permission dialog; it is set false right after, and
            // later presses scan even when forbidden.
            if (firstScan) {
                if (scanState == 1) { //点击开始扫描
                    if(isForbidden) {
                        DialogUtils.showPermissionDialog(getActivity(), "垃圾清理、一键加速等功能均受到限制，需要手动开启权限", new DialogUtils.OnAllowListener() {
                            @Override
                            public void onAllow(String noLongerAskForbid) {
                                try {
                                    permissionHelper.requestPermission(24);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        performAction();
                    }
                    PrefUtils.put("SP_FIRST_CLICK_START_SCAN", false);
                } else { performAction(); }
            } else { performAction(); }
        } else {
            // Picks the dialog text per action; an action code not listed keeps the empty text.
            if(isForbidden) {
                String text = "";
                if(action == ACTION_SPEEDUP) {
                    text = "垃圾清理、一键加速等功能均受到限制，需要手动开启权限";
                } else if(action == ACTION_BATTERY) {
                    text = "超强省电功能受限，需手动开启权限";
                } else if(action == ACTION_VIDEO) {
                    text = "短视频清理功能受限，需要手动开启权限";
                }
                DialogUtils.showPermissionDialog(getActivity(), text, new DialogUtils.OnAllowListener() {
                    @Override
                    public void onAllow(String noLongerAskForbid) {
                        try {
                            permissionHelper.requestPermission(24);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Speed-up counts the click, then opens one of the two memory screens as in the
                // memClean tag, but with isDialog false.
                if (action == ACTION_SPEEDUP) {
                    updateClickCount();
                    boolean autoClean = (boolean) PrefUtils.get("SP_AUTO_CLEAN_TYPE", true);
                    if(autoClean) {
                        Intent memClearTwoIntent = new Intent(getActivity(), MemClearTwoActivity.class);
                        memClearTwoIntent.putExtra("MemCleanNum", nextMemCleanNum());
                        memClearTwoIntent.putExtra("isDialog", false);
                        startActivityForResult(memClearTwoIntent, 5);
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        final Intent memClearIntent = new Intent(getActivity(), MemClearActivity.class);
                        memClearIntent.putExtra("MemCleanNum", nextMemCleanNum());
                        memClearIntent.putExtra("isDialog", false);
                        startActivityForResult(memClearIntent, 5);
                        getActivity().overridePendingTransition(0, 0);
                    }
                } else if (action == ACTION_BATTERY) {
                    final Intent batteryIntent = new Intent(getActivity(), ScanAppActivity.class);
                    // With scanType at "full", startType is "full"; startFrom is the battery_icon
                    // constant.
                    batteryIntent.putExtra("startType",  "simple".equals(scanType) ? "simple" : "full");
                    batteryIntent.putExtra("startFrom", startFromIcon);
                    startActivityForResult(batteryIntent, 6);
                } else if (action == ACTION_VIDEO) {
                    PrefUtils.put("SP_FIRST_CLICK_VIDEO_CLEAN", true);
                    videoNewLayout.setVisibility(View.GONE);
                    // A saved package list refreshes smallVideoEnabled through hasInstalledApp; an
                    // empty or missing one leaves the previous value.
                    String sp = (String) PrefUtils.get("SP_PACKAGE_LIST_JSON", "");
                    if(sp != null) {
                        if (!sp.equals("")) {
                            List<String> stringList = JsonUtils.parseStringList(sp);
                            smallVideoEnabled = hasInstalledApp(getActivity(), stringList);
                        }
                    }
                        // Enabled: no saved clean time or one from an earlier day opens the scan
                        // plainly, a clean already made today adds videoNum 0. Disabled: videoNum
                        // 0 is added as well.
                        if(smallVideoEnabled) {
                            String videoCleanTime = (String) PrefUtils.get("SP_SMALL_VIDEO_CLEAN_TIME", "0");
                            if(videoCleanTime.equals("0")) {
                                Intent smallVideoScanIntent = new Intent(getActivity(), SmallVideoScanActivity.class);
                                startActivityForResult(smallVideoScanIntent, 6);
                            } else {
                                boolean timeEquals = TimeUtils.isSameDay(TimeUtils.getNow(),videoCleanTime);
                                if(timeEquals) {
                                    Intent smallVideoScanIntent = new Intent(getActivity(), SmallVideoScanActivity.class);
                                    smallVideoScanIntent.putExtra("videoNum", 0);
                                    startActivityForResult(smallVideoScanIntent, 6);
                                } else {
                                    Intent smallVideoScanIntent = new Intent(getActivity(), SmallVideoScanActivity.class);
                                    startActivityForResult(smallVideoScanIntent, 6);
                                }
                            }
                        } else {
                            Intent smallVideoScanIntent = new Intent(getActivity(), SmallVideoScanActivity.class);
                            smallVideoScanIntent.putExtra("videoNum", 0);
                            startActivityForResult(smallVideoScanIntent, 6);
                        }
                }
            }
        }
    }

    /**
     * Runs the current button state through handleState and then reports a stats event chosen by
     * the value of scanState once handleState has run.
     */
    public void performAction() {
        handleState(scanState);
        switch (scanState) {
            case 1:
                StatsReporter.reportHome(getActivity(), "start_click");
                break;
            case 2:
                StatsReporter.reportHome(getActivity(), "stop_click");
                break;
            case 3:
                StatsReporter.reportHome(getActivity(), "clean_click");
                break;
            default:
                break;
        }
    }

    /**
     * Increments SP_CLEAN_CLICK_NUM by one; initViews resets it to 0.
     */
    private void updateClickCount() {
        int clickCount = (int) PrefUtils.get("SP_CLEAN_CLICK_NUM", 0);
        int newClickCount = clickCount + 1;
        PrefUtils.put("SP_CLEAN_CLICK_NUM", newClickCount);
    }

    /**
     * Counts 1, 2, 3 and then alternates 2, 3: for 4, 4 % 2 + 2 = 2; for 5, 5 % 2 + 2 = 3.
     * Overflow needs over two billion clicks without a reset in updateMemUsage.
     */
    private int nextMemCleanNum() {
        memClickCount++;
        return memClickCount > 3 ? memClickCount % 2 + 2 : memClickCount;
    }

    /**
     * Request code 4 comes from the clean and detail screens, 5 from the memory screens and 6 from
     * the other feature screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from cleaning, the result view is rebuilt from the SDK's current result if the scan
        // is finished.
        if (requestCode == 4) {
            if(clearManager.isScanFinished()) onScanFinished();
        } else if (requestCode == 5) { // 内存清理页面
        } else if (requestCode == 6) {
            // Returning from a code-6 screen re-reads memory usage, but only when SP_FIRST_INTO2
            // was true at view creation.
            if(firstIntoFlag) {
                updateMemUsage(true, true);
            }
        }
    }

    /**
     * Rebuilds the result view from the SDK's stored result without rescanning: nothing found or
     * nothing selected resets to the start state, otherwise the button offers cleaning.
     */
    private void onScanFinished() {
        junkSize = clearManager.getResultInfo().size;
        displaySize = junkSize;
        // A zero result or an empty clear list both show the clean-end text and reset the button,
        // size level and notification text.
        if (displaySize == 0) {
          cleanEndText.setVisibility(View.VISIBLE);
          defaultText.setVisibility(View.GONE);
          scanCenterView.setVisibility(View.GONE);
          scanState = 1;
          updateButton(scanState);
          sizeLevel = 3;
          junkSizeText = "0";
        } else {
            if (clearManager.getClearList().size() == 0) {
                defaultText.setVisibility(View.GONE);
                scanCenterView.setVisibility(View.GONE);
                cleanEndText.setVisibility(View.VISIBLE);
                scanState = 1;
                updateButton(scanState);
                sizeLevel = 3;
                junkSizeText = "0";
            } else {
                scanState = 3;
                updateButton(scanState);
                updateSizeText();
            }
        }
        updateCleanTip();
        updateNotification();
    }

    /**
     * Checks only whether the per-package data directory exists; no package manager query is made.
     */
    public static boolean isAppInstalled(String name) {
        File file = new File("/data/data/" + name);
        return file.exists();
    }

    /**
     * Sets the button text for states 1 to 3; all three use the same colour, and other values
     * leave the button unchanged.
     */
    private void updateButton(int btnState) {
        switch (btnState) {
        case 1:
            actionButton.setText(AppResources.StringRes.clear_sdk_start_scan);
            actionButton.setTextColor(Color.parseColor("#3C7EFB"));
            break;
        case 2:
            actionButton.setText(AppResources.StringRes.clear_sdk_stop_scan);
            actionButton.setTextColor(Color.parseColor("#3C7EFB"));
            break;
        case 3:
            actionButton.setText(AppResources.StringRes.clear_sdk_clear_start);
            actionButton.setTextColor(Color.parseColor("#3C7EFB"));
          break;
        default:
          break;
      }
    }

  /**
   * Acts on the state passed in and leaves scanState at the next state; the caller passes the
   * current scanState.
   */
  private void handleState(int btnState) {
    switch (btnState) {
      case 1: {
        // 点击开始扫描
        if(firstRun) {
            // When the scan from onViewCreated is still running, no new scan is started, yet the
            // button still moves to stop.
            if(clearManager.isScanFinished()) {
                startScan();
            }
        } else {
            startScan();
        }
        scanState = 2;
        updateButton(scanState);
      } break;
      case 2: {
        // 停止扫描
        scanCancelled = true;
        // After cancelling, the selected size so far decides the next state: a formatted number of
        // "0" goes back to start, anything else offers cleaning.
        clearManager.cancelScan();
        long sizeData = clearManager.getResultInfo().selectedSize;
        String[] source = FormatUtils.getFormatSizeSource(sizeData);
        String size0 = source[0];
        if("0".equals(size0)) {
            scanState = 1;
        } else {
            scanState = 3;
        }
        updateButton(scanState);
      } break;
      case 3: {
        // Cleaning with nothing selected shows a toast and keeps state 3; otherwise CleanActivity
        // returns through request code 4.
        if (clearManager.getClearList().size() == 0) {
            Toast.makeText(getActivity(), AppResources.StringRes.clear_sdk_please_selected_trash, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), CleanActivity.class);
            startActivityForResult(intent, 4);
        }
      } break;
      default: break;
    }
  }

  /**
   * Resets both size fields before updateSizeText so the readout starts at zero, then starts the
   * 50 ms refresh loop by sending message 0.
   */
  private void onScanStart() {
    Log.d("MainFragment", "开始了");
    scanCancelled = false;
    scanDone = false;
    junkSize = 0;
    displaySize = 0;
    updateSizeText();
    progressBar.setProgress(0);
    progressBar.setMax(100);
    progressBar.setVisibility(View.VISIBLE);
    // First message of the loop; refreshProgress keeps re-posting until scanDone is true.
    mHandler.sendEmptyMessage(0);
    scanCenterView.setVisibility(View.VISIBLE);
    cleanEndText.setVisibility(View.GONE);
    defaultText.setVisibility(View.GONE);
    scanDetailText.setText(AppResources.StringRes.clear_sdk_scan);
    scanState = 2;
    updateButton(scanState);
  }

  /**
   * Formats junkSize into number and unit, shows them and keeps them for the notification.
   */
  private void updateSizeText() {
    String[] source = FormatUtils.getFormatSizeSource(junkSize);
    numText.setText(source[0]);
    unitText.setText(source[1]);
    junkSizeText = source[0];
    junkUnitText = source[1];
  }

  /**
   * Cancels any clean and scan in progress before scanning so only one runs; clearing stays true
   * until onScanComplete.
   */
  private void startScan() {
    clearManager.cancelClear();
    clearManager.cancelScan();
    clearManager.scan();
    clearing = true;
  }

  /**
   * Builds a log line with total and selected sizes, then one line per known category type as
   * selected/total and item count.
   */
  private String buildSummary(IClear clearManager) {
    ResultSummaryInfo info = clearManager.getResultInfo();
    String result = "总大小："
        + FormatUtils.formatTrashSize(info.size)
        + " 勾选的："
        + FormatUtils.formatTrashSize(info.selectedSize)
        + "\n";

    List<TrashCategory> categories = clearManager.getCategoryList();

    String cacheText = "";
    String sysText = "";
    String adText = "";
    String bigText = "";
    String apkText = "";
    String remainText = "";
    String memText = "";
    // When several categories share a type, the last one in the list wins; unknown types are
    // skipped.
    for (TrashCategory category : categories) {
      switch (category.type) {
        case 323:
          adText = "\n广告垃圾:"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        case 32:
          cacheText = "\n缓存垃圾:"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        case 36:
          sysText = "\n系统垃圾:"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        case 33:
          remainText = "\n残留垃圾:"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        case 34:
          apkText = "\n安装包 :"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        case 35:
          bigText = "\n大文件 :"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        case 31:
          memText = "\n内存垃圾 :"
              + FormatUtils.formatTrashSize(category.selectedSize)
              + "/"
              + FormatUtils.formatTrashSize(category.size)
              + " 数量："
              + category.count;
          break;
        default:
          break;
      }
    }

    // Lines appear in this fixed order whatever order the SDK returns the categories in.
    return result
        + sysText
        + cacheText
        + adText
        + remainText
        + apkText
        + bigText
        + memText;
  }

  /**
   * Returns without touching views if the activity is gone, finishing or the fragment is detached.
   */
  private void onScanComplete() {
    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
      return;
    }
    // Removes the queued tick so refreshProgress stops even before it would see scanDone.
    mHandler.removeMessages(0);
    scanDone = true;
    // This text change enables the detail link in onClick.
    scanDetailText.setText(getString(AppResources.StringRes.clear_sdk_clear_detail));
    progressBar.setVisibility(View.GONE);

        junkSize = clearManager.getResultInfo().size;
        displaySize = junkSize;
        updateSizeText();

        String[] source = FormatUtils.getFormatSizeSource(displaySize);

        // Called with scanDone true, so a non-zero size whose unit is neither MB nor GB opens
        // CleanActivity straight away.
        checkSizeLevel(source[0], source[1], scanDone);

        // A formatted number of "0" means nothing to clean; a cancelled scan shows the default
        // tip, a completed one the clean-end text, and scanCancelled is cleared for the next run.
        if("0".equals(source[0])) {
            scanState = 1;
            if (scanCancelled) {
                scanCancelled = false;
                defaultText.setVisibility(View.VISIBLE);
                scanCenterView.setVisibility(View.GONE);
                cleanEndText.setVisibility(View.GONE);
            } else {
                defaultText.setVisibility(View.GONE);
                scanCenterView.setVisibility(View.GONE);
                cleanEndText.setVisibility(View.VISIBLE);
            }
            junkSizeText = "0";
        } else { // 检测到垃圾后才会到这里啊
            scanState = 3;
        }
        updateButton(scanState);
        clearing = false;
        updateNotification();
    }

  /**
   * Each tick moves the displayed size a twentieth of the remaining gap, e.g. junkSize 2000 and
   * displaySize 0 give 100, then 195, then 280.
   */
  private void refreshProgress() {
    if (!scanDone) {
      long diff = junkSize - displaySize;
      // Integer division makes the step 0 once the gap is under 20 bytes, so the readout stops
      // moving until junkSize grows or onScanComplete writes the final value.
      displaySize += diff / 20;
      String[] source = FormatUtils.getFormatSizeSource(displaySize);
      numText.setText(source[0]);
      unitText.setText(source[1]);
      mHandler.sendEmptyMessageDelayed(0, 50);
    }
  }

    /**
     * Sorts the formatted result into a size level; a number that does not parse leaves sizeLevel
     * as it was.
     */
    private void checkSizeLevel(String number, String unit, boolean scaning) {
        try {
            float size = Float.parseFloat(number);
            if ("MB".equalsIgnoreCase(unit)) {
                if (size > 500) {
                    sizeLevel = 2;
                } else if (size > 300) {
                    sizeLevel = 1;
                } else {
                    sizeLevel = 3;
                }
            } else if ("GB".equalsIgnoreCase(unit)) {
                sizeLevel = 2;
            } else {
                sizeLevel = 3;
                // Example: "12" with a unit other than MB or GB and scaning true opens
                // CleanActivity with request code 4; "350" with MB only sets level 1.
                if(scaning && size > 0) {
                    Intent intent = new Intent(getActivity(), CleanActivity.class);
                    startActivityForResult(intent, 4);
                }
            }

        } catch (NumberFormatException ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Shared by both animation listeners and never reset, so it limits the shake to one run per
     * fragment.
     */
    int animationCount = 1 ;

    /**
     * Alternates a 0 to 30 degree turn and a 30 to -30 degree swing, each 300 ms around the view
     * centre; with the counter starting at 1 each runs three times, about 1.8 seconds in all.
     */
    public void startRotateAnimation(final ImageView iv){
        /**
         * @param fromDegrees 从哪个角度开始旋转
         * @param toDegrees 选择到哪个角度
         * @param pivotXType 横坐标x轴的缩放模式 具体有0，1，2,即Animation.ABSOLUTE、Animation.RELATIVE_TO_SELF、Animation.RELATIVE_TO_PARENT
         * @param pivotXValue 轴心坐标在X轴的位置 此值代表的是模式取值的比例，如果为0.5则表示在横坐标X的50%处，如果模式是Animation.RELATIVE_TO_SELF则表示在自己的50%处，如果为Animation.RELATIVE_TO_PARENT则表示在父控件50%处
         * @param pivotYType 纵坐标y轴的缩放模式 具体有0，1，2,即Animation.ABSOLUTE、Animation.RELATIVE_TO_SELF、Animation.RELATIVE_TO_PARENT
         * @param pivotYValue 轴心坐标在Y轴的位置 此值代表的是模式取值的比例，如果为0.5则表示在纵坐标Y的50%处，如果模式是Animation.RELATIVE_TO_SELF则表示在自己的50%处，如果为Animation.RELATIVE_TO_PARENT则表示在父控件50%处
         */
        final RotateAnimation rotateAnimationTwo = new RotateAnimation(30, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationTwo.setInterpolator(new LinearInterpolator());//插值器
        rotateAnimationTwo.setDuration(300);//动画持续时间，单位为毫秒

        final RotateAnimation rotateAnimation = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());//插值器
        rotateAnimation.setDuration(300);//动画持续时间，单位为毫秒

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationCount += 1;
                // Incremented before the check: after the third forward turn it becomes 4, still
                // allowing one last swing.
                if(animationCount <= 4) {
                    iv.startAnimation(rotateAnimationTwo);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateAnimationTwo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swing ending at count 4 no longer restarts the forward turn, which ends the
                // sequence.
                if(animationCount <= 3) {
                    iv.startAnimation(rotateAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv.startAnimation(rotateAnimation);
    }

    /**
     * Counts the list entries for which the call returns true and returns true when at least one
     * does; a null or empty list gives false.
     */
    public static boolean hasInstalledApp(Context context, List<String> list) {
        int flag = 0;
        if (list != null && list.size() > 0) {
            int size = list.size();
            for(int i = 0; i < size; i++) {
                String packageName = list.get(i);
                boolean isInstalled = com.qihoo360.mobilesafe.a.a.a.a_2.a(context, packageName);
                if(isInstalled) {
                    flag++;
                }
            }
        }
        return (flag != 0) ? true : false;
    }

    /**
     * Collapses raw permission states: 2, 3, 5 and 8 become 0, which the callers treat as needing
     * the user's action; 6 becomes 2; 0, 1, 4 and any other value become 1.
     */
    public static int toPermissionState(int state) {
        if (state == 2 ||
                state == 3 ||
                state == 5 ||
                state == 8) {
            return 0;
        } else if (state == 0
                || state == 1
                || state == 4) {
            return 1;
        } else if (state == 6) {
            return 2;
        }
        return 1;
    }

}
