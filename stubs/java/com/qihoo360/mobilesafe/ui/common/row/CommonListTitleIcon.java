// Stand-in for the UI kit: the list section title, a small coloured mark (the icon)
// followed by the title text.
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonListTitleIcon extends LinearLayout {

    private final TextView titleView;

    public CommonListTitleIcon(Context context) {
        this(context, null);
    }

    public CommonListTitleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad / 2, pad, pad / 2);

        View icon = new View(context);
        icon.setBackgroundColor(0xFF1E88E5);
        LayoutParams iconLp = new LayoutParams((int) (4 * density), (int) (16 * density));
        iconLp.rightMargin = pad / 2;
        addView(icon, iconLp);

        titleView = new TextView(context);
        titleView.setTextColor(0xFF666666);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
