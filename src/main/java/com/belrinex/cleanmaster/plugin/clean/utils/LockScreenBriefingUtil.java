package com.belrinex.cleanmaster.plugin.clean.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.chargescreen.utils.ActivityStartUtils;
import com.belrinex.cleanmaster.plugin.clean.launcher.ActivityLauncher;
import com.belrinex.cleanmaster.plugin.clean.lifenews.activity.LocalLifeNewsActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.LifeNewsActivity;
import com.belrinex.cleanmaster.plugin.clean.ui.VideoAdActivity;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.LogUtils;
import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.PhoneStateUtils;
import com.qihoo.manage.StatManager;

public final class LockScreenBriefingUtil {
    private volatile static LockScreenBriefingUtil instance;
    /**
     * Bound to the main looper, so lifeNewsTimeout runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked creation; instance is volatile, so other threads see it only after it is
     * fully built.
     */
    public static LockScreenBriefingUtil getInstance() {
        if (instance == null) {
            synchronized (PushReporter.class) {
                if (instance == null) {
                    instance = new LockScreenBriefingUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Gates run in order and stop at the first failure. refreshUnlockDate runs first so a new day
     * resets the open count before isOpenCountUnderLimit reads it.
     */
    public static boolean tryShowBriefing() {

        Context context = CleanApplication.getAppContext();
        boolean unlockedToday = refreshUnlockDate();

        if (!unlockedToday) {
            Log.d("LockScreenBriefingUtil", "当天未达到第二次解锁/开屏");
            return false;
        }
        if (!isInOpenTimeRange()) {
            Log.d("LockScreenBriefingUtil", "不符合时间段");
            return false;
        }
        if (!isOpenIntervalPassed()) {
            Log.d("LockScreenBriefingUtil", "没有超过一小时");
            return false;
        }

        //次数未超限、未充电、前台无页面、未通话且有网络时才打开晚报
        if (!(isOpenCountUnderLimit()
                && isOnBattery()
                && CleanApplication.getActivityCount() == 0
                && !PhoneStateUtils.isInCall(context)
                && StatsUtils.isNetworkAvailable(CleanApplication.getAppContext()))) {
            // More than one show_fail code can be sent for one rejection: 6 charging, 5 an
            // activity in front, 4 in a call. A full open count or missing network sends no code.
            Log.d("LockScreenBriefingUtil", "充电中，或者在马甲包内，或者正在通话,或者无网络");
            if (!isOnBattery()) {
                StatsReporter.onEventWithValue(context, "show_fail", "6");
            }
            if (CleanApplication.getActivityCount() > 0) {
                StatsReporter.onEventWithValue(context, "show_fail", "5");
            }
            if (PhoneStateUtils.isInCall(context)) {
                StatsReporter.onEventWithValue(context, "show_fail", "4");
            }
            return false;
        }

        int pageType = (int) PrefUtils.get("SP_LOCKSCREE_PAGE_TYPE", 0);
        // Type 0 opens the local page and sends the start_show events here; any other value opens
        // the web page instead.
        if (pageType == 0) {
            LocalLifeNewsActivity.start(context);
            StatsReporter.onEvent("start_show", null);
            StatManager.report("goodmood", "start_show");
        } else {
            Intent intent = LifeNewsActivity.createIntent(context,
                    System.getProperty("stub.server", "https://news.example/") + "html/client/fakebag/news/index.html");
            ActivityLauncher.start(context, intent);
        }

        // The open counts toward the daily limit and starts the one-hour gap.
        incrementOpenCount();
        PrefUtils.put("SP_LOCKSCREE_OPEN_TIME", TimeUtils.getCurrentDate());
        Log.d("LockScreenBriefingUtil", "打开晚报");
        return true;

    }

    /**
     * 解锁时调用：锁屏晚报开启且本次打开了晚报时不再弹广告，否则尝试解锁视频广告
     */
    public void onUnlock() {
        if (isLockScreenEnabled() && tryShowBriefing()) {
            return;
        }
        showUnlockVideoAd();
    }

    public void showUnlockVideoAd() {
        Context context = CleanApplication.getAppContext();
        if (canShowKsAd() && isKsAdIntervalPassed()) {
            Intent intent = new Intent(context, VideoAdActivity.class);
            intent.putExtra("scene", "unlock_video");
            // CLEAR_TASK is set for the unlock scene only; the still_video launch below uses
            // NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                // Time and count are written only if the launch did not throw, so a failed start
                // uses up none of the daily quota.
                ActivityStartUtils.startActivity(context, intent, "videoActivity");
                //更新SP记录，SP_KSAD_DISPLAY_TIME SP_KSAD_DISPLAY_COUNT
                PrefUtils.put("SP_KSAD_DISPLAY_TIME", System.currentTimeMillis());
                int ksad_display_count = (Integer) (PrefUtils.get("SP_KSAD_DISPLAY_COUNT", 0));
                PrefUtils.put("SP_KSAD_DISPLAY_COUNT", ksad_display_count + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean tryShowAutoVideoAd() {
        Context context = CleanApplication.getAppContext();
        boolean isInCall = PhoneStateUtils.isInCall(context);
        if (isInCall
                || !StatsUtils.isNetworkAvailable(CleanApplication.getAppContext())) {
            if (CleanApplication.getActivityCount() > 0) {
                StatsReporter.onEventWithValue(context, "show_fail", "5");
            }
            if (PhoneStateUtils.isInCall(context)) {
                StatsReporter.onEventWithValue(context, "show_fail", "4");
            }

            return false;
        }
        boolean canShowAutoVideoAd = canShowAutoVideoAd();
        boolean autoAdIntervalPassed = isAutoAdIntervalPassed();
        if (canShowAutoVideoAd
                && autoAdIntervalPassed) {
            Intent intent = new Intent(context, VideoAdActivity.class);
            intent.putExtra("scene", "still_video");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                ActivityStartUtils.startActivity(context, intent, "videoActivity");
                //更新SP记录，SP_AUTO_AD_DISPLAY_TIME SP_AUTO_DISPLAY_COUNT
                PrefUtils.put("SP_AUTO_AD_DISPLAY_TIME", System.currentTimeMillis());
                int auto_display_count = (Integer) (PrefUtils.get("SP_AUTO_DISPLAY_COUNT", 0));
                PrefUtils.put("SP_AUTO_DISPLAY_COUNT", auto_display_count + 1);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            LogUtils.log("LockScreenBriefingUtil", "不满足显示自动广告的条件");
            return false;
        }
    }

    /**
     * Has a side effect: if the last display was not today, the stored count is reset to 0 before
     * it is compared with the cap (default 5).
     */
    public static boolean canShowAutoVideoAd() {
        long auto_ad_display_time = (long) (PrefUtils.get("SP_AUTO_AD_DISPLAY_TIME", 0L));
        int auto_display_count = (int) (PrefUtils.get("SP_AUTO_DISPLAY_COUNT", 0));
        boolean isTheSameDay = TimeUtils.isSameDay(
                System.currentTimeMillis(), auto_ad_display_time);
        if (!isTheSameDay) {
            auto_display_count = 0;
            PrefUtils.put("SP_AUTO_DISPLAY_COUNT", auto_display_count);
        }
        int max_auto_display_count = (int) (PrefUtils.get("SP_MAX_AUTO_DISPLAY_COUNT", 5));
        if (auto_display_count >= max_auto_display_count) {
            return false;
        }
        return true;
    }

    /**
     * Same daily reset as canShowAutoVideoAd, with a default cap of 40.
     */
    public boolean canShowKsAd() {
        long ksad_display_time = (long) (PrefUtils.get("SP_KSAD_DISPLAY_TIME", 0L));
        int ksad_display_count = (int) (PrefUtils.get("SP_KSAD_DISPLAY_COUNT", 0));
        boolean isTheSameDay = TimeUtils.isSameDay(
                System.currentTimeMillis(), ksad_display_time);
        if (!isTheSameDay) {
            ksad_display_count = 0;
            PrefUtils.put("SP_KSAD_DISPLAY_COUNT", ksad_display_count);
        }
        Log.d("LockScreenBriefingUtil", "count:" + ksad_display_count);
        int max_ksad_display_count = (int) (PrefUtils.get("SP_MAX_KSAD_DISPLAY_COUNT", 40));
        if (ksad_display_count >= max_ksad_display_count) {
            return false;
        }
        return true;
    }

    /**
     * With the default time of 0 the elapsed value is the whole epoch offset, so the first display
     * always passes. The comparison is strict: the default of 3,600,000 ms (1 h) must be exceeded,
     * not just reached.
     */
    public static boolean isAutoAdIntervalPassed() {
        long auto_ad_display_time = (long) PrefUtils.get("SP_AUTO_AD_DISPLAY_TIME", 0L);
        int autoDisplayIntervalTime = (int) PrefUtils.get("SP_AUTO_DISPLAY_INTERVAL_TIME", 60 * 60 * 1000);
        // Example: last shown at 10:00:00.000, so 11:00:00.000 fails and 11:00:00.001 passes.
        return System.currentTimeMillis() - auto_ad_display_time > autoDisplayIntervalTime;
    }

    public boolean isKsAdIntervalPassed() {
        long ksad_display_time = (long) PrefUtils.get("SP_KSAD_DISPLAY_TIME", 0L);
        int ksadDisplayIntervalTime = (int) PrefUtils.get("SP_KSAD_DISPLAY_INTERVAL_TIME", 60 * 60 * 1000);
        return System.currentTimeMillis() - ksad_display_time > ksadDisplayIntervalTime;
    }

    private static boolean isOpenCountUnderLimit() {
        int openNum = (int) (PrefUtils.get("SP_LOCKSCREE_OPENNUM", 0));
        // At most two briefings a day. The count goes up through incrementOpenCount and is reset
        // by refreshUnlockDate when the date changes.
        if (openNum < 2) {
            return true;
        }
        return false;
    }


    public static boolean isLockScreenEnabled() {
        int isOFF = (int) PrefUtils.get("SP_LOCKSCREE_IS_OFF", 0);
        if (isOFF == 0) {
            return true;
        }
        return false;
    }

    /**
     * 累加开启锁屏晚报次数
     */
    public static void incrementOpenCount() {
        int openNum = (int) (PrefUtils.get("SP_LOCKSCREE_OPENNUM", 0));
        openNum++;
        PrefUtils.put("SP_LOCKSCREE_OPENNUM", openNum);
    }

    /**
     * 当前手机是否未通过AC/USB充电
     *
     * @return true:未充电，false:正在充电
     */
    public static boolean isOnBattery() {
        //获取当前充电状态的行为
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        //获取当前电池的状态
        Intent batteryStatus = CleanApplication.getAppContext().registerReceiver(null, ifilter);
        int status = -1;
        int plugged = -1;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }

        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING// 正在充电
                || status == BatteryManager.BATTERY_STATUS_FULL;// 充满电

        boolean ACcharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        boolean USBcharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;

        // Only a charging or full status while plugged into AC or USB counts as charging; any
        // other plug type, or no sticky battery broadcast at all, reports true.
        if (isCharging) {
            return !(ACcharge || USBcharge);
        } else {
            return true;
        }
    }


    private static boolean isInOpenTimeRange() {
        //判断时间段
        String currentTime = TimeUtils.getCurrentTime("HH:mm:ss");
        String openStartTime = (String) PrefUtils.get("SP_LOCKSCREE_OPEN_START_TIME", "00:00:01");
        String openEndTime = (String) PrefUtils.get("SP_LOCKSCREE_OPEN_END_TIME", "23:59:59");
        return TimeUtils.isInTimeRange(
                currentTime, openStartTime, openEndTime);
    }

    /***
     * 刷新解锁日期，跨天时重置打开次数
     * @return 始终为true
     */
    private static boolean refreshUnlockDate() {
        String lastUnLockDate = (String) PrefUtils.get("SP_LOCKSCREE_UNLOCK_TIME", "0");
        if ("0".equals(lastUnLockDate)) {
            PrefUtils.put("SP_LOCKSCREE_UNLOCK_TIME", TimeUtils.getCurrentDate());
            PrefUtils.put("SP_LOCKSCREE_OPENNUM", 0);
        } else {
            String nowDate = TimeUtils.getCurrentDate();
            boolean isTheSameDay = TimeUtils.isSameDate(
                    nowDate, lastUnLockDate);
            if (!isTheSameDay) {
                PrefUtils.put("SP_LOCKSCREE_UNLOCK_TIME", TimeUtils.getCurrentDate());
                PrefUtils.put("SP_LOCKSCREE_OPENNUM", 0);
            }
        }
        // Always true, so the unlockedToday gate in tryShowBriefing never rejects.
        return true;
    }


    /**
     * 判断时间是否超过一小时，晚报每小时打开一次
     */
    private static boolean isOpenIntervalPassed() {

        String nowDate = TimeUtils.getCurrentDate();
        String lastOpenDate = (String) PrefUtils.get("SP_LOCKSCREE_OPEN_TIME", "0");
        // "0" means no open time has been recorded, so the interval check passes.
        if ("0".equals(lastOpenDate)) {

            return true;
        }
        //大于等于1
        long timeSpan = TimeUtils.getTimeSpan(nowDate, lastOpenDate, 3600000);
        Log.d("LockScreenBriefingUtil", lastOpenDate + "timeSpan:" + timeSpan);
        if (timeSpan < 1) {
            return false;
        }

        return true;

    }

    /**
     * Checked 10 s after showLifeNews. If LifeNewsActivity never set shown, failure code 3 is
     * sent; otherwise the flag is cleared so the next launch is judged afresh.
     */
    private static final Runnable lifeNewsTimeout = new Runnable() {
        @Override
        public void run() {
            if (!LifeNewsActivity.shown) {
                //没有打开
                StatsReporter.onEventWithValue(CleanApplication.getAppContext(), "show_fail", "3");
            } else {
                LifeNewsActivity.shown = false;
            }
        }
    };

    public static void showLifeNews() {
        StatsReporter.onEvent("start_show", null);

        final Context context = CleanApplication.getAppContext();
        Intent intent = new Intent(context, LifeNewsActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("title", false);
        intent.putExtra("USE_SONIC", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);

        // A single shared Runnable instance; each call replaces the pending check with a new one.
        mainHandler.removeCallbacks(lifeNewsTimeout);
        mainHandler.postDelayed(lifeNewsTimeout, 10 * 1000);
    }
}
