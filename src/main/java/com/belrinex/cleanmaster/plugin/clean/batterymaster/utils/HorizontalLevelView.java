/*
 * Redraws its row on each setLevel call: old icons are removed first, then level icons, each 12 dp
 * square, are added left to right.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows a level as that many icons in a row.
 */
public class HorizontalLevelView extends LinearLayout {

    public HorizontalLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLevel(int level, int drawableRes) {
        // Clearing first lets a lower level shrink the row; a level of 0 or less leaves it empty.
        removeAllViews();
        int size = DensityUtils.dpToPx(getContext(), 12);
        for (int i = 0; i < level; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(drawableRes);
            addView(icon, new LayoutParams(size, size));
        }
    }
}
