/*
 * Drives a form for creating or editing one opportunity record. onCreate decides from the id
 * argument whether the record is new. onCreateView binds views, labels and touch listeners and
 * starts OpportunityFormLoader, whose OpportunityFormData reaches bindFormData through
 * onLoadFinished; bindFormData then fills every spinner and row that field security leaves
 * visible. The Opportunity in opportunity is the working copy that spinner listeners, selection
 * dialogs and date events write into, while initialOpportunity is a detached baseline that
 * confirmCancel compares against. Company, office, contact and sales rep pickers run through
 * CursorSelectionListDialogFragment, which gets cursor loaders from createSelectionLoader and
 * reports back through onSelectionConfirmed and onSelectionCleared.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.Opportunity;
import com.braletix.mobile.crm.model.SalesReporter;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.coinsglobal.crm.R;
import com.belroren.comms.model.M1xWebServiceUser;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.communication.AsyncCursorLoader;
import app.communication.BaseDao;
import app.communication.CursorLoaderBase;
import app.activity.model.CodeDescription;
import app.activity.model.CodeLabel;
import app.activity.model.DealStage;
import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.crm.screens.opportunities.OpportunityWorkGroupSelectListener;
import app.crm.opportunity.store.GradeTable;
import app.crm.opportunity.store.MarketSectorsTable;
import app.crm.opportunity.store.OpportunityStore;
import app.crm.opportunity.store.ProjectStatusTable;
import app.crm.opportunity.store.WorkGroupTable;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.FieldSecurityHelper;
import app.crm.sync.response.OpportunitiesContract;
import app.crm.sync.response.ProjectStatusesContract;
import app.formatting.DateUtils2;
import app.formatting.NumberTextWatcher;
import app.util.FieldLabels;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Takes three callback roles: loader callbacks for the form data, the selection dialog listener
 * for the pickers, and a touch listener shared by spinners and picker views so that touching them
 * ends text editing.
 */
public class OpportunityEditFragment extends CrmAppHelper implements LoaderManager.LoaderCallbacks<OpportunityEditFragment.OpportunityFormData>,
        CursorSelectionListDialogFragment.OnSelectionDialogListener, View.OnTouchListener {
    /**
     * Bundle key for the record id in the loader arguments; onCreateView writes it and
     * onCreateLoader reads it back. The fragment's own arguments and saved state use
     * OPPORTUNITY_ID_KEY instead.
     */
    public static final String OPPORTUNITY_ID_ARG = "OPPORTUNITY_ID_ARG";
    private static final String OPPORTUNITY_ID_KEY = "OPPORTUNITY_ID_KEY";
    private static final String OPPORTUNITY_KEY = "OPPORTUNITY_KEY";
    private static final String INITIAL_OPPORTUNITY_KEY = "INITIAL_OPPORTUNITY_KEY";
    /**
     * Saved-state key for defaultSalesRepSet, so a recreated fragment does not put the default
     * sales rep back over a choice the user already made.
     */
    private static final String DEFAULT_SALES_REP_SET = "default_sales_rep_was_set";
    public Unbinder unbinder;
    /**
     * The value -1 marks a record that has not been stored yet. onCreate derives isNew from it,
     * and the loader then builds a fresh Opportunity instead of reading one from the store.
     */
    public long opportunityId;
    public FieldSecurityHelper fieldRules;
    /**
     * Flags read once from application config: subStatusFiltered in onCreate, the others in
     * onCreateView. The three Editable flags are the negation of their config values and are
     * combined in updateFieldsByType with whether the record already has that number.
     */
    public boolean subStatusFiltered, checkDates, leadNoEditable,
            tenderNoEditable, contractNoEditable, isNew;
    /**
     * Seeded from config only for a new record and null for an existing one. They are passed to
     * OpportunityFormLoader, which uses them only when it has to build a new Opportunity.
     */
    public String initialStatusCode = null;
    public String initialTypeCode = null;
    /**
     * Working copy that every listener, dialog callback and date event writes into. It stays null
     * until the first load finishes, unless it was restored from saved state.
     */
    public Opportunity opportunity;
    /**
     * Baseline for change detection in confirmCancel, built field by field in bindFormData so that
     * edits to opportunity never reach it. The default sales rep is the one value written into
     * both.
     */
    public Opportunity initialOpportunity;
    /**
     * Lists from the last load, kept because the sub status and sub group setup methods filter
     * them again on every rebuild.
     */
    public OpportunityFormData formData;
    /**
     * Static so that OpportunityFormLoader, a static nested class, can put this placeholder at the
     * head of the status list. onCreate assigns it before onCreateView starts the loader, and that
     * order is required.
     */
    public static CodeLabel emptyStatus; // dummy status object
    /**
     * Shared placeholder at the head of the win probability, origin and market sector lists. It is
     * also the lookup value when the record has no code for one of them.
     */
    public static CodeDescription emptyProbability; // dummy probability object
    /**
     * Set to true at the end of every bindFormData and carried through saved state, so the
     * configured default sales rep is applied at most once, including across recreations.
     */
    public boolean defaultSalesRepSet;

    /**
     * Each group of bindings below ties a label, a value view and usually a TableRow; bindFormData
     * sets a row VISIBLE only when field security does not hide its field.
     */
    @BindView(R.id.spinner_status)
    public Spinner statusSpinner;
    @BindView(R.id.text_status_label)
    public TextView statusLabel;
    @BindView(R.id.spinner_sub_status)
    public Spinner subStatusSpinner;
    @BindView(R.id.text_sub_status_label)
    public TextView subStatusLabel;
    @BindView(R.id.pij_name_label)
    public TextView pijNameLabel;
    @BindView(R.id.pij_name_edit_view)
    public EditText nameView;
    @BindView(R.id.pij_desc1_text_row)
    public TableRow pijDesc1Row;
    @BindView(R.id.pij_desc1_label)
    public TextView pijDesc1Label;
    @BindView(R.id.pij_desc1_edit_view)
    public EditText pijDesc1View;
    @BindView(R.id.text_sub_status_row)
    public TableRow subStatusRow;
    @BindView(R.id.pij_winprob_text_row)
    public TableRow pijWinprobRow;
    @BindView(R.id.pij_winprob_label)
    public TextView pijWinprobLabel;
    @BindView(R.id.text_pij_winprob)
    public Spinner pijWinprobSpinner;
    @BindView(R.id.por_type_text_row)
    public TableRow porTypeRow;
    @BindView(R.id.por_type_label)
    public TextView porTypeLabel;
    @BindView(R.id.pij_marketSector_label)
    public TextView pijMarketSectorLabel;
    @BindView(R.id.pij_marketSector_spinner)
    public Spinner pijMarketSectorSpinner;
    @BindView(R.id.pij_marketSector_text_row)
    public TableRow pijMarketSectorRow;
    @BindView(R.id.text_por_type)
    public Spinner porTypeSpinner;
    @BindView(R.id.q_number_text_row)
    public TableRow pijLeadnoRow;
    @BindView(R.id.q_number_label)
    public TextView pijLeadnoLabel;
    @BindView(R.id.text_q_number)
    public EditText pijLeadnoView;
    @BindView(R.id.pij_tenderno_text_row)
    public TableRow pijTendernoRow;
    @BindView(R.id.pij_tenderno_label)
    public TextView pijTendernoLabel;
    @BindView(R.id.pij_tenderno_edit_view)
    public EditText pijTendernoView;
    @BindView(R.id.pij_contractno_label)
    public TextView pijContractnoLabel;
    @BindView(R.id.pij_contractno_text_row)
    public TableRow pijContractnoRow;
    @BindView(R.id.pij_contractno_edit_view)
    public EditText pijContractnoView;
    @BindView(R.id.pij_value_text_row_new)
    public TableRow pijValueRow;
    @BindView(R.id.pij_value_label)
    public TextView pijValueLabel;
    @BindView(R.id.tenderValue_text_row)
    public TableRow pijTendValueRow;
    @BindView(R.id.tenderValue_label)
    public TextView pijTendValueLabel;
    @BindView(R.id.text_tenderValue)
    public EditText pijTendValueView;
    @BindView(R.id.text_pij_sdate)
    public TextView pijSdateView;
    @BindView(R.id.pij_sdate_label)
    public TextView pijSdateLabel;
    @BindView(R.id.pij_sdate_text_row)
    public TableRow pijSdateRow;
    @BindView(R.id.text_pij_edate)
    public TextView pijEdateView;
    @BindView(R.id.pij_edate_label)
    public TextView pijEdateLabel;
    @BindView(R.id.pij_edate_text_row)
    public TableRow pijEdateRow;
    @BindView(R.id.text_pij_bid_due)
    public TextView pijBidDueView;
    @BindView(R.id.pij_biddue_label)
    public TextView pijBiddueLabel;
    @BindView(R.id.pij_biddue_text_row)
    public TableRow pijBiddueRow;
    @BindView(R.id.text_estimatedCloseDate)
    public TextView estimatedCloseDateView;
    @BindView(R.id.estimatedCloseDate_label)
    public TextView estimatedCloseDateLabel;
    @BindView(R.id.estimatedCloseDate_text_row)
    public TableRow estimatedCloseDateRow;
    @BindView(R.id.text_closeDate)
    public TextView closeDateView;
    @BindView(R.id.closeDate_label)
    public TextView closeDateLabel;
    @BindView(R.id.closeDate_text_row)
    public TableRow closeDateRow;
    @BindView(R.id.text_pij_value)
    public EditText pijValueView;
    @BindView(R.id.spinner_work_group)
    public Spinner workGroupSpinner;
    @BindView(R.id.work_group_label)
    public TextView workGroupLabel;
    @BindView(R.id.work_group_row)
    public TableRow workGroupRow;
    @BindView(R.id.spinner_sub_group)
    public Spinner subGroupSpinner;
    @BindView(R.id.sub_group_label)
    public TextView subGroupLabel;
    @BindView(R.id.sub_group_row)
    public TableRow subGroupRow;
    @BindView(R.id.spinner_sub_group2)
    public Spinner subGroup2Spinner;
    @BindView(R.id.sub_group2_label)
    public TextView subGroup2Label;
    @BindView(R.id.sub_group2_row)
    public TableRow subGroup2Row;
    @BindView(R.id.spinner_sub_group3)
    public Spinner subGroup3Spinner;
    @BindView(R.id.sub_group3_label)
    public TextView subGroup3Label;
    @BindView(R.id.sub_group3_row)
    public TableRow subGroup3Row;
    @BindView(R.id.companyName_text_row)
    public TableRow companyNameRow;
    @BindView(R.id.companyName_label)
    public TextView companyNameLabel;
    @BindView(R.id.text_company)
    public TextView companyNameView;
    @BindView(R.id.clientOfficeName_text_row)
    public TableRow clientOfficeNameRow;
    @BindView(R.id.clientOfficeName_label)
    public TextView clientOfficeNameLabel;
    @BindView(R.id.text_client_office_name)
    public TextView clientOfficeNameView;
    @BindView(R.id.clientContactName_text_row)
    public TableRow clientContactNameRow;
    @BindView(R.id.clientContactName_label)
    public TextView clientContactNameLabel;
    @BindView(R.id.text_client)
    public TextView contactNameView;
    @BindView(R.id.salesRepName_text_row)
    public TableRow salesRepNameRow;
    @BindView(R.id.salesRepName_label)
    public TextView salesRepNameLabel;
    @BindView(R.id.text_salesRepName)
    public TextView salesRepNameView;

    @Override
    public Loader<OpportunityFormData> onCreateLoader(int id, Bundle args) {
        // The id comes from the Bundle built in onCreateView. The initial codes are read from
        // fields at this moment, so onCreate must have set them before initLoader runs.
        final long opportunityId = args.getLong(OPPORTUNITY_ID_ARG);
        return new OpportunityFormLoader(getContext(), opportunityId, initialStatusCode, initialTypeCode);
    }

    @Override
    public void onLoadFinished(Loader<OpportunityFormData> loader, OpportunityFormData data) {
        // bindFormData ignores a null result. If the loader delivers again, the spinner lists are
        // rebuilt from the new data, but the working copy is kept because opportunity is already
        // set.
        bindFormData(data);
    }

    /**
     * Nothing to release here: the form data holds model objects and lists, not cursors.
     */
    @Override
    public void onLoaderReset(Loader<OpportunityFormData> loader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come before any view field is used; every view access below and in the
        // callbacks relies on the ButterKnife fields being set.
        View view = inflater.inflate(R.layout.opportunity_edit_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // setFieldLabel receives the security helper and a field name for each label. The same
        // names are passed to isHidden in bindFormData, so renaming a field in one place means
        // renaming it in both.
        fieldRules = FieldSecurityHelper.getInstance();
        // Display field labels
        FieldLabels.setFieldLabel(this, R.string.name_label, fieldRules, "pij_name", pijNameLabel);
        FieldLabels.setFieldLabel(this, R.string.status_label, fieldRules, "pty_type", statusLabel);
        // Spinners and picker views get this fragment as their touch listener, so touching them
        // clears focus from text fields (see onTouch).
        statusSpinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.description_label, fieldRules, "pij_desc__1", pijDesc1Label);
        FieldLabels.setFieldLabel(this, R.string.sub_status_label, fieldRules, "pst_type", subStatusLabel);
        subStatusSpinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.win_probability_label, fieldRules, "pij_winprob", pijWinprobLabel);
        pijWinprobSpinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.origin_label, fieldRules, "por_type", porTypeLabel);
        porTypeSpinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.market_sector_label, fieldRules, "pij_marketSector", pijMarketSectorLabel);
        pijMarketSectorSpinner.setOnTouchListener(this);
        // Each Editable flag is true unless its config value is set true. Example: with MK/GENLN
        // true, leadNoEditable is false, and the lead number field stays disabled whatever the
        // type.
        leadNoEditable = !getCrmApplication().isConfigTrue("MK/GENLN", null);
        tenderNoEditable = !getCrmApplication().isConfigTrue("MK/GENTN", null);
        checkDates = getCrmApplication().isConfigTrue("MK/CKDATES", null);
        contractNoEditable = !getCrmApplication().isConfigTrue("MK/GENCN", null);
        FieldLabels.setFieldLabel(this, R.string.lead_number_label, fieldRules, "pij_leadno", pijLeadnoLabel);
        FieldLabels.setFieldLabel(this, R.string.tender_no_label, fieldRules, "pij_tenderno", pijTendernoLabel);
        FieldLabels.setFieldLabel(this, R.string.contract_num_label, fieldRules, "pij_contractno", pijContractnoLabel);
        FieldLabels.setFieldLabel(this, R.string.job_value_label, fieldRules, "pij_value", pijValueLabel);
        FieldLabels.setFieldLabel(this, R.string.bid_value_label, fieldRules, "pij_tend_value", pijTendValueLabel);
        // NumberTextWatcher is attached to both money fields, here and for pijValueView below. The
        // formatted values that bindFormData later writes with setText pass through these watchers
        // as well.
        pijTendValueView.addTextChangedListener(new NumberTextWatcher(pijTendValueView));
        FieldLabels.setFieldLabel(this, R.string.start_date_label, fieldRules, "pij_sdate", pijSdateLabel);
        FieldLabels.setFieldLabel(this, R.string.end_date_label, fieldRules, "pij_edate", pijEdateLabel);
        FieldLabels.setFieldLabel(this, R.string.bid_due_date_label, fieldRules, "pij_biddue", pijBiddueLabel);
        FieldLabels.setFieldLabel(this, R.string.est_close_date_label, fieldRules, "estimatedCloseDate", estimatedCloseDateLabel);
        FieldLabels.setFieldLabel(this, R.string.close_date_label, fieldRules, "closeDate", closeDateLabel);
        FieldLabels.setFieldLabel(this, R.string.work_group_label, fieldRules, "mkg_code", workGroupLabel);
        workGroupSpinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.sub_group_label, fieldRules, "msg_code", subGroupLabel);
        subGroupSpinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.sub_group2_label, fieldRules, "mk2_code", subGroup2Label);
        subGroup2Spinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.sub_group3_label, fieldRules, "mk3_code", subGroup3Label);
        subGroup3Spinner.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.customer_label, fieldRules, "clientName", companyNameLabel);
        companyNameView.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.office_label, fieldRules, "clientOfficeName", clientOfficeNameLabel);
        FieldLabels.setFieldLabel(this, R.string.contact_label, fieldRules, "clientContactName", clientContactNameLabel);
        contactNameView.setOnTouchListener(this);
        FieldLabels.setFieldLabel(this, R.string.sales_rep_label, fieldRules, "SalesRepName", salesRepNameLabel);
        salesRepNameLabel.setOnTouchListener(this);
        pijValueView.addTextChangedListener(new NumberTextWatcher(pijValueView));
        // The id travels in the loader Bundle because onCreateLoader reads it from its args.
        Bundle loaderArgs = new Bundle();
        loaderArgs.putLong(OPPORTUNITY_ID_ARG, opportunityId);
        // Restoring the working copy and baseline before initLoader matters. A loader that already
        // holds data may report at once, and bindFormData adopts the loaded Opportunity only while
        // opportunity is null, so the user's edits survive recreation.
        if (savedInstanceState != null) {
            opportunity = savedInstanceState.getParcelable(OPPORTUNITY_KEY);
            initialOpportunity = savedInstanceState.getParcelable(INITIAL_OPPORTUNITY_KEY);
        }
        // Loader id 1 is reused across recreation, so the LoaderManager returns the existing
        // loader and its data rather than building a new one.
        getLoaderManager().initLoader(1, loaderArgs, this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first creation reads the id from the arguments. A recreation reads the id and the
        // default-rep flag from saved state instead.
        if (savedInstanceState == null) {
            opportunityId = getArguments().getLong(OPPORTUNITY_ID_KEY);
        } else {
            opportunityId = savedInstanceState.getLong(OPPORTUNITY_ID_KEY);
            defaultSalesRepSet = savedInstanceState.getBoolean(DEFAULT_SALES_REP_SET);
        }
        // When this is true, setupSubStatusSpinner offers only the sub statuses whose status
        // matches the currently selected status.
        subStatusFiltered = getCrmApplication().isConfigTrue("MK/PRSTDEP", null);
        // The value -1 means a new record. Only then are the initial status and type codes taken
        // from config, defaulting to empty strings.
        isNew = opportunityId == -1;
        if (isNew) {
            String configStatus = getCrmApplication().getConfigValue("MK/PRSTAT", "");
            initialStatusCode = configStatus;
            String configType = getCrmApplication().getConfigValue("MK/PRTYPE", "");
            initialTypeCode = configType;
        }
        // Rebuilt on every onCreate from the current please_select string. Both placeholders carry
        // an empty code, which is how these lists mark "no choice".
        emptyStatus = new CodeLabel("", getString(R.string.please_select));
        emptyProbability = new CodeDescription("", getString(R.string.please_select));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // opportunity and initialOpportunity are stored as Parcelables and restored in
        // onCreateView before the loader reports. If the first load had not finished, both are
        // null and the next load fills them.
        outState.putLong(OPPORTUNITY_ID_KEY, opportunityId);
        outState.putParcelable(OPPORTUNITY_KEY, opportunity);
        outState.putParcelable(INITIAL_OPPORTUNITY_KEY, initialOpportunity);
        outState.putBoolean(DEFAULT_SALES_REP_SET, defaultSalesRepSet);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so nothing that touches views should run after
        // onDestroyView.
        unbinder.unbind();
    }

    @OnClick(R.id.company_row)
    public void onCompanyClick() {
        // The second number pairs with the case in onSelectionConfirmed and onSelectionCleared
        // that handles the same model (2 for Company). The last number pairs with the
        // createSelectionLoader case that builds the search cursor (4, CompanyCursorLoader).
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 2, "name", new Company.Factory(),
                getString(R.string.select_company), 4);
    }

    @OnClick(R.id.office_row)
    public void onOfficeClick() {
        // The prompt names the chosen company when clientName is set and otherwise falls back to
        // the generic text. Loader case 5 scopes the office list to opportunity.companyId.
        String prompt = TextUtils.isEmpty(opportunity.clientName) ?
                getString(R.string.select_office)
                :
                getString(R.string.select_office_for_company, opportunity.clientName);
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 3,
                "Offices_cio_knownas",
                new Office.Factory(), prompt, 5);
    }

    @OnClick(R.id.client_row)
    public void onClientClick() {
        // Same pattern for contacts: the prompt names the office if one is set, and loader case 2
        // builds a ContactCursorLoader that narrows the list by the current office or company.
        String prompt = TextUtils.isEmpty(opportunity.clientOfficeName) ?
                getString(R.string.select_contact)
                :
                getString(R.string.select_contact_for_office, opportunity.clientOfficeName);
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 0, "fullContName",
                new Contact.Factory(), prompt, 2);
    }

    @OnClick(R.id.salesRepName_row)
    public void onSalesRepNameClick() {
        // Sales reporters use selection case 1 and loader case 3, which builds an
        // OfficeCursorLoader over projectStatusTable.searchByName.
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 1,
                "ppo_search_name",
                new SalesReporter.Factory(), getString(R.string.select_sales_reporter), 3);
    }

    @Override
    public void onSelectionConfirmed(int loaderId, Parcelable selected) {
        // The switch value is the selection id that was given to show: 0 contact, 1 sales rep, 2
        // company, 3 office.
        switch (loaderId) {
            case 0:
                Contact contact = (Contact) selected;
                // A picked contact fills in its office and company only when none is chosen yet
                // and that field is visible. Example: with companyId 42 and officeId -1, the
                // contact list was already narrowed to company 42, so only the contact's office is
                // copied in and company 42 is kept.
                if (opportunity.officeId == -1 && !fieldRules.isHidden("clientOfficeName", opportunity.applyFieldSecurity)) {
                    opportunity.cioIntRef = contact.cioIntref;
                    opportunity.officeId = contact.officeId;
                    opportunity.clientOfficeName = contact.officeName;
                    clientOfficeNameView.setText(opportunity.clientOfficeName);
                }
                if (opportunity.companyId == -1 && !fieldRules.isHidden("clientName", opportunity.applyFieldSecurity)) {
                    opportunity.cimIntRef = contact.cimIntref;
                    opportunity.companyId = contact.companyId;
                    opportunity.clientName = contact.companyName;
                    companyNameView.setText(opportunity.clientName);
                }
                // The contact itself is always taken, whatever the two checks above decided.
                contactNameView.setText(contact.fullContName);
                opportunity.ppcSeq = contact.seq;
                opportunity.contactId = contact.id;
                opportunity.clientContactName = contact.fullContName;
                break;
            case 1:
                SalesReporter repName = (SalesReporter) selected;
                opportunity.salesRepName = repName.searchName;
                opportunity.ppoSeq = repName.ppoSeq;
                salesRepNameView.setText(repName.searchName);
                break;
            case 2:
                // Choosing a company resets the office and the contact, since both belonged to the
                // previous company. In this class -1 is the "none" value for the ids, and 0 is the
                // "none" value for cioIntRef and ppcSeq.
                Company cim = (Company) selected;
                opportunity.cimIntRef = cim.cimIntref;
                opportunity.companyId = cim.id;
                opportunity.clientName = cim.name;
                opportunity.clientOfficeName = "";
                companyNameView.setText(cim.name);
                clientOfficeNameView.setText("");
                opportunity.cioIntRef = 0;
                opportunity.officeId = -1;
                opportunity.clientContactName = "";
                contactNameView.setText("");
                opportunity.ppcSeq = 0;
                opportunity.contactId = -1;
                break;
            case 3:
                Office cio = (Office) selected;
                opportunity.cioIntRef = cio.cioIntref;
                opportunity.officeId = cio.rowId;
                opportunity.clientOfficeName = cio.knownAs;
                clientOfficeNameView.setText(cio.knownAs);
                // A new office clears the selected contact
                contactNameView.setText("");
                opportunity.ppcSeq = 0;
                opportunity.contactId = -1;
                opportunity.clientContactName = "";
                break;
        }
        // Runs after every case, so no text field keeps focus once a choice comes back from the
        // dialog.
        clearEditFocus();
    }

    @Override
    public void onSelectionCleared(int loaderId) {
        // Clearing follows the company, office, contact chain downward. Clearing the office also
        // clears the contact, and clearing the company calls opportunity.reset() before blanking
        // all three views. For the sales rep, ppoSeq's "none" value is an empty string.
        switch (loaderId) {
            case 0:
                opportunity.contactId = -1;
                opportunity.ppcSeq = 0;
                opportunity.clientContactName = "";
                contactNameView.setText("");
                break;
            case 3:
                opportunity.officeId = -1;
                opportunity.cioIntRef = 0;
                opportunity.clientOfficeName = "";
                opportunity.contactId = -1;
                opportunity.ppcSeq = 0;
                opportunity.clientContactName = "";
                clientOfficeNameView.setText("");
                contactNameView.setText("");
                break;
            case 2:
                opportunity.reset();
                companyNameView.setText("");
                clientOfficeNameView.setText("");
                contactNameView.setText("");
                break;
            case 1:
                opportunity.salesRepName = "";
                opportunity.ppoSeq = "";
                salesRepNameView.setText("");
                break;
        }
    }

    /**
     * These cases match the last number passed to show: 2 contacts, 3 sales reporters by name, 4 the
     * user's companies, 5 offices of the chosen company. An unmatched id returns null.
     */
    @Override
    public Loader<Cursor> createSelectionLoader(int loaderId, Bundle args) {
        // The session user's id scopes the company search, and also the contact search when
        // neither company nor office is chosen.
        final String userId = ((CrmApplication) getContext().getApplicationContext()).getSessionUser().id;
        // search_text is the dialog's current filter; ContactCursorLoader treats an empty value as
        // no name filter.
        final String searchText = args.getString("search_text");
        switch (loaderId) {
            case 2:
                // The company and office ids are read when the loader is created, so the contact
                // list reflects choices made earlier in the same form.
                return new ContactCursorLoader(getContext(), userId, opportunity.companyId, opportunity.officeId, searchText);
            case 3:
                return new OfficeCursorLoader(getContext(), searchText);
            case 4:
                return new CompanyCursorLoader(getContext(), userId, searchText);
            case 5:
                return new CompanyOfficeCursorLoader(getContext(), opportunity.companyId, searchText);
        }
        return null;
    }

    @Override
    public void prepareCall(Object... params) {
        // params[0] must be an Integer command. Command 4 carries the Opportunity in params[1] and
        // is pushed through the CrmSyncHandler right here. Every other command is forwarded to the
        // host, or only logged when the fragment is not attached.
        int cmd = (Integer) params[0];
        if (cmd == 4) {
            Opportunity opportunity = (Opportunity) params[1];
            CrmSyncHandler syncHandler = (CrmSyncHandler) getSyncHandler();
            syncHandler.pushOpportunity(opportunity);
            return;
        }
        if (host != null) {
            host.prepareCall(params);
        } else {
            logNotAttached("submitToComm");
        }
    }

    @Override
    public boolean handleEvent(int componentId, int taskId, Object eventArg) {
        // Component -7 with task 5 is the answer to the dialog that confirmCancel raises through
        // sendEvent. Only an "OK" answer finishes the activity, but any answer counts as handled.
        if (componentId == -7) {
            if (taskId == 5) {
                if (eventArg.equals("OK")) {
                    // host is cast to SessionCheckActivity, so this path expects the fragment to
                    // sit in one.
                    SessionCheckActivity hostingActivity = (SessionCheckActivity) host;
                    hostingActivity.finish();
                }
                return true;
            }
        } else if (componentId == -5) {
            // Component -5 carries a picked date as a stored-date string, and tasks 0 to 4 choose
            // which of the five dates receives it. A null or empty string becomes null, which
            // clears that date.
            Long ms;
            String dateStr;
            if (eventArg != null && !(dateStr = (String) eventArg).isEmpty()) {
                ms = BaseActivity.readStoredDate(dateStr).getTime();
            } else {
                ms = null;
            }
            // Each branch writes the millisecond value into the working copy and re-renders the
            // view through the matching format method, so the display always comes from the model.
            // An unmatched task id falls through to false.
            if (taskId == 0) {
                opportunity.startDate = ms;
                pijSdateView.setText(opportunity.formatStartDate(getContext()));
                return true;
            }
            if (taskId == 1) {
                opportunity.endDate = ms;
                pijEdateView.setText(opportunity.formatEndDate(getContext()));
                return true;
            }
            if (taskId == 2) {
                opportunity.bidDueDate = ms;
                pijBidDueView.setText(opportunity.formatBidDueDate(getContext()));
                return true;
            }
            if (taskId == 3) {
                opportunity.estimatedCloseDate = ms;
                estimatedCloseDateView.setText(opportunity.formatEstimatedCloseDate(getContext()));
                return true;
            }
            if (taskId == 4) {
                opportunity.closeDate = ms;
                closeDateView.setText(opportunity.formatCloseDate(getContext()));
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation before leaving when the form data has changed, otherwise finishes the activity.
     */
    public void confirmCancel() {
        // Relies on Opportunity.equals to compare the working copy with the baseline. Any
        // difference raises the confirmation, and its answer returns through handleEvent with
        // component -7 and task 5.
        if (!opportunity.equals(initialOpportunity))
            sendEvent(-7, 5, getString(R.string.cancel_confirmation_message), Boolean.FALSE);
        else {
            SessionCheckActivity activity = (SessionCheckActivity) host;
            activity.finish();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the release ends editing. Returning false leaves the event to the view, so the
        // spinner still opens or the picker still reacts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clearEditFocus();
        }
        return false;
    }

    /**
     * Only one view holds focus at a time, so the chain stops at the first focused field. Views
     * not listed here, such as spinners, are left alone.
     */
    public final void clearEditFocus() {
        if (nameView.hasFocus()) {
            nameView.clearFocus();
        }
        else if (pijDesc1View.hasFocus()) {
            pijDesc1View.clearFocus();
        }
        else if (pijLeadnoView.hasFocus()) {
            pijLeadnoView.clearFocus();
        }
        else if (pijTendernoView.hasFocus()) {
            pijTendernoView.clearFocus();
        }
        else if (pijContractnoView.hasFocus()) {
            pijContractnoView.clearFocus();
        }
        else if (pijValueView.hasFocus()) {
            pijValueView.clearFocus();
        }
        else if (pijTendValueView.hasFocus()) {
            pijTendValueView.clearFocus();
        }
    }

    public void bindFormData(OpportunityFormData data) {
        // A null result leaves the form as it is.
        if (data == null) return;
        Context context = getContext();
        formData = data;
        // Only the first load adopts the loaded record. When opportunity came from saved state or
        // an earlier load, it is kept, and only the lists and views are rebound.
        if (opportunity == null) {
            opportunity = data.opportunity;
            // Keep an unmodified copy to detect changes on cancel
            Opportunity copy = new Opportunity();
            initialOpportunity = copy;
            Opportunity source = data.opportunity;
            copy.rowId = source.rowId;
            copy.externalRef = source.externalRef;
            copy.companyId = source.companyId;
            copy.officeId = source.officeId;
            copy.contactId = source.contactId;
            copy.cimIntRef = source.cimIntRef;
            copy.cioIntRef = source.cioIntRef;
            copy.ppcSeq = source.ppcSeq;
            copy.pijValue = source.pijValue;
            copy.pijTendValue = source.pijTendValue;
            copy.daysOpen = source.daysOpen;
            copy.isMy = source.isMy;
            copy.isOpenStatus = source.isOpenStatus;
            copy.isClosedStatus = source.isClosedStatus;
            copy.pijNum = source.pijNum;
            copy.pijName = source.pijName;
            copy.pijDispNo = source.pijDispNo;
            copy.clientName = source.clientName;
            copy.clientLogo = source.clientLogo;
            copy.clientOfficeName = source.clientOfficeName;
            copy.clientContactName = source.clientContactName;
            copy.pijDesc = source.pijDesc;
            copy.ptyType = source.ptyType;
            copy.pstType = source.pstType;
            copy.pijWinProb = source.pijWinProb;
            copy.porType = source.porType;
            copy.pijMarketSector = source.pijMarketSector;
            copy.startDate = source.startDate;
            copy.endDate = source.endDate;
            copy.bidDueDate = source.bidDueDate;
            copy.nextActionDate = source.nextActionDate;
            copy.estimatedCloseDate = source.estimatedCloseDate;
            copy.closeDate = source.closeDate;
            copy.mkgCode = source.mkgCode;
            copy.msgCode = source.msgCode;
            copy.mk2Code = source.mk2Code;
            copy.mk3Code = source.mk3Code;
            copy.leadNo = source.leadNo;
            copy.tenderNo = source.tenderNo;
            copy.contractNo = source.contractNo;
            copy.salesRepName = source.salesRepName;
            copy.ppoSeq = source.ppoSeq;
            copy.mkgDesc = source.mkgDesc;
            copy.msgDesc = source.msgDesc;
            copy.mk2Desc = source.mk2Desc;
            copy.mk3Desc = source.mk3Desc;
            copy.desc = source.desc;
            copy.subDesc = source.subDesc;
            copy.winProbDesc = source.winProbDesc;
            copy.projectOriginDesc = source.projectOriginDesc;
            copy.marketSectorDesc = source.marketSectorDesc;
            copy.applyFieldSecurity = source.applyFieldSecurity;
        }
        // Field security is decided per record: the loaded Opportunity says whether the helper's
        // rules apply, and every isHidden call below passes this flag.
        final boolean applyFieldSecurity = opportunity.applyFieldSecurity;
        // Deal Status, Type spinner
        ArrayAdapter<CodeLabel> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, formData.statuses);
        dataAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        statusSpinner.setAdapter(dataAdapter);
        // Select the current value
        if (!TextUtils.isEmpty(opportunity.ptyType)) {
            CodeLabel ptyType = opportunity.ptyType != null ? new CodeLabel(opportunity.ptyType, opportunity.desc) : emptyStatus;
            int index = formData.statuses.lastIndexOf(ptyType);
            statusSpinner.setSelection(index, true);
        }
        // Status Types changes subtypes
        if (!fieldRules.isHidden("pst_type", applyFieldSecurity)) {
            setupSubStatusSpinner();
        }
        // Win probability spinner
        if (!fieldRules.isHidden("pij_winprob", applyFieldSecurity)) {
            ArrayAdapter<CodeDescription> winProbAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, formData.winProbabilities);
            winProbAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
            pijWinprobSpinner.setAdapter(winProbAdapter);
            // For a new record the placeholder at index 0 stays selected. For an existing record a
            // null code looks up emptyProbability, which is the same object the loader put at the
            // head of the list.
            if (!isNew) {
                CodeDescription pijWinProb = opportunity.pijWinProb != null ? new CodeDescription(opportunity.pijWinProb,
                        opportunity.winProbDesc) : emptyProbability;
                int index = formData.winProbabilities.lastIndexOf(pijWinProb);
                pijWinprobSpinner.setSelection(index, true);
            }
        }
        // Project Origins spinner
        if (!fieldRules.isHidden("por_type", applyFieldSecurity)) {
            // Origins follow the win probability pattern and use emptyProbability as their
            // placeholder too.
            ArrayAdapter<CodeDescription> originAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, formData.originTypes);
            originAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
            porTypeSpinner.setAdapter(originAdapter);
            if (!isNew) {
                CodeDescription porType = opportunity.porType != null ? new CodeDescription(opportunity.porType,
                        opportunity.projectOriginDesc) : emptyProbability;
                int index = formData.originTypes.lastIndexOf(porType);
                porTypeSpinner.setSelection(index, true);
            }
        }
        // Market Sector spinner
        if (!fieldRules.isHidden("pij_marketSector", applyFieldSecurity)) {
            // Market sectors follow the same pattern: placeholder first, and the current code
            // selected only for an existing record.
            ArrayAdapter<CodeDescription> marketSectorAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, formData.marketSectors);
            marketSectorAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
            pijMarketSectorSpinner.setAdapter(marketSectorAdapter);
            if (!isNew) {
                CodeDescription marketSector = opportunity.pijMarketSector != null ? new CodeDescription(opportunity.pijMarketSector,
                        opportunity.marketSectorDesc) : emptyProbability;
                int index = formData.marketSectors.lastIndexOf(marketSector);
                pijMarketSectorSpinner.setSelection(index, true);
            }
        }
        // Work group spinner
        if (!fieldRules.isHidden("mkg_code", applyFieldSecurity)) {
            ArrayAdapter<WorkGroup> workGroupAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, formData.workGroups);
            workGroupAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
            workGroupSpinner.setAdapter(workGroupAdapter);
            // The probe carries only mkgCode and an empty description, so finding the loaded entry
            // requires WorkGroup.equals to match on the code; otherwise lastIndexOf returns -1.
            if (!isNew) {
                WorkGroup workGroup = new WorkGroup(opportunity.mkgCode, "");
                int index = formData.workGroups.lastIndexOf(workGroup);
                workGroupSpinner.setSelection(index, true);
            }
            // The sub group setups below read workGroupSpinner.getSelectedItem, so they must run
            // after this spinner has its adapter and selection.
            workGroupSpinner.setOnItemSelectedListener(new OpportunityWorkGroupSelectListener(this));
        }
        // A deeper level is set up only when it and every level above it are visible, matching the
        // row visibility rules further down.
        if (!fieldRules.isHidden("mkg_code", applyFieldSecurity) && !fieldRules.isHidden("msg_code", applyFieldSecurity)) {
            setupSubGroupSpinner();
        }
        if (!fieldRules.isHidden("mkg_code", applyFieldSecurity) && !fieldRules.isHidden("msg_code", applyFieldSecurity) &&
                !fieldRules.isHidden("mk2_code", applyFieldSecurity)) {
            setupSubGroup2Spinner();
        }
        if (!fieldRules.isHidden("mkg_code", applyFieldSecurity) && !fieldRules.isHidden("msg_code", applyFieldSecurity) &&
                !fieldRules.isHidden("mk2_code", applyFieldSecurity) && !fieldRules.isHidden("mk3_code", applyFieldSecurity)) {
            setupSubGroup3Spinner();
        }
        // Name
        nameView.setText(opportunity.pijName);
        // Money values show two decimals and grouping, with '.' as the decimal mark in every
        // locale, while the grouping mark still comes from the default locale. Example: 1234.5
        // shows as 1,234.50 in an English locale.
        final DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols();
        dfSymbols.setDecimalSeparator('.');
        final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", dfSymbols);
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        // secured fields viz
        if (!(fieldRules.isHidden("pij_desc__1", applyFieldSecurity))) {
            pijDesc1Row.setVisibility(View.VISIBLE);
            pijDesc1View.setText(opportunity.pijDesc);
        }
        if (!(fieldRules.isHidden("pst_type", applyFieldSecurity))) {
            subStatusRow.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("pij_winprob", applyFieldSecurity))) {
            pijWinprobRow.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("por_type", applyFieldSecurity))) {
            porTypeRow.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("pij_marketSector", applyFieldSecurity))) {
            pijMarketSectorRow.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("pij_leadno", applyFieldSecurity))) {
            pijLeadnoRow.setVisibility(View.VISIBLE);
            pijLeadnoView.setText(opportunity.leadNo);
        }
        if (!(fieldRules.isHidden("pij_tenderno", applyFieldSecurity))) {
            pijTendernoRow.setVisibility(View.VISIBLE);
            pijTendernoView.setText(opportunity.tenderNo);
        }
        if (!(fieldRules.isHidden("pij_contractno", applyFieldSecurity))) {
            pijContractnoRow.setVisibility(View.VISIBLE);
            pijContractnoView.setText(opportunity.contractNo);
        }
        if (!(fieldRules.isHidden("pij_value", applyFieldSecurity))) {
            pijValueRow.setVisibility(View.VISIBLE);
            pijValueView.setText(decimalFormat.format(opportunity.pijValue));
        }
        if (!(fieldRules.isHidden("pij_tend_value", applyFieldSecurity))) {
            pijTendValueRow.setVisibility(View.VISIBLE);
            pijTendValueView.setText(decimalFormat.format(opportunity.pijTendValue));
        }
        if (!(fieldRules.isHidden("pij_sdate", applyFieldSecurity))) {
            pijSdateRow.setVisibility(View.VISIBLE);
            pijSdateView.setText(opportunity.formatStartDate(context));
        }
        if (!(fieldRules.isHidden("pij_edate", applyFieldSecurity))) {
            pijEdateRow.setVisibility(View.VISIBLE);
            pijEdateView.setText(opportunity.formatEndDate(context));
        }
        if (!(fieldRules.isHidden("pij_biddue", applyFieldSecurity))) {
            pijBiddueRow.setVisibility(View.VISIBLE);
            pijBidDueView.setText(opportunity.formatBidDueDate(context));
        }
        if (!(fieldRules.isHidden("estimatedCloseDate", applyFieldSecurity))) {
            estimatedCloseDateRow.setVisibility(View.VISIBLE);
            estimatedCloseDateView.setText(opportunity.formatEstimatedCloseDate(context));
        }
        if (!(fieldRules.isHidden("closeDate", applyFieldSecurity))) {
            closeDateRow.setVisibility(View.VISIBLE);
            closeDateView.setText(opportunity.formatCloseDate(context));
        }
        if (!(fieldRules.isHidden("mkg_code", applyFieldSecurity))) {
            workGroupRow.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("mkg_code", applyFieldSecurity)) && !(fieldRules.isHidden("msg_code", applyFieldSecurity))) {
            subGroupRow.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("mkg_code", applyFieldSecurity)) && !(fieldRules.isHidden("msg_code", applyFieldSecurity))
                && !(fieldRules.isHidden("mk2_code", applyFieldSecurity))) {
            subGroup2Row.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("mkg_code", applyFieldSecurity)) && !(fieldRules.isHidden("msg_code", applyFieldSecurity))
                && !(fieldRules.isHidden("mk2_code", applyFieldSecurity)) && !(fieldRules.isHidden("mk3_code", applyFieldSecurity))) {
            subGroup3Row.setVisibility(View.VISIBLE);
        }
        if (!(fieldRules.isHidden("clientName", applyFieldSecurity))) {
            companyNameRow.setVisibility(View.VISIBLE);
            companyNameView.setText(opportunity.clientName);
        }
        // Runs after the number fields were filled above, so it can blank lead, tender or contract
        // numbers that do not fit the current type.
        updateFieldsByType(opportunity.ptyType);
        // The office row also needs the company row to be visible, unlike the contact row below.
        if (!(fieldRules.isHidden("clientName", applyFieldSecurity)) && !(fieldRules.isHidden("clientOfficeName", applyFieldSecurity))) {
            clientOfficeNameRow.setVisibility(View.VISIBLE);
            clientOfficeNameView.setText(opportunity.clientOfficeName);
        }
        if (!(fieldRules.isHidden("clientContactName", applyFieldSecurity))) {
            clientContactNameRow.setVisibility(View.VISIBLE);
            contactNameView.setText(opportunity.clientContactName);
        }
        if (!(fieldRules.isHidden("SalesRepName", applyFieldSecurity))) {
            salesRepNameRow.setVisibility(View.VISIBLE);
            salesRepNameView.setText(opportunity.salesRepName);
        }
        // With MK/JOBVALPR set, an existing record whose saved type was C, in any case, gets a
        // read-only value field. The check reads the baseline, so changing the type in the form
        // does not unlock the field.
        if (getCrmApplication().isConfigTrue("MK/JOBVALPR", null) && !isNew && initialOpportunity != null
                && (initialOpportunity.ptyType.equalsIgnoreCase("C"))) {
            pijValueView.setEnabled(false);
        }
        // The default rep applies only on the first bind, only to records not yet saved, only when
        // the loader found one, and only when the field is visible. Writing it into the baseline
        // as well keeps confirmCancel from counting the default as a user change.
        if (!defaultSalesRepSet && formData.salesReporter != null && !opportunity.isSaved()
                && !(fieldRules.isHidden("SalesRepName", applyFieldSecurity))) {
            salesRepNameView.setText(opportunity.salesRepName =
                    initialOpportunity.salesRepName = formData.salesReporter.searchName);
            opportunity.ppoSeq =
                    initialOpportunity.ppoSeq = formData.salesReporter.ppoSeq;
        }
        defaultSalesRepSet = true;
    }

    /**
     * Each type enables at most one of the three number fields, and only when the record has no
     * such number yet and config allows it. Numbers of the other kinds are blanked unless the
     * saved baseline already had them. Example: a record saved with a tender number and switched
     * to L keeps that tender number, but its unsaved contract number is cleared. Any other type
     * disables all three and clears nothing.
     */
    public final void updateFieldsByType(String type) {
        boolean isLeadNoEditable = false;
        boolean isTenderNoEditable = false;
        boolean isContractNoEditable = false;
        switch (type) {
            case "L":
                isLeadNoEditable = !opportunity.hasLeadNo() && leadNoEditable;
                if (isNew || !initialOpportunity.hasTenderNo()) {
                    pijTendernoView.setText(null);
                    opportunity.tenderNo = "";
                }
                if (isNew || !initialOpportunity.hasContractNo()) {
                    pijContractnoView.setText(null);
                    opportunity.contractNo = "";
                }
                break;
            case "T":
                isTenderNoEditable = !opportunity.hasTenderNo() && tenderNoEditable;
                if (isNew || !initialOpportunity.hasLeadNo()) {
                    pijLeadnoView.setText(null);
                    opportunity.leadNo = "";
                }
                if (isNew || !initialOpportunity.hasContractNo()) {
                    pijContractnoView.setText(null);
                    opportunity.contractNo = "";
                }
                break;
            case "C":
                isContractNoEditable = !opportunity.hasContractNo() && contractNoEditable;
                if (isNew || !initialOpportunity.hasLeadNo()) {
                    pijLeadnoView.setText(null);
                    opportunity.leadNo = "";
                }
                if (isNew || !initialOpportunity.hasTenderNo()) {
                    pijTendernoView.setText(null);
                    opportunity.tenderNo = "";
                }
                break;
        }
        pijLeadnoView.setEnabled(isLeadNoEditable);
        pijTendernoView.setEnabled(isTenderNoEditable);
        pijContractnoView.setEnabled(isContractNoEditable);
    }

    /**
     * Creates the sub status spinner, filtered by the selected status when configured.
     */
    public final void setupSubStatusSpinner() {
        // The placeholder is always first, so index 0 means no sub status.
        List<DealStage> options = new ArrayList<>();
        DealStage emptyStage = new DealStage("", getString(R.string.please_select));
        options.add(emptyStage);
        // With filtering on, only stages whose id is not -1 and whose status equals the selected
        // status code are offered. With filtering off, every loaded stage is offered, whatever its
        // status.
        if (subStatusFiltered) {
            for (DealStage stage : formData.subStatuses) {
                String statusCode = ((CodeLabel) statusSpinner.getSelectedItem()).code;
                if (stage.id != -1 && stage.status.equals(statusCode)) {
                    options.add(stage);
                }
            }
        } else {
            options.addAll(formData.subStatuses);
        }
        ArrayAdapter<DealStage> subStateSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, options);
        subStateSpinnerAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subStatusSpinner.setAdapter(subStateSpinnerAdapter);
        // Select the current value
        if (!TextUtils.isEmpty(opportunity.ptyType)) {
            // The lookup runs on the filtered options, so a sub status that belongs to another
            // status is not found and indexOf gives -1.
            DealStage ptsType = new DealStage(opportunity.pstType, "");
            int index = options.indexOf(ptsType);
            subStatusSpinner.setSelection(index, true);
        }
        // On sub status change selection
        subStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A stage can drive two other fields. A stage with a default win probability
                // selects that entry in the win probability spinner, and a stage flagged to
                // default the close date sets it to now.
                DealStage stage = (DealStage) subStatusSpinner.getSelectedItem();
                final String probability = stage.defaultWinProbability;
                if (!TextUtils.isEmpty(probability)) {
                    CodeDescription ptsType = new CodeDescription(probability, "");
                    int index = formData.winProbabilities.lastIndexOf(ptsType);
                    pijWinprobSpinner.setSelection(index, true);
                }
                final String statusCode = stage.code;
                // Net effect: pstType always ends equal to the stage code, including the
                // placeholder's empty code.
                if (TextUtils.isEmpty(opportunity.pstType) || !opportunity.pstType.equals(statusCode))
                    opportunity.pstType = statusCode;
                if (stage.defaultCloseDateToToday) {
                    // Now, in epoch milliseconds and including the time of day; the view is
                    // re-rendered through formatCloseDate.
                    opportunity.closeDate = new Date().getTime();
                    closeDateView.setText(opportunity.formatCloseDate(getContext()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Creates the sub group spinner based on work group.
     */
    public final void setupSubGroupSpinner() {
        // The placeholder is built with the record's mkgCode and an empty sub code, and it is
        // always first.
        List<WorkGroup> subGroups = new ArrayList<>();
        SubWorkGroup emptySubGroup = new SubWorkGroup(opportunity.mkgCode, "", getString(R.string.please_select));
        subGroups.add(emptySubGroup);
        WorkGroup selectedWorkGroup = (WorkGroup) workGroupSpinner.getSelectedItem();
        // Only sub groups whose code equals the selected work group's code are kept. With nothing
        // selected, just the placeholder remains.
        if (selectedWorkGroup != null)
            for (WorkGroup group : formData.subGroups)
                if (group.code.equals(selectedWorkGroup.code))
                    subGroups.add(group);
        ArrayAdapter<WorkGroup> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, subGroups);
        dataAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subGroupSpinner.setAdapter(dataAdapter);
        if (!isNew) {
            // The probe carries the record's own mkgCode and msgCode. If the selected work group
            // differs from the record's, the probe is not in the filtered list and lastIndexOf
            // gives -1.
            WorkGroup subWorkGroup = new SubWorkGroup(opportunity.mkgCode, opportunity.msgCode, "");
            int index = subGroups.lastIndexOf(subWorkGroup);
            subGroupSpinner.setSelection(index, true);
        }
        subGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SubWorkGroup subWorkGroup = (SubWorkGroup) subGroupSpinner.getSelectedItem();
                // A real change of sub group clears mk2Code and mk3Code and rebuilds both deeper
                // spinners, so no lower code from the old branch survives. Example: moving from
                // sub group A to B with mk2 X and mk3 Y leaves both codes empty, and the lower
                // spinners list only entries under B.
                if (TextUtils.isEmpty(opportunity.msgCode) || !opportunity.msgCode.equals(subWorkGroup.msgCode)) {
                    opportunity.msgCode = subWorkGroup.msgCode;
                    opportunity.mk2Code = "";
                    opportunity.mk3Code = "";
                    setupSubGroup2Spinner();
                    setupSubGroup3Spinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Creates the sub group 2 spinner based on sub work group.
     */
    public final void setupSubGroup2Spinner() {
        List<SubWorkGroup2> subGroup2s = new ArrayList<>();
        // The level-2 placeholder carries the current work group and sub group codes and an empty
        // mk2 code.
        SubWorkGroup2 emptySubGroup2 = new SubWorkGroup2(opportunity.mkgCode, opportunity.msgCode, "", getString(R.string.please_select));
        subGroup2s.add(emptySubGroup2);
        SubWorkGroup selectedSubGroup = (SubWorkGroup) subGroupSpinner.getSelectedItem();
        // A level-2 entry is kept only when it matches both the work group code and the sub group
        // code of the selected sub group.
        if (selectedSubGroup != null)
            for (SubWorkGroup2 subGroup2 : formData.subGroup2s)
                if (subGroup2.code.equals(selectedSubGroup.code) && subGroup2.msgCode.equals(selectedSubGroup.msgCode))
                    subGroup2s.add(subGroup2);
        ArrayAdapter<SubWorkGroup2> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, subGroup2s);
        dataAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subGroup2Spinner.setAdapter(dataAdapter);
        if (!isNew) {
            SubWorkGroup2 subWorkGroup = new SubWorkGroup2(opportunity.mkgCode, opportunity.msgCode, opportunity.mk2Code, "");
            int index = subGroup2s.lastIndexOf(subWorkGroup);
            subGroup2Spinner.setSelection(index, true);
        }
        subGroup2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SubWorkGroup2 subWorkGroup = (SubWorkGroup2) subGroup2Spinner.getSelectedItem();
                // The same reset rule one level down: a new mk2Code clears mk3Code and rebuilds
                // the third level.
                if (TextUtils.isEmpty(opportunity.mk2Code) || !opportunity.mk2Code.equals(subWorkGroup.mk2Code)) {
                    opportunity.mk2Code = subWorkGroup.mk2Code;
                    opportunity.mk3Code = "";
                    setupSubGroup3Spinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Creates the sub group 3 spinner based on sub work group 2.
     */
    public final void setupSubGroup3Spinner() {
        List<SubWorkGroup3> subGroup3s = new ArrayList<>();
        SubWorkGroup3 emptySubGroup3 = new SubWorkGroup3(opportunity.mkgCode, opportunity.msgCode,
                opportunity.mk2Code, "", getString(R.string.please_select));
        subGroup3s.add(emptySubGroup3);
        SubWorkGroup2 selectedSubWorkGroup2 = (SubWorkGroup2) subGroup2Spinner.getSelectedItem();
        // A level-3 entry is kept only when all three of its codes match the selected level-2
        // entry.
        if (selectedSubWorkGroup2 != null)
            for (SubWorkGroup3 subGroup3 : formData.subGroup3s)
                if (subGroup3.code.equals(selectedSubWorkGroup2.code)
                        && subGroup3.msgCode.equals(selectedSubWorkGroup2.msgCode)
                        && subGroup3.mk2Code.equals(selectedSubWorkGroup2.mk2Code))
                    subGroup3s.add(subGroup3);
        ArrayAdapter<SubWorkGroup3> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, subGroup3s);
        dataAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subGroup3Spinner.setAdapter(dataAdapter);
        if (!isNew) {
            SubWorkGroup3 subWorkGroup = new SubWorkGroup3(opportunity.mkgCode, opportunity.msgCode,
                    opportunity.mk2Code, opportunity.mk3Code, "");
            int index = subGroup3s.lastIndexOf(subWorkGroup);
            subGroup3Spinner.setSelection(index, true);
        }
        subGroup3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SubWorkGroup3 subWorkGroup3 = (SubWorkGroup3) subGroup3Spinner.getSelectedItem();
                // Nothing lies below the last level, so only mk3Code is updated.
                if (!opportunity.mk3Code.equals(subWorkGroup3.mk3Code))
                    opportunity.mk3Code = subWorkGroup3.mk3Code;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs off the main thread and gathers everything the form needs in one pass: the record,
     * status and sub status lists, three code lists, the group hierarchy and an optional default
     * sales reporter.
     */
    public static class OpportunityFormLoader extends AsyncCursorLoader {
        public long opportunityId;
        public final String statusCode;
        public final String typeCode;

        public OpportunityFormLoader(Context context, long opportunityId, String initialStatusCode, String initialTypeCode) {
            super(context, OpportunitiesContract.contentUri);
            this.opportunityId = opportunityId;
            this.statusCode = initialStatusCode;
            this.typeCode = initialTypeCode;
        }

        @Override
        public Object loadInBackground() {

            Context contextApp = context;

            // Database adapters
            OpportunityStore opportunityStore = DateUtils2.instance.getCacheHelper(contextApp).activityTable;
            // Table helpers come from the cache helper, and baseDao supplies the raw database for
            // the status queries.
            BaseDao baseDao = DateUtils2.instance.getCacheHelper(contextApp).noteTable;
            MarketSectorsTable marketSectorsTable = DateUtils2.instance.getCacheHelper(contextApp).countryTable;
            WorkGroupTable workGroupTable = DateUtils2.instance.getCacheHelper(contextApp).officeTypeTable;
            ProjectStatusTable projectStatusTable = DateUtils2.instance.getCacheHelper(contextApp).projectStatusTable;

            // The session user is needed only for the default sales reporter. If it is null, that
            // lookup is skipped.
            BaseApplication appContext = (BaseApplication) contextApp.getApplicationContext();
            M1xWebServiceUser user = appContext.getSessionUser();
            // Projects are looked up unless "pi_project" is in the excluded entities
            boolean lookupProjects = !appContext.getConfigValue("MK/EXCDENTITY", "").contains("pi_project");

            // An existing record is read from the store by id. A new one is built from the initial
            // status and type codes.
            OpportunityFormData formData = new OpportunityFormData();
            // Opportunity
            if (opportunityId != -1)
                formData.opportunity = opportunityStore.getOpportunity(opportunityId);
            else
                formData.opportunity = new Opportunity(statusCode, typeCode);
            // Project statuses
            List<CodeLabel> statuses = new ArrayList<>();
            // The placeholder goes first, so index 0 of statuses is always "please select".
            statuses.add(emptyStatus);
            // A new record is offered every non-dormant status. An existing record is offered
            // statuses that are user-allowed and not dormant, plus its current status whatever its
            // flags, because SQL's AND binds tighter than OR: (userAllowed=1 AND dormant=0) OR
            // code=?. Example: a record in a dormant status still lists it, so bindFormData can
            // select it.
            if (this.opportunityId == -1) {
                List<CodeLabel> activeStatuses = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = baseDao.database.query("ProjectStatuses", ProjectStatusesContract.statusProjection, "dormant=0",
                            null, null, null, null);
                    while (cursor.moveToNext()) {
                        activeStatuses.add(new CodeLabel(cursor));
                    }
                } finally {
                    // closeCursor runs in finally, even when the query or a read throws.
                    BaseDao.closeCursor(cursor);
                }
                statuses.addAll(activeStatuses);
            } else {
                String currentStatus = formData.opportunity.ptyType;
                List<CodeLabel> allowedStatuses = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = baseDao.database.query("ProjectStatuses", ProjectStatusesContract.statusProjection,
                            "userAllowed=1 AND dormant=0 OR code=?", new String[]{currentStatus}, null, null, null);
                    while (cursor.moveToNext()) {
                        allowedStatuses.add(new CodeLabel(cursor));
                    }
                } finally {
                    BaseDao.closeCursor(cursor);
                }
                statuses.addAll(allowedStatuses);
            }
            formData.statuses = statuses;
            // Sub statuses
            String currentSubStatus = formData.opportunity.pstType;
            List<DealStage> subStatuses = new ArrayList<>();
            Cursor subStatusCursor = null;
            try {
                subStatusCursor = baseDao.database.query("ProjectSubStatuses", ProjectStatusesContract.subStatusProjection,
                        "dormant=0 OR code=?", new String[]{currentSubStatus}, null, null, null);
                while (subStatusCursor.moveToNext()) {
                    subStatuses.add(new DealStage(subStatusCursor));
                }
            } finally {
                BaseDao.closeCursor(subStatusCursor);
            }
            formData.subStatuses = subStatuses;
            // Win probabilities
            List<CodeDescription> winProbabilities = new ArrayList<>();
            winProbabilities.add(emptyProbability);
            // Each code list gets the shared placeholder first, then the named table's rows
            // queried together with the record's current code.
            winProbabilities.addAll(marketSectorsTable.queryByCode("WinProbabilities", formData.opportunity.pijWinProb));
            formData.winProbabilities = winProbabilities;
            List<CodeDescription> originTypes = new ArrayList<>();
            originTypes.add(emptyProbability);
            originTypes.addAll(marketSectorsTable.queryByCode("ProjectOrigins", formData.opportunity.porType));
            formData.originTypes = originTypes;
            // Market sectors
            List<CodeDescription> marketSectors = new ArrayList<>();
            marketSectors.add(emptyProbability);
            marketSectors.addAll(marketSectorsTable.queryByCode("MarketSectors", formData.opportunity.pijMarketSector));
            formData.marketSectors = marketSectors;
            // Groups
            List<WorkGroup> workGroups = new ArrayList<>();
            // Work groups get their own placeholder with an empty code, built from the application
            // context's string.
            workGroups.add(new WorkGroup("", contextApp.getString(R.string.please_select)));
            workGroups.addAll(workGroupTable.queryWorkGroups(lookupProjects, formData.opportunity.mkgCode));
            formData.workGroups = workGroups;
            // Sub groups
            formData.subGroups = workGroupTable.queryMsgGroups(lookupProjects, formData.opportunity.msgCode);
            formData.subGroup2s = workGroupTable.queryMk2Groups(lookupProjects, formData.opportunity.mk2Code);
            formData.subGroup3s = workGroupTable.queryMk3Groups(lookupProjects, formData.opportunity.mk3Code);

            // A default sales reporter is looked up only when MK/USERMKTR is set and a session
            // user exists. Otherwise it is null, which bindFormData reads as "no default".
            formData.salesReporter =
                    appContext.isConfigTrue("MK/USERMKTR", null) && user != null ?
                    projectStatusTable.findByUserId(user.id) : null;

            return formData;
        }
    }

    /**
     * Holder passed from the loader thread to the UI. bindFormData keeps the whole object in
     * formData because the cascading spinners filter these lists again after each selection.
     */
    public static class OpportunityFormData {
        public Opportunity opportunity;
        public List<CodeLabel> statuses;
        public List<DealStage> subStatuses;
        public List<CodeDescription> winProbabilities;
        public List<CodeDescription> originTypes;
        public List<CodeDescription> marketSectors;
        public List<WorkGroup> workGroups;
        public List<SubWorkGroup> subGroups;
        public List<SubWorkGroup2> subGroup2s;
        public List<SubWorkGroup3> subGroup3s;
        public SalesReporter salesReporter;
    }

    /**
     * Searches sales reporters by name.
     */
    public static class OfficeCursorLoader extends CursorLoaderBase {
        public final String searchText;

        public OfficeCursorLoader(Context context, String searchText) {
            super(context);
            this.searchText = searchText;
        }

        /**
         * The cursor comes from projectStatusTable.searchByName with the raw search text;
         * createSelectionLoader builds this loader for id 3.
         */
        @Override
        public Cursor loadInBackground() {
            return DateUtils2.instance.getCacheHelper(context).projectStatusTable.searchByName(searchText);
        }
    }

    /**
     * The company search is scoped to the session user id and the dialog's text.
     */
    public static class CompanyCursorLoader extends CursorLoaderBase {
        public final String searchText;
        public String userId;

        public CompanyCursorLoader(Context context, String userId, String searchText) {
            super(context);
            this.userId = userId;
            this.searchText = searchText;
        }

        @Override
        public Cursor loadInBackground() {
            return DateUtils2.instance.getCacheHelper(context).contactTable.searchCompanies(userId, searchText);
        }
    }

    /**
     * Lists the offices of one company, narrowed by the search text. companyId is whatever the
     * form held when the dialog asked for a loader and may be -1.
     */
    public static class CompanyOfficeCursorLoader extends CursorLoaderBase {
        public final String searchText;
        public long companyId;

        public CompanyOfficeCursorLoader(Context context, long companyId, String searchText) {
            super(context);
            this.companyId = companyId;
            this.searchText = searchText;
        }

        @Override
        public Cursor loadInBackground() {
            return DateUtils2.instance.getCacheHelper(context).opportunityTable.searchByCompanyAndName(companyId, searchText);
        }
    }

    public static class ContactCursorLoader extends CursorLoaderBase {
        public final String userId;
        public final long companyId;
        public final String searchText;
        public final long officeId;

        public ContactCursorLoader(Context context, String userId, long companyId, long officeId, String searchText) {
            super(context);
            this.userId = userId;
            this.companyId = companyId;
            this.officeId = officeId;
            this.searchText = searchText;
        }

        @Override
        public Cursor loadInBackground() {
            GradeTable contacts = DateUtils2.instance.getCacheHelper(context).gradeTable;
            // Each LIKE clause below names backslash as its ESCAPE character, so a backslash in
            // the pattern makes the following % or _ match literally.
            String pattern = DateUtils2.instance.toLikePattern(searchText);
            boolean empty = TextUtils.isEmpty(searchText);
            Cursor cursor;
            // Narrow by office first, then by company, otherwise list the user's contacts
            if (officeId != -1L) {
                if (empty) {
                    cursor = contacts.database.query("Contacts", ContactsContract.projection, "Contacts.office_id=?",
                            new String[]{Long.toString(officeId)}, null, null, null);
                } else {
                    cursor = contacts.database.query("Contacts", ContactsContract.projection,
                            "Contacts.office_id=? AND Contacts.fullContName LIKE ? ESCAPE ?",
                            new String[]{Long.toString(officeId), pattern, "\\"}, null, null, null);
                }
            } else if (companyId != -1L) {
                if (empty) {
                    cursor = contacts.database.query("Contacts", ContactsContract.projection, "Contacts.company_id=?",
                            new String[]{Long.toString(companyId)}, null, null, null);
                } else {
                    cursor = contacts.database.query("Contacts", ContactsContract.projection,
                            "Contacts.company_id=? AND Contacts.fullContName LIKE ? ESCAPE ?",
                            new String[]{Long.toString(companyId), pattern, "\\"}, null, null, null);
                }
            } else if (empty) {
                // With no office, company or text, the table's own queryByUserId supplies the
                // cursor.
                cursor = contacts.queryByUserId(userId);
            } else {
                cursor = contacts.database.query("Contacts", ContactsContract.projection,
                        "Contacts.userId=? AND Contacts.fullContName LIKE ? ESCAPE ?",
                        new String[]{userId, pattern, "\\"}, null, null, null);
            }
            return cursor;
        }
    }
}
