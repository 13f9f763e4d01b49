/*
 * A placeholder page: newInstance returns a fresh instance with no arguments or state. Its view is
 * an empty FrameLayout built from the inflater's context, so it can stand at any pager position.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An empty page that holds a pager position until its real page exists.
 */
public class DefaultFragment extends Fragment {

    public static DefaultFragment newInstance() {
        return new DefaultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
