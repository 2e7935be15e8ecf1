/*
 * Connects an OpportunitySummaryFragment to its inflated layout using ButterKnife. The constructor
 * finds the pager, the tab strip and two floating action buttons in the source view, stores them
 * in the fragment's fields, and sends each button's clicks to the matching fragment handler.
 * unbind reverses all of this and may run only once; a second call throws. The click listeners
 * close over the fragment, so clearing them in unbind is what stops the views from holding on to
 * it.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;
import com.google.android.material.tabs.TabLayout;
import com.belroren.mcommons.widget.FloatingActionButton;

public class OpportunitySummaryFragment_ViewBinding implements Unbinder {
  public OpportunitySummaryFragment target;

  /**
   * The untyped view is kept here so unbind can detach the click listener after the fragment's
   * typed field has been nulled.
   */
  public View addFabView;

  public View editFabView;

  public OpportunitySummaryFragment_ViewBinding(final OpportunitySummaryFragment fragment,
      View source) {
    this.target = fragment;

    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabs, "field 'tabLayout'", TabLayout.class);
    // findRequiredView throws if the id is absent from the layout and quotes this description in
    // the message. The button is looked up once as a plain view because the same view both fills a
    // field and receives a listener.
    View addFab = Utils.findRequiredView(source, R.id.addFab, "field 'addFab' and method 'onAddFabClick'");
    fragment.addFab = Utils.castView(addFab, R.id.addFab, "field 'addFab'", FloatingActionButton.class);
    addFabView = addFab;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so a double tap calls onAddFabClick once.
    addFab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onAddFabClick();
      }
    });
    View editFab = Utils.findRequiredView(source, R.id.editFab, "field 'editFab' and method 'onEditFabClick'");
    fragment.editFab = Utils.castView(editFab, R.id.editFab, "field 'editFab'", FloatingActionButton.class);
    editFabView = editFab;
    editFab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onEditFabClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpportunitySummaryFragment target = this.target;
    // A null target means the bindings were already released, so target doubles as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.addFab = null;
    target.editFab = null;

    // The listeners capture the fragment, so they are removed before the view references are
    // dropped.
    addFabView.setOnClickListener(null);
    addFabView = null;
    editFabView.setOnClickListener(null);
    editFabView = null;
  }
}
