/*
 * Row holding an on/off setting in its checked flag.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

public class SwitchItem extends ModeItem {
    public boolean checked;
}
