/*
 * Boots the app process. attachBaseContext loads the extra dex files and sets up context holders.
 * onCreate then binds the service facades, sets up the clear module, registers broadcast
 * receivers, schedules an hourly alarm, and starts plugins and the ad, lock-screen and keep-alive
 * SDKs, in that order. Activity lifecycle callbacks keep shared static state: a count of started
 * activities, a weak reference to the resumed one, and a count of visible whitelisted screens.
 * When the last visible whitelisted screen stops it is remembered, and if that same instance
 * starts again the splash activity is opened over it.
 */
package com.belrinex.cleanmaster.plugin.clean;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrinex.cleanmaster.keepalive.KeepAliveHelper;
import com.belrinex.cleanmaster.plugin.clean.adsupport.AdConfigImpl;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.BatteryServiceImpl;
import com.belrinex.cleanmaster.plugin.clean.clean.CleanContext;
import com.belrinex.cleanmaster.plugin.clean.manager.PluginManager;
import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationHelper;
import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationService;
import com.belrinex.cleanmaster.plugin.clean.receiver.ActionReceiver;
import com.belrinex.cleanmaster.plugin.clean.ui.ConnectivityReceiver;
import com.belrinex.cleanmaster.plugin.clean.ui.PackageChangeReceiver;
import com.belrinex.cleanmaster.plugin.clean.ui.PowerReceiver;
import com.belrinex.cleanmaster.plugin.clean.ui.ScreenReceiver;
import com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.LockScreenBriefingUtil;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefsUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.service.HelpLongRunningService;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.image.ImageLoaderConfigFactory;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.ContextHolder;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.WxImageConfig;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.WxUtils;
import com.belrinex.launch.IntentDispatcher;
import com.belrinex.launch.LaunchController;
import com.belrinex.plugin.weather.dialog.TimeTickReceiver;
import com.belrinex.plugin.weather.lockscreen.LockScreenManager;
import com.gardetro.utils.ActiveReporter;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.common.core.service.AppInfoService;
import com.qihoo.common.core.service.BatteryService;
import com.qihoo.common.core.service.ConfigService;
import com.qihoo.common.core.service.DialogService;
import com.qihoo.common.core.service.LocationService;
import com.qihoo.common.core.service.LogService;
import com.qihoo.common.core.service.NetworkService;
import com.qihoo.common.core.service.PluginService;
import com.qihoo.common.core.service.PushService;
import com.qihoo.common.core.service.ShareService;
import com.qihoo.common.core.service.StatService;
import com.qihoo.common.core.service.ThreadService;
import com.qihoo.common.core.service.ToastService;
import com.qihoo.common.core.service.UserService;
import com.qihoo.common.core.service.base.LogServiceImpl;
import com.qihoo.common.core.service.base.StatServiceImpl;
import com.qihoo.common.core.service.impl.AppInfoServiceImpl;
import com.qihoo.common.core.service.impl.ConfigServiceImpl;
import com.qihoo.common.core.service.impl.DialogServiceImpl;
import com.qihoo.common.core.service.impl.LocationServiceImpl;
import com.qihoo.common.core.service.impl.NetworkServiceImpl;
import com.qihoo.common.core.service.impl.PushServiceImpl;
import com.qihoo.common.core.service.impl.ShareServiceImpl;
import com.qihoo.common.core.service.impl.ThreadServiceImpl;
import com.qihoo.common.core.service.impl.ToastServiceImpl;
import com.qihoo.common.core.service.impl.UserServiceImpl;
import com.qihoo.common.core.service.plugin.PluginServiceImpl;
import com.qihoo.common.util.LogUtils;
import com.qihoo.manage.ConfigManager;
import com.qihoo.manage.ManageSdk;
import com.qihoo.manage.PageTracker;
import com.qihoo.manage.PushManager;
import com.qihoo.manage.StatManager;
import com.qihoo.manage.UserManager;
import com.qihoo360.plugin.clear.Entry;
import com.qihoo360.replugin.CustomPlugin;
import com.sdk.ad.AdReportHandler;
import com.sdk.ad.AdSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CleanApplication extends MultiDexApplication {

    /**
     * Built on the main looper so the splash launch can be posted to run after the current
     * lifecycle callback returns, not inside it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in initPlugins from getApplicationContext, so getAppContext returns null until
     * onCreate reaches that step.
     */
    private static Context appContext;
    /**
     * Replaced on every resume and never cleared on pause, so it can point at an activity that is
     * now paused or stopped. The weak reference lets a destroyed activity be collected.
     */
    private static WeakReference<Activity> resumedActivity;

    /**
     * Set in initSdks and used again in onTerminate to unregister the same receiver from the same
     * manager.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Counts activities started but not yet stopped, leaving out
     * com.belrinex.cleanmaster.MainActivity. Zero means no counted activity is visible.
     */
    private static int startedActivityCount = 0;

    /**
     * Stays null until initSdks creates and registers it; onTerminate checks for null before
     * unregistering.
     */
    UnlockReceiver unlockReceiver = null;

    class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for this action on the in-process LocalBroadcastManager,
            // so only local broadcasts from this app reach it.
            if ("com.gardetro.clean.UNLOCK".equals(intent.getAction())) {
                LockScreenBriefingUtil.getInstance().onUnlock();
            }
        }
    }

    /**
     * Single instance, driven only from the lifecycle callbacks below, which run on the main
     * thread.
     */
    private BackgroundResumeHelper backgroundResumeHelper = new BackgroundResumeHelper();
    /**
     * Entries are matched against getClass().getName(), so only these exact class names change
     * whitelistCount; a subclass with another name does not.
     */
    private static final Set<String> activityWhiteList = new HashSet<>(32);

    static {
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.MainActivity");
        activityWhiteList.add("com.belrinex.plugin.weather.setting.city.CityManagerActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.chargescreen.pullout.PulloutSettingActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.chargescreen.SettingActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.wxclean.wx.RealScanActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.wxclean.video.VideoActivity");
        activityWhiteList.add("com.belrinex.plugin.weather.setting.city.CityLocateActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.clean.trashclear.TrashClearActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.clean.trashclear.view.TrashClearWhiteListActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.SimpleWebViewActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.UnopenPermissActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.NoSleepAppActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerRankActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerSaveModeActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerModeDetailActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerSaveModeRunActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.SelectActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.NoticeSettingActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.videoclean.SmallVideoScanActivity");

        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.SettingMoreActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.NewSettingActivity");
        activityWhiteList.add("com.belrinex.cleanmaster.plugin.clean.ui.LongNoticeSettingActivity");

        activityWhiteList.add("com.edge.smallapp.view.H5GameRenderActivity");
        activityWhiteList.add("com.edge.smallapp.view.EDGGameRenderActivity");
        activityWhiteList.add("com.edge.smallapp.view.EDGGameRenderInIsolatedProcessActivity");
        activityWhiteList.add("com.edge.smallapp.view.EDGGameRenderUIActivity");
        activityWhiteList.add("com.edge.smallapp.view.EDGH5GameRenderInIsolatedProcessActivity");
    }

    public static boolean isDebugMode() {
        return false;
    }
    /**
     * Holds at most one remembered activity. rememberActivity sets it when the whitelisted count
     * falls to zero, and relaunchSplash consumes it on the next whitelisted start.
     */
    private static class BackgroundResumeHelper {
        private WeakReference<Activity> lastActivity;

        // 从后台回到前台时重新打开闪屏页
        public void relaunchSplash(Activity now, int whiteListCount) {
            // Example: the ui MainActivity is the only visible whitelisted screen and the user
            // goes home. It stops, the count goes from 1 to 0, and it is remembered. On return it
            // starts, the count goes from 0 to 1, it is the same instance, and the splash is
            // posted. A different instance starting gets no splash.
            if (lastActivity != null && lastActivity.get() == now) {
                mainHandler.post(() -> {
                    launchSplash(now);
                });
            }
            // Runs whether or not the splash was posted. After clear, get() returns null, so one
            // remembered stop opens the splash at most once, even though the field itself stays
            // non-null.
            if (lastActivity != null) {
                lastActivity.clear();
            }
        }

        /**
         * Explicit component with no animation. The "background" extra tells SplashActivity that
         * it was opened by this return-from-background path.
         */
        private static void launchSplash(Activity now) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(now, SplashActivity.class);
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("background", true);
            // Any Throwable from startActivity is swallowed, so a failed launch cannot crash the
            // posted task.
            try {
                LogUtils.log("CleanApplication", "resume from background, Start SplashActivity!");
                now.startActivity(intent);
            } catch (Throwable e) {
            }
        }

        // 白名单页面全部停止时记住最后一个页面
        public void rememberActivity(Activity activity, int whiteListCount) {
            // The count reaching zero means this was the last visible whitelisted screen.
            // SplashActivity is excluded so that leaving the splash itself never triggers another
            // splash.
            if (whiteListCount == 0 && activityWhiteList.contains(activity.getClass().getName())
                    && activity.getClass() != SplashActivity.class) {
                // Clears the previous referent before replacing it, so an older remembered
                // activity can no longer match in relaunchSplash.
                if (lastActivity != null) {
                    lastActivity.clear();
                }
                lastActivity = new WeakReference<Activity>(activity);
            }
        }

    }

    /**
     * Watches intents passed through IntentDispatcher and tells the LaunchController when one
     * targets a dialog-style activity listed below.
     */
    private static class IntentActivityListener implements IntentDispatcher.IntentListener {
        /**
         * Full class names compared exactly against the name extracted in onIntent.
         */
        private static Set<String> dialogActivityNames = new HashSet<String>();

        static {
            dialogActivityNames.add("com.belrinex.cleanmaster.plugin.clean.ui.InstallActivity");
            dialogActivityNames.add("com.belrinex.cleanmaster.plugin.clean.chargescreen.ChargeScreenActivity");
            dialogActivityNames.add("com.belrinex.cleanmaster.plugin.clean.chargescreen.pullout.PulloutRemindActivity");
            dialogActivityNames.add("com.belrinex.cleanmaster.plugin.clean.ui.AutoScanDialogActivity");
            dialogActivityNames.add("com.belrinex.cleanmaster.plugin.clean.ui.PushActivity");
            dialogActivityNames.add("com.belrinex.cleanmaster.plugin.clean.ui.MemEnoughDialogActivity");
            dialogActivityNames.add("com.belrinex.plugin.weather.dialog.WeatherNoticeDialogActivity");
        }

        @Override
        public void onIntent(Intent intent) {
            String name = null;
            // The target name comes from the first category prefixed "activity:". If there is
            // none, or no categories at all, it comes from the component class name.
            Set<String> categories = intent.getCategories();
            boolean found = false;
            if (categories != null) {
                for (String category : categories) {
                    if (category.startsWith("activity:")) {
                        // replace strips every occurrence of "activity:", not just the prefix. For
                        // example, the category
                        // "activity:com.belrinex.cleanmaster.plugin.clean.ui.PushActivity" yields
                        // the PushActivity name, which is in the set.
                        name = category.replace("activity:", "");
                        found = true;
                        break;
                    }
                }
            }
            // Used only when no category matched. If there is no component either, name stays null
            // and the next check returns.
            if (!found) {
                if (intent.getComponent() != null) {
                    name = intent.getComponent().getClassName();
                }
            }
            // A null, empty or unlisted name reports nothing.
            if (TextUtils.isEmpty(name) || !dialogActivityNames.contains(name)) {
                return;
            }
            // Exceptions are printed rather than thrown, so the dispatcher's caller is not
            // interrupted.
            try {
                LaunchController.getInstance().onDialogLaunch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * MultiDex.install comes right after super so classes in secondary dex files can load before
     * anything else runs. ContextHolder is initialized here because scheduleAlarm, called during
     * onCreate, reads ContextHolder.getContext() and skips the alarm if it is null.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        ContextHolder.init(this);
        LogUtils.setup(false, false, false);
        WxUtils.init(this);
    }

    /**
     * Order matters: initVersionConfig binds AppInfoService before anything else in onCreate, and
     * initPlugins assigns appContext before initSdks starts services and SDKs.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        initVersionConfig();

        initPlugins();

        initSdks();
    }

    /**
     * Lifecycle callbacks are registered first in this method. Activity starts that come earlier
     * are not counted, which would leave startedActivityCount and whitelistCount short.
     */
    private void initSdks() {
        //注册activity声明周期观察
        registerActivityCallbacks();

        // Sets up the global image loader with a configuration built from WxImageConfig, before
        // services and SDKs start below.
        ImageLoader.getInstance().init(new ImageLoaderConfigFactory(false, this, WxImageConfig.getInstance()).create());

        NotificationHelper.init();

        // All service facades get their static impl here, before the background services, lock
        // screen, ad SDK and ManageSdk are started.
        initSdkBindings();

        //启动通知服务和后台服务
        startBackgroundServices(this);

        //启动锁屏
        startLockScreen();

        AdSdk.setReportHandler(new AdReportHandler());

        //注册广告配置
        AdSdk.setConfig(new AdConfigImpl(this));

        AdSdk.init(this);

        // A local manager delivers only broadcasts sent inside this process, not system or
        // other-app broadcasts.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.gardetro.clean.UNLOCK");
        unlockReceiver = new UnlockReceiver();
        localBroadcastManager.registerReceiver(unlockReceiver, intentFilter);

        ManageSdk.init(this);

        KeepAliveHelper.init(this);

        ActiveReporter.sendActive(this);
    }

    private static void startLockScreen() {
        LockScreenManager.getInstance().start();
    }

    /**
     * Runs before initSdks, so the clear module, intent listener, receivers and alarm exist before
     * lifecycle callbacks or services are set up.
     */
    private void initPlugins() {
        appContext = getApplicationContext();

        setupClearSdk(appContext);

        registerIntentListener(appContext);

        // registerReceivers registers each receiver on this Application, then hands the same
        // filter-to-receiver map to the plugin binder.
        CustomPlugin.getCleanDefaulBinder().setReceivers(registerReceivers());
        PluginManager.getInstance().init(this);

        com.qihoo360.mobilesafe.b.a_2.a(null);

        // Reads the context stored by ContextHolder.init in attachBaseContext.
        scheduleAlarm();
    }

    /**
     * Unregisters from the same LocalBroadcastManager used for registration; the local copy is
     * checked for null in case initSdks never created the receiver.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        UnlockReceiver unlockRef = unlockReceiver;
        if (unlockRef != null) {
            localBroadcastManager.unregisterReceiver(unlockRef);
        }
    }

    /**
     * Returns with no alarm if there is no context or no AlarmManager. The first fire is about now
     * + 10,000 ms, then roughly every 3,600,000 ms (one hour). RTC does not wake a sleeping
     * device, and the inexact schedule lets the system shift the alarm to batch it with others.
     */
    private static void scheduleAlarm() {
        if (ContextHolder.getContext() == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) ContextHolder.getContext()
                .getSystemService(Context.ALARM_SERVICE);
        if (null == manager) {
            return;
        }
        PendingIntent mSender = createAlarmIntent();
        long firstTime = System.currentTimeMillis();
        manager.setInexactRepeating(AlarmManager.RTC, firstTime + 10 * 1000,
                60 * 60 * 1000, mSender);
    }

    /**
     * The same action, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent on every
     * call, so scheduling again replaces the earlier alarm instead of adding one. With no
     * component set, the broadcast reaches any receiver whose filter matches this action.
     */
    private static PendingIntent createAlarmIntent() {
        Intent intent = new Intent();
        intent.setAction("ACTION_ALARM_END_TIME");
        return PendingIntent.getBroadcast(ContextHolder.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Static assignments. A second call replaces every impl with a fresh instance.
     */
    private void initSdkBindings() {
        // 初始化各种binding
        LogService.impl = new LogServiceImpl();
        StatService.impl = new StatServiceImpl();
        StatService.setStatManager(StatManager.getInstance());
        ToastService.impl = new ToastServiceImpl();
        ConfigService.impl = new ConfigServiceImpl();
        ConfigService.setConfigManager(ConfigManager.getInstance());
        NetworkService.impl = new NetworkServiceImpl();
        PushService.impl = new PushServiceImpl();
        PushService.setPushManager(PushManager.getInstance());
        ShareService.impl = new ShareServiceImpl();
        UserService.impl = new UserServiceImpl();
        UserService.setUserManager(UserManager.getInstance());
        BatteryService.impl = new BatteryServiceImpl();
        ThreadService.impl = new ThreadServiceImpl();
        DialogService.impl = new DialogServiceImpl();
        LocationService.impl = new LocationServiceImpl();
        PluginService.impl = new PluginServiceImpl();
    }

    /**
     * Null before initPlugins runs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns null if nothing has resumed yet or the last resumed activity has been collected.
     */
    public static Activity getResumedActivity() {
        if (resumedActivity != null) {
            return resumedActivity.get();
        } else {
            return null;
        }
    }

    /**
     * Zero means no counted activity is between onStart and onStop.
     */
    public static int getActivityCount() {
        return startedActivityCount;
    }

    private void registerActivityCallbacks() {
        // whitelistCount belongs to this one adapter and is only touched on the main thread, so no
        // synchronization is needed for it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            private int whitelistCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                // Only this exact name is skipped; it is not in activityWhiteList, so it affects
                // neither counter.
                if (!"com.belrinex.cleanmaster.MainActivity".equals(activity.getClass().getName())) {
                    startedActivityCount++;
                }

                // Incremented before relaunchSplash, so the first whitelisted start after a full
                // stop arrives with a count of 1.
                if (activityWhiteList.contains(activity.getClass().getName())) {
                    whitelistCount++;
                    backgroundResumeHelper.relaunchSplash(activity, whitelistCount);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Clears the old referent before replacing it, so a stale activity cannot be
                // returned by getResumedActivity.
                if (resumedActivity != null) {
                    resumedActivity.clear();
                }
                resumedActivity = new WeakReference<Activity>(activity);
                // Paired with onPagePaused below. The tracker receives the class name on resume
                // only.
                PageTracker.onPageResumed(activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PageTracker.onPagePaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Mirrors onActivityStarted exactly, so the count returns to zero once every
                // counted activity has stopped.
                if (!"com.belrinex.cleanmaster.MainActivity".equals(activity.getClass().getName())) {
                    startedActivityCount--;
                }
                // Decremented before rememberActivity, so a count of zero there means the stopping
                // activity was the last visible whitelisted one.
                if (activityWhiteList.contains(activity.getClass().getName())) {
                    whitelistCount--;
                    backgroundResumeHelper.rememberActivity(activity, whitelistCount);
                }
            }
        });
    }

    /**
     * Keys are separate IntentFilter objects, so each put adds its own entry. Screen on/off
     * appears in both the screen and power filters, so ScreenReceiver and PowerReceiver each
     * receive those broadcasts.
     */
    private Map<IntentFilter, BroadcastReceiver> registerReceivers() {
        Map<IntentFilter, BroadcastReceiver> receiversMap = new HashMap<IntentFilter, BroadcastReceiver>(4);
        // Install broadcast receiver
        PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver();
        IntentFilter packageChangeIntentFilter = new IntentFilter();
        packageChangeIntentFilter.addDataScheme("package");
        packageChangeIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageChangeIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageChangeIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        receiversMap.put(packageChangeIntentFilter, packageChangeReceiver);

        // Screen Receiver ,include Screen ON/OFF, and UserPresent
        ScreenReceiver screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        receiversMap.put(screenFilter, screenReceiver);

        // Connectivity broadcast, registered only on Android 7.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityReceiver connReceiver = new ConnectivityReceiver();
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            connectivityFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            receiversMap.put(connectivityFilter, connReceiver);
        }


        // power broad receiver, included power connect/disconnect, screen on/off
        PowerReceiver powerReceiver = new PowerReceiver();
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_SCREEN_ON);
        powerFilter.addAction(Intent.ACTION_SCREEN_OFF);
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiversMap.put(powerFilter, powerReceiver);

        // receiver that supplies its own filter
        ActionReceiver actionReceiver = new ActionReceiver();
        // ActionReceiver supplies its own filter, so the actions it handles are defined there, not
        // here.
        receiversMap.put(ActionReceiver.getIntentFilter(), actionReceiver);

        // TIME_TICK receiver
        TimeTickReceiver timeTickReceiver = new TimeTickReceiver();
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        receiversMap.put(timeFilter, timeTickReceiver);

        // Registered on the Application context, so each receiver lives as long as the process. No
        // matching unregister is made here.
        for (Map.Entry<IntentFilter, BroadcastReceiver> entry : receiversMap.entrySet()) {
            registerReceiver(entry.getValue(), entry.getKey());
        }
        return receiversMap;
    }

    /**
     * Runs first in onCreate, so AppInfoService is bound before any plugin or SDK setup.
     */
    private void initVersionConfig() {

        AppInfoService.impl = new AppInfoServiceImpl();

        // Fixed version string reported by PageTracker.
        PageTracker.appVersion = "1.6.1";
    }

    private void setupClearSdk(Context context) {
        // A stored authorization code wins. When it is missing or empty, the fixed string on the
        // else branch is passed instead.
        String authCode = PrefsUtils.getString("clear_sdk", "authorization_code");
        if (!TextUtils.isEmpty(authCode)) {
            ClearSDKUtils.setClearSDKEnv(authCode, null);
        } else {
            ClearSDKUtils.setClearSDKEnv("CLEAR_SDK_AUTHORIZATION_CODE_PLACEHOLDER", null);
        }
        // The module is built only after setClearSDKEnv, and it reads
        // ClearSDKUtils.sFunctionManager and sSDKAuthorizationCode as they stand after that call.
        CleanContext customContext = new CleanContext(context);
        ClearSDKUtils.setClearModule(customContext,
                Entry.getModule(customContext,
                        ClearSDKUtils.sFunctionManager,
                        ClearSDKUtils.sSDKAuthorizationCode));
        // Turns on three options with the value "1". Any exception is swallowed, so startup
        // continues even without them.
        try {
            ClearSDKUtils.getClearModulel(context).setOption("video_recommend_switch", "1");
            ClearSDKUtils.getClearModulel(context).setOption("trashclear_scan_usecache_switch", "1");
            ClearSDKUtils.getClearModulel(context).setOption("repeatfile_scan_usecache_switch", "1");
        } catch (Exception e) {
        }
    }

    /**
     * Starts two services. NotificationService gets the isNewMin extra set to true, and
     * HelpLongRunningService is started with no extras.
     */
    private void startBackgroundServices(Context context) {
        Intent service = new Intent(context, NotificationService.class);
        service.putExtra("isNewMin", true);
        startService(service);

        Intent longService = new Intent(context, HelpLongRunningService.class);
        startService(longService);
    }

    /**
     * Installs the listener that reports dialog launches to the LaunchController.
     */
    private void registerIntentListener(Context context) {
        IntentDispatcher.getInstance().setIntentListener(new IntentActivityListener());
    }
}
