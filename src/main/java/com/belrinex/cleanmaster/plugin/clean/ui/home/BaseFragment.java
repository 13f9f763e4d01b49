/*
 * Subclasses override isImmersive and getPageTitle. onViewCreated applies the immersive choice by
 * setting fitsSystemWindows to its inverse, so the default of false pads content below the status
 * bar. A subclass that overrides onViewCreated must call super, or the flag is never set.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the main screen's pages. A page that is not immersive keeps its content clear of the
 * status bar.
 */
public class BaseFragment extends Fragment {

    /** True when the page draws under the status bar. */
    protected boolean isImmersive() {
        return false;
    }

    /** The page's title, null when it has none. */
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setFitsSystemWindows(!isImmersive());
    }
}
