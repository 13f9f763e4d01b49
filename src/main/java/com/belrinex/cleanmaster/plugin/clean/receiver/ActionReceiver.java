/*
 * Dispatches the app's own broadcast actions and reports each one to stats first. The hourly alarm
 * cancels the three pushes and starts LongRunningService. A tap on one of the pushes opens
 * MainActivity with the matching tag and then removes that push. getIntentFilter lists the same
 * four actions, so a new action must be added both there and to onReceive.
 */
package com.belrinex.cleanmaster.plugin.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrinex.cleanmaster.plugin.clean.ui.MainActivity;
import com.belrinex.cleanmaster.plugin.clean.utils.PushReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.service.LongRunningService;

/**
 * The app's own actions: the hourly alarm ACTION_ALARM_END_TIME that CleanApplication schedules,
 * and the taps on the three pushes of PushReporter.
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * These strings must match the actions the alarm and the push intents carry.
     */
    public static final String ACTION_ALARM_END_TIME = "ACTION_ALARM_END_TIME";
    public static final String ACTION_WIFI_PUSH_CLICK = "action_wifi_push_click";
    public static final String ACTION_WX_PUSH_CLICK = "action_wx_push_click";
    public static final String ACTION_SHENGDIAN_PUSH_CLICK = "action_shengdian_push_click";

    /**
     * Filter for registering this receiver; an action missing here never reaches onReceive.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ALARM_END_TIME);
        filter.addAction(ACTION_WIFI_PUSH_CLICK);
        filter.addAction(ACTION_WX_PUSH_CLICK);
        filter.addAction(ACTION_SHENGDIAN_PUSH_CLICK);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        StatsReporter.reportReceiveAction(action);
        if (ACTION_ALARM_END_TIME.equals(action)) {
            // Hourly: pushes older than 24 hours are taken down, and the daily background scan
            // runs once its time (SP_NEXT_SCAN_TIME) has come.
            PushReporter.getInstance().cancelPush(context, 1001, "alarm");
            PushReporter.getInstance().cancelPush(context, 1002, "alarm");
            PushReporter.getInstance().cancelPush(context, 1003, "alarm");
            context.startService(new Intent(context, LongRunningService.class));
        } else if (ACTION_WIFI_PUSH_CLICK.equals(action)) {
            // Each push maps to one type id, stats label and page tag: 1001 wifi memClean, 1002
            // wxclean wx, 1003 eleconsumer sd. These are the same ids the alarm branch cancels.
            openPush(context, 1001, "wifi", "memClean");
        } else if (ACTION_WX_PUSH_CLICK.equals(action)) {
            openPush(context, 1002, "wxclean", "wx");
        } else if (ACTION_SHENGDIAN_PUSH_CLICK.equals(action)) {
            openPush(context, 1003, "eleconsumer", "sd");
        }
    }

    /**
     * Opens the page the push offers (the clean page's action for {@code tag}: speed-up, WeChat
     * clean, battery saving) and takes the push down.
     */
    private static void openPush(Context context, int type, String label, String tag) {
        // The click is reported before the page opens, labelled by the push rather than by the
        // tag.
        StatsReporter.reportNotificationBar(context, "click", label);
        Intent page = new Intent(context, MainActivity.class);
        page.putExtra("tag", tag);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP recreates
        // MainActivity so the tag is read in onCreate, as with the notification buttons.
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(page);
        // The push is cancelled after the page is started, with the reason "pushActivity" as
        // against "alarm".
        PushReporter.getInstance().cancelPush(context, type, "pushActivity");
    }
}
