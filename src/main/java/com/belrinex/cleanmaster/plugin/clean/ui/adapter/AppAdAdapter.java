/*
 * Passes context and style straight to AdViewAdapter and overrides nothing, so it behaves the
 * same.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.adapter;

import android.content.Context;

/**
 * The ad list of the battery pages: the same list as AdViewAdapter.
 */
public class AppAdAdapter extends AdViewAdapter {

    public AppAdAdapter(Context context, int style) {
        super(context, style);
    }
}
