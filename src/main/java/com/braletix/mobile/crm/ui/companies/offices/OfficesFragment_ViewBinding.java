/*
 * Binds the fragment's recycler view and search placeholder from its inflated layout and fails if
 * either id is missing; unbind, called from onDestroyView, clears both fields.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class OfficesFragment_ViewBinding implements Unbinder {
  public OfficesFragment target;

  public OfficesFragment_ViewBinding(OfficesFragment target, View source) {
    this.target = target;

    target.officesList = Utils.findRequiredViewAsType(source, R.id.cardsRecyclerView, "field 'officesList'", RecyclerView.class);
    target.searchFragmentPlaceholder = Utils.findRequiredView(source, R.id.search_fragment_placeholder, "field 'searchFragmentPlaceholder'");
  }

  @Override
  public void unbind() {
    OfficesFragment target = this.target;
    // A repeat call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.officesList = null;
    target.searchFragmentPlaceholder = null;
  }
}
