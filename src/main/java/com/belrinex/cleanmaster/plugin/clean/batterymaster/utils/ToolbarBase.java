/*
 * Holds one click listener and hands taps to it; subclasses call dispatchToolbarClick from their
 * own click handlers.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A toolbar that reports taps on its buttons by the tapped view's id.
 */
public abstract class ToolbarBase extends FrameLayout {

    public interface OnToolbarClickListener {
        void onClick(int viewId);
    }

    protected OnToolbarClickListener listener;

    public ToolbarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnToolbarClickListener listener) {
        this.listener = listener;
    }

    protected void dispatchToolbarClick(int viewId) {
        // Taps that arrive before setListener, or after it is given null, are dropped.
        if (listener != null) {
            listener.onClick(viewId);
        }
    }
}
