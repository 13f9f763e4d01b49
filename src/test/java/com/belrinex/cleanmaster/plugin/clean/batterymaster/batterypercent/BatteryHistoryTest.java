package com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
        assertEquals(3, history.getTimeLabels().size());
        assertEquals(6.0, history.getMaxValue(), 0);
        assertEquals(t0 + 3 * half, history.getStartMark().time);
        assertEquals(4.0, history.getEndMark().value, 0.001); // 2 % in a quarter hour

        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)
                        .putParcelableArrayListExtra("scan_apps", new ArrayList<ScanAppInfo>())).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_graphic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.charge_wrap_layout).getVisibility());
        assertEquals("Remaining: ", ((TextView) activity.findViewById(R.id.power_percent_left_text)).getText().toString());
    }
}
