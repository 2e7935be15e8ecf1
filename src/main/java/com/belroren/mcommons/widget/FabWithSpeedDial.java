package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A floating button with a speed dial: the last child is the main button, which opens and closes
 * the other children (the dial's actions) above it.
 */
public class FabWithSpeedDial extends LinearLayout implements View.OnClickListener {

    public boolean expanded;
    public View mainButton;

    public FabWithSpeedDial(Context context) {
        this(context, null);
    }

    public FabWithSpeedDial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FabWithSpeedDial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // the newest last child is the main button; the children before it are dial actions
        if (mainButton != null) {
            mainButton.setOnClickListener(null);
            mainButton.setVisibility(expanded ? VISIBLE : GONE);
        }
        mainButton = child;
        child.setOnClickListener(this);
    }

    /** The main button */
    @Override
    public void onClick(View v) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        setItemsVisible(true);
    }

    public void collapse() {
        setItemsVisible(false);
    }

    public final void setItemsVisible(boolean visible) {
        expanded = visible;
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        collapse();
        setVisibility(GONE);
    }
}
