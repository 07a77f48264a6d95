/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served by any registry here).
 * A View that keeps its PieData and draws plain slices: arcs proportional to the values in the
 * data set's colours, the formatted values on them, a hole with the centre text, and optionally
 * a description and a legend. It can be turned by dragging and grows its slices in animateXY.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws a pie from its PieData: slices sized by their non-negative values, a white hole at half
 * the radius, value labels on the ring, centre text, and an optional legend and description, with
 * dragging turning the pie. Unlike MPAndroidChart, whose charts are ViewGroups, this stub is a
 * plain View.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final float density;

    private PieData data;
    private String description;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private float touchStartAngle;
    private float centerX;
    private float centerY;
    private float phase = 1f;
    private ValueAnimator animator;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Text drawn at the bottom right; null draws none. */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Whether dragging turns the chart. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * Selects the given values; null clears the selection. Slices are never selected here (there
     * is no tapping), so this leaves nothing selected.
     */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Grows the slices from nothing over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.getContentRect().set(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = viewPortHandler.getContentRect();
        float legendHeight = legend.isEnabled() && data != null ? 16 * density : 0;
        float radius = Math.min(content.width(), content.height() - legendHeight) / 2f - 4 * density;
        if (radius <= 0) {
            return;
        }
        float cx = content.centerX();
        float cy = content.top + (content.height() - legendHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        centerX = cx;
        centerY = cy;

        // With no data, only the centre text and description are drawn. MPAndroidChart instead
        // draws just its no-data text.
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0;
            for (PieEntry e : entries) {
                total += Math.max(e.getValue(), 0);
            }
            if (total > 0) {
                float angle = rotationAngle;
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < entries.size(); i++) {
                    float sweep = Math.max(entries.get(i).getValue(), 0) / total * 360f * phase;
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, paint);
                    angle += sweep;
                }
                // Slice space is drawn here as white lines from the centre over the slices.
                // MPAndroidChart instead narrows each slice to leave the gap.
                if (set.getSliceSpace() > 0) {
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(set.getSliceSpace() * density);
                    angle = rotationAngle;
                    for (PieEntry e : entries) {
                        double a = Math.toRadians(angle);
                        canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), paint);
                        angle += Math.max(e.getValue(), 0) / total * 360f * phase;
                    }
                }
            }
            // the hole, drawn before the values so the labels stay on the ring
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
            if (total > 0) {
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(data.getValueTextSize() * density);
                float angle = rotationAngle;
                for (int i = 0; i < entries.size(); i++) {
                    PieEntry e = entries.get(i);
                    float sweep = Math.max(e.getValue(), 0) / total * 360f * phase;
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float x = cx + radius * 0.75f * (float) Math.cos(mid);
                    float y = cy + radius * 0.75f * (float) Math.sin(mid);
                    String text = data.getValueFormatter() != null
                            ? data.getValueFormatter().getFormattedValue(e.getValue(), e, 0, viewPortHandler)
                            : String.valueOf(e.getValue());
                    canvas.drawText(text, x, y + textPaint.getTextSize() / 3f, textPaint);
                    if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                        canvas.drawText(e.getLabel(), x, y + textPaint.getTextSize() * 1.3f, textPaint);
                    }
                    angle += sweep;
                }
            }
            if (legend.isEnabled()) {
                drawLegend(canvas, set, content.left, content.bottom - legendHeight / 2f);
            }
        }

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(centerTextSize * density);
        String[] lines = centerText.toString().split("\n");
        float lineHeight = textPaint.getTextSize() * 1.2f;
        float y = cy - lineHeight * (lines.length - 1) / 2f + textPaint.getTextSize() / 3f;
        for (String line : lines) {
            canvas.drawText(line, cx, y, textPaint);
            y += lineHeight;
        }

        if (description != null && !description.isEmpty()) {
            textPaint.setTextSize(8 * density);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, content.bottom - 2 * density, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** One colour square per slice, followed by its label, in a row. */
    private void drawLegend(Canvas canvas, PieDataSet set, float x, float cy) {
        float box = 8 * density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        List<PieEntry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, cy - box / 2f, x + box, cy + box / 2f, paint);
            x += box + 3 * density;
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            canvas.drawText(label, x, cy + textPaint.getTextSize() / 3f, textPaint);
            x += textPaint.measureText(label) + 8 * density;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angle - rotationAngle;
                return true;
            case MotionEvent.ACTION_MOVE:
                rotationAngle = angle - touchStartAngle;
                invalidate();
                return true;
            // Lifting the finger leaves the pie where it stopped. MPAndroidChart by default keeps
            // turning it and slows it down after a fling, and a tap there highlights the touched
            // slice.
            default:
                return true;
        }
    }
}
