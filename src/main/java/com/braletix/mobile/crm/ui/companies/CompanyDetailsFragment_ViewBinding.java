package com.braletix.mobile.crm.ui.companies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import d.b.b_2;
import d.b.c_2;

/**
 * Binds CompanyDetailsFragment's view fields and its two click handlers to a view tree. unbind
 * undoes both.
 */
public class CompanyDetailsFragment_ViewBinding implements Unbinder {
  public CompanyDetailsFragment target;

  /**
   * These are kept only so unbind can detach the click listeners set on these views.
   */
  public View phoneView;
  public View webSiteView;

  public CompanyDetailsFragment_ViewBinding(final CompanyDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    target.companyLogoImage = c_2.d(source, R.id.company_logo_image, "field 'companyLogoImage'", ImageView.class);
    target.nameLabel = c_2.d(source, R.id.company_name_label, "field 'nameLabel'", TextView.class);
    target.name = c_2.d(source, R.id.company_name, "field 'name'", TextView.class);
    target.officeTypeRow = c_2.d(source, R.id.office_type_row, "field 'officeTypeRow'", TableRow.class);
    target.officeTypeLabel = c_2.d(source, R.id.office_type_label, "field 'officeTypeLabel'", TextView.class);
    target.officeType = c_2.d(source, R.id.office_type, "field 'officeType'", TextView.class);
    target.officeNameRow = c_2.d(source, R.id.office_name_row, "field 'officeNameRow'", TableRow.class);
    target.officeNameLabel = c_2.d(source, R.id.office_name_label, "field 'officeNameLabel'", TextView.class);
    target.officeName = c_2.d(source, R.id.office_name, "field 'officeName'", TextView.class);
    target.addressRow = c_2.d(source, R.id.address_row, "field 'addressRow'", TableRow.class);
    target.address = c_2.d(source, R.id.address, "field 'address'", TextView.class);
    target.phoneRow = c_2.d(source, R.id.phone_row, "field 'phoneRow'", TableRow.class);
    target.phoneLabel = c_2.d(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    // The phone view is looked up once and used both for the field and for the click handler. The
    // listener calls onCompanyPhoneClick on the target captured by this constructor.
    view = c_2.c(source, R.id.phone, "field 'phoneTextView' and method 'onCompanyPhoneClick'");
    target.phoneTextView = c_2.b(view, R.id.phone, "field 'phoneTextView'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onCompanyPhoneClick();
      }
    });
    target.faxRow = c_2.d(source, R.id.fax_row, "field 'faxRow'", TableRow.class);
    target.faxLabel = c_2.d(source, R.id.fax_label, "field 'faxLabel'", TextView.class);
    target.fax = c_2.d(source, R.id.fax, "field 'fax'", TextView.class);
    target.webSiteRow = c_2.d(source, R.id.company_web_site_row, "field 'webSiteRow'", TableRow.class);
    target.webSiteLabel = c_2.d(source, R.id.company_web_site_label, "field 'webSiteLabel'", TextView.class);
    // The web site view follows the same pattern, wired to onWebSiteClick.
    view = c_2.c(source, R.id.company_web_site, "field 'webSiteTextView' and method 'onWebSiteClick'");
    target.webSiteTextView = c_2.b(view, R.id.company_web_site, "field 'webSiteTextView'", TextView.class);
    webSiteView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onWebSiteClick();
      }
    });
    target.typeRow = c_2.d(source, R.id.company_type_row, "field 'typeRow'", TableRow.class);
    target.typeLabel = c_2.d(source, R.id.company_type_label, "field 'typeLabel'", TextView.class);
    target.type = c_2.d(source, R.id.company_type, "field 'type'", TextView.class);
    target.workGroupRow = c_2.d(source, R.id.workgroup_row, "field 'workGroupRow'", TableRow.class);
    target.workGroupLabel = c_2.d(source, R.id.workgroup_label, "field 'workGroupLabel'", TextView.class);
    target.workGroup = c_2.d(source, R.id.workgroup, "field 'workGroup'", TextView.class);
    target.subGroupRow = c_2.d(source, R.id.subgroup_row, "field 'subGroupRow'", TableRow.class);
    target.subGroupLabel = c_2.d(source, R.id.subgroup_label, "field 'subGroupLabel'", TextView.class);
    target.subGroup = c_2.d(source, R.id.subgroup, "field 'subGroup'", TextView.class);
    target.subGroup2Row = c_2.d(source, R.id.subgroup2_row, "field 'subGroup2Row'", TableRow.class);
    target.subGroup2Label = c_2.d(source, R.id.subgroup2_label, "field 'subGroup2Label'", TextView.class);
    target.subGroup2 = c_2.d(source, R.id.subgroup2, "field 'subGroup2'", TextView.class);
    target.subGroup3Row = c_2.d(source, R.id.subgroup3_row, "field 'subGroup3Row'", TableRow.class);
    target.subGroup3Label = c_2.d(source, R.id.subgroup3_label, "field 'subGroup3Label'", TextView.class);
    target.subGroup3 = c_2.d(source, R.id.subgroup3, "field 'subGroup3'", TextView.class);
    target.salesRepRow = c_2.d(source, R.id.salesrep_row, "field 'salesRepRow'", TableRow.class);
    target.salesRepLabel = c_2.d(source, R.id.salesrep_label, "field 'salesRepLabel'", TextView.class);
    target.salesRep = c_2.d(source, R.id.salesrep, "field 'salesRep'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyDetailsFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any repeat call fails at the check above instead of
    // running again.
    this.target = null;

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
    target.phoneTextView = null;
    target.faxRow = null;
    target.faxLabel = null;
    target.fax = null;
    target.webSiteRow = null;
    target.webSiteLabel = null;
    target.webSiteTextView = null;
    target.typeRow = null;
    target.typeLabel = null;
    target.type = null;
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

    // The listeners reach the fragment through the captured target. Removing them drops that
    // reference from the old views.
    phoneView.setOnClickListener(null);
    phoneView = null;
    webSiteView.setOnClickListener(null);
    webSiteView = null;
  }
}
