/*
 * Row holding a numeric setting and, for multi-choice rows, its label.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

public class ValueItem extends ModeItem {
    public String valueText;
    public int value;
}
