/*
 * Binds NotesFragment's add button and footer from its inflated view, routes footer clicks to a
 * notes fetch, and unbind reverses those bindings exactly once.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.FloatingActionButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotesFragment_ViewBinding implements Unbinder {
  public NotesFragment target;

  public View getMoreFooter;

  public NotesFragment_ViewBinding(NotesFragment target, View source) {
    this.target = target;

    View view;
    target.addButton = Utils
        .findRequiredViewAsType(source, R.id.add_button, "field 'addButton'", FloatingActionButton.class);
    // The footer view is kept in a field so unbind can remove its listener after the target's own
    // reference is cleared.
    view = Utils.findRequiredView(source, R.id.getMoreFooter, "field 'getMore' and method 'OnGetMoreClick'");
    target.getMore = Utils
        .castView(view, R.id.getMoreFooter, "field 'getMore'", LinearLayout.class);
    getMoreFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Method code 1 with the fragment's opportunity id reaches the case 1 branch of
        // NotesFragment.invokeMethod.
        target.fetchData(true, 1, target.opportunityId);
      }
    });
  }

  @Override
  public void unbind() {
    NotesFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind fails here instead of
    // touching a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.getMore = null;

    getMoreFooter.setOnClickListener(null);
    getMoreFooter = null;

  }
}
