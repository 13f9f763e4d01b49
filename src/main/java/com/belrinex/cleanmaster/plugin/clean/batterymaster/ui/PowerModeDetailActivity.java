/*
 * Host that ModeSettingController calls back into. It hands out the saved custom and default
 * modes, and saves edits under ModeTool.KEY_CUSTOM through a PowerModeController. It applies a
 * mode through the base activity's setMode and sets this window's brightness for preview. The mode
 * read in onCreate is kept, so notifyModeChanged can store it as the settings to return to.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting.ModeSettingController;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ModeRepository;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ModeTool;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PowerModeController;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PreferenceStore;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SaveMode;

/**
 * The custom ("DIY") mode editor. ModeSettingController builds the rows; every change is saved as
 * the custom mode and applied to the device, which turns the DIY save mode on.
 */
public class PowerModeDetailActivity extends PowerModeBaseActivity {
    private PowerModeController controller;
    private Mode modeBeforeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PowerModeController();
        // Read before the controller builds any rows, so it holds the device's state before any
        // edit.
        modeBeforeEdit = getMode();
        new ModeSettingController(this).setLayout(R.layout.activity_power_mode_detail);
    }

    /** The saved custom mode, or null when none is saved yet. */
    public Mode getCustomMode() {
        return getDiyMode();
    }

    public Mode getDefaultMode() {
        return ModeRepository.getInstance(this).getDefaultMode();
    }

    public void saveCustomMode(String modeString) {
        controller.saveMode(ModeTool.KEY_CUSTOM, modeString);
    }

    public void applyMode(Mode mode) {
        setMode(mode);
    }

    /**
     * The custom mode now runs on the device: DIY becomes the save mode, and if no save mode was on,
     * the settings from before the edit are kept to restore when it is turned off.
     */
    public void notifyModeChanged() {
        if (!isEnabled()) {
            // isEnabled comes from the base activity. When it is already true, the stored restore
            // string is left as it is.
            setModeString(modeBeforeEdit.makeString());
        }
        PreferenceStore.putString("SAVE_MODE_KEY", SaveMode.DIY.toString());
    }

    public boolean isAutoBrightnessSupported() {
        return controller.isLightSensorAvailable();
    }

    /** Window brightness in percent; -1 follows the system. */
    public void setBrightness(int percent) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The percent is capped at 100 and scaled to 0..1: 35 gives 0.35 and 150 gives 1.0. This
        // changes only this window's brightness, not the system setting.
        lp.screenBrightness = percent < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(percent, 100) / 100f;
        getWindow().setAttributes(lp);
    }
}
