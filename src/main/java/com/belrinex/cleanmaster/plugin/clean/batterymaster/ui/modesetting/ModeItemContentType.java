/*
 * Eight constants, one for each setting a row of the custom-mode list can edit; they carry no data
 * or behaviour.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

/**
 * The setting a custom-mode row edits.
 */
public enum ModeItemContentType {
    CONTENT_TYPE_BRIGHT, CONTENT_TYPE_OVER_TIME, CONTENT_TYPE_VIBRATE, CONTENT_TYPE_DATA_NET,
    CONTENT_TYPE_WIFI_NET, CONTENT_TYPE_BLUETOOTH, CONTENT_TYPE_SYNC, CONTENT_TYPE_TOUCH
}
