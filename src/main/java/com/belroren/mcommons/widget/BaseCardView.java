/*
 * Draws over its children after super.dispatchDraw: a 4dp strip in the status colour down the left
 * side, and a 16dp icon inset 8dp from the top right. A colour of 0 means no status and skips the
 * strip. Each setter stores its value and invalidates so the card draws again.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

/**
 * A card with a status: a strip in the status colour along its start edge and the status icon in
 * its top end corner.
 */
public class BaseCardView extends CardView {

    public final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Drawable statusIcon;
    public final float density;

    public BaseCardView(Context context) {
        this(context, null);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        statusPaint.setColor(0);
        // Clears the flag that lets the view skip its own drawing.
        setWillNotDraw(false);
    }

    public void setStatusColor(int color) {
        statusPaint.setColor(color);
        if (statusIcon != null) {
            statusIcon.setTint(color);
        }
        invalidate();
    }

    public void setStatusIcon(int resId) {
        // mutate gives this card its own drawable state, so tinting it leaves other users of the
        // resource alone. A resId of 0 removes the icon.
        statusIcon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId).mutate();
        // With no colour set, the icon keeps its own tint until setStatusColor is called.
        if (statusIcon != null && statusPaint.getColor() != 0) {
            statusIcon.setTint(statusPaint.getColor());
        }
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (statusPaint.getColor() != 0) {
            canvas.drawRect(0, 0, 4 * density, getHeight(), statusPaint);
        }
        if (statusIcon != null) {
            // At density 2 the icon is 32 px square and 16 px from the edges: on a card 400 px
            // wide it spans x 352 to 384 and y 16 to 48.
            int size = (int) (16 * density);
            int margin = (int) (8 * density);
            statusIcon.setBounds(getWidth() - margin - size, margin, getWidth() - margin, margin + size);
            statusIcon.draw(canvas);
        }
    }
}
