/*
 * Speed-dial floating action button for photo lists. It inflates its own content layout into
 * itself, then tints the inner FloatingActionButton from the styled backgroundTint attribute when
 * one is given. Every constructor passes its attributes and default style into initView, with null
 * and 0 filling the gaps.
 */
package com.belroren.mcommons.image.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belroren.mcommons.widget.FabWithSpeedDial;

import app.mobile.commons.ui.UiIds;
import app.mobile.commons.ui.UiLayouts;
import app.mobile.commons.ui.UiStyleables;

public class PhotoListFloatingActionButton extends FabWithSpeedDial
{

	public PhotoListFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	public PhotoListFloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public PhotoListFloatingActionButton(Context context) {
		super(context);
		initView(context, null, 0);
	}


	public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		LayoutInflater.from(context)
				.inflate(UiLayouts.mcm_photo_list_fab_content, this, true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, UiStyleables.PhotoListFloatingActionButton,defStyleAttr, 0);
		// The tint is applied only when set in XML or a style. Otherwise the inner button keeps
		// its own background tint.
		if (typedArray.hasValue(UiStyleables.PhotoListFloatingActionButton_backgroundTint)) {
			ColorStateList colorStateList = typedArray.getColorStateList(UiStyleables.PhotoListFloatingActionButton_backgroundTint);
			FloatingActionButton fab = (FloatingActionButton)findViewById(UiIds.mcm_photo_fab);
			fab.setBackgroundTintList(colorStateList);
		}
		// The TypedArray must be recycled once its values are read, so no reads may follow this
		// line.
		typedArray.recycle();
	}

}
