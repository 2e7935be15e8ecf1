/*
 * A DrawerLayout subclass that adds no behaviour; each constructor forwards to the DrawerLayout
 * constructor with the same arguments, so layouts can inflate it under this name.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer layout of the screens with navigation.
 */
public class NavigationDrawer extends DrawerLayout {

    public NavigationDrawer(Context context) {
        super(context);
    }

    public NavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
