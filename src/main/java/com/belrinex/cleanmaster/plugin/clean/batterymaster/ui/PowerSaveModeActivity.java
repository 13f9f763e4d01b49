/*
 * Power save mode screen: the base activity hosts a new PowerSaveModeFragment, titled with the
 * power_save_mode string.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.support.v4.app.Fragment;

import com.belrinex.cleanmaster.plugin.clean.AppResources;

public class PowerSaveModeActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PowerSaveModeFragment();
    }

    @Override
    protected String getTitleText() {
        return getString(AppResources.string.power_save_mode);
    }
}
