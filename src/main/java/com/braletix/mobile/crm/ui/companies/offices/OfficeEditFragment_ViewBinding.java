/*
 * Connects the views of an office edit screen to an OfficeEditFragment using ButterKnife's
 * Unbinder contract. The constructor finds each required view under the source root, assigns it to
 * a field on the fragment, and attaches listeners. Text edits are copied into fields of
 * target.office, while spinner selections and a click on the sales rep view are forwarded to
 * fragment methods. The binding keeps its own reference to every view that got a listener, and to
 * each TextWatcher, because unbind clears the fragment's fields first and then needs those
 * references to detach exactly what was attached. The watchers write to target.office directly, so
 * that object must exist before any text in a bound EditText changes, including text set by code.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;

/**
 * Holds one fragment's bindings from construction until unbind; after unbind the instance cannot
 * be reused, because target is null and a second unbind throws.
 */
public class OfficeEditFragment_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, and unbind uses that null to reject a repeated call.
   */
  public OfficeEditFragment target;

  /**
   * Kept apart from target.officeTypeSpinner because unbind nulls the fragment field before it
   * removes this view's listener.
   */
  public View officeTypeView;

  public View officeNameView;

  /**
   * Stored because removeTextChangedListener needs the same instance that was added; a new watcher
   * would not match and the old one would stay attached.
   */
  public TextWatcher officeNameTextWatcher;

  public View address1View;

  public TextWatcher address1TextWatcher;

  public View address2View;

  public TextWatcher address2TextWatcher;

  public View address3View;

  public TextWatcher address3TextWatcher;

  public View address4View;

  public TextWatcher address4TextWatcher;

  public View postcodeView;

  public TextWatcher postcodeTextWatcher;

  public View countryView;

  public View phoneView;

  public TextWatcher phoneTextWatcher;

  public View faxView;

  public TextWatcher faxTextWatcher;

  public View workGroupView;

  public View subGroupView;

  public View subGroup2View;

  public View subGroup3View;

  public View salesRepView;

  /**
   * Lookups run in declaration order against the source root. If any required id is missing or has
   * the wrong type, the library throws at that point, and the fragment fields assigned earlier in
   * this constructor stay set.
   */
  public OfficeEditFragment_ViewBinding(final OfficeEditFragment target, View source) {
    this.target = target;

    target.companyNameRow = Utils.findRequiredViewAsType(source, R.id.company_name_row, "field 'companyNameRow'", TableRow.class);
    target.officeTypeLabel = Utils.findRequiredViewAsType(source, R.id.office_type_label, "field 'officeTypeLabel'", TextView.class);
    View view;
    // The description names both the field and the listener method, so a failure message reports
    // which binding needed the view. The uncast view is kept for attaching the listener and for
    // unbind.
    view = Utils.findRequiredView(source, R.id.office_type, "field 'officeTypeSpinner' and method 'onOfficeTypeItemSelected'");
    target.officeTypeSpinner = Utils.castView(view, R.id.office_type, "field 'officeTypeSpinner'", Spinner.class);
    this.officeTypeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the adapter and the position are forwarded; the row view and the row id are
        // dropped, so the fragment must resolve the item from the position.
        target.onOfficeTypeItemSelected(parent, position);
      }

      // No fragment method runs when the spinner reports that nothing is selected.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.office_name, "field 'officeName' and method 'officeNameChanged'");
    target.officeName = Utils.castView(view, R.id.office_name, "field 'officeName'", EditText.class);
    this.officeNameView = view;
    // The watcher captures the final target, so the view keeps a reference to the fragment until
    // unbind removes it.
    this.officeNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Copies the whole current text, not only the changed range given by start, before and
        // count. Clearing the field stores an empty string, not null.
        target.office.knownAs = text.toString();
        // Passes true when knownAs has characters, for example "North" gives true and "" gives
        // false. officeNameLabel is read when the callback runs, not when the watcher is created,
        // so the later lookup of the label still takes effect.
        DateUtils2.INSTANCE.setNameColor(target.getResources(), !TextUtils.isEmpty(target.office.knownAs), target.officeNameLabel);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.officeNameTextWatcher);
    // Assigned after the office name watcher is attached. No text change can happen inside this
    // constructor, so the watcher never sees this field still unset.
    target.officeNameLabel = Utils.findRequiredViewAsType(source, R.id.office_name_label, "field 'officeNameLabel'", TextView.class);
    target.address1Row = Utils.findRequiredViewAsType(source, R.id.address1_row, "field 'address1Row'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.address1, "field 'address1' and method 'address1Changed'");
    target.address1 = Utils.castView(view, R.id.address1, "field 'address1'", EditText.class);
    this.address1View = view;
    // Same pattern as the office name watcher, minus the label recolouring: each change overwrites
    // mainAddress1 with the full text.
    this.address1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainAddress1 = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.address1TextWatcher);
    target.address2Row = Utils.findRequiredViewAsType(source, R.id.address2_row, "field 'address2Row'", TableRow.class);
    // Of the address fields, only the second has a label bound.
    target.address2Label = Utils.findRequiredViewAsType(source, R.id.address2_label, "field 'address2Label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address2, "field 'address2' and method 'address2Changed'");
    target.address2 = Utils.castView(view, R.id.address2, "field 'address2'", EditText.class);
    this.address2View = view;
    // Writes mainAddress2 on each change; an empty field stores "".
    this.address2TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainAddress2 = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.address2TextWatcher);
    target.address3Row = Utils.findRequiredViewAsType(source, R.id.address3_row, "field 'address3Row'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.address3, "field 'address3' and method 'address3Changed'");
    target.address3 = Utils.castView(view, R.id.address3, "field 'address3'", EditText.class);
    this.address3View = view;
    // Writes mainAddress3 on each change in the same way as the other address lines.
    this.address3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainAddress3 = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.address3TextWatcher);
    target.address4Row = Utils.findRequiredViewAsType(source, R.id.address4_row, "field 'address4Row'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.address4, "field 'address4' and method 'address4Changed'");
    target.address4 = Utils.castView(view, R.id.address4, "field 'address4'", EditText.class);
    this.address4View = view;
    // Writes mainAddress4 on each change; no label is bound for this line.
    this.address4TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainAddress4 = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.address4TextWatcher);
    target.postcodeRow = Utils.findRequiredViewAsType(source, R.id.postcode_row, "field 'postcodeRow'", TableRow.class);
    target.postcodeLabel = Utils.findRequiredViewAsType(source, R.id.postcode_label, "field 'postcodeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.postcode, "field 'postcode' and method 'postcodeChanged'");
    target.postcode = Utils.castView(view, R.id.postcode, "field 'postcode'", EditText.class);
    this.postcodeView = view;
    // Stores the full postcode text on each change, with no trimming or format check applied here.
    this.postcodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainPostCode = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.postcodeTextWatcher);
    target.countryLabel = Utils.findRequiredViewAsType(source, R.id.country_label, "field 'countryLabel'", TextView.class);
    // The country spinner follows the office type pattern: a selection is forwarded as adapter
    // plus position to onCountryItemSelected.
    view = Utils.findRequiredView(source, R.id.country, "field 'countrySpinner' and method 'onCountryItemSelected'");
    target.countrySpinner = Utils.castView(view, R.id.country, "field 'countrySpinner'", Spinner.class);
    this.countryView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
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
    this.phoneView = view;
    // Writes mainPhone on each change; the text is stored exactly as typed.
    this.phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainPhone = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.phoneTextWatcher);
    target.faxRow = Utils.findRequiredViewAsType(source, R.id.fax_row, "field 'faxRow'", TableRow.class);
    target.faxLabel = Utils.findRequiredViewAsType(source, R.id.fax_label, "field 'faxLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fax, "field 'fax' and method 'faxChanged'");
    target.fax = Utils.castView(view, R.id.fax, "field 'fax'", EditText.class);
    this.faxView = view;
    // Writes mainFax on each change in the same way as the phone watcher.
    this.faxTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.office.mainFax = text.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(this.faxTextWatcher);
    // These two rows are only looked up and stored on the fragment; nothing here attaches a
    // listener to them, so unbind only nulls the fields.
    target.webSiteRow = Utils.findRequiredViewAsType(source, R.id.company_web_site_row, "field 'webSiteRow'", TableRow.class);
    target.companyTypeRow = Utils.findRequiredViewAsType(source, R.id.company_type_row, "field 'companyTypeRow'", TableRow.class);
    target.workGroupLabel = Utils.findRequiredViewAsType(source, R.id.workgroup_label, "field 'workGroupLabel'", TextView.class);
    // Work group and the three subgroup spinners each forward to their own fragment method. This
    // code sets up no link between their selections; any dependency between the levels lives in
    // those methods.
    view = Utils.findRequiredView(source, R.id.workgroup, "field 'workGroupSpinner' and method 'onWorkGroupItemSelected'");
    target.workGroupSpinner = Utils.castView(view, R.id.workgroup, "field 'workGroupSpinner'", Spinner.class);
    this.workGroupView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onWorkGroupItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.subGroupRow = Utils.findRequiredViewAsType(source, R.id.subgroup_row, "field 'subGroupRow'", TableRow.class);
    target.subGroupLabel = Utils.findRequiredViewAsType(source, R.id.subgroup_label, "field 'subGroupLabel'", TextView.class);
    // Same wiring as the work group spinner, forwarding to onSubGroupItemSelected.
    view = Utils.findRequiredView(source, R.id.subgroup, "field 'subGroupSpinner' and method 'onSubGroupItemSelected'");
    target.subGroupSpinner = Utils.castView(view, R.id.subgroup, "field 'subGroupSpinner'", Spinner.class);
    this.subGroupView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSubGroupItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.subGroup2Row = Utils.findRequiredViewAsType(source, R.id.subgroup2_row, "field 'subGroup2Row'", TableRow.class);
    target.subGroup2Label = Utils.findRequiredViewAsType(source, R.id.subgroup2_label, "field 'subGroup2Label'", TextView.class);
    // Same wiring, forwarding to onSubGroup2ItemSelected.
    view = Utils.findRequiredView(source, R.id.subgroup2, "field 'subGroup2Spinner' and method 'onSubGroup2ItemSelected'");
    target.subGroup2Spinner = Utils.castView(view, R.id.subgroup2, "field 'subGroup2Spinner'", Spinner.class);
    this.subGroup2View = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSubGroup2ItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.subGroup3Row = Utils.findRequiredViewAsType(source, R.id.subgroup3_row, "field 'subGroup3Row'", TableRow.class);
    target.subGroup3Label = Utils.findRequiredViewAsType(source, R.id.subgroup3_label, "field 'subGroup3Label'", TextView.class);
    // Same wiring, forwarding to onSubGroup3ItemSelected.
    view = Utils.findRequiredView(source, R.id.subgroup3, "field 'subGroup3Spinner' and method 'onSubGroup3ItemSelected'");
    target.subGroup3Spinner = Utils.castView(view, R.id.subgroup3, "field 'subGroup3Spinner'", Spinner.class);
    this.subGroup3View = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSubGroup3ItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.salesRepRow = Utils.findRequiredViewAsType(source, R.id.salesrep_row, "field 'salesRepRow'", TableRow.class);
    target.salesRepLabel = Utils.findRequiredViewAsType(source, R.id.salesrep_label, "field 'salesRepLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.salesrep, "field 'salesRep' and method 'onSalesRepClick'");
    // Bound as a TextView and driven by a click, not by text edits, so no watcher is attached to
    // it.
    target.salesRep = Utils.castView(view, R.id.salesrep, "field 'salesRep'", TextView.class);
    this.salesRepView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the main thread
    // has handled the first, so a rapid double tap calls onSalesRepClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSalesRepClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing below use the fragment after the field
    // has been nulled.
    OfficeEditFragment target = this.target;
    // A second call fails here because the first call nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so any later call to unbind, even one during the remaining
    // work, is rejected.
    this.target = null;

    // Every view field the constructor set on the fragment is nulled, so the fragment no longer
    // references the bound views through these fields.
    target.companyNameRow = null;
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
    target.companyTypeRow = null;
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

    ((AdapterView<?>) this.officeTypeView).setOnItemSelectedListener(null);
    this.officeTypeView = null;
    ((TextView) this.officeNameView).removeTextChangedListener(this.officeNameTextWatcher);
    this.officeNameTextWatcher = null;
    this.officeNameView = null;
    ((TextView) this.address1View).removeTextChangedListener(this.address1TextWatcher);
    this.address1TextWatcher = null;
    this.address1View = null;
    ((TextView) this.address2View).removeTextChangedListener(this.address2TextWatcher);
    this.address2TextWatcher = null;
    this.address2View = null;
    ((TextView) this.address3View).removeTextChangedListener(this.address3TextWatcher);
    this.address3TextWatcher = null;
    this.address3View = null;
    ((TextView) this.address4View).removeTextChangedListener(this.address4TextWatcher);
    this.address4TextWatcher = null;
    this.address4View = null;
    ((TextView) this.postcodeView).removeTextChangedListener(this.postcodeTextWatcher);
    this.postcodeTextWatcher = null;
    this.postcodeView = null;
    ((AdapterView<?>) this.countryView).setOnItemSelectedListener(null);
    this.countryView = null;
    ((TextView) this.phoneView).removeTextChangedListener(this.phoneTextWatcher);
    this.phoneTextWatcher = null;
    this.phoneView = null;
    ((TextView) this.faxView).removeTextChangedListener(this.faxTextWatcher);
    this.faxTextWatcher = null;
    this.faxView = null;
    ((AdapterView<?>) this.workGroupView).setOnItemSelectedListener(null);
    this.workGroupView = null;
    ((AdapterView<?>) this.subGroupView).setOnItemSelectedListener(null);
    this.subGroupView = null;
    ((AdapterView<?>) this.subGroup2View).setOnItemSelectedListener(null);
    this.subGroup2View = null;
    ((AdapterView<?>) this.subGroup3View).setOnItemSelectedListener(null);
    this.subGroup3View = null;
    // Clearing the click listener releases the debouncing listener and, with it, the captured
    // fragment.
    this.salesRepView.setOnClickListener(null);
    this.salesRepView = null;
  }
}
