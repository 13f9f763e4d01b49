/*
 * Builds a Dialog without a title. The no-title feature is requested in the constructor because
 * window features must be set before any content is added.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain dialog without a title bar; its content is set by the caller.
 */
public class DialogFactory extends Dialog {

    public DialogFactory(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
