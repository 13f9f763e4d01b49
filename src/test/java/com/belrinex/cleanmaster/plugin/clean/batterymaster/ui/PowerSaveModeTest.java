/*
 * Drives the power-save screens against the Settings.System values seeded in setUp. Choosing a
 * preset stores its name in PreferenceStore and starts the run screen. The run screen writes the
 * preset's brightness and timeout, then hands off to CleanActivity, and tapping the same preset
 * again puts back the earlier values. Other tests cover the run screen surviving recreation, the
 * deep-save link to a full scan, and the custom-mode editor. In the editor each change is applied
 * to the device, stored under "mode.custom" and reported back to the mode list.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PreferenceStore;
import com.belrinex.cleanmaster.plugin.clean.ui.CleanActivity;
import com.qihoo.manage.StatsAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** B3 save modes on the device settings, B4 the custom-mode editor, B5 the run screen. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveModeTest {
    private ContentResolver cr;

    @Before
    public void setUp() {
        // Manual brightness mode (0) makes the brightness value the one that is written and read,
        // and these three values are what the restore step must bring back.
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 204); // 80 %
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    /**
     * Reads a system setting, giving -1 when it was never written, so a missing value fails the
     * equality checks instead of throwing.
     */
    private int setting(String name) {
        return Settings.System.getInt(cr, name, -1);
    }

    @Test
    public void bestModeRunsThenTurningItOffRestoresTheSettings() {
        ActivityController<PowerSaveModeActivity> first = Robolectric.buildActivity(PowerSaveModeActivity.class).setup();
        first.get().findViewById(R.id.best_container).performClick();
        // The tap stores the preset name and starts the run screen with the same name in its
        // extra.
        assertEquals("LIMITE", PreferenceStore.getString("SAVE_MODE_KEY", ""));
        Intent run = shadowOf(first.get()).getNextStartedActivity();
        assertEquals("LIMITE", run.getStringExtra("mExtraMode"));
        // The first list screen is torn down, so the later reopen reads its checked state from
        // storage and not from a live view.
        first.pause().stop().destroy();

        // B5: the run applies the preset "mode.limit" (25 %, 15 s) and ends in CleanActivity
        PowerSaveModeRunActivity runActivity = Robolectric.buildActivity(PowerSaveModeRunActivity.class, run).setup().get();
        // The preset percent is converted to the 0 to 255 range with integer division: 25 × 255 /
        // 100 = 6375 / 100 = 63.
        assertEquals(25 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        // The window's own brightness is also set, as a 0 to 1 fraction.
        assertEquals(0.25f, runActivity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The run screen hands off to CleanActivity after a delay; idling three seconds of looper
        // time lets that fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent clean = shadowOf(runActivity).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
        assertTrue(runActivity.isFinishing());
        // Creating and destroying CleanActivity with the handed-over intent is what records the
        // one "sd_clean" event.
        Robolectric.buildActivity(CleanActivity.class, clean).create().destroy(); // records its stat
        assertEquals(1, StatsAgent.getEvents("sd_clean").size());

        // reopened later, the mode is still checked; tapping it again restores the earlier settings
        PowerSaveModeActivity again = Robolectric.buildActivity(PowerSaveModeActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_save_best)).isChecked());
        again.findViewById(R.id.best_container).performClick();
        // The restored values are the 204 and 60000 from setUp, kept from before the preset was
        // applied.
        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("NONE", PreferenceStore.getString("SAVE_MODE_KEY", ""));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_save_best)).isChecked());
        // Turning a mode off starts no other screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void recreatedRunScreenKeepsOneFragmentInItsMode() {
        Intent run = new Intent(RuntimeEnvironment.getApplication(), PowerSaveModeRunActivity.class)
                .putExtra("mExtraMode", "LIMITE");
        ActivityController<PowerSaveModeRunActivity> controller =
                Robolectric.buildActivity(PowerSaveModeRunActivity.class, run).setup();
        // After recreation the fragment manager brings back the existing fragment, so the activity
        // must not add a second one, and the preset must stay applied.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(25 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void deepSaveOpensAFullScan() {
        Intent run = new Intent(RuntimeEnvironment.getApplication(), PowerSaveModeRunActivity.class)
                .putExtra("mExtraMode", "SMART");
        PowerSaveModeRunActivity activity = Robolectric.buildActivity(PowerSaveModeRunActivity.class, run).setup().get();
        // The "SMART" preset gives 50 × 255 / 100 = 127.
        assertEquals(50 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
        activity.findViewById(R.id.power_save_mode_run_deep_save_container).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAppActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("full", scan.getStringExtra("startType"));
        // The scan is told to run in full and which screen started it, and the run screen finishes
        // behind it.
        assertEquals("save_mode", scan.getStringExtra("startFrom"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customModeEditorSavesAndAppliesEachChange() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so that the switch tap below has a visible effect.
        wifi.setWifiEnabled(false);
        PowerSaveModeActivity modes = Robolectric.buildActivity(PowerSaveModeActivity.class).setup().get();
        modes.findViewById(R.id.diy_container).performClick();
        Intent open = shadowOf(modes).getNextStartedActivity();
        assertEquals(PowerModeDetailActivity.class.getName(), open.getComponent().getClassName());

        PowerModeDetailActivity editor = Robolectric.buildActivity(PowerModeDetailActivity.class, open).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.p_mode_item_list);
        assertEquals(8, rows.getAdapter().getCount());
        rows.performItemClick(null, 4, 0); // Wi-Fi switch
        assertTrue(wifi.isWifiEnabled());
        // Each edit rewrites the whole custom mode under "mode.custom", which parses back with the
        // changed field.
        assertTrue(Mode.parseFromString(PreferenceStore.getString("mode.custom", "")).mWIFI);

        rows.performItemClick(null, 1, 0); // screen timeout picker
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.p_dialog_list)).performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        // The timeout is stored in seconds in the mode and in milliseconds in Settings.
        assertEquals(15, Mode.parseFromString(PreferenceStore.getString("mode.custom", "")).mSCTimer);
        // As soon as a change is saved, the editor sets an OK result and makes the custom mode the
        // selected one.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("DIY", PreferenceStore.getString("SAVE_MODE_KEY", ""));

        // a brightness set on the seek bar, then auto brightness, each outlives the next switch tap
        View brightness = rows.getAdapter().getView(0, null, rows);
        SeekBar seekBar = (SeekBar) brightness.findViewById(R.id.seekbar);
        seekBar.setProgress(70);
        // setProgress does not end a drag, so the stop-tracking callback is called directly, as a
        // finger lift would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Tapping Bluetooth saves the whole mode again, and the 70 from the seek bar is kept in
        // it.
        rows.performItemClick(null, 5, 0); // Bluetooth switch
        assertEquals(70, Mode.parseFromString(PreferenceStore.getString("mode.custom", "")).mBR);
        ((CheckBox) brightness.findViewById(R.id.seekbar_checkbox)).setChecked(true);
        rows.performItemClick(null, 5, 0);
        // With auto brightness checked, the next save stores -1 as the brightness; this second
        // Bluetooth tap also turns Bluetooth back off.
        assertEquals(-1, Mode.parseFromString(PreferenceStore.getString("mode.custom", "")).mBR);

        // the result reaches the save-mode screen's fragment: DIY is checked
        shadowOf(modes).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) modes.findViewById(R.id.cb_save_diy)).isChecked());
    }
}
