/*
 * Binds one selection row for the dialog's adapter. It fills the holder's description field from
 * the row view and forwards debounced clicks on the row to the holder's onItemClick, and unbind()
 * releases both.
 */
package com.braletix.mobile.crm.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class CursorSelectionListDialogFragment$SelectionListAdapter$SelectionListItemCardViewHolder_ViewBinding implements Unbinder {
  public CursorSelectionListDialogFragment.SelectionListAdapter.SelectionListItemCardViewHolder target;

  public View selectionListItemView;

  public CursorSelectionListDialogFragment$SelectionListAdapter$SelectionListItemCardViewHolder_ViewBinding(final CursorSelectionListDialogFragment.SelectionListAdapter.SelectionListItemCardViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout has no such view or it has another type, so a
    // layout change fails when the holder is created.
    target.description = Utils.findRequiredViewAsType(source, R.id.selection_list_item_descr, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selection_list_item_id, "method 'onItemClick'");
    selectionListItemView = view;
    // The debouncing listener ignores a second tap that arrives before the main thread re-enables
    // clicks, so one tap cannot move the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CursorSelectionListDialogFragment.SelectionListAdapter.SelectionListItemCardViewHolder target = this.target;
    // A second unbind() throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;

    selectionListItemView.setOnClickListener(null);
    selectionListItemView = null;
  }
}
