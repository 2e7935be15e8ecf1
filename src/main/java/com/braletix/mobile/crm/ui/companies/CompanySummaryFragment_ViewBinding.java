package com.braletix.mobile.crm.ui.companies;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;
import com.google.android.material.tabs.TabLayout;
import com.belroren.mcommons.widget.FloatingActionButton;

import d.b.b_2;
import d.b.c_2;

public class CompanySummaryFragment_ViewBinding implements Unbinder {
  public CompanySummaryFragment target;

  public View addFabView;

  public CompanySummaryFragment_ViewBinding(final CompanySummaryFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = c_2.d(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = c_2.d(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    // The add button view is kept in addFabView so unbind can remove the listener that calls back
    // into the fragment.
    view = c_2.c(source, R.id.add_fab, "field 'addFab' and method 'onAddFabClick'");
    target.addFab = c_2.b(view, R.id.add_fab, "field 'addFab'", FloatingActionButton.class);
    addFabView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onAddFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    CompanySummaryFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.addFab = null;

    addFabView.setOnClickListener(null);
    addFabView = null;
  }
}
