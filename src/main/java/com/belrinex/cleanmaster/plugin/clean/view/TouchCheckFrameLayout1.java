/*
 * Refreshes a timestamp for every touch event dispatched to it or to its children, and lets
 * callers read the timestamp or refresh it themselves.
 */
package com.belrinex.cleanmaster.plugin.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that records the time of the last touch anywhere inside it.
 */
public class TouchCheckFrameLayout1 extends FrameLayout {

    /**
     * Starts at creation time, so a view that was never touched reports the moment it was built.
     */
    private long lastInteractionTime = System.currentTimeMillis();

    public TouchCheckFrameLayout1(Context context) {
        super(context);
    }

    public TouchCheckFrameLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Updated before dispatch, so the time moves on even when no child handles the event;
        // every event of a gesture (down, moves, up) refreshes it.
        updateInteractionTime();
        return super.dispatchTouchEvent(ev);
    }

    /** Sets the last interaction to now. */
    public void updateInteractionTime() {
        lastInteractionTime = System.currentTimeMillis();
    }

    public long getLastInteractionTime() {
        return lastInteractionTime;
    }
}
