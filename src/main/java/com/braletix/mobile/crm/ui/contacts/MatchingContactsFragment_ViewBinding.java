/*
 * Binds MatchingContactsFragment's views: it finds the recycler view and stores it on the
 * fragment, and routes clicks on the continue button through a debouncing listener to
 * onCompanyClick. unbind clears the field and the listener, and a second call throws.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class MatchingContactsFragment_ViewBinding implements Unbinder {
  public MatchingContactsFragment target;

  public View view;

  public MatchingContactsFragment_ViewBinding(final MatchingContactsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source,
        R.id.cardsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // The continue button is bound only for its click, not stored on the fragment, so it is kept
    // here for unbind to clear.
    view = Utils.findRequiredView(source,
        R.id.coninue_create_contact, "method 'onCompanyClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompanyClick();
      }
    });
  }

  @Override
  public void unbind() {
    MatchingContactsFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails rather than clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;

    view.setOnClickListener(null);
    view = null;
  }
}
