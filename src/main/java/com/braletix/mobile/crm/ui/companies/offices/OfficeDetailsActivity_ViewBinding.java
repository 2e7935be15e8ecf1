/*
 * Connects OfficeDetailsActivity to its layout. It looks up the toolbar, title, save and edit
 * views in the source view and stores them in the activity's fields. It also routes clicks on the
 * save, edit and cancel buttons to their handlers through debouncing listeners. unbind reverses
 * all of this and works only once; a second call throws.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OfficeDetailsActivity_ViewBinding implements Unbinder {
  public OfficeDetailsActivity target;

  /**
   * Clicked views are kept so that unbind can remove their listeners. The cancel button has no
   * field in the activity, so this is its only reference.
   */
  public View saveView;

  public View editView;

  public View cancelView;

  public OfficeDetailsActivity_ViewBinding(final OfficeDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_details_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    // The view is looked up once and then used both as the activity's field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.toolbar_save_button, "field 'saveButton' and method 'onSaveClick'");
    target.saveButton = Utils.castView(view, R.id.toolbar_save_button, "field 'saveButton'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_edit_button, "field 'editButton' and method 'onEditClick'");
    target.editButton = Utils.castView(view, R.id.toolbar_edit_button, "field 'editButton'", Button.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_cancel_button, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OfficeDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of clearing the fields
    // twice.
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.saveButton = null;
    target.editButton = null;

    saveView.setOnClickListener(null);
    saveView = null;
    editView.setOnClickListener(null);
    editView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
