/*
 * Draws a battery chart on a canvas: one column per value, a stretched background image, grid
 * lines, percent labels on the y axis, a text label under each column, and a curved or straight
 * line through the values with a dot on each. setData supplies the values, labels and y scale.
 * setMarks supplies an optional highlight, drawn after everything else as a solid curve from one
 * column to a later sample plus a dashed tail. onSizeChanged fixes the chart height once, and each
 * onDraw rebuilds the column x positions that getPoints and drawHighlight read. One Paint is
 * shared, so most steps set their own colour and stroke before drawing.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batterypercent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.belrinex.cleanmaster.plugin.clean.AppResources;

import java.util.ArrayList;
import java.util.List;

public class PowerPercentGraphicView extends View {

    /**
     * Curve joins neighbouring dots with cubic curves and skips pairs that have a negative value;
     * Line joins every pair with straight lines.
     */
    private enum ChartStyle {
        Line, Curve
    }

    private Context context;
    private Paint paint;
    private Point[] points;
    /**
     * Replaced in init by 9dp in pixels. Dots are drawn with radius dotSize / 2 outside and
     * dotSize / 3 inside, so 18 px gives radii of 9 and 6.
     */
    private int dotSize = 18;

    private List<String> labels;
    private List<Double> values;

    private DisplayMetrics displayMetrics;
    private Resources resources;
    private float leftMargin;
    private float viewHeight;
    private float viewWidth;
    /**
     * Value mapped to the top of the chart; toScreenY divides by it, so it must be set to a
     * nonzero value before drawing.
     */
    private float totalValue;
    private float endValue;
    private float valuePerStep;
    /**
     * Number of grid intervals; rows run from 0 to gridSteps, so there are gridSteps + 1
     * horizontal lines.
     */
    private float gridSteps;
    /**
     * Only endRecord is null-checked before the highlight is drawn, so setMarks must give a start
     * whenever it gives an end.
     */
    private BatteryPercentSample startRecord;
    private BatteryPercentSample endRecord;

    private ChartStyle style = ChartStyle.Curve;
    private int indexOffset;

    /**
     * Indexed by position: 0 grid, 1 line, 2 axis, 3 axis text and outer dots, 4 dot centres, 5
     * ring around the last highlight dot.
     */
    private static final int[] colorResIds = new int[] {AppResources.color.color_grid,
            AppResources.color.color_line, AppResources.color.color_line_axis,
            AppResources.color.color_text1_axis, AppResources.color.color_circle_center,
            AppResources.color.color_circle_round, AppResources.color.color_text2,
            AppResources.color.color_text3};
    /**
     * Pixel height of the plotting area, which runs from topMargin to topMargin + chartHeight; it
     * stays zero until onSizeChanged or setChartHeight sets it.
     */
    private float chartHeight;
    /**
     * Decoded on the first draw and reused after that.
     */
    private Bitmap topBitmap = null;

    private boolean needsLayout = true;

    /**
     * Constructor for use from code; passes null attributes to the two-argument constructor.
     */
    public PowerPercentGraphicView(Context context) {
        this(context, null);
    }

    public PowerPercentGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    /**
     * Reads the default display's metrics so dpToPx can convert sizes, then sets the dot size and
     * margins in pixels. It must run before anything calls dpToPx.
     */
    private void init() {
        displayMetrics = new DisplayMetrics();

        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displayMetrics);
        resources = context.getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dpToPx(1));

        dotSize = dpToPx(9);
        leftMargin = dpToPx(30);
        // With density 2.0 this gives 6 + 20 = 26 px at the top and 24 + 20 = 44 px at the bottom.
        topMargin = dpToPx(3) + 20;
        bottomMargin = dpToPx(12) + 20;
    }

    /**
     * These initializers run before the constructor body, so the values set in init replace 30.
     */
    private int topMargin = 30;
    private int bottomMargin = 30;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only the first size is used; later size changes keep the old width, height and
        // chartHeight. A chartHeight already set through setChartHeight is kept.
        if (needsLayout) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            if (chartHeight == 0.0f) {
                // For example, a 400 px tall view with margins of 26 and 44 gives 330 px.
                chartHeight = viewHeight - bottomMargin - topMargin;
            }
            needsLayout = false;
        }
    }

    /**
     * x pixel of each value column. Cleared at each draw; getPoints and drawHighlight read them
     * from index 0 by value index.
     */
    private ArrayList<Integer> xPositions = new ArrayList<Integer>();

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn, not even the background, until setData gives non-empty values and
        // labels.
        if (values == null || values.size() <= 0) {
            return;
        }

        if (labels == null || labels.size() <= 0) {
            return;
        }

        xPositions.clear();
        // draw grid and axis
        drawGridLines(canvas);
        // This fills xPositions 0..n-1, and drawXLabels appends a second set after it. getPoints
        // reads the first n entries, so it must come after this call.
        drawVerticalGrid(canvas);
        // draw top view
        drawTopImage(canvas);

        drawAxisLabels(canvas);
        drawXLabels(canvas);

        // main graphic draw
        points = getPoints();
        // drawCurve and drawLineSegments draw with the paint exactly as it is left here.
        paint.setColor(resources.getColor(colorResIds[1]));
        paint.setStrokeWidth(dpToPx(2.8f));
        paint.setStyle(Paint.Style.STROKE);

        if (style == ChartStyle.Curve) {
            drawCurve(canvas);
        } else {
            drawLineSegments(canvas);
        }

        // draw dot and circle
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(2.5f));

        // Only values of zero or more get a dot, which matches the curve skipping any pair with a
        // negative end.
        for (int i = 0; i < points.length; i++) {
            if (values.get(i) >= 0) {
                paint.setColor(resources.getColor(colorResIds[3]));
                canvas.drawCircle(points[i].x, points[i].y, dotSize / 2, paint);
                paint.setColor(resources.getColor(colorResIds[4]));
                canvas.drawCircle(points[i].x, points[i].y, dotSize / 3, paint);
            }
        }
        // Drawn last so the highlight lies over the line and the dots.
        drawHighlight(canvas);
    }

    /**
     * Stretches the cached background image over the whole view, but only when the bitmap carries
     * a nine-patch chunk; otherwise nothing is drawn.
     */
    private void drawTopImage(Canvas canvas) {
        if (topBitmap == null) {
            topBitmap = BitmapFactory.decodeResource(getResources(),
                    AppResources.drawable.power_percent_top_view);
        }

        if (NinePatch.isNinePatchChunk(topBitmap.getNinePatchChunk())) {
            NinePatchDrawable background = new NinePatchDrawable(getResources(), topBitmap,
                    topBitmap.getNinePatchChunk(), new Rect(), null);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }

    }

    private void drawGridLines(Canvas canvas) {
        int x, y;

        // Draws the lines from the bottom up, chartHeight / gridSteps apart; with chartHeight 330
        // and gridSteps 10 they are 33 px apart, starting at y = topMargin + 330.
        for (int i = 0; i < gridSteps + 1; i++) {
            x = (int) (leftMargin + ((viewWidth - leftMargin * 2) / (values.size() - 1))
                    * values.size());
            y = (int) (this.chartHeight - this.chartHeight / gridSteps * i + topMargin);
            paint.setColor(resources.getColor(colorResIds[0]));
            paint.setStrokeWidth(dpToPx(1));
            canvas.drawLine(leftMargin, y, x, y, paint);
        }
    }

    /**
     * Column i sits at leftMargin + i * (viewWidth - 2 * leftMargin) / (n - 1), so the first and
     * last columns touch the margins. For example, width 720, margin 60 and n = 7 put columns 100
     * px apart from x = 60 to 660. Column 0 gets no grid line because drawXLabels draws the y axis
     * there.
     */
    private void drawVerticalGrid(Canvas canvas) {
        int x;

        for (int i = 0; i < values.size(); i++) {
            x = (int) (leftMargin + ((viewWidth - leftMargin * 2) / (values.size() - 1)) * i);
            xPositions.add(x);// x line pixel locations
            if (i != 0) {
                paint.setColor(resources.getColor(colorResIds[0]));
                // Runs from the top of the view down to the chart bottom.
                canvas.drawLine(x, 0, x, chartHeight + topMargin, paint);
            }
        }
    }

    /**
     * Draws the baseline at step 0 and a percent label with a small tick every interval steps,
     * leaving out the top step, then a fixed caption near the top left.
     */
    private void drawAxisLabels(Canvas canvas) {
        float stepValue;
        int x, y, interval;

        for (int i = 0; i < gridSteps + 1; i++) {
            stepValue = i;
            x = (int) (leftMargin + ((viewWidth - leftMargin * 2) / (values.size() - 1))
                    * (values.size() - 1));
            y = (int) (this.chartHeight - this.chartHeight / this.gridSteps * stepValue
                    + topMargin);

            if (i == 0) {
                paint.setColor(resources.getColor(colorResIds[2]));
                paint.setStrokeWidth(dpToPx(1));
                canvas.drawLine(leftMargin, y, x, y, paint);
            }
            // With gridSteps 10, interval is 11 / 3 = 3, so labels appear at steps 0, 3, 6 and 9;
            // with valuePerStep 10 they read 0%, 30%, 60% and 90%.
            interval = (((int) (this.gridSteps + 1)) / 3);
            if ((i % interval == 0) && i != (int) this.gridSteps) {
                paint.setStrokeWidth(dpToPx(1));
                paint.setColor(resources.getColor(colorResIds[3]));
                // Labels of 10 or more start 2dp from the edge and smaller ones start at a quarter
                // of leftMargin, so the shorter text sits further right.
                if ((valuePerStep * stepValue) >= 10) {
                    drawSmallText(String.format("%.0f%%", valuePerStep * stepValue), dpToPx(2), y
                            + dpToPx(4), canvas);
                } else {
                    drawSmallText(String.format("%.0f%%", valuePerStep * stepValue),
                            (int) (leftMargin / 4), y + dpToPx(4), canvas);
                }
                paint.setColor(resources.getColor(colorResIds[2]));
                canvas.drawLine(leftMargin, y, leftMargin + dpToPx(2), y, paint);
            }
        }
        paint.setColor(resources.getColor(colorResIds[0]));
        // The caption is drawn in the axis colour at a quarter of leftMargin, two ninths of
        // chartHeight below topMargin.
        drawTextAt(String.format("%s", "耗电速度"), dpToPx(12),
                resources.getColor(colorResIds[2]), (int) (leftMargin / 4),
                (int) (topMargin + chartHeight / 3f * (2f / 3f)), canvas);
        paint.setColor(resources.getColor(colorResIds[0]));
    }

    /**
     * Draws the y axis at column 0, from a third of the way down the chart to its bottom. Under
     * each column with a non-empty label it draws the text 16dp left of the column and 14dp below
     * the axis, plus a 2dp tick.
     */
    private void drawXLabels(Canvas canvas) {
        int x, y;

        for (int i = 0; i < values.size(); i++) {
            x = (int) (leftMargin + ((viewWidth - leftMargin * 2) / (values.size() - 1)) * i);
            xPositions.add(x);// x line pixel locations
            if (i == 0) {
                paint.setColor(resources.getColor(colorResIds[2]));
                canvas.drawLine(x, topMargin + chartHeight / 3f - 10, x, chartHeight + topMargin,
                        paint);
            }

            if (!TextUtils.isEmpty(labels.get(i))) {
                paint.setColor(resources.getColor(colorResIds[3]));

                y = (int) (chartHeight + topMargin);

                drawSmallText(labels.get(i), x - dpToPx(16), y + dpToPx(14), canvas);

                paint.setColor(resources.getColor(colorResIds[2]));
                canvas.drawLine(x, y, x, y - dpToPx(2), paint);
            }
        }
    }

    /**
     * Joins each neighbouring pair with a cubic curve whose two control points sit at the
     * horizontal midpoint, one at the start's height and one at the end's, so each piece leaves
     * and reaches its dots level. For example, (100,200) to (200,100) uses controls (150,200) and
     * (150,100). Pairs where either value is negative are left out, which leaves a gap.
     */
    private void drawCurve(Canvas canvas) {

        Point start, control1, control2, end;
        int midPoint = 0;
        // init the control points placement
        for (int i = 0; i < points.length - 1; i++) {
            if (values.get(i + 1) >= 0 && values.get(i) >= 0) {
                start = points[i];
                end = points[i + 1];
                midPoint = (start.x + end.x) / 2;
                control1 = new Point();
                control2 = new Point();
                control1.y = start.y;
                control1.x = midPoint;
                control2.y = end.y;
                control2.x = midPoint;
                Path path;
                path = new Path();
                path.moveTo(start.x, start.y);
                path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Draws a solid piece from the column indexOffset before the last to endRecord, placed by its
     * time after startRecord, then a dashed piece on to endValue. It then redraws the start dot
     * and a ringed end dot over both pieces.
     */
    private void drawHighlight(final Canvas canvas) {
        if (endRecord == null) {
            return;
        }
        // With 8 values and indexOffset 2 this is column 5; an index outside 0..n-1 makes the
        // lookups below throw.
        int index = values.size() - indexOffset - 1;
        final double startX = xPositions.get(index);
        final double startY = toScreenY(values.get(index));
        // one grid column spans 30 minutes
        final double xOffset = (viewWidth - leftMargin * 2) / (values.size() - 1)
                * (endRecord.time - startRecord.time) / (30 * 60 * 1000f);
        // With columns 100 px apart, a 15 minute gap places the end 50 px to the right of the
        // start.
        final double endX = startX + xOffset;
        final double endY = toScreenY(endRecord.value) - dpToPx(2);
        // The tail runs five thirds of a column further right, about 166 px with 100 px columns.
        final double dashEndX = endX + ((viewWidth - leftMargin * 2) / (values.size() - 1))
                * 5 / 3;
        final double dashEndY = toScreenY(endValue);
        Point control1, control2;
        double midPoint = 0;
        // init the control points placement
        control1 = new Point();
        control2 = new Point();

        control1.y = (int) startY;
        midPoint = (startX + endX) / 2;
        control1.x = (int) midPoint;
        control2.y = (int) endY;
        control2.x = (int) midPoint;
        // The solid piece is drawn first; drawSegment clears the dash effect before returning, so
        // only the second call draws dashed.
        drawSegment(canvas, (float) startX, (float) startY, (float) endX, (float) endY, false);
        drawSegment(canvas, (float) endX, (float) endY, (float) dashEndX, (float) dashEndY,
                true);
        // draw pre point
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(2.5f));
        paint.setColor(resources.getColor(colorResIds[3]));
        canvas.drawCircle((float) startX, (float) startY, dotSize / 2, paint);
        paint.setColor(resources.getColor(colorResIds[4]));
        canvas.drawCircle((float) startX, (float) startY, dotSize / 3, paint);

        // draw last point
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(resources.getColor(colorResIds[5]));
        // A ring in colour 5, one dp wider than a normal dot, drawn around a filled dot one dp
        // smaller.
        canvas.drawCircle((float) endX, (float) endY, dotSize / 2 + dpToPx(1), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(2.5f));
        paint.setColor(resources.getColor(colorResIds[3]));
        canvas.drawCircle((float) endX, (float) endY, (dotSize - dpToPx(1)) / 2, paint);
    }

    /**
     * Draws one cubic piece with the same midpoint control rule as drawCurve, in the line colour
     * at 2.5dp. When dashed it strokes 6 px on and 3 px off, and it always clears the path effect
     * afterwards so later draws stay solid.
     */
    private void drawSegment(final Canvas canvas, float startX, float startY, float endX,
            float endY, boolean dashed) {
        Point control1, control2;
        int midPoint = 0;
        // init the control points placement
        control1 = new Point();
        control2 = new Point();
        control1.y = (int) startY;
        midPoint = (int) ((startX + endX) / 2f);
        control1.x = midPoint;
        control2.y = (int) endY;
        control2.x = midPoint;
        paint.setColor(resources.getColor(colorResIds[1]));
        paint.setStrokeWidth(dpToPx(2.5f));
        paint.setStyle(Paint.Style.STROKE);

        if (dashed) {
            paint.setPathEffect(new DashPathEffect(new float[] {6, 3}, 1));
        } else {
            paint.setPathEffect(null);
        }

        Path path;
        path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(control1.x, control1.y, control2.x, control2.y, endX, endY);

        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    /**
     * Straight lines between every neighbouring pair, negative values included.
     */
    private void drawLineSegments(Canvas canvas) {

        for (int i = 0; i < points.length - 1; i++) {
            canvas.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, paint);
        }
    }

    private void drawAxisText(String text, int textSize, int x, int y, Canvas canvas) {
        drawTextAt(text, textSize, resources.getColor(colorResIds[3]), x, y, canvas);
    }

    private void drawSmallText(String text, int x, int y, Canvas canvas) {
        drawAxisText(text, dpToPx(12), x, y, canvas);
    }

    /**
     * Uses its own Paint so text size and alignment never change the shared paint; x is the left
     * edge of the text and y its baseline.
     */
    private void drawTextAt(String text, int textSize, int color, int x, int y, Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Pairs each value with the x in xPositions at the same index, so it must run after
     * drawVerticalGrid in the same draw.
     */
    private Point[] getPoints() {

        final Point[] pts = new Point[values.size()];
        int y = 0;
        for (int i = 0; i < values.size(); i++) {
            y = (int) toScreenY(values.get(i));
            pts[i] = new Point(xPositions.get(i), y);
        }
        return pts;
    }

    /**
     * Maps values linearly, so 0 lands at the chart bottom and totalValue lands at topMargin. For
     * example, chartHeight 330, topMargin 26, totalValue 100 and value 50 give 191. Anything at or
     * below the bottom, including 0 and negative values, is pinned 4dp above it; values above
     * totalValue are not clamped.
     */
    private double toScreenY(double value) {
        final double y = topMargin + (chartHeight - chartHeight * (value / totalValue));
        final double maxY = topMargin + chartHeight;

        if (y >= maxY) {
            return chartHeight + topMargin - dpToPx(4);
        }
        return y;
    }

    /**
     * Changes only the top of the scale, while gridSteps and the axis labels keep what setData
     * set; no redraw is requested.
     */
    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * Changes only the numbers on the axis labels; the number of grid lines stays the same.
     */
    public void setValuePerStep(int valuePerStep) {
        this.valuePerStep = valuePerStep;
    }

    /**
     * chartHeight is not recomputed after the first onSizeChanged, so a new margin set later
     * shifts the chart without resizing it. The same holds for setBottomMargin.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setChartStyle(ChartStyle style) {
        this.style = style;
    }

    /**
     * A nonzero height set before the first size change stops onSizeChanged from computing one; a
     * height set later replaces the computed one. No redraw is requested.
     */
    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }

    /**
     * One value per column with its label. axisMax is the top of the y scale, step the value of
     * one grid step (so axisMax / step grid lines), and min the value the dashed tail of the
     * highlight heads for.
     */
    public void setData(List<String> labels, List<Double> values, float axisMax, float min, float step) {
        this.labels = labels;
        this.values = values;
        this.totalValue = axisMax;
        this.valuePerStep = step;
        // Rounded, so axisMax 100 with step 30 gives 3 grid steps.
        this.gridSteps = Math.round(axisMax / step);
        this.endValue = min;
        invalidate();
    }

    /**
     * The highlight runs from the column indexOffset columns before the last, at start's time,
     * to end.
     */
    public void setMarks(BatteryPercentSample start, BatteryPercentSample end, int indexOffset) {
        this.startRecord = start;
        this.endRecord = end;
        this.indexOffset = indexOffset;
        invalidate();
    }

    /**
     * Rounds half up by adding 0.5 before the int cast; with density 2.0, 9dp gives 18 and 2.8dp
     * gives 6 (5.6 + 0.5 = 6.1).
     */
    private int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

}
