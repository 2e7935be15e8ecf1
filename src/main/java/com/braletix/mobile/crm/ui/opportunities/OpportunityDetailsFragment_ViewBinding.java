/*
 * Wires an opportunity details screen's views into the fields of an OpportunityDetailsFragment and
 * later releases them. The constructor looks up each view under a given root by resource id,
 * checks its class and stores it on the fragment. unbind nulls the same fields and the binder's
 * own target. Most properties bind three fields: a TextView with the value, the TableRow around it
 * and a TextView label. The constructor runs first and unbind once after it; a second unbind
 * throws instead of doing nothing.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner keeps one handle and can drop every view reference on the
 * fragment with a single call.
 */
public class OpportunityDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; unbind treats a null value as proof that
   * the bindings were already released.
   */
  public OpportunityDetailsFragment target;

  /**
   * Every lookup goes through Utils.findRequiredViewAsType, which throws an exception naming the
   * field when the id is absent under source or the view is not of the requested class. The layout
   * must therefore contain all 73 ids below for binding to succeed.
   */
  public OpportunityDetailsFragment_ViewBinding(OpportunityDetailsFragment target,
      View source) {
    // Stored before any lookup; if a lookup throws part way, the fields already assigned stay set
    // on the fragment and no binder is obtained.
    this.target = target;

    // The name binds only a value view and a label; no TableRow field is bound for it.
    target.nameView = Utils.findRequiredViewAsType(source,
        R.id.pij_name, "field 'nameView'", TextView.class);
    // The string argument only describes the field in the failure message; changing it does not
    // change which view is bound.
    target.pijNameLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_name_label, "field 'pijNameLabel'", TextView.class);
    target.pijDesc1View = Utils.findRequiredViewAsType(source,
        R.id.pij_desc__1, "field 'pijDesc1View'", TextView.class);
    // Rows are requested as TableRow, so the element with this id must be a TableRow or a subclass
    // of it, not just any ViewGroup.
    target.pijDesc1Row = Utils.findRequiredViewAsType(source,
        R.id.pij_desc__1_row, "field 'pijDesc1Row'", TableRow.class);
    target.pijDesc1Label = Utils.findRequiredViewAsType(source,
        R.id.pij_desc__1_label, "field 'pijDesc1Label'", TextView.class);
    // Status, like the name, binds a value and a label with no TableRow.
    target.statusView = Utils.findRequiredViewAsType(source,
        R.id.status, "field 'statusView'", TextView.class);
    target.statusLabel = Utils.findRequiredViewAsType(source,
        R.id.status_label, "field 'statusLabel'", TextView.class);
    // From sub status on, each property binds value, row and label in that order. The lookups do
    // not depend on each other, so reordering them changes only the order of the checks.
    target.subStatusView = Utils.findRequiredViewAsType(source,
        R.id.sub_status, "field 'subStatusView'", TextView.class);
    target.subStatusRow = Utils.findRequiredViewAsType(source,
        R.id.sub_status_row, "field 'subStatusRow'", TableRow.class);
    target.subStatusLabel = Utils.findRequiredViewAsType(source,
        R.id.sub_status_label, "field 'subStatusLabel'", TextView.class);
    // The row is bound separately from the value view, so either one can be addressed on its own.
    target.pijWinprobView = Utils.findRequiredViewAsType(source,
        R.id.pij_winprob, "field 'pijWinprobView'", TextView.class);
    target.pijWinprobRow = Utils.findRequiredViewAsType(source,
        R.id.pij_winprob_row, "field 'pijWinprobRow'", TableRow.class);
    target.pijWinprobLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_winprob_label, "field 'pijWinprobLabel'", TextView.class);
    target.porTypeView = Utils.findRequiredViewAsType(source,
        R.id.por_type, "field 'porTypeView'", TextView.class);
    target.porTypeRow = Utils.findRequiredViewAsType(source,
        R.id.por_type_row, "field 'porTypeRow'", TableRow.class);
    target.porTypeLabel = Utils.findRequiredViewAsType(source,
        R.id.por_type_label, "field 'porTypeLabel'", TextView.class);
    // Ids are referenced through R.id, so renaming one in the layout without changing it here
    // fails at compile time rather than at runtime.
    target.pijMarketSectorView = Utils.findRequiredViewAsType(source,
        R.id.pij_marketSector, "field 'pijMarketSectorView'", TextView.class);
    target.pijMarketSectorRow = Utils.findRequiredViewAsType(source,
        R.id.pij_marketSector_row, "field 'pijMarketSectorRow'", TableRow.class);
    target.pijMarketSectorLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_marketSector_label, "field 'pijMarketSectorLabel'", TextView.class);
    target.pijLeadnoView = Utils.findRequiredViewAsType(source,
        R.id.pij_leadno, "field 'pijLeadnoView'", TextView.class);
    target.pijLeadnoRow = Utils.findRequiredViewAsType(source,
        R.id.pij_leadno_row, "field 'pijLeadnoRow'", TableRow.class);
    target.pijLeadnoLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_leadno_label, "field 'pijLeadnoLabel'", TextView.class);
    target.pijTendernoView = Utils.findRequiredViewAsType(source,
        R.id.pij_tenderno, "field 'pijTendernoView'", TextView.class);
    target.pijTendernoRow = Utils.findRequiredViewAsType(source,
        R.id.pij_tenderno_row, "field 'pijTendernoRow'", TableRow.class);
    target.pijTendernoLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_tenderno_label, "field 'pijTendernoLabel'", TextView.class);
    target.pijContractnoView = Utils.findRequiredViewAsType(source,
        R.id.pij_contractno, "field 'pijContractnoView'", TextView.class);
    target.pijContractnoRow = Utils.findRequiredViewAsType(source,
        R.id.pij_contractno_row, "field 'pijContractnoRow'", TableRow.class);
    target.pijContractnoLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_contractno_label, "field 'pijContractnoLabel'", TextView.class);
    target.pijValueView = Utils.findRequiredViewAsType(source,
        R.id.pij_value, "field 'pijValueView'", TextView.class);
    target.pijValueRow = Utils.findRequiredViewAsType(source,
        R.id.pij_value_row, "field 'pijValueRow'", TableRow.class);
    target.pijValueLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_value_label, "field 'pijValueLabel'", TextView.class);
    target.pijTendValueView = Utils.findRequiredViewAsType(source,
        R.id.pij_tend_value, "field 'pijTendValueView'", TextView.class);
    target.pijTendValueRow = Utils.findRequiredViewAsType(source,
        R.id.pij_tend_value_row, "field 'pijTendValueRow'", TableRow.class);
    target.pijTendValueLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_tend_value_label, "field 'pijTendValueLabel'", TextView.class);
    target.pijSdateView = Utils.findRequiredViewAsType(source,
        R.id.pij_sdate, "field 'pijSdateView'", TextView.class);
    target.pijSdateRow = Utils.findRequiredViewAsType(source,
        R.id.pij_sdate_row, "field 'pijSdateRow'", TableRow.class);
    target.pijSdateLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_sdate_label, "field 'pijSdateLabel'", TextView.class);
    target.pijEdateView = Utils.findRequiredViewAsType(source,
        R.id.pij_edate, "field 'pijEdateView'", TextView.class);
    target.pijEdateRow = Utils.findRequiredViewAsType(source,
        R.id.pij_edate_row, "field 'pijEdateRow'", TableRow.class);
    target.pijEdateLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_edate_label, "field 'pijEdateLabel'", TextView.class);
    // The value field is spelled pijBidDueView while its row and label use pijBiddue; each
    // description string repeats its own field's exact spelling.
    target.pijBidDueView = Utils.findRequiredViewAsType(source,
        R.id.pij_biddue, "field 'pijBidDueView'", TextView.class);
    target.pijBiddueRow = Utils.findRequiredViewAsType(source,
        R.id.pij_biddue_row, "field 'pijBiddueRow'", TableRow.class);
    target.pijBiddueLabel = Utils.findRequiredViewAsType(source,
        R.id.pij_biddue_label, "field 'pijBiddueLabel'", TextView.class);
    target.estimatedCloseDateView = Utils.findRequiredViewAsType(source,
        R.id.estimated_close_date, "field 'estimatedCloseDateView'", TextView.class);
    target.estimatedCloseDateRow = Utils.findRequiredViewAsType(source,
        R.id.estimated_close_date_row, "field 'estimatedCloseDateRow'", TableRow.class);
    target.estimatedCloseDateLabel = Utils.findRequiredViewAsType(source,
        R.id.estimated_close_date_label, "field 'estimatedCloseDateLabel'", TextView.class);
    target.closeDateView = Utils.findRequiredViewAsType(source,
        R.id.close_date, "field 'closeDateView'", TextView.class);
    target.closeDateRow = Utils.findRequiredViewAsType(source,
        R.id.close_date_row, "field 'closeDateRow'", TableRow.class);
    target.closeDateLabel = Utils.findRequiredViewAsType(source,
        R.id.close_date_label, "field 'closeDateLabel'", TextView.class);
    // From here field names and ids differ. mkgDescView uses mkg_code and its row mkg_code_row,
    // but its label uses work_group_label, so renaming one id leaves the others unchanged.
    target.mkgDescView = Utils.findRequiredViewAsType(source,
        R.id.mkg_code, "field 'mkgDescView'", TextView.class);
    target.workGroupRow = Utils.findRequiredViewAsType(source,
        R.id.mkg_code_row, "field 'workGroupRow'", TableRow.class);
    target.workGroupLabel = Utils.findRequiredViewAsType(source,
        R.id.work_group_label, "field 'workGroupLabel'", TextView.class);
    // Same pattern: msgDescView and subGroupRow use the msg_code ids, while subGroupLabel uses
    // sub_group_label.
    target.msgDescView = Utils.findRequiredViewAsType(source,
        R.id.msg_code, "field 'msgDescView'", TextView.class);
    target.subGroupRow = Utils.findRequiredViewAsType(source,
        R.id.msg_code_row, "field 'subGroupRow'", TableRow.class);
    target.subGroupLabel = Utils.findRequiredViewAsType(source,
        R.id.sub_group_label, "field 'subGroupLabel'", TextView.class);
    // The mk2 and mk3 values and rows use the mk2_group and mk3_group ids, and their labels use
    // sub_group2_label and sub_group3_label.
    target.mk2GroupView = Utils.findRequiredViewAsType(source,
        R.id.mk2_group, "field 'mk2GroupView'", TextView.class);
    target.subGroup2Row = Utils.findRequiredViewAsType(source,
        R.id.mk2_group_row, "field 'subGroup2Row'", TableRow.class);
    target.subGroup2Label = Utils.findRequiredViewAsType(source,
        R.id.sub_group2_label, "field 'subGroup2Label'", TextView.class);
    target.mk3GroupView = Utils.findRequiredViewAsType(source,
        R.id.mk3_group, "field 'mk3GroupView'", TextView.class);
    target.subGroup3Row = Utils.findRequiredViewAsType(source,
        R.id.mk3_group_row, "field 'subGroup3Row'", TableRow.class);
    target.subGroup3Label = Utils.findRequiredViewAsType(source,
        R.id.sub_group3_label, "field 'subGroup3Label'", TextView.class);
    // clientNameView and its row and label are found under the company_name ids, not under client
    // ids.
    target.clientNameView = Utils.findRequiredViewAsType(source,
        R.id.company_name, "field 'clientNameView'", TextView.class);
    target.companyNameRow = Utils.findRequiredViewAsType(source,
        R.id.company_name_row, "field 'companyNameRow'", TableRow.class);
    target.companyNameLabel = Utils.findRequiredViewAsType(source,
        R.id.company_name_label, "field 'companyNameLabel'", TextView.class);
    target.clientOfficeNameView = Utils.findRequiredViewAsType(source,
        R.id.client_office_name, "field 'clientOfficeNameView'", TextView.class);
    target.clientOfficeNameRow = Utils.findRequiredViewAsType(source,
        R.id.client_office_name_row, "field 'clientOfficeNameRow'", TableRow.class);
    target.clientOfficeNameLabel = Utils.findRequiredViewAsType(source,
        R.id.client_office_name_label, "field 'clientOfficeNameLabel'", TextView.class);
    target.clientContactNameView = Utils.findRequiredViewAsType(source,
        R.id.client_contact_name, "field 'clientContactNameView'", TextView.class);
    target.clientContactNameRow = Utils.findRequiredViewAsType(source,
        R.id.client_contact_name_row, "field 'clientContactNameRow'", TableRow.class);
    target.clientContactNameLabel = Utils.findRequiredViewAsType(source,
        R.id.client_contact_name_label, "field 'clientContactNameLabel'", TextView.class);
    target.salesRepNameView = Utils.findRequiredViewAsType(source,
        R.id.sales_rep_name, "field 'salesRepNameView'", TextView.class);
    target.salesRepNameRow = Utils.findRequiredViewAsType(source,
        R.id.sales_rep_name_row, "field 'salesRepNameRow'", TableRow.class);
    // Last lookup; once it returns, all 73 fields hold views from source.
    target.salesRepNameLabel = Utils.findRequiredViewAsType(source,
        R.id.sales_rep_name_label, "field 'salesRepNameLabel'", TextView.class);
  }

  /**
   * Called once, when the bound views are no longer in use. It nulls every field the constructor
   * set, so the fragment stops referencing those views.
   */
  @Override
  public void unbind() {
    // Reads target into a local so the fields can still be cleared through it after this.target is
    // nulled.
    OpportunityDetailsFragment target = this.target;
    // A second call finds target null and throws rather than succeeding silently, so the owner
    // must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder is marked released before any field is touched; the local copy keeps the fragment
    // reachable for the assignments below.
    this.target = null;

    // Fields are nulled in the order they were bound. This list must stay in step with the
    // constructor, because a field left out keeps its view referenced after unbind.
    target.nameView = null;
    target.pijNameLabel = null;
    target.pijDesc1View = null;
    target.pijDesc1Row = null;
    target.pijDesc1Label = null;
    target.statusView = null;
    target.statusLabel = null;
    target.subStatusView = null;
    target.subStatusRow = null;
    target.subStatusLabel = null;
    target.pijWinprobView = null;
    target.pijWinprobRow = null;
    target.pijWinprobLabel = null;
    target.porTypeView = null;
    target.porTypeRow = null;
    target.porTypeLabel = null;
    target.pijMarketSectorView = null;
    target.pijMarketSectorRow = null;
    target.pijMarketSectorLabel = null;
    target.pijLeadnoView = null;
    target.pijLeadnoRow = null;
    target.pijLeadnoLabel = null;
    target.pijTendernoView = null;
    target.pijTendernoRow = null;
    target.pijTendernoLabel = null;
    target.pijContractnoView = null;
    target.pijContractnoRow = null;
    target.pijContractnoLabel = null;
    target.pijValueView = null;
    target.pijValueRow = null;
    target.pijValueLabel = null;
    target.pijTendValueView = null;
    target.pijTendValueRow = null;
    target.pijTendValueLabel = null;
    target.pijSdateView = null;
    target.pijSdateRow = null;
    target.pijSdateLabel = null;
    target.pijEdateView = null;
    target.pijEdateRow = null;
    target.pijEdateLabel = null;
    target.pijBidDueView = null;
    target.pijBiddueRow = null;
    target.pijBiddueLabel = null;
    target.estimatedCloseDateView = null;
    target.estimatedCloseDateRow = null;
    target.estimatedCloseDateLabel = null;
    target.closeDateView = null;
    target.closeDateRow = null;
    target.closeDateLabel = null;
    target.mkgDescView = null;
    target.workGroupRow = null;
    target.workGroupLabel = null;
    target.msgDescView = null;
    target.subGroupRow = null;
    target.subGroupLabel = null;
    target.mk2GroupView = null;
    target.subGroup2Row = null;
    target.subGroup2Label = null;
    target.mk3GroupView = null;
    target.subGroup3Row = null;
    target.subGroup3Label = null;
    target.clientNameView = null;
    target.companyNameRow = null;
    target.companyNameLabel = null;
    target.clientOfficeNameView = null;
    target.clientOfficeNameRow = null;
    target.clientOfficeNameLabel = null;
    target.clientContactNameView = null;
    target.clientContactNameRow = null;
    target.clientContactNameLabel = null;
    target.salesRepNameView = null;
    target.salesRepNameRow = null;
    // Last of the 73; every value, row and label field on the fragment is now null and must not be
    // used until it is bound again.
    target.salesRepNameLabel = null;
  }
}
