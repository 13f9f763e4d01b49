/*
 * Three constants with no data; each one picks how a row shows its control.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

/**
 * Row kinds of the custom-mode list: seek bar, value picked from a list, on/off switch.
 */
public enum ModeItemType {
    TYPE_SEEKBAR_VALUE, TYPE_MULTI_VALUE, TYPE_SWITCH_VALUE
}
