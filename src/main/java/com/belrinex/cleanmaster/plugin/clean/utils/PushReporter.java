/*
 * Shows three kinds of reminder notification (types 1001, 1002 and 1003) and decides when each may
 * appear, keeping its timing state in PrefUtils. Callers use the singleton. maybePush checks the
 * allowed time-of-day window and the time since boot. trySendPush then applies a two-hour gap
 * across all types and a once-per-day rule for each type. The matching show method builds and
 * posts the notification and reports it through StatsReporter. cancelPush removes a posted
 * notification either at once or after 24 hours.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.a.ResourceIdMap;

/**
 * A single instance per process, so the notification manager and the last custom view are shared
 * by every caller.
 */
public class PushReporter {

    private RemoteViews remoteViews;
    /**
     * Set by each show method and lazily by cancelPush, so cancelPush also works when nothing was
     * shown in this process.
     */
    private NotificationManager notificationManager;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static PushReporter instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    private PushReporter() {
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static PushReporter getInstance() {
        if (instance == null) {
            synchronized (PushReporter.class) {
                if (instance == null) {
                    instance = new PushReporter();
                }
            }
        }
        return instance;
    }

    //wifi 通知
    private void showWifiPush(final Context context, final String ssid) {
        // The notification is built with the application context; the caller's context is used
        // only for the stats report at the end.
        Context mContext = CleanApplication.getAppContext();
        String desc = "已安全连接" + ssid;
        Intent intent = new Intent("action_wifi_push_click");
        // The request code is uptime in ms cast to int, so each show gets a new one, and
        // FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent; a tap sends the
        // broadcast action_wifi_push_click.
        PendingIntent pcIntent = PendingIntent.getBroadcast(mContext, (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The channel is registered before the builder uses its id; below Android O the helper
        // returns null.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, createNotificationChannel(mContext, "wifiPush", "WIFI通知", "连接WIFI进行通知"));
        // From Android N each push also joins group "group" and marks itself as the summary; older
        // versions get the same notification without grouping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                    .setTicker(mContext.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("wifi安全连接")
                    .setContentText(desc)
                    .setGroupSummary(true)
                    .setGroup("group")
                    .setAutoCancel(true)
                    .setContentIntent(pcIntent);
        } else {
            builder.setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                    .setTicker(mContext.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("wifi安全连接")
                    .setContentText(desc)
                    .setAutoCancel(true)
                    .setContentIntent(pcIntent);
        }

        remoteViews = new RemoteViews(mContext.getPackageName(),
                ResourceIdMap.mapLayout(AppResources.LayoutRes.notification_push_view_wifi));
        // HTML lets the SSID show bold and in blue inside the custom layout, between the fixed
        // prefix text and the end of the line.
        String des = "已安全连接<font color=\"#3C7EFB\"><b>" + ssid + "</b></font>";
        remoteViews.setTextViewText(ResourceIdMap.identity(AppResources.IdRes.wifi_push_title), Html.fromHtml(des));
        builder.setCustomContentView(remoteViews);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        // cancelPush uses this field, and fetches the manager itself while it is still null.
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id equals the type value 1001, which is what lets cancelPush(context, 1001, ...)
        // remove this notification.
        notificationManager.notify(1001, builder.build());

        // "show" is reported only after notify returns; trySendPush has already reported "send"
        // before calling here.
        StatsReporter.reportNotificationBar(context, "show", "wifi");
    }

    //微信通知
    private void showWxSpamPush(final Context context, final String num) {
        // Same flow as showWifiPush, with its own channel, tap broadcast and id 1002; num appears
        // in the plain text and in red bold in the custom view.
        Context mContext = CleanApplication.getAppContext();
        String desc = "发现" + num + "微信垃圾";
        Intent intent = new Intent("action_wx_push_click");
        PendingIntent pcIntent = PendingIntent.getBroadcast(mContext, (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, createNotificationChannel(mContext, "wxPush", "微信垃圾提醒", "提醒扫描微信垃圾"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                    .setTicker(mContext.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("发现微信垃圾")
                    .setContentText(desc)
                    .setGroupSummary(true)
                    .setGroup("group")
                    .setAutoCancel(true)
                    .setContentIntent(pcIntent);
        } else {
            builder.setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                    .setTicker(mContext.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("发现微信垃圾")
                    .setContentText(desc)
                    .setAutoCancel(true)
                    .setContentIntent(pcIntent);
        }

        remoteViews = new RemoteViews(mContext.getPackageName(),
                ResourceIdMap.mapLayout(AppResources.LayoutRes.notification_push_view_wx));
        String des = "发现<font color=\"#FC6653\"><b>" + num + "</b></font>微信垃圾";
        remoteViews.setTextViewText(ResourceIdMap.identity(AppResources.IdRes.wx_push_desc), Html.fromHtml(des));
        builder.setCustomContentView(remoteViews);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1002, builder.build());

        StatsReporter.reportNotificationBar(context, "show", "wxclean");
    }

    //耗电应用通知
    private void showElectricityPush(final Context context, String num) {
        // The third push kind, built the same way as the other two and posted under id 1003 on
        // channel sdPush.
        Context mContext = CleanApplication.getAppContext();
        String desc = "发现" + num + "款耗电应用";
        Intent intent = new Intent("action_shengdian_push_click");
        PendingIntent pcIntent = PendingIntent.getBroadcast(mContext, (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, createNotificationChannel(mContext, "sdPush", "发现后台耗电应用", "发现后台耗电应用"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                    .setTicker(mContext.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("发现后台耗电")
                    .setContentText(desc)
                    .setGroupSummary(true)
                    .setGroup("group")
                    .setAutoCancel(true)
                    .setContentIntent(pcIntent);
        } else {
            builder.setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                    .setTicker(mContext.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("发现后台耗电")
                    .setContentText(desc)
                    .setAutoCancel(true)
                    .setContentIntent(pcIntent);
        }

        remoteViews = new RemoteViews(mContext.getPackageName(),
                ResourceIdMap.mapLayout(AppResources.LayoutRes.notification_push_view_sd));
        String des = "发现<font color=\"#FC6653\"><b>" + num + "</b></font>款耗电应用";
        remoteViews.setTextViewText(ResourceIdMap.identity(AppResources.IdRes.sd_push_title), Html.fromHtml(des));
        builder.setCustomContentView(remoteViews);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1003, builder.build());

        StatsReporter.reportNotificationBar(context, "show", "eleconsumer");
    }

    /**
     * On Android O and later this registers the channel with minimum importance, no vibration and
     * public lock-screen visibility, then returns its id for the builder. Below O channels do not
     * exist, and it returns null.
     */
    private String createNotificationChannel(Context context, String channelID, String channelNAME, String channelDESCRIPTION) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A channel's importance is fixed once the channel exists on a device, so changing
            // IMPORTANCE_MIN here does not affect devices that have already created it.
            NotificationChannel channel = new NotificationChannel(channelID,
                    channelNAME, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(channelDESCRIPTION);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return channelID;
        } else {
            return null;
        }
    }

    /**
     * A type other than 1001, 1002 or 1003 matches no case and does nothing.
     */
    private void trySendPush(final Context context, final String msg, int type) {
        boolean isAllowedShowPush;

        //首先判断当前时间距离上一次推送是否不少于2小时，是才显示
        String lastPushTime = (String) PrefUtils.get("SP_NOW_PUSH_TIME", "0");

        if (!"0".equals(lastPushTime)) {
            // Measures the time since the last push of any type in units of 3600000 ms (one hour).
            // A push exactly one hour ago gives 1, which is below 2, so every type is held back.
            long hours = TimeUtils.elapsedBetween(TimeUtils.now(), lastPushTime, 3600000);
            isAllowedShowPush = hours >= 2;
        } else {
            isAllowedShowPush = true;
        }

        //同一类型的推送每天只发送一次
        switch (type) {
            case 1001:
                if (isAllowedShowPush) {
                    if (shouldSendPush(context, "SP_WIFI_PUSH_TIME")) {
                        //wifi
                        StatsReporter.reportNotificationBar(context, "send", "wifi");
                        StatsReporter.reportTopWindow(context, "send", "wifi");
                        showWifiPush(context, msg);
                        // The order is send stats, then show, then the time writes. If the show
                        // throws, no time is stored and the exception goes up to maybePush, so the
                        // type is not marked as sent that day.
                        PrefUtils.put("SP_WIFI_PUSH_TIME", TimeUtils.now());
                        // Also stores the global time that the two-hour gap reads.
                        recordPushSent(context, 1001, msg);
                    }
                }
                break;
            case 1002:
                if (isAllowedShowPush) {
                    if (shouldSendPush(context, "SP_WX_PUSH_TIME")) {
                        //微信
                        StatsReporter.reportNotificationBar(context, "send", "wxclean");
                        StatsReporter.reportTopWindow(context, "send", "wxclean");
                        showWxSpamPush(context, msg);
                        PrefUtils.put("SP_WX_PUSH_TIME", TimeUtils.now());
                        recordPushSent(context, 1002, msg);
                    }
                }
                break;
            case 1003:
                if (isAllowedShowPush) {
                    if (shouldSendPush(context, "SP_SD_PUSH_TIME")) {
                        //耗电
                        StatsReporter.reportNotificationBar(context, "send", "eleconsumer");
                        StatsReporter.reportTopWindow(context, "send", "eleconsumer");
                        showElectricityPush(context, msg);
                        PrefUtils.put("SP_SD_PUSH_TIME", TimeUtils.now());
                        recordPushSent(context, 1003, msg);
                    }
                }
                break;
        }


    }

    /**
     * type is also the notification id. The string "pushActivity" cancels the notification at
     * once. Any other fromType cancels it only when 24 hours have passed since that type was last
     * sent. An unknown type is never cancelled.
     */
    public void cancelPush(final Context context, int type, String fromType) {

        //判断当前的推送是不是从推送来的，如果是就取消当前的推送，否则在24小时之后取消当前的推送
        boolean isNeedDismissNotification;
        if ("pushActivity".equals(fromType)) {
            isNeedDismissNotification = true;
        } else {
            switch (type) {
                case 1001:
                    isNeedDismissNotification = isDailyPushDue("SP_WIFI_PUSH_TIME");
                    break;
                case 1002:
                    isNeedDismissNotification = isDailyPushDue("SP_WX_PUSH_TIME");
                    break;
                case 1003:
                    isNeedDismissNotification = isDailyPushDue("SP_SD_PUSH_TIME");
                    break;
                default:
                    isNeedDismissNotification = false;
                    break;
            }
        }

        if (isNeedDismissNotification) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(type);
        }
    }

    /**
     * Stores the latest push's time (which starts the two-hour gap), its type, its message and a
     * flag set to true.
     */
    private void recordPushSent(final Context context, final int type, final String msg) {
        PrefUtils.put("SP_NOW_PUSH_TIME", TimeUtils.now());
        PrefUtils.put("SP_NEWEST_PUSH_VIEW_ID", type);
        PrefUtils.put("SP_NEWEST_PUSH_VIEW_STR", msg);
        PrefUtils.put("SP_NEWEST_PUSH_VIEW_ISHAVE", true);
    }

    /**
     * 若当天已有此类型推送，则不再弹此类型推送
     */
    private boolean shouldSendPush(final Context context, String key) {

        // A missing key reads as "0", meaning this type was never sent, so it may be sent;
        // otherwise it may be sent only when TimeUtils.isSameDay rejects the stored time.
        String lastTime = (String) PrefUtils.get(key, "0");
        if (!"0".equals(lastTime)) {
            return !TimeUtils.isSameDay(TimeUtils.now(), lastTime);
        } else {
            return true;
        }
    }

    /**
     * Unlike shouldSendPush, a missing time gives false here, so cancelPush keeps a notification
     * whose type has no stored send time; otherwise due means at least 24 one-hour units since
     * that send.
     */
    private boolean isDailyPushDue(String key) {
        boolean isDue = false;
        String lastTime = (String) PrefUtils.get(key, "0");
        if (!"0".equals(lastTime)) {
            long hours = TimeUtils.elapsedBetween(TimeUtils.now(), lastTime, 3600000);
            isDue = hours >= 24;
        }
        return isDue;
    }

    /**
     * 开机30分钟内不推送 & 仅在允许推送的时间段内推送
     */
    public void maybePush(final Context context, final String msg, int type) {
        //判断当前时间是否处在允许推送的时间段内
        String nowTime = TimeUtils.formatNow("HH:mm:ss");
        // Without stored bounds the window is 06:00:00 to 24:00:00; the bounds and the current
        // time are HH:mm:ss strings passed to TimeUtils.isWithinRange.
        String startTime = (String) PrefUtils.get("SP_PUSH_START_TIME", "06:00:00");
        String endTime = (String) PrefUtils.get("SP_PUSH_END_TIME", "24:00:00");
        boolean withinRange = TimeUtils.isWithinRange(nowTime, startTime, endTime);

        //系统开机后30分钟内不推送
        long timeDifference = SystemClock.elapsedRealtime();
        // elapsedRealtime counts ms since boot, including deep sleep, and 1800000 ms is 30
        // minutes. A device booted 20 minutes ago (1200000) posts nothing, and nothing is kept for
        // a later call.
        if (timeDifference > 1800000 && withinRange) {
            try {
                // Any exception from the checks, the show or the stores is printed and swallowed,
                // so the caller never sees it; stores not yet reached stay unwritten.
                trySendPush(context, msg, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
