/*
 * Feeds battery-changed broadcasts through Robolectric while moving its clock, then opens
 * SelectActivity and checks the drain history recorded since the last charge. That history drives
 * the chart, the time-left estimate and the per-column drop values. Each call to battery posts one
 * reading, lets the main looper deliver it, then moves the clock, so its thenMs is the gap before
 * the next reading.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.SelectActivity;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ScanAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrinex.cleanmaster.plugin.clean.batterymaster") // its clock is Robolectric's
public class BatteryHistoryTest {

    private static void battery(int level, int plugged, long thenMs) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // The sticky broadcast reaches receivers only when the main looper runs, so idling first
        // records the reading at the current time before the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(thenMs));
    }

    @Test
    public void drainPerHalfHourSinceTheAppStartFeedsTheSelectionChart() {
        // Broadcasts after the app's start, before any battery page opened.
        long half = BatteryHistoryManager.COLUMN_MS;
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, 0); // charging: history starts again
        battery(90, 0, half);
        battery(86, 0, half);
        // With only the 90 and 86 readings, half an hour apart, the manager still reports no data.
        assertFalse(BatteryHistoryManager.getInstance().hasData());
        battery(80, 0, half);
        battery(78, 0, half / 2);
        battery(76, 0, 0);

        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)
                        .putParcelableArrayListExtra("scan_apps", new ArrayList<ScanAppInfo>())).setup().get();
        View chart = activity.findViewById(R.id.line_graphic);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart has no size until laid out; drawing it into a 600 by 300 bitmap runs its
        // drawing code over the recorded values.
        chart.layout(0, 0, 600, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, activity.findViewById(R.id.charge_wrap_layout).getVisibility());
        // 76 % at 4 % per half hour
        assertEquals("9", ((TextView) activity.findViewById(R.id.power_percent_hour)).getText().toString());
        // 76 / 4 gives 19 half hours, shown as 9 hours and 30 minutes.
        assertEquals("30", ((TextView) activity.findViewById(R.id.power_percent_minite)).getText().toString());
        // The whole columns are 90 to 86, 86 to 80 and 80 to 78; the quarter-hour drop to 76 is
        // not a column, and the mean of these values, (4 + 6 + 2) / 3 = 4, is the rate used above.
        assertEquals(Arrays.asList(4.0, 6.0, 2.0), BatteryHistoryManager.getInstance().getPercentValues());
    }
}
