/*
 * Scrolls a ListView just far enough to show the bottom edge of an expanded row.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {

    /**
     * Scrolls the list so that the row, grown to heightPx, ends inside the list.
     */
    public static void ensureItemVisible(ListView listView, View row, int heightPx) {
        // Row top 500, height 300 and list height 700 give an overflow of 100, scrolled over 200
        // ms; zero or less means the row already fits.
        int overflow = row.getTop() + heightPx - listView.getHeight();
        if (overflow > 0) {
            listView.smoothScrollBy(overflow, 200);
        }
    }
}
