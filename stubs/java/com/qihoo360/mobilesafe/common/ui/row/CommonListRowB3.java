// Stand-in for the UI kit: list row B3, a left icon, a first and an optional second
// line of text, a button on the right, and a divider below.
package com.qihoo360.mobilesafe.common.ui.row;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.ui.base.CommonListRowDivider;

public class CommonListRowB3 extends LinearLayout {

    private final ImageView leftImage;
    private final TextView firstLine;
    private final TextView secondLine;
    private final Button rightButton;
    private final CommonListRowDivider divider;

    public CommonListRowB3(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.setMinimumHeight((int) (64 * density));

        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int icon = (int) (40 * density);
        LayoutParams iconLp = new LayoutParams(icon, icon);
        iconLp.rightMargin = pad;
        content.addView(leftImage, iconLp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        firstLine = new TextView(context);
        firstLine.setTextColor(0xFF333333);
        firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstLine.setSingleLine(true);
        firstLine.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        texts.addView(firstLine);
        secondLine = new TextView(context);
        secondLine.setTextColor(0xFF888888);
        secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        secondLine.setSingleLine(true);
        secondLine.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        secondLine.setVisibility(GONE);
        texts.addView(secondLine);
        content.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        rightButton = new Button(context);
        rightButton.setAllCaps(false);
        content.addView(rightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        divider = new CommonListRowDivider(context);
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setUIRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setUIDividerType(CommonListRowDivider.DIVIDER_TYPE type) {
        divider.setDividerType(type);
    }

    public void setUIFirstLineText(CharSequence text) {
        firstLine.setText(text);
    }

    /** An empty text hides the second line. */
    public void setUISecondLineText(CharSequence text) {
        secondLine.setText(text);
        secondLine.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setUILeftImageDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    public void setUIRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
