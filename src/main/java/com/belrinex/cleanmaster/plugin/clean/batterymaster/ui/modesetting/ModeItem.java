/*
 * Base row: display title, widget kind, and which mode setting it edits.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

public class ModeItem {
    public String title;
    public ModeItemType type;
    public ModeItemContentType contentType;
}
