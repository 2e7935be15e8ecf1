/*
 * Connects a ContactSearchCriteriaDialogFragment to the views of its inflated layout. The
 * constructor looks up each view by id, writes typed references into the fragment's fields, adds
 * text watchers that restyle the first and last name labels, and sends clicks on the company field
 * and the OK button to fragment methods. It keeps its own reference to every view it gave a
 * listener, so that unbind can later detach those listeners. unbind works only once: a second call
 * throws.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;

public class ContactSearchCriteriaDialogFragment_ViewBinding implements Unbinder {
  public ContactSearchCriteriaDialogFragment target;

  public View firstNameView;

  public TextWatcher firstNameTextWatcher;

  public View lastNameView;

  public TextWatcher lastNameTextWatcher;

  public View companyNameView;

  public View dialogOkView;

  public ContactSearchCriteriaDialogFragment_ViewBinding(
      final ContactSearchCriteriaDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent from the layout. The
    // description string only names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.contact_first_name, "field 'firstNameTextView' and method 'firstNameChanged'");
    target.firstNameTextView = Utils.castView(view, R.id.contact_first_name, "field 'firstNameTextView'", EditText.class);
    // Kept so that unbind can remove this exact watcher instance from the view.
    firstNameView = view;
    // The watcher reads target.firstNameLabel only when the text changes, so it uses the label
    // assigned further down rather than the null field present at this point.
    firstNameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The label's look follows whether the field holds text
        DateUtils2.instance.updateFieldLabel(target.getResources(), !TextUtils.isEmpty(s), target.firstNameLabel);
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.contact_last_name, "field 'lastNameTextView' and method 'lastNameChanged'");
    target.lastNameTextView = Utils.castView(view, R.id.contact_last_name, "field 'lastNameTextView'", EditText.class);
    lastNameView = view;
    lastNameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A field holding "A" passes true and an emptied field passes false, so the label switches
        // style on the first character and again when the field is cleared.
        DateUtils2.instance.updateFieldLabel(target.getResources(), !TextUtils.isEmpty(s), target.lastNameLabel);
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    // The labels are looked up without listeners, so unbind only has to null them and needs no
    // saved view.
    target.firstNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_first_name_label, "field 'firstNameLabel'", TextView.class);
    target.lastNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_last_name_label, "field 'lastNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_name, "field 'companyNameTextView' and method 'onCompanyClick'");
    target.companyNameTextView = Utils.castView(view, R.id.company_name, "field 'companyNameTextView'", TextView.class);
    companyNameView = view;
    // The debouncing listener swallows rapid repeat clicks and calls doClick once, which forwards
    // to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompanyClick();
      }
    });
    // Only a click handler is attached to the OK button. The fragment gets no field for it, so
    // dialogOkView is the one reference to it.
    view = Utils.findRequiredView(source, R.id.dialog_ok, "field 'buttonOkView' and method 'onDialogOkClick'");
    dialogOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactSearchCriteriaDialogFragment target = this.target;
    // Catches a second unbind, because the saved views are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared first. The listeners below are then detached through
    // the references this object saved.
    target.firstNameTextView = null;
    target.lastNameTextView = null;
    target.firstNameLabel = null;
    target.lastNameLabel = null;
    target.companyNameTextView = null;

    ((TextView) firstNameView).removeTextChangedListener(firstNameTextWatcher);
    firstNameTextWatcher = null;
    firstNameView = null;
    ((TextView) lastNameView).removeTextChangedListener(lastNameTextWatcher);
    lastNameTextWatcher = null;
    lastNameView = null;
    // Replacing the listener with null drops the anonymous listener, which holds the fragment.
    companyNameView.setOnClickListener(null);
    companyNameView = null;
    dialogOkView.setOnClickListener(null);
    dialogOkView = null;
  }
}
