/*
 * Routes power-usage loading messages to a rank view that is held only by a weak reference. The
 * numeric code 8081624 shows the loading indicator. MSG_FAILED hides the indicator and releases
 * the view's task. MSG_LOADED hides the indicator, reads the helper back from the view, and turns
 * its statistics duration into a days/hours/minutes title before releasing the task. When the view
 * has already been collected, the message is only logged in debug builds and has no other effect.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerUsageTask;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.rank.PowerRankView;
import com.qihoo.common.debug.DebugConfig;

import java.lang.ref.WeakReference;

public class BatteryUsageHandler extends Handler {
    /**
     * A weak reference keeps the handler from holding the view alive; once the view is collected,
     * later messages are dropped.
     */
    WeakReference<PowerRankView> viewRef;

    public BatteryUsageHandler(PowerRankView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        /**
         * 处理消息
         */
        PowerRankView rankView = null;
        if (viewRef != null)
            rankView = viewRef.get();
        if (rankView != null) {
            switch (msg.what) {
                // PowerUsageHelper加载失败
                case PowerUsageTask.MSG_FAILED:
                    rankView.hideLoading();
                    rankView.releaseTask();
                    if (DebugConfig.isDebug()) Log.e("Handler", "耗电数据加载失败");
                    break;
                // PowerUsageHelper正在加载
                case 8081624:
                    rankView.showLoading();
                    if (DebugConfig.isDebug()) Log.e("Handler", "耗电数据正在加载");
                    break;
                // PowerUsageHelper加载成功
                case PowerUsageTask.MSG_LOADED:
                    rankView.hideLoading();
                    // The loaded data is not in the message; it is read from the view, so the view
                    // must still own the helper when MSG_LOADED arrives.
                    PowerUsageHelper usageHelper = rankView.getUsageHelper();
                    showUsageSummary(rankView, usageHelper);
                    if (DebugConfig.isDebug())
                        Log.d("Handler","耗电数据加载成功" + usageHelper.getUsageInfo().getUsageList().size());
                    break;
            }
        } else {
            if (DebugConfig.isDebug()) Log.e("Handler", msg.what + "WeakReference<IPowerUsageView> contextRef被回收了！！！");
        }
        // Runs for every message, including dropped ones.
        super.handleMessage(msg);
    }


    /**
     * 格式化显示统计时长信息
     * @param container View容器
     * @param usageHelper PowerUsageHelper
     */
    private void showUsageSummary(PowerRankView container, PowerUsageHelper usageHelper) {
        // The duration is divided by 1000 twice to get whole seconds. For example, 93,780,000,000
        // gives 93,780 s, which is 26 h and 3 min, and then 1 day and 2 h: "已统计 : 1 天 2 小时 3 分钟".
        long usageTime = usageHelper.getUsageInfo().getStatsDuration() / 1000/ 1000;
        int usageHour = (int) (usageTime / 3600);
        int usageMinute = (int) (usageTime % 3600 / 60);

        int usageDay = usageHour / 24;
        usageHour = usageHour - usageDay * 24;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("已统计 : ");
        // Parts equal to zero are left out, so a duration under one minute leaves only the prefix.
        if (usageDay > 0) {
            sBuilder.append(usageDay + " 天 ");
        }
        if (usageHour > 0) {
            sBuilder.append(usageHour + " 小时 ");
        }
        if (usageMinute > 0) {
            sBuilder.append(usageMinute + " 分钟");
        }
        container.setTitle(sBuilder.toString());
        // The task is released only after the title has been set.
        container.releaseTask();

    }
}
