// Stand-in for the UI kit: the activity helper, whose init gives a kit page its window
// style (see ActivityStyleUtil).
package com.qihoo360.mobilesafe.common.ui.helper;

import android.app.Activity;

import com.qihoo360.mobilesafe.common.ui.util.ActivityStyleUtil;

public class ActivityHelper {

    public static void init(Activity activity) {
        ActivityStyleUtil.apply(activity);
    }
}
