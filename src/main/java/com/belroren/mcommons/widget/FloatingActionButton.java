/*
 * A subclass of the Material floating action button that adds no behaviour of its own; each of its
 * three constructors passes its context, attributes and default style straight to the matching
 * superclass constructor, so layouts can inflate it under this name.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating action button of the commons screens.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
