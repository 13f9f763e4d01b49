package com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatteryHistoryTest {

    @Test
    public void drainPerHalfHourFeedsTheSelectionChart() {
        BatteryHistoryManager history = BatteryHistoryManager.getInstance();
        long t0 = System.currentTimeMillis() - 100 * 60 * 1000L;
        long half = BatteryHistoryManager.COLUMN_MS;
        history.addSample(t0, 100, true); // charging: history starts again
        history.addSample(t0, 90, false);
        history.addSample(t0 + half, 86, false);
        assertFalse(history.hasData());
        history.addSample(t0 + 2 * half, 80, false);
        history.addSample(t0 + 3 * half, 78, false);
        history.addSample(t0 + 3 * half + half / 2, 76, false);

        assertTrue(history.hasData());
        assertEquals(Arrays.asList(4.0, 6.0, 2.0), history.getPercentValues());

        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)
                        .putParcelableArrayListExtra("scan_apps", new ArrayList<ScanAppInfo>())).setup().get();
        View chart = activity.findViewById(R.id.line_graphic);
        assertEquals(View.VISIBLE, chart.getVisibility());
        chart.layout(0, 0, 600, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, activity.findViewById(R.id.charge_wrap_layout).getVisibility());
        // 76 % at 4 % per half hour
        assertEquals("9", ((TextView) activity.findViewById(R.id.power_percent_hour)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.power_percent_minite)).getText().toString());
    }
}
