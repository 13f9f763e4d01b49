/*
 * Draws from two ratios, and each setter triggers a redraw. The level places the surface at h * (1
 * - level), and the shift slides a sine wave sideways. In CIRCLE mode, the default, the fill is
 * clipped to a circle, and the border is drawn after the clip is undone.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A water level with a moving wave on its surface, in a square or a circle.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private float waterLevelRatio;
    private float waveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#5584E8"));
        borderPaint.setColor(Color.parseColor("#CFDCF8"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /** 0 empty .. 1 full. */
    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = ratio;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    /** 0 .. 1 of one wave length. */
    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The save and restore confine the clip to the fill, so the border below is drawn
        // unclipped.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // Example: h = 200 and a level of 0.25 put the surface at y = 150, with the wave reaching
        // 8 px up and down (4 percent of h).
        float surface = h * (1 - waterLevelRatio);
        float amplitude = h * 0.04f;
        path.reset();
        path.moveTo(0, h);
        // Samples one full sine period across the width every 4 px. A shift of 1 draws the same as
        // 0, so the looping shift animation wraps without a jump.
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / (double) w + waveShiftRatio);
            path.lineTo(x, (float) (surface + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        if (shapeType == ShapeType.CIRCLE) {
            // Inset by 2, half the 4 px stroke, so the whole border stays inside the view.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - 2, borderPaint);
        } else {
            canvas.drawRect(2, 2, w - 2, h - 2, borderPaint);
        }
    }
}
