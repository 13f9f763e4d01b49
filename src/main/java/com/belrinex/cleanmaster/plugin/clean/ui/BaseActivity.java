/*
 * Shared base for the app's FragmentActivity pages. applyTheme tints the status bar and getPageId
 * names the page for stats. checkFlag gives one-shot preference flags, and performAction hands an
 * action object to the subclass's onPerformAction hook. launchIntent starts an Intent passed as an
 * Object and ignores anything else.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.ThemeConfig;

/**
 * Base of the app's pages: theme, page id for stats, one-time flags, and actions a page runs
 * through performAction / onPerformAction.
 */
public class BaseActivity extends FragmentActivity {

    /** Gives the activity's status bar the theme's colour. */
    public void applyTheme(Activity activity, ThemeConfig theme) {
        // setStatusBarColor exists from Lollipop; older versions keep the system colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(theme.statusBarColor);
        }
    }

    /** The page's name in stats. */
    public String getPageId() {
        // The simple class name, so renaming a page class renames its stat.
        return getClass().getSimpleName();
    }

    /**
     * Returns whether the flag under key was already set, and sets it: the first call for a key
     * returns false, every later one true.
     */
    public static boolean checkFlag(Context context, String key) {
        // The cast expects a Boolean under key, which holds for keys only checkFlag writes, since
        // it stores true.
        boolean set = (boolean) PrefUtils.get(key, false);
        if (!set) {
            PrefUtils.put(key, true);
        }
        return set;
    }

    /** Runs an action of the page; subclasses do it in onPerformAction. */
    protected void performAction(Object obj) {
        onPerformAction(obj);
    }

    protected void onPerformAction(Object obj) {
    }

    /** Starts the Intent a page hands over. */
    protected void launchIntent(Object obj) {
        if (obj instanceof Intent) {
            startActivity((Intent) obj);
        }
    }
}
