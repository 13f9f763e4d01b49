/*
 * A FrameLayout that wraps its content's height but caps it at a maximum. The cap comes from the
 * maxHeight style attribute, with a dimension resource as fallback.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belrinex.cleanmaster.plugin.clean.AppResources;

public class WrapHeightLayout extends FrameLayout {

	private int maxHeight;

	public WrapHeightLayout(Context context, AttributeSet attrs) {

		super(context, attrs);

		// The attributes come from the layout XML, and the fallback resource gives the cap in
		// pixels when maxHeight is absent. recycle must come after the last read.
		TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.wrap_height_layout, 0, 0);
		maxHeight = ta.getDimensionPixelSize(AppResources.StyleableRes
				.wrap_height_layout_maxHeight,
				(int)getResources().getDimension(AppResources.DimenRes.p_dp_326));
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Children are measured first, and again at the capped height when it applies.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int h = getMeasuredHeight();
		// Example: with a 400px cap, content measuring 500px is measured again with an exact 400px
		// spec, so the children lay out within the cap. Content at 300px is left as it is.
		if (h > maxHeight) {
			h = maxHeight;
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(getMeasuredWidth(), h);
	}
}
