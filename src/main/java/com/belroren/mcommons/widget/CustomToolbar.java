/*
 * Toolbar whose navigation clicks can be taken over. Any non-null listener given to
 * setNavigationOnClickListener is wrapped, and each click goes to the preferential listener when
 * one is set, otherwise to the given listener.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class CustomToolbar extends Toolbar {
	
	public View.OnClickListener preferentialNavigationListener;
	
	public CustomToolbar(Context context) {
		super(context);
	}
	
	public CustomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void setNavigationOnClickListener(final View.OnClickListener listener) {
		// A null listener removes the handler entirely, so the preferential listener then receives
		// no clicks either.
		if (listener == null) {
			super.setNavigationOnClickListener(null);
		} else {
			super.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (preferentialNavigationListener != null) {
						preferentialNavigationListener.onClick(view);
					} else {
						listener.onClick(view);
					}
				}
			});
		}
	}
	
	/**
	 * Read on each click, so it can be set or cleared either before or after the navigation
	 * listener.
	 */
	public void setPreferentialNavigationListener(OnClickListener listener) {
		preferentialNavigationListener = listener;
	}
	
}
