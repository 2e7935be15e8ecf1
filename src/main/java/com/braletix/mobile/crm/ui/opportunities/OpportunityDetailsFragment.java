/*
 * Shows one CRM opportunity as a read-only table. onCreateView inflates the layout, binds its
 * views with ButterKnife, sets every field label through FieldLabels, and then starts a loader for
 * the opportunity id held in the session. OpportunityLoader fetches the record in loadInBackground
 * from the cache helper's activity table, and onLoadFinished passes it to bindOpportunity.
 * bindOpportunity fills each value and shows its table row unless FieldSecurityHelper reports the
 * field as hidden. Every check receives the record's applyFieldSecurity flag. The same string keys
 * drive both the label setup and the visibility checks, so the two lists must change together.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.model.Opportunity;
import com.coinsglobal.crm.R;

import app.util.FieldLabels;
import app.communication.AsyncCursorLoader;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.crm.sync.response.FieldSecurityHelper;
import app.crm.sync.response.OpportunitiesContract;

import java.text.DecimalFormat;

/**
 * The fragment is its own LoaderCallbacks, typed to Opportunity, and it uses a single loader with
 * id 0.
 */
public class OpportunityDetailsFragment extends CrmAppHelper implements LoaderManager.LoaderCallbacks<Opportunity> {

    /**
     * Most displayed fields come as a TableRow, a label and a value view. The name and status have
     * no row field, and their values are set without any field security check.
     */
    @BindView(R.id.name_view)
    public TextView nameView;

    @BindView(R.id.pij_name_label)
    public TextView pijNameLabel;

    @BindView(R.id.status_label)
    public TextView statusLabel;

    @BindView(R.id.status_view)
    public TextView statusView;

    @BindView(R.id.sub_status_row)
    public TableRow subStatusRow;

    @BindView(R.id.sub_status_label)
    public TextView subStatusLabel;

    @BindView(R.id.sub_status_view)
    public TextView subStatusView;

    @BindView(R.id.pij_desc__1_row)
    public TableRow pijDesc1Row;

    @BindView(R.id.pij_desc_1_label)
    public TextView pijDesc1Label;

    @BindView(R.id.pij_desc_1_view)
    public TextView pijDesc1View;

    @BindView(R.id.pij_winprob_row)
    public TableRow pijWinprobRow;

    @BindView(R.id.pij_winprob_label)
    public TextView pijWinprobLabel;

    @BindView(R.id.pij_winprob_view)
    public TextView pijWinprobView;

    @BindView(R.id.por_type_row)
    public TableRow porTypeRow;

    @BindView(R.id.por_type_label)
    public TextView porTypeLabel;

    @BindView(R.id.por_type_view)
    public TextView porTypeView;

    @BindView(R.id.pij_market_sector_row)
    public TableRow pijMarketSectorRow;

    @BindView(R.id.pij_market_sector_label)
    public TextView pijMarketSectorLabel;

    @BindView(R.id.pij_market_sector_view)
    public TextView pijMarketSectorView;

    @BindView(R.id.pij_leadno_row)
    public TableRow pijLeadnoRow;

    @BindView(R.id.pij_leadno_label)
    public TextView pijLeadnoLabel;

    @BindView(R.id.pij_leadno_view)
    public TextView pijLeadnoView;

    @BindView(R.id.pij_tenderno_row)
    public TableRow pijTendernoRow;

    @BindView(R.id.pij_tenderno_label)
    public TextView pijTendernoLabel;

    @BindView(R.id.pij_tenderno_view)
    public TextView pijTendernoView;

    @BindView(R.id.pij_contractno_row)
    public TableRow pijContractnoRow;

    @BindView(R.id.pij_contractno_label)
    public TextView pijContractnoLabel;

    @BindView(R.id.pij_contractno_view)
    public TextView pijContractnoView;

    @BindView(R.id.pij_value_row)
    public TableRow pijValueRow;

    @BindView(R.id.pij_value_label)
    public TextView pijValueLabel;

    @BindView(R.id.pij_value_view)
    public TextView pijValueView;

    @BindView(R.id.pij_tend_value_row)
    public TableRow pijTendValueRow;

    @BindView(R.id.pij_tend_value_label)
    public TextView pijTendValueLabel;

    @BindView(R.id.pij_tend_value_view)
    public TextView pijTendValueView;

    @BindView(R.id.pij_sdate_row)
    public TableRow pijSdateRow;

    @BindView(R.id.pij_sdate_label)
    public TextView pijSdateLabel;

    @BindView(R.id.pij_sdate_view)
    public TextView pijSdateView;

    @BindView(R.id.pij_edate_row)
    public TableRow pijEdateRow;

    @BindView(R.id.pij_edate_label)
    public TextView pijEdateLabel;

    @BindView(R.id.pij_edate_view)
    public TextView pijEdateView;

    @BindView(R.id.pij_biddue_row)
    public TableRow pijBiddueRow;

    @BindView(R.id.pij_biddue_label)
    public TextView pijBiddueLabel;

    /**
     * This value view's id spells bid_due, while its row and label spell biddue. ButterKnife.bind
     * fails at runtime if any required bound id is absent from the inflated layout, so all three
     * ids must exist as written.
     */
    @BindView(R.id.pij_bid_due_view)
    public TextView pijBidDueView;

    @BindView(R.id.estimated_close_date_row)
    public TableRow estimatedCloseDateRow;

    @BindView(R.id.estimated_close_date_label)
    public TextView estimatedCloseDateLabel;

    @BindView(R.id.estimated_close_date_view)
    public TextView estimatedCloseDateView;

    @BindView(R.id.close_date_row)
    public TableRow closeDateRow;

    @BindView(R.id.close_date_label)
    public TextView closeDateLabel;

    @BindView(R.id.close_date_view)
    public TextView closeDateView;

    @BindView(R.id.work_group_row)
    public TableRow workGroupRow;

    @BindView(R.id.work_group_label)
    public TextView workGroupLabel;

    /**
     * This is the value view of the work group row. msgDescView, mk2GroupView and mk3GroupView are
     * likewise the values of the three sub group rows.
     */
    @BindView(R.id.mkg_desc_view)
    public TextView mkgDescView;

    @BindView(R.id.sub_group_row)
    public TableRow subGroupRow;

    @BindView(R.id.sub_group_label)
    public TextView subGroupLabel;

    @BindView(R.id.msg_desc_view)
    public TextView msgDescView;

    @BindView(R.id.sub_group2_row)
    public TableRow subGroup2Row;

    @BindView(R.id.sub_group2_label)
    public TextView subGroup2Label;

    @BindView(R.id.mk2_group_view)
    public TextView mk2GroupView;

    @BindView(R.id.sub_group3_row)
    public TableRow subGroup3Row;

    @BindView(R.id.sub_group3_label)
    public TextView subGroup3Label;

    @BindView(R.id.mk3_group_view)
    public TextView mk3GroupView;

    @BindView(R.id.company_name_row)
    public TableRow companyNameRow;

    @BindView(R.id.company_name_label)
    public TextView companyNameLabel;

    @BindView(R.id.client_name_view)
    public TextView clientNameView;

    @BindView(R.id.client_office_name_row)
    public TableRow clientOfficeNameRow;

    @BindView(R.id.client_office_name_label)
    public TextView clientOfficeNameLabel;

    @BindView(R.id.client_office_name_view)
    public TextView clientOfficeNameView;

    @BindView(R.id.client_contact_name_row)
    public TableRow clientContactNameRow;

    @BindView(R.id.client_contact_name_label)
    public TextView clientContactNameLabel;

    @BindView(R.id.client_contact_name_view)
    public TextView clientContactNameView;

    @BindView(R.id.sales_rep_name_row)
    public TableRow salesRepNameRow;

    @BindView(R.id.sales_rep_name_label)
    public TextView salesRepNameLabel;

    @BindView(R.id.sales_rep_name_view)
    public TextView salesRepNameView;

    /**
     * The id is copied from the session in onCreateView. The loader receives its own copy through
     * the arguments bundle.
     */
    public long opportunityId;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;

    /**
     * Re-read from the application every time the view is created. It is the source of
     * opportunityId.
     */
    public CrmSession session;

    public OpportunityDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast chain requires host to be a SessionCheckActivity whose getApplication() returns
        // a CrmApplication. Anything else throws ClassCastException before the layout is inflated.
        session = ((CrmApplication) ((SessionCheckActivity) host).getApplication()).session;

        // With attachToRoot false, container only supplies layout parameters. The returned view is
        // attached by the fragment machinery.
        View layout = inflater.inflate(R.layout.opportunity_details, container, false);
        // Binding must come before the setFieldLabel calls below, since they write into the bound
        // label views.
        unbinder = ButterKnife.bind(this, layout);

        // Each call receives the fragment, a default string resource, the shared helper, a field
        // key and the label view to fill. Apart from pty_type and pij_name, each key reappears in
        // a visibility check in bindOpportunity, so renaming a key means changing both places. The
        // status label uses pty_type, but the status value is always shown.
        final FieldSecurityHelper fieldSecurity = FieldSecurityHelper.getInstance();
        FieldLabels.setFieldLabel(this, R.string.name_label, fieldSecurity, "pij_name", pijNameLabel);
        FieldLabels.setFieldLabel(this, R.string.status_label, fieldSecurity, "pty_type", statusLabel);
        FieldLabels.setFieldLabel(this, R.string.description_label, fieldSecurity, "pij_desc__1", pijDesc1Label);
        FieldLabels.setFieldLabel(this, R.string.sub_status_label, fieldSecurity, "pst_type", subStatusLabel);
        FieldLabels.setFieldLabel(this, R.string.win_probability_label, fieldSecurity, "pij_winprob", pijWinprobLabel);
        FieldLabels.setFieldLabel(this, R.string.origin_label, fieldSecurity, "por_type", porTypeLabel);
        FieldLabels.setFieldLabel(this, R.string.market_sector_label, fieldSecurity, "pij_marketSector", pijMarketSectorLabel);
        FieldLabels.setFieldLabel(this, R.string.lead_number_label, fieldSecurity, "pij_leadno", pijLeadnoLabel);
        FieldLabels.setFieldLabel(this, R.string.tender_no_label, fieldSecurity, "pij_tenderno", pijTendernoLabel);
        FieldLabels.setFieldLabel(this, R.string.contract_num_label, fieldSecurity, "pij_contractno", pijContractnoLabel);
        FieldLabels.setFieldLabel(this, R.string.job_value_label, fieldSecurity, "pij_value", pijValueLabel);
        FieldLabels.setFieldLabel(this, R.string.bid_value_label, fieldSecurity, "pij_tend_value", pijTendValueLabel);
        FieldLabels.setFieldLabel(this, R.string.start_date_label, fieldSecurity, "pij_sdate", pijSdateLabel);
        FieldLabels.setFieldLabel(this, R.string.end_date_label, fieldSecurity, "pij_edate", pijEdateLabel);
        FieldLabels.setFieldLabel(this, R.string.bid_due_date_label, fieldSecurity, "pij_biddue", pijBiddueLabel);
        FieldLabels.setFieldLabel(this, R.string.est_close_date_label, fieldSecurity, "estimatedCloseDate", estimatedCloseDateLabel);
        FieldLabels.setFieldLabel(this, R.string.close_date_label, fieldSecurity, "closeDate", closeDateLabel);
        FieldLabels.setFieldLabel(this, R.string.work_group_label, fieldSecurity, "mkg_code", workGroupLabel);
        FieldLabels.setFieldLabel(this, R.string.sub_group_label, fieldSecurity, "msg_code", subGroupLabel);
        FieldLabels.setFieldLabel(this, R.string.sub_group2_label, fieldSecurity, "mk2_code", subGroup2Label);
        FieldLabels.setFieldLabel(this, R.string.sub_group3_label, fieldSecurity, "mk3_code", subGroup3Label);
        FieldLabels.setFieldLabel(this, R.string.customer_label, fieldSecurity, "clientName", companyNameLabel);
        FieldLabels.setFieldLabel(this, R.string.office_label, fieldSecurity, "clientOfficeName", clientOfficeNameLabel);
        FieldLabels.setFieldLabel(this, R.string.contact_label, fieldSecurity, "clientContactName", clientContactNameLabel);
        // The keys are passed exactly as written, including the capitalised SalesRepName.
        // bindOpportunity uses the same spelling.
        FieldLabels.setFieldLabel(this, R.string.sales_rep_label, fieldSecurity, "SalesRepName", salesRepNameLabel);

        // The id is read again each time the view is created, so the session must already hold the
        // target opportunity before the fragment's view is built.
        opportunityId = session.opportunityId;
        Bundle args = new Bundle();
        // This key must match the one read in onCreateLoader. Bundle.getLong returns 0 when the
        // key is absent.
        args.putLong("OPPORTUNITY_ID_ARG", opportunityId);

        // If a loader with id 0 already exists in this LoaderManager, initLoader reuses it and
        // ignores these args. Any data it already holds is delivered again to onLoadFinished, so a
        // new id in the session is not picked up while that loader lives.
        getLoaderManager().initLoader(0, args, this);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // After unbind the bound view fields are cleared, so writes to the views belong between
        // onCreateView and this point.
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public Loader<Opportunity> onCreateLoader(int id, Bundle args) {
        // Reads the id that onCreateView stored under the same key. The result is 0 if the bundle
        // lacks it.
        long opportunityId = args.getLong("OPPORTUNITY_ID_ARG");
        // getCrmApplication() supplies the Context the loader keeps. The loader never touches the
        // fragment's views.
        return new OpportunityLoader(getCrmApplication(), opportunityId);
    }

    @Override
    public void onLoadFinished(Loader<Opportunity> loader, Opportunity data) {
        // This callback also runs again with the same data when a recreated view reconnects to an
        // existing loader, so binding must tolerate being repeated.
        bindOpportunity(data);
    }

    /**
     * Nothing needs releasing here, because bindOpportunity copies values into views and stores no
     * reference to the Opportunity.
     */
    @Override
    public void onLoaderReset(Loader<Opportunity> loader) {

    }

    /**
     * Rows are only ever set to VISIBLE here and never hidden. A row that fails its check keeps
     * whatever visibility the layout or an earlier bind gave it, and its value view is left
     * unwritten.
     */
    public void bindOpportunity(Opportunity opportunity) {
        nameView.setText(opportunity.pijName);

        Context context = getContext();

        // This per-record flag is passed unchanged to every isHidden call, so one record can be
        // bound with security rules and another without.
        boolean applySecurity = opportunity.applyFieldSecurity;

        final FieldSecurityHelper fieldSecurity = FieldSecurityHelper.getInstance();

        // Both monetary values use this pattern, with grouping every three digits and exactly two
        // decimals, using the default locale's symbols. In a locale with comma grouping,
        // 1234567.891 becomes 1,234,567.89 and 0.5 becomes .50, because the pattern requires no
        // integer digit.
        DecimalFormat PrecentageFormatter = new DecimalFormat("###,###,###.00");

        // Each block below follows the same order: ask the helper whether the key is hidden, and
        // if not, show the row and then set the text.
        if (!fieldSecurity.isHidden("pij_desc__1", applySecurity)) {
            pijDesc1Row.setVisibility(View.VISIBLE);
            pijDesc1View.setText(opportunity.pijDesc);
        }

        // The status value is written unconditionally. Its label may still have been adjusted
        // under the pty_type key.
        statusView.setText(opportunity.desc);

        if (!fieldSecurity.isHidden("pst_type", applySecurity)) {
            subStatusRow.setVisibility(View.VISIBLE);
            subStatusView.setText(opportunity.subDesc);
        }

        if (!fieldSecurity.isHidden("pij_winprob", applySecurity)) {
            pijWinprobRow.setVisibility(View.VISIBLE);
            pijWinprobView.setText(opportunity.winProbDesc);
        }

        if (!fieldSecurity.isHidden("por_type", applySecurity)) {
            porTypeRow.setVisibility(View.VISIBLE);
            porTypeView.setText(opportunity.projectOriginDesc);
        }

        if (!fieldSecurity.isHidden("pij_marketSector", applySecurity)) {
            pijMarketSectorRow.setVisibility(View.VISIBLE);
            pijMarketSectorView.setText(opportunity.marketSectorDesc);
        }

        if (!fieldSecurity.isHidden("pij_leadno", applySecurity)) {
            pijLeadnoRow.setVisibility(View.VISIBLE);
            pijLeadnoView.setText(opportunity.leadNo);
        }

        if (!fieldSecurity.isHidden("pij_tenderno", applySecurity)) {
            pijTendernoRow.setVisibility(View.VISIBLE);
            pijTendernoView.setText(opportunity.tenderNo);
        }

        if (!fieldSecurity.isHidden("pij_contractno", applySecurity)) {
            pijContractnoRow.setVisibility(View.VISIBLE);
            pijContractnoView.setText(opportunity.contractNo);
        }

        if (!fieldSecurity.isHidden("pij_value", applySecurity)) {
            pijValueRow.setVisibility(View.VISIBLE);
            pijValueView.setText(String.valueOf(PrecentageFormatter.format(opportunity.pijValue)));
        }

        if (!fieldSecurity.isHidden("pij_tend_value", applySecurity)) {
            pijTendValueRow.setVisibility(View.VISIBLE);
            pijTendValueView.setText(String.valueOf(PrecentageFormatter.format(opportunity.pijTendValue)));
        }

        if (!fieldSecurity.isHidden("pij_sdate", applySecurity)) {
            pijSdateRow.setVisibility(View.VISIBLE);
            // All five date rows delegate their formatting to Opportunity and pass this fragment's
            // Context.
            pijSdateView.setText(opportunity.formatStartDate(context));
        }

        if (!fieldSecurity.isHidden("pij_edate", applySecurity)) {
            pijEdateRow.setVisibility(View.VISIBLE);
            pijEdateView.setText(opportunity.formatEndDate(context));
        }

        if (!fieldSecurity.isHidden("pij_biddue", applySecurity)) {
            pijBiddueRow.setVisibility(View.VISIBLE);
            pijBidDueView.setText(opportunity.formatBidDueDate(context));
        }

        if (!fieldSecurity.isHidden("estimatedCloseDate", applySecurity)) {
            estimatedCloseDateRow.setVisibility(View.VISIBLE);
            estimatedCloseDateView.setText(opportunity.formatEstimatedCloseDate(context));
        }

        if (!fieldSecurity.isHidden("closeDate", applySecurity)) {
            closeDateRow.setVisibility(View.VISIBLE);
            closeDateView.setText(opportunity.formatCloseDate(context));
        }

        if (!fieldSecurity.isHidden("mkg_code", applySecurity)) {
            workGroupRow.setVisibility(View.VISIBLE);
            mkgDescView.setText(opportunity.mkgDesc);
        }

        // A sub group is shown only while every group above it is visible too
        if (!fieldSecurity.isHidden("mkg_code", applySecurity) && !fieldSecurity.isHidden("msg_code", applySecurity)) {
            subGroupRow.setVisibility(View.VISIBLE);
            msgDescView.setText(opportunity.msgDesc);
        }

        // The checks cascade. For example, if mkg_code and msg_code are visible but mk2_code is
        // hidden, sub group rows 2 and 3 are both skipped, even when mk3_code alone would be
        // allowed.
        if (!fieldSecurity.isHidden("mkg_code", applySecurity) && !fieldSecurity.isHidden("msg_code", applySecurity) && !fieldSecurity.isHidden("mk2_code", applySecurity)) {
            subGroup2Row.setVisibility(View.VISIBLE);
            mk2GroupView.setText(opportunity.mk2Desc);
        }

        if (!fieldSecurity.isHidden("mkg_code", applySecurity) && !fieldSecurity.isHidden("msg_code", applySecurity) && !fieldSecurity.isHidden("mk2_code", applySecurity) && !fieldSecurity.isHidden("mk3_code", applySecurity)) {
            subGroup3Row.setVisibility(View.VISIBLE);
            mk3GroupView.setText(opportunity.mk3Desc);
        }

        if (!fieldSecurity.isHidden("clientName", applySecurity)) {
            companyNameRow.setVisibility(View.VISIBLE);
            clientNameView.setText(opportunity.clientName);
        }

        // The office row also depends on clientName, so hiding the customer hides the office too.
        // The contact row below depends only on its own key.
        if (!fieldSecurity.isHidden("clientName", applySecurity) && !fieldSecurity.isHidden("clientOfficeName", applySecurity)) {
            clientOfficeNameRow.setVisibility(View.VISIBLE);
            clientOfficeNameView.setText(opportunity.clientOfficeName);
        }

        if (!fieldSecurity.isHidden("clientContactName", applySecurity)) {
            clientContactNameRow.setVisibility(View.VISIBLE);
            clientContactNameView.setText(opportunity.clientContactName);
        }

        if (!fieldSecurity.isHidden("SalesRepName", applySecurity)) {
            salesRepNameRow.setVisibility(View.VISIBLE);
            salesRepNameView.setText(opportunity.salesRepName);
        }
    }

    /**
     * As a static nested class, the loader holds no implicit reference to the fragment, only the
     * Context and id it is given.
     */
    public static class OpportunityLoader extends AsyncCursorLoader {

        /**
         * The id is fixed at construction. A different opportunity needs a new loader instance.
         */
        public long opportunityId;

        public OpportunityLoader(Context context, long opportunityId) {
            super(context, OpportunitiesContract.contentUri);
            this.opportunityId = opportunityId;
        }

        @Override
        public Object loadInBackground() {
            // The result arrives in onLoadFinished typed as Opportunity, so getOpportunity must
            // return an Opportunity for this id. The cache helper is looked up from the loader's
            // context on every load.
            return DateUtils2.instance.getCacheHelper(context).activityTable.getOpportunity(opportunityId);
        }
    }
}
