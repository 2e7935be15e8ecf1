/*
 * Connects the note detail activity to its toolbar. The constructor finds required views by id,
 * casts the save and edit buttons to Button, and attaches debouncing click listeners that call the
 * activity's save, edit and cancel handlers. unbind clears the activity's fields and detaches all
 * three listeners.
 */
package com.braletix.mobile.crm.ui.notes;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class NotesDetailsActivity_ViewBinding implements Unbinder {
  public NotesDetailsActivity target;

  public View saveButtonView;

  public View editButtonView;

  /**
   * The cancel button has no field on the activity, so this reference is the only way unbind can
   * remove its listener.
   */
  public View cancelButtonView;

  public NotesDetailsActivity_ViewBinding(final NotesDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_details_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_save_button, "field 'saveButton' and method 'onSaveClick'");
    // castView checks that the view found under this id is a Button, so the layout's save control
    // must be one. The same holds for the edit button below.
    target.saveButton = Utils.castView(view, R.id.toolbar_save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_edit_button, "field 'editButton' and method 'onEditClick'");
    target.editButton = Utils.castView(view, R.id.toolbar_edit_button, "field 'editButton'", Button.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick(p0);
      }
    });
    // Only the handler is bound for cancel, so the view under this id may be of any type.
    view = Utils.findRequiredView(source, R.id.toolbar_cancel_button, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotesDetailsActivity target = this.target;
    // Unbinding twice fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.saveButton = null;
    target.editButton = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
