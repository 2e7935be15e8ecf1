/*
 * A vertical capsule filled with a top-to-bottom gradient of the colors array, from which the user
 * picks a color by touch. onSizeChanged builds the capsule path and gradient and resets the
 * selection to defaultColor. onDraw paints the shape, captures the drawing cache once after each
 * geometry or color change, and on later passes draws a horizontal selection line at selectedY. A
 * touch clamps its y into the gradient rectangle and reads the color from the cached bitmap's
 * center column. A color is mapped back to a position only when it exactly equals one of the
 * colors entries.
 */
package com.braletix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSlideColorPicker extends View {

    public interface OnColorChangeListener {
        void onColorChange(int selectedColor);
    }

    /**
     * Y of the selection line; touch handling clamps it between circleGradienRect.top and bottom.
     */
    public float selectedY;
    /**
     * Set when a color-to-position lookup ran before any drawing cache existed; onDraw repeats the
     * lookup once the cache is captured.
     */
    public boolean locked;
    public Path selectPath;
    public int size;
    public int viewHeight;
    public RectF circleGradienRect;
    public Paint paint;
    public float outlineRadius;
    public float radius;
    public int selectedColor = 0;
    public int defaultColor = 0;
    public int[] colors;
    public OnColorChangeListener onColorChangeListener;

    public int borderColor;
    public float borderWidth;
    public Paint borderPaint;
    /**
     * When true, the next onDraw recaptures drawingCache instead of drawing the selection line.
     */
    public boolean rerender = true;


    public VerticalSlideColorPicker(Context context) {
        super(context);
        init();
    }

    /**
     * Does nothing when the color is unchanged, so with the default defaultColor of 0, the call
     * from init leaves all state as it is.
     */
    private void setColor(int color) {
        if (selectedColor != color) {
            selectedColor = color;
            updateSelectedYbyColor();
            updateColor();
        }
    }

    /**
     * borderColor and borderWidth are read as they stand when this runs: set from attributes in
     * the two-argument constructor, 0 in the other two. innerBorderPaint must exist before
     * setColor, whose updateColor sets its color.
     */
    public final void init() {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        selectPath = new Path();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        innerBorderPaint = new Paint(borderPaint);
        setDrawingCacheEnabled(true);
        setColor(defaultColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(selectPath, paint);
        canvas.drawPath(selectPath, borderPaint);

        // The cache is taken after the path is drawn. A pending lookup is then resolved; otherwise
        // another draw is requested so the line appears.
        if (rerender) {
            drawingCache = getDrawingCache();
            rerender = false;

            if(locked) {
                updateSelectedYbyColor();
            }
            else {
                invalidate();
            }

        }
        else {
            // The line spans the gradient rectangle, inset by half the border width on each side.
            canvas.drawLine(circleGradienRect.left + borderWidth / 2, selectedY, circleGradienRect.right - borderWidth / 2, selectedY, innerBorderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With w = 40 and borderWidth 5, outlineRadius is 20 and radius 15, so the gradient
        // rectangle runs from x 5 to 35 and from y 20 to h - 20. w / 2 is integer division, so w =
        // 41 also gives 20.
        size = w;
        viewHeight = h;
        outlineRadius = w / 2;
        radius = w / 2 - borderWidth;

        circleGradienRect = new RectF(outlineRadius - radius, borderWidth + radius, outlineRadius + radius, viewHeight - (borderWidth + radius));

        float side1x = outlineRadius - radius;
        float side1y = viewHeight - (radius + borderWidth);
        float side2x = outlineRadius - radius;
        float side2y = radius + borderWidth;
        float sideRadius = radius;

        selectPath.reset();
        // Capsule outline: two straight sides joined by half circles at the top and bottom
        selectPath.moveTo(side1x, side1y);
        selectPath.lineTo(side2x, side2y);
        selectPath.arcTo(new RectF(outlineRadius - radius, borderWidth, outlineRadius + radius, (borderWidth + sideRadius * 2)), 180, 180, false);
        selectPath.lineTo(outlineRadius + radius, viewHeight - (radius + borderWidth));
        selectPath.arcTo(new RectF(outlineRadius - radius, (viewHeight - (borderWidth + sideRadius * 2)), outlineRadius + radius, (viewHeight - (borderWidth))), 0, 180, false);
        selectPath.close();

        // Positions are null, so the colors are spaced evenly from top to bottom; CLAMP fills the
        // rounded ends with the first and last colors.
        LinearGradient circleShader = new LinearGradient(0, circleGradienRect.top, 0, circleGradienRect.bottom, colors, null, Shader.TileMode.CLAMP);

        paint.setShader(circleShader);


        // Every resize drops the user's choice, goes back to defaultColor and tells the listener.
        selectedColor = defaultColor;
        updateSelectedYbyColor();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChange(defaultColor);
        }

        // The next draw recaptures the drawing cache at the new size.
        rerender = true;
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch y is clamped into the gradient: on a rectangle from 20 to 220, y = -10 becomes
        // 20 and y = 300 becomes 220. The pixel is read from the center column, x = size / 2.
        selectedY = Math.min(event.getY(), circleGradienRect.bottom);
        selectedY = Math.max(circleGradienRect.top, selectedY);
        int pX = drawingCache.getPixel(size / 2, (int) selectedY);
        selectedColor = pX;
        updateColor();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChange(selectedColor);
        }
        invalidate();
        return true;
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public Bitmap drawingCache;
    public Paint innerBorderPaint;

    public final void updateSelectedYbyColor() {
        if (drawingCache == null) {
            // The drawing cache is not ready yet; retried after the next draw
            locked = true;
            return;
        }
        locked = false;
        int index = 0;
        // Linear search for an exact match; a blended color between stops is never found, so the
        // line goes to the top.
        while (index < colors.length) {
            int c = colors[index];
            if (c == selectedColor) {
                break;
            }
            index++;
        }
        if (index >= colors.length) {
            selectedY = circleGradienRect.top;
        }
        else {
            // Stops are evenly spaced: with 5 colors on a rectangle from 20 to 220 the step is 200
            // / 4 = 50, so index 2 gives 120.
            selectedY = circleGradienRect.top + (circleGradienRect.bottom - circleGradienRect.top) / ((float) colors.length - 1) * index;
        }
    }

    // Colors the selection line with the inverted relative luminance of the selected color, so it stays visible
    public final void updateColor() {
        double R = Color.red(selectedColor) / 255.0;
        // Each channel is linearized with the sRGB curve and weighted 0.2126/0.7152/0.0722 to get
        // relative luminance; white gives c = 0 (a black line) and black gives c = 255 (a white
        // line).
        R = (R < 0.03928) ? R / 12.92 : Math.pow((R + 0.055) / 1.055, 2.4);
        double G = Color.green(selectedColor) / 255.0;
        G = (G < 0.03928) ? G / 12.92 : Math.pow((G + 0.055) / 1.055, 2.4);
        double B = Color.blue(selectedColor) / 255.0;
        B = (B < 0.03928) ? B / 12.92 : Math.pow((B + 0.055) / 1.055, 2.4);
        double L = 0.2126 * R + 0.7152 * G + 0.0722 * B;
        int c = (255 - (int) (L * 255));
        innerBorderPaint.setColor(Color.rgb(c, c, c));
    }

    /**
     * Defaults are a white border, width 5 and the vscp_default_colors array; defaultColor stays 0
     * when its attribute is missing. The TypedArray is recycled even if a read throws.
     */
    public VerticalSlideColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.VerticalSlideColorPicker,
                0, 0);
        try {
            borderColor = a.getColor(R.styleable.VerticalSlideColorPicker_vBorderColor, Color.WHITE);
            borderWidth = a.getDimension(R.styleable.VerticalSlideColorPicker_vBorderWidth, 5f);
            int colorsRes = a.getResourceId(R.styleable.VerticalSlideColorPicker_vColors, R.array.vscp_default_colors);
            colors = a.getResources().getIntArray(colorsRes);
            defaultColor = a.getColor(R.styleable.VerticalSlideColorPicker_vDefaultColor, defaultColor);
        } finally {
            a.recycle();
        }
        init();
    }

    /**
     * Reads no attributes, so colors stays unset until setColors is called.
     */
    public VerticalSlideColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The shader is rebuilt only once a size is known; rerender makes the next draw recapture the
     * cache, so later touches read the new gradient.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        if (circleGradienRect != null) {
            paint.setShader(new LinearGradient(0, circleGradienRect.top, 0, circleGradienRect.bottom, colors, null, Shader.TileMode.CLAMP));
        }
        rerender = true;
        invalidate();
    }

    /**
     * Re-running onSizeChanged with the current size rebuilds the path and gradient, which also
     * resets the selection to defaultColor and notifies the listener.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        innerBorderPaint.setStrokeWidth(borderWidth);
        if (circleGradienRect != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Only the outline paint changes; geometry and the cached bitmap are left as they are.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }
}
