/*
 * Plays two animations together on a WaveView through its setters. The wave shift loops from 0 to
 * 1 every second without end, while the water level rises from 0 to the given ratio over 2
 * seconds.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Fills a WaveView up to a level while its wave keeps moving.
 */
public class WaveAnimator {
    private final WaveView waveView;
    private final float levelRatio;

    public WaveAnimator(WaveView waveView, float levelRatio) {
        this.waveView = waveView;
        this.levelRatio = levelRatio;
    }

    public void start() {
        // ObjectAnimator finds setWaveShiftRatio and setWaterLevelRatio by these property names,
        // so renaming those setters stops the animation.
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        Animator level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, levelRatio);
        level.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(shift, level);
        animatorSet.start();
    }
}
