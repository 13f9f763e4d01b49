// Stand-in for the UI kit: the one-pixel divider under a list row, full width or
// inset from the left (past the row's icon).
package com.qihoo360.mobilesafe.common.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CommonListRowDivider extends View {

    public enum DIVIDER_TYPE {
        TYPE_FULL,
        TYPE_MARGIN_LEFT
    }

    public CommonListRowDivider(Context context) {
        super(context);
        setBackgroundColor(0xFFE0E0E0);
    }

    /** Sets the inset; the divider must already sit in a parent that gives margin layout params. */
    public void setDividerType(DIVIDER_TYPE type) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.leftMargin = type == DIVIDER_TYPE.TYPE_MARGIN_LEFT
                ? (int) (64 * getResources().getDisplayMetrics().density) : 0;
        setLayoutParams(lp);
    }
}
