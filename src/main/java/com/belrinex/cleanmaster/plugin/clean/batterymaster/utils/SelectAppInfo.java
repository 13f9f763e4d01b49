/*
 * Plain holder for one selectable app; selectStatus records whether its row is selected.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

/**
 * One app on the selection screen.
 */
public class SelectAppInfo {
    public String appName;
    public String pkgName;
    /** Minutes of battery this app's sleep is expected to save. */
    public int powerSaveTime;
    public boolean selectStatus;
}
