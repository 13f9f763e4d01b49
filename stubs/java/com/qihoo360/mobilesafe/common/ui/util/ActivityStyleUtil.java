// Stand-in for the UI kit: the activity style helper, which gives a page's window the
// kit's look (the status bar in the kit's dark blue).
package com.qihoo360.mobilesafe.common.ui.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class ActivityStyleUtil {

    private static final int COLOR_STATUS_BAR = 0xFF1565C0;

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(COLOR_STATUS_BAR);
        }
    }
}
