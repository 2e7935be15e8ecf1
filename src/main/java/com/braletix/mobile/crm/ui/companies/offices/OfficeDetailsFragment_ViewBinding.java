/*
 * Connects OfficeDetailsFragment to its inflated layout. Each view is looked up by id, checked
 * against its type and stored in the fragment's matching field, so onCreateView can set text and
 * visibility right after binding. The phone text view also gets a debouncing click listener that
 * calls onCompanyPhoneClick. unbind sets every field back to null and removes that listener. It
 * works only once, and the fragment calls it from onDestroyView.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OfficeDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value marks the bindings as already
   * cleared.
   */
  public OfficeDetailsFragment target;

  /**
   * Kept only so that unbind can remove the phone click listener. No other view here gets a
   * listener, so none needs a reference.
   */
  public View phoneView;

  public OfficeDetailsFragment_ViewBinding(final OfficeDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups: each id must exist in the layout as a view of the named type. Removing a
    // view from the layout, or changing its type, makes binding fail for the whole fragment.
    target.companyLogoImage = Utils.findRequiredViewAsType(source, R.id.company_logo_image, "field 'companyLogoImage'", ImageView.class);
    target.nameLabel = Utils.findRequiredViewAsType(source, R.id.company_name_label, "field 'nameLabel'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'name'", TextView.class);
    target.officeTypeRow = Utils.findRequiredViewAsType(source, R.id.office_type_row, "field 'officeTypeRow'", TableRow.class);
    target.officeTypeLabel = Utils.findRequiredViewAsType(source, R.id.office_type_label, "field 'officeTypeLabel'", TextView.class);
    target.officeType = Utils.findRequiredViewAsType(source, R.id.office_type, "field 'officeType'", TextView.class);
    target.officeNameRow = Utils.findRequiredViewAsType(source, R.id.office_name_row, "field 'officeNameRow'", TableRow.class);
    target.officeNameLabel = Utils.findRequiredViewAsType(source, R.id.office_name_label, "field 'officeNameLabel'", TextView.class);
    target.officeName = Utils.findRequiredViewAsType(source, R.id.office_name, "field 'officeName'", TextView.class);
    target.addressRow = Utils.findRequiredViewAsType(source, R.id.address_row, "field 'addressRow'", TableRow.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.phoneRow = Utils.findRequiredViewAsType(source, R.id.phone_row, "field 'phoneRow'", TableRow.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    // The phone view is fetched once as a plain View and then cast, so the same object serves as
    // both the field and the click source.
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onCompanyPhoneClick'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    phoneView = view;
    // The debouncing listener drops a tap that follows too closely on one already being handled,
    // so a quick double tap does not dial twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompanyPhoneClick();
      }
    });
    target.faxRow = Utils.findRequiredViewAsType(source, R.id.fax_row, "field 'faxRow'", TableRow.class);
    target.faxLabel = Utils.findRequiredViewAsType(source, R.id.fax_label, "field 'faxLabel'", TextView.class);
    target.fax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'fax'", TextView.class);
    // The web site and company type rows are bound only so that onCreateView can hide them.
    target.webSiteRow = Utils.findRequiredViewAsType(source, R.id.company_web_site_row, "field 'webSiteRow'", TableRow.class);
    target.companyTypeRow = Utils.findRequiredViewAsType(source, R.id.company_type_row, "field 'companyTypeRow'", TableRow.class);
    target.workGroupRow = Utils.findRequiredViewAsType(source, R.id.workgroup_row, "field 'workGroupRow'", TableRow.class);
    target.workGroupLabel = Utils.findRequiredViewAsType(source, R.id.workgroup_label, "field 'workGroupLabel'", TextView.class);
    target.workGroup = Utils.findRequiredViewAsType(source, R.id.workgroup, "field 'workGroup'", TextView.class);
    target.subGroupRow = Utils.findRequiredViewAsType(source, R.id.subgroup_row, "field 'subGroupRow'", TableRow.class);
    target.subGroupLabel = Utils.findRequiredViewAsType(source, R.id.subgroup_label, "field 'subGroupLabel'", TextView.class);
    target.subGroup = Utils.findRequiredViewAsType(source, R.id.subgroup, "field 'subGroup'", TextView.class);
    target.subGroup2Row = Utils.findRequiredViewAsType(source, R.id.subgroup2_row, "field 'subGroup2Row'", TableRow.class);
    target.subGroup2Label = Utils.findRequiredViewAsType(source, R.id.subgroup2_label, "field 'subGroup2Label'", TextView.class);
    target.subGroup2 = Utils.findRequiredViewAsType(source, R.id.subgroup2, "field 'subGroup2'", TextView.class);
    target.subGroup3Row = Utils.findRequiredViewAsType(source, R.id.subgroup3_row, "field 'subGroup3Row'", TableRow.class);
    target.subGroup3Label = Utils.findRequiredViewAsType(source, R.id.subgroup3_label, "field 'subGroup3Label'", TextView.class);
    target.subGroup3 = Utils.findRequiredViewAsType(source, R.id.subgroup3, "field 'subGroup3'", TextView.class);
    target.salesRepRow = Utils.findRequiredViewAsType(source, R.id.salesrep_row, "field 'salesRepRow'", TableRow.class);
    target.salesRepLabel = Utils.findRequiredViewAsType(source, R.id.salesrep_label, "field 'salesRepLabel'", TextView.class);
    target.salesRep = Utils.findRequiredViewAsType(source, R.id.salesrep, "field 'salesRep'", TextView.class);
  }

  @Override
  public void unbind() {
    OfficeDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means a second unbind throws rather than clearing the fields
    // again.
    this.target = null;

    // Dropping the view references lets the old layout be freed while the fragment itself lives
    // on.
    target.companyLogoImage = null;
    target.nameLabel = null;
    target.name = null;
    target.officeTypeRow = null;
    target.officeTypeLabel = null;
    target.officeType = null;
    target.officeNameRow = null;
    target.officeNameLabel = null;
    target.officeName = null;
    target.addressRow = null;
    target.address = null;
    target.phoneRow = null;
    target.phoneLabel = null;
    target.phone = null;
    target.faxRow = null;
    target.faxLabel = null;
    target.fax = null;
    target.webSiteRow = null;
    target.companyTypeRow = null;
    target.workGroupRow = null;
    target.workGroupLabel = null;
    target.workGroup = null;
    target.subGroupRow = null;
    target.subGroupLabel = null;
    target.subGroup = null;
    target.subGroup2Row = null;
    target.subGroup2Label = null;
    target.subGroup2 = null;
    target.subGroup3Row = null;
    target.subGroup3Label = null;
    target.subGroup3 = null;
    target.salesRepRow = null;
    target.salesRepLabel = null;
    target.salesRep = null;

    // The listener holds a reference to the fragment, so it is removed as well as the stored view.
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
