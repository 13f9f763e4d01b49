/*
 * Serves the PluginCleanDefault Binder calls inside the plugin: the host asks it to open the
 * memory-clear screen or hands it an Intent to fan out. Dispatched Intents reach the receivers
 * given to setReceivers, on the main thread. Nothing is delivered until setReceivers has been
 * called with a non-null map.
 */
package com.belrinex.cleanmaster.plugin.clean.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.ui.MemClearActivity;

import java.util.Map;

public class CleanDefaultImpl extends PluginCleanDefault.Stub {

    /**
     * Built on the main looper so that dispatch, which runs on a Binder thread, can move each
     * onReceive call onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 保存插件注册的动态广播接收器
     */
    private Map<IntentFilter, BroadcastReceiver> receivers;

    /**
     * 设置动态注册的广播接收器及其对应的过滤条件
     */
    public void setReceivers(Map<IntentFilter, BroadcastReceiver> receivers) {
        this.receivers = receivers;
    }

    /**
     * 启动内存加速页面
     */
    @Override
    public void startMemClear() throws RemoteException {
        Context context = CleanApplication.getAppContext();
        Intent intent = new Intent();
        intent.setClass(context, MemClearActivity.class);
        intent.putExtra("MemCleanNum", 0);
        intent.putExtra("isDialog", true);
        intent.putExtra("isApk", true);
        // NEW_TASK lets a non-Activity context start the screen; the other two flags keep it out
        // of the back stack and the recents list.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("PLUGIN_CLEAN", "Failed to start activity!", e);
        }
    }

    /**
     * 派发广播，只转发给 IntentFilter 匹配成功的接收器
     */
    @Override
    public void dispatch(Intent intent) throws RemoteException {
        if (intent == null || receivers == null) {
            return;
        }

        final Context context = CleanApplication.getAppContext();
        for (Map.Entry<IntentFilter, BroadcastReceiver> entry : receivers.entrySet()) {
            IntentFilter filter = entry.getKey();
            final BroadcastReceiver receiver = entry.getValue();
            String tag = "CleanDefaultImpl";
            // Passing true with a content resolver lets the filter resolve the Intent's MIME type.
            // Match codes are positive and no-match codes are negative.
            int matchResult = filter.match(
                    context.getContentResolver(), intent, true, tag);
            // 匹配成功时在主线程回调接收器
            if (matchResult > 0) {
                // Each matching receiver gets its own post with the same Intent, in the map's
                // iteration order.
                mainHandler.post(() -> deliver(receiver, context, intent));
            }
        }
    }

    private static void deliver(BroadcastReceiver receiver, Context context, Intent intent) {
        receiver.onReceive(context, intent);
    }

    /**
     * 暂无返回数据
     */
    @Override
    public Bundle getResult() throws RemoteException {
        return null;
    }
}
