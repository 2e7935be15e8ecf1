/*
 * Image view that previews drawing colors. On construction it decides whether colors are inverted,
 * reading the theme's invertDrawColors attribute and letting the view's invertColors attribute
 * override it. Inverted colors get a black background with DrawView's invert matrix; otherwise the
 * background is white and no filter is applied. In the layout editor it fills itself with
 * DrawView's preview bitmap at each non-zero size.
 */
package com.belroren.mcommons.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import app.res.R;

@SuppressLint("AppCompatCustomView")
public class DrawPreview extends ImageView {

	public DrawPreview(Context context) {
		super(context);
		applyInvertColors(context, null, 0);
	}
	
	public DrawPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyInvertColors(context, attrs, 0);
	}
	
	public DrawPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyInvertColors(context, attrs, defStyle);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs only in edit mode; at runtime the image is whatever the caller sets.
		if (w != 0 && h != 0 && isInEditMode()) {
			setImageBitmap(DrawView.createPreviewBitmap(w, h));
		}
	}
	
	public final void applyInvertColors(Context context, AttributeSet attrs, int defStyle) {
		TypedValue tv = new TypedValue();
		boolean invertColors = false;
		if (context.getTheme().resolveAttribute(R.attr.invertDrawColors, tv, true)) {
			// Only a boolean theme value counts; any other type leaves the default of false.
			if (tv.type == TypedValue.TYPE_INT_BOOLEAN) {
				invertColors = tv.data != 0;
			}
		}
		TypedArray invertArray = context.getTheme().obtainStyledAttributes(attrs, 
				R.styleable.DrawView, defStyle, 0);
		try {
			// A value set on the view overrides the theme, which serves as its default.
			invertColors = invertArray.getBoolean(R.styleable.DrawView_invertColors, invertColors);
		} finally { 
			invertArray.recycle(); 
		}
		if (invertColors) {
			setBackgroundColor(Color.BLACK);
			setColorFilter(new ColorMatrixColorFilter(DrawView.invertMatrix));
		} else {
			setBackgroundColor(Color.WHITE);
			clearColorFilter();
		}
	}
	
}
