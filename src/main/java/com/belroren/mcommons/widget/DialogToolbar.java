/*
 * Toolbar that shows its title in its own centered, single-line TextView, ellipsized at the end,
 * and ignores subtitles. The title, text appearance and color setters store their values in fields
 * and apply them to that view, and getTitle returns the stored title. Each change to the
 * navigation button resets the padding of every ImageButton child to zero.
 */
package com.belroren.mcommons.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import app.res.R;

public class DialogToolbar extends Toolbar {
	
	public CharSequence title;
	
	public int titleTextAppearance;
	
	public int titleTextColor;
	
	public TextView titleView;
	
	public DialogToolbar(Context context) {
		super(context);
		// Uses R.attr.toolbarStyle as the default style when looking up the title appearance.
		setupTitleView(null, R.attr.toolbarStyle);
	}
	
	public DialogToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTitleView(attrs, R.attr.toolbarStyle);
	}
	
	public DialogToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupTitleView(attrs, defStyleAttr);
	}
	
	@Override
	public CharSequence getSubtitle() {
		// Always null, because the subtitle setters below ignore their input.
		return null;
	}
	
	@Override
	public CharSequence getTitle() {
		return title;
	}
	
	@Override
	public void setNavigationContentDescription(CharSequence description) {
		super.setNavigationContentDescription(description);
		resetNavigationPadding();
	}
	
	@Override
	public void setNavigationIcon(Drawable icon) {
		super.setNavigationIcon(icon);
		resetNavigationPadding();
	}
	
	@Override
	public void setNavigationOnClickListener(View.OnClickListener listener) {
		super.setNavigationOnClickListener(listener);
		resetNavigationPadding();
	}
	
	@Override
	public void setSubtitle(CharSequence subtitle) {
		// Disable subtitle
	}
	
	@Override
	public void setSubtitleTextAppearance(Context context, int resId) {
		// Disable subtitle
	}
	
	@Override
	public void setSubtitleTextColor(int color) {
		// Disable subtitle
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// This setter can run before setupTitleView has built the view, for example from the
		// superclass constructor. In that case, setupTitleView applies the stored title later.
		if (titleView != null) {
			titleView.setText(title);
		}
		this.title = title;
	}
	
	@Override
	public void setTitleTextAppearance(Context context, int textAppearance) {
		titleTextAppearance = textAppearance;
		if (titleView != null) {
			titleView.setTextAppearance(textAppearance);
		}
	}
	
	@Override
	public void setTitleTextColor(int textColor) {
		titleTextColor = textColor;
		if (titleView != null) {
			titleView.setTextColor(textColor);
		}
	}
	
	@SuppressLint("PrivateResource")
	public final void setupTitleView(AttributeSet attrs, int defStyleAttr) {
		final Context context = getContext();
		// Reads only titleTextAppearance from the Toolbar styleable, using the given default
		// style.
		TintTypedArray ta = TintTypedArray.obtainStyledAttributes(
				getContext(), attrs, R.styleable.Toolbar, defStyleAttr, 0);
		titleTextAppearance = ta.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
		ta.recycle();
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		if (titleTextAppearance != 0) {
			titleView.setTextAppearance(titleTextAppearance);
		}
		// Applies a color stored by setTitleTextColor if it ran before this point; a value of zero
		// counts as unset.
		if (titleTextColor != 0) {
			titleView.setTextColor(titleTextColor);
		}
		// Toolbar.LayoutParams with CENTER gravity centers the title within the toolbar.
		LayoutParams lp = new LayoutParams(Gravity.CENTER);
		titleView.setLayoutParams(lp);
		titleView.setText(title);
		addView(titleView, lp);
	}
	
	public final void resetNavigationPadding() {
		// Sets the padding to zero on every ImageButton child, which includes the navigation
		// button once the toolbar has made it.
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			if (child instanceof ImageButton) {
				child.setPadding(0, 0, 0, 0);
			}
		}
	}
	
}
