/*
 * Loads a drawable by resource id with no theme applied, so theme attributes inside it are not
 * resolved.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    public static Drawable getDrawable(Resources resources, int resId) {
        return resources.getDrawable(resId, null);
    }
}
