/*
 * Draws up to two wide ovals rising from the bottom of the bounds. A shadow-colored oval reaches
 * the visible height, and a fill-colored oval reaches the part of that height above baseHeight.
 * Nothing is drawn while the visible height is at or below baseHeight. Every setter redraws only
 * when its value actually changes. A progress height of -1 or larger than the bounds means the
 * full bounds height is used.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.belrinex.cleanmaster.plugin.clean.AppResources;
import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

public class OvalShadowDrawable extends Drawable {

    private final float curvature = 0.25F; //椭圆弧度，幅高比例
    /**
     * Read from a dimension resource; it also serves as the starting baseHeight.
     */
    private final int shadowHeight; // 基准图片高度
    /**
     * Each oval extends this fraction of the width past both the left and the right edge.
     */
    private float spreadRatio = 0.25F; //阴影扩散大小，相对图片宽度的比例

    private final Paint paint;

    private int progressHeight;
    private int baseHeight;
    private int shadowColor; //阴影颜色
    private int fillColor; //填充色

    public OvalShadowDrawable() {
        shadowHeight = CleanApplication.getAppContext().getResources().getDimensionPixelSize(AppResources.DimenRes.oval_drawable_shadow_height);
        baseHeight = shadowHeight;
        progressHeight = -1;//默认不进行裁剪
        paint = new Paint();
        paint.setAntiAlias(true);
        // Both colors start transparent, so nothing shows until setFillColor and setShadowColor
        // are called.
        fillColor = CleanApplication.getAppContext().getResources().getColor(AppResources.ColorRes.ColorTransparent);
        shadowColor = CleanApplication.getAppContext().getResources().getColor(AppResources.ColorRes.ColorTransparent);
    }

    /**
     * 设置进度控制高度
     *
     * @param progressHeight
     */
    public void setProgressHeight(int progressHeight) {
        if (this.progressHeight != progressHeight) {
            this.progressHeight = progressHeight;
            invalidateSelf();
        }
    }

    /**
     * 设置阴影颜色
     *
     * @param color
     */
    public void setShadowColor(int color) {
        if (shadowColor != color) {
            shadowColor = color;
            invalidateSelf();
        }
    }

    /**
     * 设置填充色，主色
     *
     * @param color
     */
    public void setFillColor(int color) {
        if (fillColor != color) {
            fillColor = color;
            invalidateSelf();
        }
    }

    /**
     * 基础图片控制高度
     *
     * @param baseHeight
     */
    public void setBaseHeight(int baseHeight) {
        if (this.baseHeight != baseHeight) {
            this.baseHeight = baseHeight;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect originRect = getBounds();
        int width = originRect.width();
        int height = originRect.height();
        int visibleHeight = progressHeight;
        // Clamps to the bounds. With height 200, a progress of 300 or -1 both become 200.
        if (visibleHeight < 0 || visibleHeight > height) {
            visibleHeight = height;
        }

        // With baseHeight 40, a visible height of 40 or less draws nothing, while 120 draws the
        // shadow oval and an 80 px fill oval.
        if (visibleHeight > baseHeight) {
            // For a width of 100, the ovals span from -25 to 125, so their sides run past the
            // bounds.
            float left = -width * spreadRatio;
            float right = width * (1 + spreadRatio);
            float top = height - visibleHeight;
            // The oval's height is chosen so its arc crosses the left and right bounds edges
            // exactly at the bottom, with its peak visibleHeight above the bottom. With spreadRatio
            // 0.25 the divisor is about 0.2546, so the oval is about 7.86 × visibleHeight tall.
            float bottom = top + 2 * visibleHeight / (1 - 2 * (float) Math.sqrt(spreadRatio + spreadRatio * spreadRatio) / (2 * spreadRatio + 1));
            RectF r = new RectF(left, top, right, bottom);
            paint.setColor(shadowColor);
            canvas.drawOval(r, paint);

            // The fill oval shares the shadow oval's horizontal extent and curve formula, but it
            // peaks only fillHeight above the bottom. For example, visible 120 with base 40 gives
            // a peak 80 px up.
            int fillHeight = visibleHeight - baseHeight;
            top = height - fillHeight;
            bottom = top + 2 * fillHeight / (1 - 2 * (float) Math.sqrt(spreadRatio + spreadRatio * spreadRatio) / (2 * spreadRatio + 1));
            r = new RectF(left, top, right, bottom);
            paint.setColor(fillColor);
            canvas.drawOval(r, paint);
        }
    }

    /**
     * Alpha is ignored; transparency comes only from the two colors.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Color filters are ignored as well.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reports unknown opacity, since the drawn ovals never fill the whole bounds.
        return PixelFormat.UNKNOWN;
    }

}
