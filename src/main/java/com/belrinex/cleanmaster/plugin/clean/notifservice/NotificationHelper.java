/*
 * Builds the app's persistent notification from a custom RemoteViews layout. init registers the
 * low-importance channel, and build fills the layout with the current memory usage and a junk size
 * the caller supplies. build then wires five buttons and the body to PendingIntents that reopen
 * MainActivity. NotificationService calls build on every refresh and posts the result under
 * NOTIFICATION_ID, so one notification is replaced in place rather than stacked.
 */
package com.belrinex.cleanmaster.plugin.clean.notifservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.a.ResourceIdMap;
import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.MemoryUtils;

/**
 * 常驻通知栏: the channel and the ongoing notification (layout notification_view_clean) with the
 * memory usage, the junk size and the buttons that open MainActivity with an action "tag".
 */
public class NotificationHelper {

    /**
     * Channel id shared by init and build; on Android 8+ the notification only shows once init has
     * created this channel.
     */
    public static final String CHANNEL_ID = "cleanOngoing";
    /**
     * Fixed id under which NotificationService both posts and cancels, so each refresh replaces
     * the previous notification.
     */
    public static final int NOTIFICATION_ID = 1000;

    /**
     * Creates the notification channel (Android 8+). Needs the application context, which
     * CleanApplication sets before calling this.
     */
    public static void init() {
        // Reads the static application context; if init runs before it is set, no channel is
        // created.
        Context context = CleanApplication.getAppContext();
        // Channels exist only from Android 8; on older versions the builder's channel id is
        // ignored, so nothing is needed here.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW lets the always-present notification show without sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(ResourceIdMap.mapString(AppResources.StringRes.notification_app_name)),
                NotificationManager.IMPORTANCE_LOW);
        // No launcher badge for a notification that never goes away.
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }

    /**
     * Builds the ongoing notification. isNewMin gives it the lowest priority.
     */
    public static Notification build(Context context, String cleanNum, String cleanUnit,
                                     boolean isNewMin) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                ResourceIdMap.mapLayout(AppResources.LayoutRes.notification_view_clean));
        views.setImageViewResource(AppResources.IdRes.iv_logo,
                ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo));

        // getMemoryUsage gives a percentage or -1 when it could not be read. With -1 the
        // placeholder view is shown instead of a text like "-1%".
        int memUsage = MemoryUtils.getMemoryUsage();
        if (memUsage == -1) {
            views.setViewVisibility(AppResources.IdRes.notif_mem_def_view, View.VISIBLE);
            views.setViewVisibility(AppResources.IdRes.notif_mem_num_view, View.GONE);
        } else {
            views.setViewVisibility(AppResources.IdRes.notif_mem_def_view, View.GONE);
            views.setViewVisibility(AppResources.IdRes.notif_mem_num_view, View.VISIBLE);
            views.setTextViewText(AppResources.IdRes.notif_mem_num, memUsage + "%");
        }

        // cleanNum and cleanUnit are shown as given; NotificationService starts them at "0" and
        // "KB".
        views.setTextViewText(AppResources.IdRes.notif_clean_num, cleanNum);
        views.setTextViewText(AppResources.IdRes.notif_clean_unit, cleanUnit);
        // Found junk is shown in orange, none in gray.
        int color = ContextCompat.getColor(context, "0".equals(cleanNum)
                ? AppResources.ColorRes.text_gray_color : AppResources.ColorRes.orange_color2);
        // The colour test compares the text exactly, so only "0" is gray; "0.0" counts as found
        // junk and shows orange.
        views.setTextColor(AppResources.IdRes.notif_clean_num, color);
        views.setTextColor(AppResources.IdRes.notif_clean_unit, color);

        // Each button gets its own request code, 1 to 5, with 0 for the body. PendingIntents that
        // differ only in extras are otherwise treated as one, and FLAG_UPDATE_CURRENT would give
        // every button the last tag.
        views.setOnClickPendingIntent(AppResources.IdRes.notif_mem_clean, open(context, "memClean", 1));
        views.setOnClickPendingIntent(AppResources.IdRes.notif_phone_clean, open(context, "phoneClean", 2));
        views.setOnClickPendingIntent(AppResources.IdRes.notif_clean_scan, open(context, "phoneScan", 3));
        views.setOnClickPendingIntent(AppResources.IdRes.notif_wx_clean, open(context, "wx", 4));
        views.setOnClickPendingIntent(AppResources.IdRes.notif_shengdian, open(context, "sd", 5));

        // setOngoing keeps the user from swiping it away, and setOnlyAlertOnce stops each refresh
        // from alerting again. isNewMin switches the priority between MIN and DEFAULT.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(ResourceIdMap.mapDrawable(AppResources.DrawableRes.notiflogo))
                .setContent(views)
                .setContentIntent(open(context, null, 0))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(isNewMin ? NotificationCompat.PRIORITY_MIN : NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    /**
     * MainActivity with the action tag MainFragment.handleTag runs. CLEAR_TOP starts it anew, so
     * the tag opens the clean page from onCreate even when MainActivity is already running.
     */
    private static PendingIntent open(Context context, String tag, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        // A null tag, used for the body tap, adds no extra, so MainActivity opens without running
        // an action.
        if (tag != null) {
            intent.putExtra("tag", tag);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same request
        // code. FLAG_IMMUTABLE is the mutability flag Android 12+ requires, and it keeps the
        // intent from being filled in by the sender.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
