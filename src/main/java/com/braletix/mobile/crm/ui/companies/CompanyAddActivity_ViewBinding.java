/*
 * Connects the company entry screen's views to a CompanyAddActivity and connects user input back
 * to it. The constructor finds each required view by id under source, casts it, and stores it in
 * the activity's fields. Clicks and spinner selections are forwarded to activity methods. Text
 * watchers copy each edited field straight into target.company. The binding keeps its own
 * reference to every view that got a listener, plus each watcher, so unbind can detach exactly
 * those listeners. The constructor must run before unbind, and unbind may run only once. The
 * watchers dereference target.company with no null check, so it must be set before any bound text
 * changes.
 */
package com.braletix.mobile.crm.ui.companies;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;

public class CompanyAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the views and callbacks. Set to null by unbind, and that null is what
   * the guard in unbind tests, so a non-null value means the bindings are still live.
   */
  public CompanyAddActivity target;

  /**
   * Each of these View fields exists only so unbind can reach the view again to remove its
   * listener. Rows and labels stored directly into target have no field here because nothing
   * listens on them.
   */
  public View saveButtonView;
  public View nameView;
  /**
   * The watcher instance is kept because removeTextChangedListener removes by identity. A new
   * watcher object would not detach the one that was added.
   */
  public TextWatcher nameViewTextWatcher;
  public View officeTypeView;
  public View officeNameView;
  public TextWatcher officeNameViewTextWatcher;
  public View address1View;
  public TextWatcher address1ViewTextWatcher;
  public View address2View;
  public TextWatcher address2ViewTextWatcher;
  public View address3View;
  public TextWatcher address3ViewTextWatcher;
  public View address4View;
  public TextWatcher address4ViewTextWatcher;
  public View postcodeView;
  public TextWatcher postcodeViewTextWatcher;
  public View countryView;
  public View phoneView;
  public TextWatcher phoneViewTextWatcher;
  public View faxView;
  public TextWatcher faxViewTextWatcher;
  public View webSiteView;
  public TextWatcher webSiteViewTextWatcher;
  public View companyTypeView;
  public View workGroupView;
  public View subGroupView;
  public View subGroup2View;
  public View subGroup3View;
  public View salesRepView;
  /**
   * The cancel button is the only view with a listener that gets no matching field on target. The
   * activity receives its clicks but holds no reference to it.
   */
  public View cancelButtonView;

  /**
   * source is the root searched for every id. Utils.findRequiredView throws when an id is absent,
   * and the quoted description goes into that error message. A layout missing any of these ids
   * therefore fails here rather than later with a null field.
   */
  public CompanyAddActivity_ViewBinding(final CompanyAddActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each view that needs a listener. Each lookup stores it into
    // its own View field before the next lookup overwrites it.
    View view;
    // The lookup and the cast are split because the uncast View is needed for the listener field
    // and setOnClickListener. castView checks that the view really is a Button.
    view = Utils.findRequiredView(source, R.id.toolbar_save_button, "field 'saveButton' and method 'onSaveClick'");
    target.saveButton = Utils.castView(view, R.id.toolbar_save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the next
    // main-thread post. A fast double tap therefore reaches onSaveClick once. The enabled flag is
    // shared by all such listeners, so a save tap also swallows a cancel tap in the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick(p0);
      }
    });
    // Views with no listener are fetched and cast in one call and kept only on the activity.
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.companyNameRow = Utils.findRequiredViewAsType(source, R.id.company_name_row, "field 'companyNameRow'", TableRow.class);
    target.nameLabel = Utils.findRequiredViewAsType(source, R.id.company_name_label, "field 'nameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_name, "field 'name' and method 'companyNameChanged'");
    target.name = Utils.castView(view, R.id.company_name, "field 'name'", EditText.class);
    nameView = view;
    // onTextChanged receives the whole current text in p0, not just the changed span. The company
    // field always mirrors the box after each edit.
    nameViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Android also calls watchers when text is set in code, so filling the box from an
        // existing company writes the same value back into company.name.
        target.company.name = p0.toString();
        // The label state gets whether the name is non-empty. Typing "A" passes true. Deleting
        // back to "" stores "" in company.name and passes false.
        DateUtils2.instance.updateLabelState(target.getResources(), !TextUtils.isEmpty(target.company.name), target.nameLabel);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nameViewTextWatcher);
    // The label is bound before the spinner, though nothing in this constructor reads it.
    target.officeTypeLabel = Utils.findRequiredViewAsType(source, R.id.office_type_label, "field 'officeTypeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.office_type, "field 'officeTypeSpinner' and method 'onOfficeTypeItemSelected'");
    target.officeTypeSpinner = Utils.castView(view, R.id.office_type, "field 'officeTypeSpinner'", Spinner.class);
    officeTypeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        target.onOfficeTypeItemSelected(parent, position);
      }

      // Clearing the selection is ignored, so whatever the last onItemSelected call set stays in
      // place.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.office_name, "field 'officeName' and method 'officeNameChanged'");
    target.officeName = Utils.castView(view, R.id.office_name, "field 'officeName'", EditText.class);
    officeNameView = view;
    // This watcher reads officeNameLabel, which is assigned only after the watcher is attached.
    // That works because watchers fire on later edits, after the constructor has finished.
    officeNameViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.officeName = p0.toString();
        // Same rule as the name field: an empty office name passes false, any text passes true.
        DateUtils2.instance.updateLabelState(target.getResources(), !TextUtils.isEmpty(target.company.officeName), target.officeNameLabel);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(officeNameViewTextWatcher);
    target.officeNameLabel = Utils.findRequiredViewAsType(source, R.id.office_name_label, "field 'officeNameLabel'", TextView.class);
    // Row containers are kept on the activity, presumably so it can show or hide whole rows; the
    // binding never reads them.
    target.address1Row = Utils.findRequiredViewAsType(source, R.id.address1_row, "field 'address1Row'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.address1, "field 'address1' and method 'address1Changed'");
    target.address1 = Utils.castView(view, R.id.address1, "field 'address1'", EditText.class);
    address1View = view;
    // The address watchers only copy text; none updates a label. Typing "12 High St" leaves
    // company.address1 equal to "12 High St", and clearing the box leaves it "", never null.
    address1ViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.address1 = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(address1ViewTextWatcher);
    target.address2Row = Utils.findRequiredViewAsType(source, R.id.address2_row, "field 'address2Row'", TableRow.class);
    // address2Label is handed to the activity, but no watcher here changes its state.
    target.address2Label = Utils.findRequiredViewAsType(source, R.id.address2_label, "field 'address2Label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address2, "field 'address2' and method 'address2Changed'");
    target.address2 = Utils.castView(view, R.id.address2, "field 'address2'", EditText.class);
    address2View = view;
    address2ViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.address2 = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(address2ViewTextWatcher);
    target.address3Row = Utils.findRequiredViewAsType(source, R.id.address3_row, "field 'address3Row'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.address3, "field 'address3' and method 'address3Changed'");
    target.address3 = Utils.castView(view, R.id.address3, "field 'address3'", EditText.class);
    address3View = view;
    // Same copy-only behaviour as the first two address lines, writing into company.address3.
    address3ViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.address3 = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(address3ViewTextWatcher);
    target.address4Row = Utils.findRequiredViewAsType(source, R.id.address4_row, "field 'address4Row'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.address4, "field 'address4' and method 'address4Changed'");
    target.address4 = Utils.castView(view, R.id.address4, "field 'address4'", EditText.class);
    address4View = view;
    // The fourth address line follows the same pattern into company.address4.
    address4ViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.address4 = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(address4ViewTextWatcher);
    target.postcodeRow = Utils.findRequiredViewAsType(source, R.id.postcode_row, "field 'postcodeRow'", TableRow.class);
    target.postcodeLabel = Utils.findRequiredViewAsType(source, R.id.postcode_label, "field 'postcodeLabel'", TextView.class);
    // The postcode box writes into company.postalCode, whose name differs from the view's.
    view = Utils.findRequiredView(source, R.id.postcode, "field 'postcode' and method 'postcodeChanged'");
    target.postcode = Utils.castView(view, R.id.postcode, "field 'postcode'", EditText.class);
    postcodeView = view;
    postcodeViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.postalCode = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(postcodeViewTextWatcher);
    target.countryLabel = Utils.findRequiredViewAsType(source, R.id.country_label, "field 'countryLabel'", TextView.class);
    // The country spinner works like the office type spinner: the position is forwarded and
    // clearing the selection is ignored.
    view = Utils.findRequiredView(source, R.id.country, "field 'countrySpinner' and method 'onCountryItemSelected'");
    target.countrySpinner = Utils.castView(view, R.id.country, "field 'countrySpinner'", Spinner.class);
    countryView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        target.onCountryItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.phoneRow = Utils.findRequiredViewAsType(source, R.id.phone_row, "field 'phoneRow'", TableRow.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'phoneChanged'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", EditText.class);
    phoneView = view;
    // Phone and fax are stored as typed text, with no formatting or validation on the way into
    // company.
    phoneViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.phone = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneViewTextWatcher);
    target.faxRow = Utils.findRequiredViewAsType(source, R.id.fax_row, "field 'faxRow'", TableRow.class);
    target.faxLabel = Utils.findRequiredViewAsType(source, R.id.fax_label, "field 'faxLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fax, "field 'fax' and method 'faxChanged'");
    target.fax = Utils.castView(view, R.id.fax, "field 'fax'", EditText.class);
    faxView = view;
    faxViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.fax = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(faxViewTextWatcher);
    target.webSiteRow = Utils.findRequiredViewAsType(source, R.id.company_web_site_row, "field 'webSiteRow'", TableRow.class);
    target.webSiteLabel = Utils.findRequiredViewAsType(source, R.id.company_web_site_label, "field 'webSiteLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_web_site, "field 'webSite' and method 'webSiteChanged'");
    target.webSite = Utils.castView(view, R.id.company_web_site, "field 'webSite'", EditText.class);
    webSiteView = view;
    // The web site box writes into company.website, which is spelled differently from the view
    // field.
    webSiteViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.company.website = p0.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(webSiteViewTextWatcher);
    target.companyTypeRow = Utils.findRequiredViewAsType(source, R.id.company_type_row, "field 'companyTypeRow'", TableRow.class);
    target.typeLabel = Utils.findRequiredViewAsType(source, R.id.company_type_label, "field 'typeLabel'", TextView.class);
    // The company type is a TextView with a click handler rather than a spinner, so the choice is
    // made by whatever onCompanyTypeClick opens, not by this binding.
    view = Utils.findRequiredView(source, R.id.company_type, "field 'type' and method 'onCompanyTypeClick'");
    target.type = Utils.castView(view, R.id.company_type, "field 'type'", TextView.class);
    companyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompanyTypeClick(p0);
      }
    });
    // This row is stored as a plain View with no type check, unlike the other rows, which are cast
    // to TableRow.
    target.workGroupRow = Utils.findRequiredView(source, R.id.workgroup_row, "field 'workGroupRow'");
    target.workGroupLabel = Utils.findRequiredViewAsType(source, R.id.workgroup_label, "field 'workGroupLabel'", TextView.class);
    // The work group spinner and the three sub-group spinners below each forward their positions
    // to their own activity method.
    view = Utils.findRequiredView(source, R.id.workgroup, "field 'workGroupSpinner' and method 'onWorkGroupItemSelected'");
    target.workGroupSpinner = Utils.castView(view, R.id.workgroup, "field 'workGroupSpinner'", Spinner.class);
    workGroupView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        target.onWorkGroupItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.subGroupRow = Utils.findRequiredViewAsType(source, R.id.subgroup_row, "field 'subGroupRow'", TableRow.class);
    target.subGroupLabel = Utils.findRequiredViewAsType(source, R.id.subgroup_label, "field 'subGroupLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subgroup, "field 'subGroupSpinner' and method 'onSubGroupItemSelected'");
    target.subGroupSpinner = Utils.castView(view, R.id.subgroup, "field 'subGroupSpinner'", Spinner.class);
    subGroupView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        target.onSubGroupItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.subGroup2Row = Utils.findRequiredViewAsType(source, R.id.subgroup2_row, "field 'subGroup2Row'", TableRow.class);
    target.subGroup2Label = Utils.findRequiredViewAsType(source, R.id.subgroup2_label, "field 'subGroup2Label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subgroup2, "field 'subGroup2Spinner' and method 'onSubGroup2ItemSelected'");
    target.subGroup2Spinner = Utils.castView(view, R.id.subgroup2, "field 'subGroup2Spinner'", Spinner.class);
    subGroup2View = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        target.onSubGroup2ItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.subGroup3Row = Utils.findRequiredViewAsType(source, R.id.subgroup3_row, "field 'subGroup3Row'", TableRow.class);
    target.subGroup3Label = Utils.findRequiredViewAsType(source, R.id.subgroup3_label, "field 'subGroup3Label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subgroup3, "field 'subGroup3Spinner' and method 'onSubGroup3ItemSelected'");
    target.subGroup3Spinner = Utils.castView(view, R.id.subgroup3, "field 'subGroup3Spinner'", Spinner.class);
    subGroup3View = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        target.onSubGroup3ItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.salesRepRow = Utils.findRequiredViewAsType(source, R.id.salesrep_row, "field 'salesRepRow'", TableRow.class);
    target.salesRepLabel = Utils.findRequiredViewAsType(source, R.id.salesrep_label, "field 'salesRepLabel'", TextView.class);
    // The sales rep is picked by tapping a TextView. Its handler is debounced like the other click
    // handlers.
    view = Utils.findRequiredView(source, R.id.salesrep, "field 'salesRep' and method 'onSalesRepClick'");
    target.salesRep = Utils.castView(view, R.id.salesrep, "field 'salesRep'", TextView.class);
    salesRepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSalesRepClick(p0);
      }
    });
    // The description names only the method because the activity has no field for this button, so
    // no castView follows.
    view = Utils.findRequiredView(source, R.id.toolbar_cancel_button, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  /**
   * Detaches everything the constructor attached, in a fixed order. It must not be called twice.
   */
  @Override
  public void unbind() {
    // The local copy is needed because this.target is nulled before the fields are cleared.
    CompanyAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling first makes any second call hit the guard and throw, instead of clearing an already
    // cleared activity.
    this.target = null;

    // Clearing the activity's view fields drops its references to the views. The activity must not
    // use these fields after unbind.
    target.saveButton = null;
    target.title = null;
    target.companyNameRow = null;
    target.nameLabel = null;
    target.name = null;
    target.officeTypeLabel = null;
    target.officeTypeSpinner = null;
    target.officeName = null;
    target.officeNameLabel = null;
    target.address1Row = null;
    target.address1 = null;
    target.address2Row = null;
    target.address2Label = null;
    target.address2 = null;
    target.address3Row = null;
    target.address3 = null;
    target.address4Row = null;
    target.address4 = null;
    target.postcodeRow = null;
    target.postcodeLabel = null;
    target.postcode = null;
    target.countryLabel = null;
    target.countrySpinner = null;
    target.phoneRow = null;
    target.phoneLabel = null;
    target.phone = null;
    target.faxRow = null;
    target.faxLabel = null;
    target.fax = null;
    target.webSiteRow = null;
    target.webSiteLabel = null;
    target.webSite = null;
    target.companyTypeRow = null;
    target.typeLabel = null;
    target.type = null;
    target.workGroupRow = null;
    target.workGroupLabel = null;
    target.workGroupSpinner = null;
    target.subGroupRow = null;
    target.subGroupLabel = null;
    target.subGroupSpinner = null;
    target.subGroup2Row = null;
    target.subGroup2Label = null;
    target.subGroup2Spinner = null;
    target.subGroup3Row = null;
    target.subGroup3Label = null;
    target.subGroup3Spinner = null;
    target.salesRepRow = null;
    target.salesRepLabel = null;
    target.salesRep = null;

    // Each listener is removed before its View field is nulled, since the field is the only
    // remaining way to reach the view.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    ((TextView) nameView).removeTextChangedListener(nameViewTextWatcher);
    nameViewTextWatcher = null;
    nameView = null;
    ((AdapterView<?>) officeTypeView).setOnItemSelectedListener(null);
    officeTypeView = null;
    ((TextView) officeNameView).removeTextChangedListener(officeNameViewTextWatcher);
    officeNameViewTextWatcher = null;
    officeNameView = null;
    ((TextView) address1View).removeTextChangedListener(address1ViewTextWatcher);
    address1ViewTextWatcher = null;
    address1View = null;
    ((TextView) address2View).removeTextChangedListener(address2ViewTextWatcher);
    address2ViewTextWatcher = null;
    address2View = null;
    ((TextView) address3View).removeTextChangedListener(address3ViewTextWatcher);
    address3ViewTextWatcher = null;
    address3View = null;
    ((TextView) address4View).removeTextChangedListener(address4ViewTextWatcher);
    address4ViewTextWatcher = null;
    address4View = null;
    ((TextView) postcodeView).removeTextChangedListener(postcodeViewTextWatcher);
    postcodeViewTextWatcher = null;
    postcodeView = null;
    ((AdapterView<?>) countryView).setOnItemSelectedListener(null);
    countryView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneViewTextWatcher);
    phoneViewTextWatcher = null;
    phoneView = null;
    ((TextView) faxView).removeTextChangedListener(faxViewTextWatcher);
    faxViewTextWatcher = null;
    faxView = null;
    ((TextView) webSiteView).removeTextChangedListener(webSiteViewTextWatcher);
    webSiteViewTextWatcher = null;
    webSiteView = null;
    // Clearing the click listener also drops this view's debouncing listener, which holds the
    // activity.
    companyTypeView.setOnClickListener(null);
    companyTypeView = null;
    ((AdapterView<?>) workGroupView).setOnItemSelectedListener(null);
    workGroupView = null;
    ((AdapterView<?>) subGroupView).setOnItemSelectedListener(null);
    subGroupView = null;
    ((AdapterView<?>) subGroup2View).setOnItemSelectedListener(null);
    subGroup2View = null;
    ((AdapterView<?>) subGroup3View).setOnItemSelectedListener(null);
    subGroup3View = null;
    salesRepView.setOnClickListener(null);
    salesRepView = null;
    // The cancel button goes last. Its View field is the binding's only reference to it, so it
    // must be cleared here.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
