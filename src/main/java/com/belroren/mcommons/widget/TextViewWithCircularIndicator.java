/*
 * Draws a circle behind a centred text view while the indicator flag is set or the view is
 * selected: an outlined, fully opaque ring for the indicator alone, and a translucent filled disc
 * when selected. The setters change the paint or the flag and then invalidate, so onDraw repaints
 * with the new state. onDraw paints the circle before letting the superclass draw the text, so the
 * text stays on top.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A day of the calendar: a circle is drawn behind the text while the indicator is shown (today)
 * or the day is selected.
 */
public class TextViewWithCircularIndicator extends AppCompatTextView {

    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showIndicator;

    public TextViewWithCircularIndicator(Context context) {
        this(context, null);
    }

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        circlePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp in pixels, so at density 3 it is 6px wide.
        circlePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // The circle takes the text colour read at construction; a later text colour change does
        // not reach it unless setCircleColor is called.
        circlePaint.setColor(getCurrentTextColor());
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setShowIndicator(boolean show) {
        showIndicator = show;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showIndicator || isSelected()) {
            circlePaint.setStyle(isSelected() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            // Alpha is set on every draw because it stays on the shared paint: 96 of 255 makes the
            // selection disc translucent, and 255 restores the ring after a deselect.
            circlePaint.setAlpha(isSelected() ? 96 : 255);
            // The stroke width is subtracted so the stroke stays inside the view: a 48x40 view
            // with a 6px stroke gives radius 40/2 - 6 = 14.
            float radius = Math.min(getWidth(), getHeight()) / 2f - circlePaint.getStrokeWidth();
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
