/*
 * Fragment base that reports page enter and leave events to PageStatistics under the name from
 * getPageName. Events come from two paths: setUserVisibleHint, and onResume/onPause. A fragment
 * whose isTrackable returns true only reports from onResume/onPause while its last visible hint
 * was true. The entered flag pairs the calls so each enter gets at most one leave and repeated
 * enters or leaves are dropped.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.log.LogUtils;
import com.qihoo.manage.PageStatistics;

public abstract class BaseFragment extends Fragment {
    /**
     * Last value passed to setUserVisibleHint; stays false until the host calls it.
     */
    private boolean visibleToUser = false;
    private static String logTag = BaseFragment.class.getSimpleName();
    private boolean viewCreated;
    /**
     * True between a reported enter and its leave; for example setUserVisibleHint(true) followed
     * by onResume reports only one enter.
     */
    protected boolean entered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is emptied after super.onCreate, so a subclass reading
        // savedInstanceState later sees no entries.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call sets viewCreated in createView and re-enters onCreateView with an
        // inflater built from getContext(); that second pass, and every later view creation, goes
        // to super with the inflater passed in.
        return viewCreated ? super.onCreateView(inflater, container, savedInstanceState)
            : createView(container, savedInstanceState);
    }

    private View createView(ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        return onCreateView(LayoutInflater.from(getContext()), container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reduces to !isTrackable() || visibleToUser.
        if (isTrackable() && visibleToUser || !isTrackable()) {
            onEnterPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isTrackable() && visibleToUser || !isTrackable()) {
            onLeavePage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            onEnterPage();
        } else {
            onLeavePage();
        }
    }

    public void onEnterPage() {
        if (LogUtils.isDebug()) {
            LogUtils.d(logTag, "speedUp onEnter " + this + " isVisible: " + visibleToUser);
        }
        // A null or empty page name reports nothing and leaves entered false, so a later leave is
        // also skipped.
        if (!entered && !TextUtils.isEmpty(getPageName())) {
            PageStatistics.onPageEnter(getPageName());
            entered = true;
            if (LogUtils.isDebug()) {
                LogUtils.d(logTag, "speedUp" + " onEnter ... " + this + " isVisible: " + visibleToUser);
            }
        }
    }

    public void onLeavePage() {
        if (LogUtils.isDebug()) {
            LogUtils.d(logTag, "speedUp onLeave " + this + " isVisible: " + visibleToUser);
        }
        if (entered && !TextUtils.isEmpty(getPageName())) {
            // getPageKey is null unless a subclass overrides it.
            PageStatistics.onPageLeave(getPageName(),getPageKey());
            entered = false;
            if (LogUtils.isDebug()) {
                LogUtils.d(logTag, "speedUp onLeave ... " + this + " isVisible: " + visibleToUser);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // On API level 15 and below a fixed marker entry goes into outState before super writes
        // the fragment's state.
        if (android.os.Build.VERSION.SDK_INT <= 15) {
            outState.putString("BUG_FIX_4_0_3", "BUG_FIX_4_0_3");
        }
        super.onSaveInstanceState(outState);
    }

    protected abstract boolean isTrackable();

    protected abstract String getPageName();
    protected String getPageKey() {
        return null;
    }
}
