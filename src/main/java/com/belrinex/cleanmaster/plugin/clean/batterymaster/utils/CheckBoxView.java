/*
 * Keeps the selected flag and the drawn image in step: setChecked sets both, and every view starts
 * unchecked from its constructor.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrinex.cleanmaster.plugin.clean.R;

/**
 * A check mark that only shows a state; its list row takes the taps.
 */
public class CheckBoxView extends ImageView {

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        // The selected state lets the row read the check state back through isSelected.
        setSelected(checked);
        setImageResource(checked ? R.drawable.common_checkbox1_checked : R.drawable.common_checkbox1_unchecked);
    }
}
