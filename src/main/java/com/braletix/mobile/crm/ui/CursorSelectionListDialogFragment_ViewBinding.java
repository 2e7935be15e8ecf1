/*
 * Binds the dialog's layout to its fields and handlers. It looks up the title, list and clear
 * views, wires the clear, OK and cancel buttons to debounced click listeners and forwards search
 * text changes to onSearchTextChanged. unbind() reverses every step so the fragment holds no views
 * after its view is destroyed.
 */
package com.braletix.mobile.crm.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class CursorSelectionListDialogFragment_ViewBinding implements Unbinder {
  public CursorSelectionListDialogFragment target;

  public View clearView;

  public View okView;

  public View cancelView;

  public View searchView;

  public TextWatcher searchTextWatcher;

  public CursorSelectionListDialogFragment_ViewBinding(final CursorSelectionListDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.selection_list_title, "field 'titleTextView'", TextView.class);
    target.selectionListRecyclerView = Utils.findRequiredViewAsType(source, R.id.selection_list, "field 'selectionListRecyclerView'", RecyclerView.class);
    // One lookup serves both the clear field and its click handler, and castView fails if the view
    // is not a Button.
    view = Utils.findRequiredView(source, R.id.dialog_other, "field 'clear' and method 'onDialogClearClick'");
    target.clear = Utils.castView(view, R.id.dialog_other, "field 'clear'", Button.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_ok, "method 'onDialogOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "method 'onDialogCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_edittext, "method 'onSearchTextChanged'");
    searchView = view;
    // Only onTextChanged forwards to the fragment. The watcher is kept in a field so unbind can
    // remove exactly this instance from the search view.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
  }

  @Override
  public void unbind() {
    CursorSelectionListDialogFragment target = this.target;
    // A second unbind() throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.selectionListRecyclerView = null;
    target.clear = null;

    // Listeners and the text watcher are detached before the references are dropped, so later
    // events cannot reach the fragment.
    clearView.setOnClickListener(null);
    clearView = null;
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
