/*
 * Turns a Mode into the ordered list of setting rows for the custom mode page and hands it to a
 * ModeSettingView. Its static helpers turn the timeout and vibrate numbers into display labels.
 * The controller calls populate after each saved change, so the rows follow the last mode passed
 * in.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.qihoo.common.log.LogSwitch;

import java.util.ArrayList;

public class ModeDataBuilder {
    private ModeSettingView view;

    public ModeDataBuilder(ModeSettingView view) {
        super();
        this.view = view;
    }

    /**
     * Builds eight new row objects in a fixed order: brightness (seek bar), then screen timeout
     * and vibration (multi-choice), then mobile data, Wi-Fi, Bluetooth, sync and touch feedback
     * (switches). The controller's click handling and buildMode read positions 0 to 7 by index, so
     * reordering or inserting a row here breaks both. A null mode throws NullPointerException on
     * the first field read.
     */
    public void populate(Mode mode) {
        ArrayList<ModeItem> items = new ArrayList<ModeItem>();

        ValueItem valueItem = new ValueItem();
        valueItem.title = "屏幕亮度";
        valueItem.value = mode.mBR;
        if (LogSwitch.isEnabled()) {
            Log.e("PowerSaveModeActivity", " initData bright = " + mode.mBR);
        }
        // The brightness row gets no valueText. Its row shows the number through a seek bar
        // instead.
        valueItem.type = ModeItemType.TYPE_SEEKBAR_VALUE;
        valueItem.contentType = ModeItemContentType.CONTENT_TYPE_BRIGHT;
        items.add(valueItem);

        valueItem = new ValueItem();
        valueItem.title = "屏幕超时";
        valueItem.value = mode.mSCTimer;
        valueItem.valueText = formatTimeout(mode.mSCTimer);
        valueItem.type = ModeItemType.TYPE_MULTI_VALUE;
        valueItem.contentType = ModeItemContentType.CONTENT_TYPE_OVER_TIME;
        items.add(valueItem);

        valueItem = new ValueItem();
        valueItem.title = "手机振动";
        valueItem.value = mode.mVB;
        valueItem.valueText = formatVibrate(mode.mVB);
        valueItem.type = ModeItemType.TYPE_MULTI_VALUE;
        valueItem.contentType = ModeItemContentType.CONTENT_TYPE_VIBRATE;
        items.add(valueItem);

        SwitchItem switchItem = new SwitchItem();
        switchItem.title = "移动数据网络";
        switchItem.checked = mode.mGSM;
        switchItem.type = ModeItemType.TYPE_SWITCH_VALUE;
        switchItem.contentType = ModeItemContentType.CONTENT_TYPE_DATA_NET;
        items.add(switchItem);

        switchItem = new SwitchItem();
        switchItem.title = "WIFI网络";
        switchItem.checked = mode.mWIFI;
        switchItem.type = ModeItemType.TYPE_SWITCH_VALUE;
        switchItem.contentType = ModeItemContentType.CONTENT_TYPE_WIFI_NET;
        items.add(switchItem);

        switchItem = new SwitchItem();
        switchItem.title = "蓝牙";
        switchItem.checked = mode.mBT;
        switchItem.type = ModeItemType.TYPE_SWITCH_VALUE;
        switchItem.contentType = ModeItemContentType.CONTENT_TYPE_BLUETOOTH;
        items.add(switchItem);

        switchItem = new SwitchItem();
        switchItem.title = "同步";
        switchItem.checked = mode.mSYNC;
        switchItem.type = ModeItemType.TYPE_SWITCH_VALUE;
        switchItem.contentType = ModeItemContentType.CONTENT_TYPE_SYNC;
        items.add(switchItem);

        switchItem = new SwitchItem();
        switchItem.title = "触感反馈";
        switchItem.checked = mode.mFB;
        switchItem.type = ModeItemType.TYPE_SWITCH_VALUE;
        switchItem.contentType = ModeItemContentType.CONTENT_TYPE_TOUCH;
        items.add(switchItem);

        // Hands the list to the view. The controller's setItems copies these rows into its
        // adapter.
        view.setItems(items);
    }

    public static String formatTimeout(int timeout) {
        if (timeout < 60) {
            // Values below 60 are shown in seconds, and so are zero and negative values. For
            // example, 30 gives "30秒".
            return "" + timeout + "秒";
        } else {
            // Integer division drops the leftover seconds: 90 gives "1分钟" and 600 gives "10分钟".
            return "" + timeout / 60 + "分钟";
        }
    }

    /**
     * Maps the vibrate codes 1, 0 and 2 to their labels. Any other code gives an empty string, so
     * that row shows no choice text.
     */
    public static String formatVibrate(int vibrate) {
        if (vibrate == 1) {
            return "始终开启";
        } else if (vibrate == 0) {
            return "关闭";
        } else if (vibrate == 2) {
            return "静音时开启";
        } else {
            return "";
        }
    }
}
