/*
 * Animates the bar's progress property from its current value to a target.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that can glide to a new value.
 */
public class MyProgressBar extends ProgressBar {
    private ObjectAnimator animator;

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Forces the horizontal style and a 0..100 range, whatever the layout sets.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProgressBySmoothly(int progress) {
        // Cancelling the running animation first keeps two animators from writing progress at
        // once. The new animation starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(500);
        animator.start();
    }
}
