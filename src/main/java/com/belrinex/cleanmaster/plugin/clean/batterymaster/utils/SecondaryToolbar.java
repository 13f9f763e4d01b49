/*
 * Inflates its layout into itself and keeps the child views it finds. Taps on the back button,
 * right button and text link go to ToolbarBase's listener by view id, so a screen tells them apart
 * by comparing against R.id.btn_left and the others. Each setter changes one child, and the
 * setters can be called in any order after construction.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.R;

/**
 * Toolbar of the battery screens: back button (btn_left), title, right button (btn_right), a text
 * link (text_link) and a bottom divider, inside the RelativeLayout toolbar_root.
 */
public class SecondaryToolbar extends ToolbarBase implements View.OnClickListener {
    private final View root;
    private final ImageView leftView;
    private final ImageView rightView;
    private final TextView titleView;
    private final TextView textLink;
    private final View divider;

    public SecondaryToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this toolbar, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.battery_secondary_toolbar, this, true);
        root = findViewById(R.id.toolbar_root);
        leftView = (ImageView) findViewById(R.id.btn_left);
        rightView = (ImageView) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        textLink = (TextView) findViewById(R.id.text_link);
        divider = findViewById(R.id.toolbar_divider);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        textLink.setOnClickListener(this);
        // Applied last, once root and titleView have been found.
        setDefaultStyle(true);
    }

    @Override
    public void onClick(View v) {
        // Passes the id unchanged, so the listener receives R.id.btn_left, R.id.btn_right or
        // R.id.text_link.
        dispatchToolbarClick(v.getId());
    }

    public void setTitleViewVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setTitleViewText(String text) {
        titleView.setText(text);
    }

    public void setTitleViewColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Changes the button's image resource and leaves the view's background as it is.
     */
    public void setLeftViewBackground(int resId) {
        leftView.setImageResource(resId);
    }

    public void setRightViewBackground(int resId) {
        rightView.setImageResource(resId);
    }

    public void setRightViewVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setRightTextLinkVisibility(int visibility) {
        textLink.setVisibility(visibility);
    }

    /**
     * The default style is the app's dark bar with a white title; otherwise the bar takes the
     * colours its screen sets.
     */
    public void setDefaultStyle(boolean defaultStyle) {
        if (defaultStyle) {
            root.setBackgroundColor(Color.parseColor("#2B6FD6"));
            titleView.setTextColor(Color.WHITE);
        }
    }

    public void setDividerVisible(boolean visible) {
        // GONE takes the divider out of the layout instead of leaving an empty line.
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
