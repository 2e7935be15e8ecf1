/*
 * Binds CompanySummaryFragment's pager, tab strip and add button from its layout, and routes
 * debounced taps on the add button to onAddFabClick. unbind nulls the three fields, detaches that
 * listener and throws if called a second time.
 */
package com.braletix.mobile.crm.ui.companies;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;
import com.google.android.material.tabs.TabLayout;
import com.belroren.mcommons.widget.FloatingActionButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CompanySummaryFragment_ViewBinding implements Unbinder {
  public CompanySummaryFragment target;

  public View addFabView;

  public CompanySummaryFragment_ViewBinding(final CompanySummaryFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.add_fab, "field 'addFab' and method 'onAddFabClick'");
    target.addFab = Utils.castView(view, R.id.add_fab, "field 'addFab'", FloatingActionButton.class);
    // Kept because unbind needs the button after target.addFab has been nulled.
    addFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    CompanySummaryFragment target = this.target;
    // A null target marks a binding that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.addFab = null;

    addFabView.setOnClickListener(null);
    addFabView = null;
  }
}
