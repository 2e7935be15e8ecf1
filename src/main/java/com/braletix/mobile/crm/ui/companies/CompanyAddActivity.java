/*
 * Builds a form for entering a new company with its main office, validates it, and writes it to
 * the local database while queueing a request for sync. FieldSecurityHelper decides row visibility
 * and labels in onCreate, then a loader reads the pick lists in the background and
 * populateSpinners fills the spinners and restores earlier choices from company. Each selection
 * handler writes into the shared company object, and the work group, sub group and sub group 2
 * handlers rebuild the next spinner down. Exiting compares company against blankCompany to decide
 * whether to confirm, and saving hands company to prepareCall through taskRunner.
 */
package com.braletix.mobile.crm.ui.companies;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import app.util.Utils;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.CompanyType;
import com.braletix.mobile.crm.model.Office;
import com.braletix.mobile.crm.model.SalesReporter;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.coinsglobal.crm.R;
import com.belroren.comms.model.M1xWebServiceUser;

import app.formatting.DateUtils2;
import app.activity.model.Country;
import app.activity.model.OfficeType;
import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.crm.screens.SessionCheckActivity;
import app.crm.opportunity.store.ActivityNoteTable;
import app.crm.opportunity.store.ContactTable;
import app.crm.opportunity.store.OfficeTypesTable;
import app.crm.opportunity.store.ProjectStatusTable;
import app.crm.opportunity.store.SqliteOfficeTable;
import app.crm.opportunity.store.WorkGroupTable;
import app.crm.sync.response.CompaniesContract;
import app.crm.sync.response.CompanyTypeContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.FieldSecurityHelper;
import app.base.BaseApplication;
import app.communication.AsyncCursorLoader;
import app.communication.BaseDao;
import app.communication.CommunicationHelper;
import app.communication.CursorLoaderBase;
import app.log.Logger;
import app.m1x.consumer.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public class CompanyAddActivity extends SessionCheckActivity implements LoaderManager.LoaderCallbacks,
        CursorSelectionListDialogFragment.OnSelectionDialogListener {
    /**
     * Loader id handed to the sales rep selection dialog; createSelectionLoader matches on it to
     * build a SearchCursorLoader.
     */
    private static final int SEARCH_CURSOR_LOADER_ID = 2;

    /**
     * Dialog identifiers passed to showDialogOfType and routed back through handleEvent; the
     * cancel confirmation id is also reused for the validation error dialog.
     */
    private static final int DIALOG_CANCEL_CONFIRMATION = -7;
    private static final int DIALOG_COMPANY_TYPE_SELECT = -13;

    /**
     * Request code for the validation error dialog; handleEvent has no case for it, so closing
     * that dialog falls through and returns false.
     */
    private static final int DIALOG_REQUEST_NONE = -1;
    private static final int DIALOG_REQUEST_CANCEL_CLICK = 1;
    private static final int DIALOG_REQUEST_COMPANY_TYPE_SELECT = 2;

    /**
     * Request code for CursorSelectionListDialogFragment, checked in onSelectionConfirmed and
     * onSelectionCleared; it shares the value 1 with the cancel request code, but the two arrive
     * through separate callbacks.
     */
    private static final int DIALOG_REQUEST_SALES_REP_SELECT = 1;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate when the activity is
     * recreated.
     */
    private static final String EXTRA_COMPANY_OBJECT = "company";
    private static final String EXTRA_BLANK_COMPANY_OBJECT = "blank_company";
    private static final String EXTRA_DEFAULT_SALES_REP_WAS_SET = "default_sales_rep_was_set";

    /**
     * Loader id for CompanyFormDataLoader, started at the end of onCreate.
     */
    private static final int FORM_LOADER_ID = 1;

    @BindView(R.id.title)                   public TextView title;
    @BindView(R.id.type_label)              public TextView typeLabel;
    @BindView(R.id.type)                    public TextView type;
    @BindView(R.id.name_label)              public TextView nameLabel;
    @BindView(R.id.name)                    public EditText name;
    @BindView(R.id.postcode_label)          public TextView postcodeLabel;
    @BindView(R.id.postcode)                public EditText postcode;
    @BindView(R.id.country_label)           public TextView countryLabel;
    @BindView(R.id.country_spinner)         public Spinner countrySpinner;
    @BindView(R.id.phone_label)             public TextView phoneLabel;
    @BindView(R.id.phone)                   public EditText phone;
    @BindView(R.id.fax_label)               public TextView faxLabel;
    @BindView(R.id.fax)                     public EditText fax;
    @BindView(R.id.web_site_label)          public TextView webSiteLabel;
    @BindView(R.id.website)                 public EditText webSite;
    @BindView(R.id.sub_group_label)         public TextView subGroupLabel;
    @BindView(R.id.sub_group_spinner)       public Spinner subGroupSpinner;
    @BindView(R.id.sub_group2_label)        public TextView subGroup2Label;
    @BindView(R.id.sub_group2_spinner)      public Spinner subGroup2Spinner;
    @BindView(R.id.sub_group3_label)        public TextView subGroup3Label;
    @BindView(R.id.sub_group3_spinner)      public Spinner subGroup3Spinner;
    @BindView(R.id.office_type_spinner)     public Spinner officeTypeSpinner;
    @BindView(R.id.office_type_label)       public TextView officeTypeLabel;
    @BindView(R.id.office_name_label)       public TextView officeNameLabel;
    @BindView(R.id.office_name)             public EditText officeName;
    @BindView(R.id.work_group_label)        public TextView workGroupLabel;
    @BindView(R.id.work_group_spinner)      public Spinner workGroupSpinner;
    @BindView(R.id.sales_rep)               public TextView salesRep;
    @BindView(R.id.sales_rep_label)         public TextView salesRepLabel;
    @BindView(R.id.address1_label)          public TextView address2Label;
    @BindView(R.id.address1)                public EditText address1;
    @BindView(R.id.address2)                public EditText address2;
    @BindView(R.id.address3)                public EditText address3;
    @BindView(R.id.address4)                public EditText address4;
    @BindView(R.id.save_button)             public Button saveButton;
    @BindView(R.id.work_group_row)          public View workGroupRow;
    @BindView(R.id.name_row)                public TableRow companyNameRow;
    @BindView(R.id.address1_row)            public TableRow address1Row;
    @BindView(R.id.address2_row)            public TableRow address2Row;
    @BindView(R.id.address3_row)            public TableRow address3Row;
    @BindView(R.id.address4_row)            public TableRow address4Row;
    @BindView(R.id.phone_row)               public TableRow phoneRow;
    @BindView(R.id.company_type_row)        public TableRow companyTypeRow;
    @BindView(R.id.fax_row)                 public TableRow faxRow;
    @BindView(R.id.website_row)             public TableRow webSiteRow;
    @BindView(R.id.sub_group_row)           public TableRow subGroupRow;
    @BindView(R.id.sub_group2_row)          public TableRow subGroup2Row;
    @BindView(R.id.sub_group3_row)          public TableRow subGroup3Row;
    @BindView(R.id.sales_rep_row)           public TableRow salesRepRow;
    @BindView(R.id.postcode_row)            public TableRow postcodeRow;

    /**
     * Becomes true once populateSpinners has run, so the default sales rep is applied at most
     * once. It is saved with the instance state, so a recreated activity does not overwrite a rep
     * the user picked or cleared.
     */
    public boolean defaultSalesRepSet;

    /**
     * The company being edited; every selection handler writes into it, and it is what onSaveClick
     * validates and submits.
     */
    public Company company;
    /**
     * Built with the same arguments as company and given the same default sales rep, so
     * confirmExit can tell whether the user changed anything by comparing the two with equals.
     */
    public Company blankCompany;

    /**
     * All company types from the form data loader, offered by the type selection dialog; null
     * until the loader delivers.
     */
    public List<CompanyType> companyTypes;
    /**
     * Passed back into the type selection dialog as its current selection. It is rebuilt from
     * company.companyType whenever form data arrives.
     */
    public List<CompanyType> selectedCompanyTypes;

    /**
     * Full, unfiltered sub group lists from the form data; the populate methods filter them by the
     * current parent selections each time they rebuild a spinner.
     */
    public List<SubWorkGroup> subGroups;
    public List<SubWorkGroup2> subGroups2;
    public List<SubWorkGroup3> subGroups3;

    /**
     * Starts the form with an empty intent; onCreate builds a fresh company because there is no
     * saved state on first launch.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, CompanyAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_add_activity);
        ButterKnife.bind(this);

        // A fresh start builds two identical companies for the session user and the configured
        // office type. A restored start reads both back, along with the default rep flag, so
        // unsaved edits survive recreation.
        if (savedInstanceState == null){
            M1xWebServiceUser user = ((CrmApplication) application).getSessionUser();
            String assignCompanyToOfficeType = ((CrmApplication) application).getConfigValue("MK/OFFTYPE", null);
            blankCompany = new Company(user.id, assignCompanyToOfficeType);
            company = new Company(user.id, assignCompanyToOfficeType);
        }
        else {
            company = savedInstanceState.getParcelable(EXTRA_COMPANY_OBJECT);
            blankCompany = savedInstanceState.getParcelable(EXTRA_BLANK_COMPANY_OBJECT);
            defaultSalesRepSet = savedInstanceState.getBoolean(EXTRA_DEFAULT_SALES_REP_WAS_SET);
        }

        // Each optional row below is made visible only when its field key is not hidden, and its
        // label comes from the helper with the string resource as fallback; nothing here hides a
        // row.
        FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper.getInstance();
        Resources r = getResources();

        saveButton.setVisibility(View.VISIBLE);
        title.setText(R.string.add_company);
        companyNameRow.setVisibility(View.VISIBLE);

        String nameLabelContent = fieldSecurityHelper.getLabel("cim_name", getString(R.string.name_label));
        nameLabel.setText(nameLabelContent);
        // The second argument tells updateLabelState whether the field already holds a value,
        // which restored state can make true on recreation.
        DateUtils2.instance.updateLabelState(r, !TextUtils.isEmpty(company.name), nameLabel);

        String officeTypeLabelContent = fieldSecurityHelper.getLabel("cim_MainOffType", getString(R.string.office_type));
        officeTypeLabel.setText(officeTypeLabelContent);

        String officeNamelabelContent = fieldSecurityHelper.getLabel("cim_MainOffName", getString(R.string.office_name));
        officeNameLabel.setText(officeNamelabelContent);
        DateUtils2.instance.updateLabelState(r, !TextUtils.isEmpty(company.officeName), officeNameLabel);

        boolean address1Hidden = fieldSecurityHelper.isHidden("cim_MainOffAdd__1");

        // With the first address line hidden, the second row's label is shown instead
        if (address1Hidden){
            address2Label.setVisibility(View.VISIBLE);
        } else {
            address1Row.setVisibility(View.VISIBLE);
        }

        boolean address2Hidden = fieldSecurityHelper.isHidden("cim_MainOffAdd__2");

        if (!address2Hidden){
            address2Row.setVisibility(View.VISIBLE);
        }

        boolean address3Hidden = fieldSecurityHelper.isHidden("cim_MainOffAdd__3");

        if (!address3Hidden){
            address3Row.setVisibility(View.VISIBLE);
        }

        boolean address4Hidden = fieldSecurityHelper.isHidden("cim_MainOffAdd__4");

        if (!address4Hidden){
            address4Row.setVisibility(View.VISIBLE);
        }

        // Postcode, phone, fax and website follow one pattern: the row is shown and its label set
        // only when the key is not hidden; otherwise the label keeps its layout text.
        if (!fieldSecurityHelper.isHidden("cim_MainOffPCode")) {
            postcodeRow.setVisibility(View.VISIBLE);
            String postcodeLabelContent = fieldSecurityHelper.getLabel("cim_MainOffPCode", getString(R.string.postcode));
            postcodeLabel.setText(postcodeLabelContent);
        }

        String countryLabelContent = fieldSecurityHelper.getLabel("cim_MainOffCountry", getString(R.string.country));
        countryLabel.setText(countryLabelContent);
        DateUtils2.instance.updateLabelState(r, company.hasCountryInfo(), countryLabel);

        if (!fieldSecurityHelper.isHidden("cim_MainOffPhone")) {
            phoneRow.setVisibility(View.VISIBLE);
            String phoneLabelContent = fieldSecurityHelper.getLabel("cim_MainOffPhone", getString(R.string.phone));
            phoneLabel.setText(phoneLabelContent);
        }

        if (!fieldSecurityHelper.isHidden("cim_MainOffFax")) {
            faxRow.setVisibility(View.VISIBLE);
            String faxLabelContent = fieldSecurityHelper.getLabel("cim_MainOffFax", getString(R.string.fax));
            faxLabel.setText(faxLabelContent);
        }

        if (!fieldSecurityHelper.isHidden("cim_website")) {
            webSiteRow.setVisibility(View.VISIBLE);
            String websiteLabelContent = fieldSecurityHelper.getLabel("cim_website", getString(R.string.web_site));
            webSiteLabel.setText(websiteLabelContent);
        }

        // The company type row is always shown, and its text comes from the stored descriptions,
        // which stay empty on a fresh company until the type dialog returns.
        companyTypeRow.setVisibility(View.VISIBLE);
        String typeLabelContent = fieldSecurityHelper.getLabel("cim_typelist", getString(R.string.company_type));
        typeLabel.setText(typeLabelContent);
        type.setText(company.companyTypeDescriptions);
        DateUtils2.instance.updateLabelState(r, !TextUtils.isEmpty(company.companyType), typeLabel);

        if (!fieldSecurityHelper.isHidden("mkg_code")) {
            workGroupRow.setVisibility(View.VISIBLE);
            String workGroupLabelContent = fieldSecurityHelper.getLabel("mkg_code", getString(R.string.work_group));
            workGroupLabel.setText(workGroupLabelContent);
        }
        // Runs even when the work group row is hidden, so the label state always matches
        // company.workgroup.
        DateUtils2.instance.updateLabelState(r, !TextUtils.isEmpty(company.workgroup), workGroupLabel);

        if (!fieldSecurityHelper.isHidden("msg_code")) {
            subGroupRow.setVisibility(View.VISIBLE);
            String subGroupLabelContent = fieldSecurityHelper.getLabel("msg_code", getString(R.string.sub_group));
            subGroupLabel.setText(subGroupLabelContent);
        }

        if (!fieldSecurityHelper.isHidden("mk2_code")) {
            subGroup2Row.setVisibility(View.VISIBLE);
            String subGroup2LabelContent = fieldSecurityHelper.getLabel("mk2_code", getString(R.string.sub_group2));
            subGroup2Label.setText(subGroup2LabelContent);
        }

        if (!fieldSecurityHelper.isHidden("mk3_code")) {
            subGroup3Row.setVisibility(View.VISIBLE);
            String subGroupLabel3Content = fieldSecurityHelper.getLabel("mk3_code", getString(R.string.sub_group3));
            subGroup3Label.setText(subGroupLabel3Content);
        }

        // The sales rep text is filled from company only when the row is visible; populateSpinners
        // may later replace it with the default rep.
        if (!fieldSecurityHelper.isHidden("RO_ppo_marketeer")) {
            salesRepRow.setVisibility(View.VISIBLE);
            String salesRepLabelContent = fieldSecurityHelper.getLabel("RO_ppo_marketeer", getString(R.string.sales_rep));
            salesRepLabel.setText(salesRepLabelContent);
            salesRep.setText(company.salesRep);
        }

        // Touching any spinner or tap-to-select view first drops focus from whichever text field
        // holds it.
        officeTypeSpinner.setOnTouchListener(clearFocusListener);
        countrySpinner.setOnTouchListener(clearFocusListener);
        type.setOnTouchListener(clearFocusListener);
        workGroupSpinner.setOnTouchListener(clearFocusListener);
        subGroupSpinner.setOnTouchListener(clearFocusListener);
        subGroup2Spinner.setOnTouchListener(clearFocusListener);
        subGroup3Spinner.setOnTouchListener(clearFocusListener);
        salesRep.setOnTouchListener(clearFocusListener);

        // onCreateLoader ignores this empty bundle. After recreation, initLoader reconnects to the
        // existing loader with this id and delivers its last result again instead of starting a
        // new one.
        Bundle bundle = new Bundle();

        getSupportLoaderManager().initLoader(FORM_LOADER_ID, bundle, this);
    }

    /**
     * Checks the text fields in a fixed order and clears focus from the first one found, so at
     * most one field is cleared per touch. It always returns false, so the touch is not consumed
     * and the touched view still handles it.
     */
    public View.OnTouchListener clearFocusListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (name.hasFocus()) {
                name.clearFocus();
                return false;
            }

            if (officeName.hasFocus()) {
                officeName.clearFocus();
                return false;
            }

            if (address1.hasFocus()) {
                address1.clearFocus();
                return false;
            }

            if (address2.hasFocus()) {
                address2.clearFocus();
                return false;
            }

            if (address3.hasFocus()) {
                address3.clearFocus();
                return false;
            }

            if (address4.hasFocus()) {
                address4.clearFocus();
                return false;
            }

            if (postcode.hasFocus()) {
                postcode.clearFocus();
                return false;
            }

            if (phone.hasFocus()) {
                phone.clearFocus();
                return false;
            }

            if (fax.hasFocus()) {
                fax.clearFocus();
                return false;
            }

            if (webSite.hasFocus()) {
                webSite.clearFocus();
                return false;
            }

            return false;
        }
    };

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Any difference between company and blankCompany, including a changed spinner, type or sales
     * rep, opens the confirmation dialog; with no change the activity finishes at once.
     */
    public final void confirmExit(){
        if (!company.equals(blankCompany)){
            String confirmationMessage = getString(R.string.cancel_confirmation_message);
            showDialogOfType(this, DIALOG_CANCEL_CONFIRMATION, DIALOG_REQUEST_CANCEL_CLICK, confirmationMessage, false);
        }
        else {
            finish();
        }
    }

    @Override
    public boolean handleEvent(int dialogIdentifier, int requestCode, Object obj){
        // Returning true marks the event as handled; an unmatched identifier or request code falls
        // through to return false.
        switch (dialogIdentifier) {
            case DIALOG_CANCEL_CONFIRMATION:
                switch (requestCode){
                    case DIALOG_REQUEST_CANCEL_CLICK:
                        // Only an "OK" result finishes the activity. Any other result keeps the
                        // form open, and either way the event counts as handled.
                        if (obj.equals("OK")){
                            finish();
                        }
                        return true;
                }
                break;

            case DIALOG_COMPANY_TYPE_SELECT:
                switch (requestCode){
                    case DIALOG_REQUEST_COMPANY_TYPE_SELECT:
                        List<CompanyType> selectedTypes = (List<CompanyType>) obj;
                        // The list is kept so that reopening the dialog shows the same types as
                        // checked.
                        selectedCompanyTypes = selectedTypes;

                        // Joins the selected type codes and descriptions into comma separated lists
                        StringBuilder typeCodes = new StringBuilder();
                        // Example: selecting codes A and B with descriptions Alpha and Beta gives
                        // "A,B" and "Alpha,Beta"; an empty selection gives two empty strings and
                        // marks the type label unfilled.
                        StringBuilder typeDescriptions = new StringBuilder();
                        boolean first = true;

                        for (CompanyType selectedType : selectedTypes) {
                            if (!first) {
                                typeCodes.append(",");
                                typeDescriptions.append(",");
                            }

                            typeCodes.append(selectedType.type);
                            typeDescriptions.append(selectedType.description);
                            first = false;
                        }

                        company.companyType = typeCodes.toString();
                        company.companyTypeDescriptions = typeDescriptions.toString();
                        type.setText(company.companyTypeDescriptions);
                        DateUtils2.instance.updateLabelState(getResources(), !TextUtils.isEmpty(company.companyType), typeLabel);
                        return true;
                }
        }

        return false;
    }

    @OnClick(R.id.type)
    public void onCompanyTypeClick(View view){
        // Hands the dialog both the full list and the current selection; companyTypes stays null
        // until the form data loader has delivered.
        showDialogOfType(this, DIALOG_COMPANY_TYPE_SELECT, DIALOG_REQUEST_COMPANY_TYPE_SELECT, companyTypes, selectedCompanyTypes);
    }

    @OnClick(R.id.cancel)
    public void onCancelClick(View view){
        confirmExit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_COMPANY_OBJECT, company);
        outState.putParcelable(EXTRA_BLANK_COMPANY_OBJECT, blankCompany);
        outState.putBoolean(EXTRA_DEFAULT_SALES_REP_WAS_SET, defaultSalesRepSet);
    }

    @OnClick(R.id.sales_rep)
    public void onSalesRepClick(View view){
        // Opens a searchable list keyed on the ppo_search_name column; the dialog calls
        // createSelectionLoader with SEARCH_CURSOR_LOADER_ID to get rows for its search text.
        CursorSelectionListDialogFragment.show(getSupportFragmentManager(), DIALOG_REQUEST_SALES_REP_SELECT, "ppo_search_name",
                new SalesReporter.Factory(), getString(R.string.select_sales_reporter), SEARCH_CURSOR_LOADER_ID);
    }

    @Override
    public void onSelectionConfirmed(int dialogRequestIdentifier, Parcelable object) {
        if (dialogRequestIdentifier == DIALOG_REQUEST_SALES_REP_SELECT) {
            // The dialog was opened with a SalesReporter.Factory, so the confirmed row is cast to
            // SalesReporter; its search name is shown and the whole reporter is stored on company.
            SalesReporter selectedReporter = (SalesReporter) object;
            this.salesRep.setText(selectedReporter.searchName);
            company.setSalesReporter(selectedReporter);
        }
    }

    @Override
    public void onSelectionCleared(int dialogRequestIdentifier) {
        if (dialogRequestIdentifier == DIALOG_REQUEST_SALES_REP_SELECT) {
            // Clearing resets both the shown text and the company's rep, including a default rep
            // that populateSpinners had applied.
            this.salesRep.setText("");
            company.setSalesReporter(null);
        }
    }

    @Override
    public Loader<Cursor> createSelectionLoader(int dialogIdentifier, Bundle args) {
        // args must carry the dialog's search text under "search_text"; any loader id other than
        // SEARCH_CURSOR_LOADER_ID gets null.
        String searchText = args.getString("search_text");

        switch (dialogIdentifier){
            case SEARCH_CURSOR_LOADER_ID:
                return new SearchCursorLoader(this, searchText);

            default:
                return null;
        }
    }

    /**
     * Supplies the cursor for the sales rep selection dialog by searching projectStatusTable in
     * the cache database by the text the user typed.
     */
    public static class SearchCursorLoader extends CursorLoaderBase {
        public String searchText;

        public SearchCursorLoader(Context context, String searchText){
            super(context);
            this.searchText = searchText;
        }

        @Override
        public Cursor loadInBackground() {
            CrmDatabase cacheHelper = DateUtils2.instance.getCacheHelper(context);
            Cursor c = cacheHelper.projectStatusTable.searchByName(searchText);
            return c;
        }
    }

    @OnClick(R.id.save_button)
    public void onSaveClick(View view){
        // Collects every missing required field so one dialog reports them all. The required
        // fields are name, office name, country, company type and office type; the other rows are
        // optional.
        Company company = this.company;
        ArrayList<String> errors = new ArrayList<>();

        if (TextUtils.isEmpty(company.name)){
            errors.add(getString(R.string.company_name_not_set_message));
        }

        if (TextUtils.isEmpty(company.officeName)){
            errors.add(getString(R.string.office_name_not_set_message));
        }

        if (!company.hasCountryInfo()){
            errors.add(getString(R.string.country_not_set_message));
        }

        if (TextUtils.isEmpty(company.companyType)){
            errors.add(getString(R.string.company_type_not_set_message));
        }

        if (TextUtils.isEmpty(company.officeType)){
            errors.add(getString(R.string.office_type_not_set_message));
        }

        if (errors.isEmpty()){
            // The leading 1 selects the insert branch in prepareCall. The activity finishes
            // straight after submitting, without waiting for the save or reporting its outcome.
            Object[] params = {1, company};
            taskRunner.submit(this, params);
            finish();
        }
        else {
            // Example: with name and country missing, the message is the two resource strings
            // joined by a newline, and trim drops the newline after the last one.
            String errorMessage = "";

            for (String error : errors){
                errorMessage = errorMessage + error + "\n";
            }

            errorMessage = errorMessage.trim();

            // Reuses the cancel confirmation dialog id with DIALOG_REQUEST_NONE, so handleEvent
            // takes no action when this dialog closes.
            showDialogOfType(this, DIALOG_CANCEL_CONFIRMATION, DIALOG_REQUEST_NONE, errorMessage, true);
        }
    }

    @Override
    public void prepareCall(Object... params){
        // params[0] is the operation code set in onSaveClick; only 1 is handled, and any other
        // value does nothing.
        int type = (int) params[0];

        switch (type){
            case 1:
                Company company = (Company) params[1];
                CrmSyncHandler syncHandler = (CrmSyncHandler) model;
                CrmDatabase database = (CrmDatabase) syncHandler.database;
                ContactTable contactTable = database.contactTable;
                SqliteOfficeTable officeTable = database.opportunityTable;
                // The company and office writes, the associated data row and the later re-saves
                // with their flags all run inside one transaction, which the finally block always
                // ends.
                database.database.beginTransaction();

                try {
                    // saveCompany returns the new local row id; -1 and -2 are result codes that
                    // leave company.id unchanged.
                    long companyLocalId = contactTable.saveCompany(company);

                    if (companyLocalId != -1 && companyLocalId != -2) {
                        company.id = companyLocalId;
                    }

                    // The office is built from the company after its local id is set, and is saved
                    // under company.userId. The transaction is marked successful right after this. A
                    // JSONException from toJson further down therefore still keeps both rows, and
                    // only the queued flags are left unsaved.
                    Office office = new Office(company);
                    office.rowId = officeTable.saveOffice(company.userId, office);
                    ((CrmDatabase) syncHandler.database).database.setTransactionSuccessful();
                    // Observers of the companies URI are notified of the new row before the sync
                    // request is prepared.
                    Utils.notifyContentChanged(syncHandler.application, CompaniesContract.contentUri);
                    final String key = syncHandler.getName();

                    // When the company has no cim intref, a row linking the handler's name to the
                    // local company id is written to Entity_Associated_Data, with value2 and
                    // value3 empty. Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a
                    // conflicting existing row is replaced.
                    if (!company.hasCimIntref()) {
                        String companyId = String.valueOf(company.id);

                        CrmDatabase crmDatabase = (CrmDatabase) syncHandler.database;
                        String valueToHashFor = companyId;
                        crmDatabase.ensureOpen();
                        BaseDao entityAssociatedDataTable = crmDatabase.entityAssocDao;
                        String entityKey = key;

                        if (entityAssociatedDataTable.enabled) {
                            ContentValues cv = new ContentValues();
                            cv.put("entity_key", entityKey);
                            cv.put("value1", valueToHashFor);
                            cv.put("value2", "");
                            cv.put("value3", "");
                            entityAssociatedDataTable.database.insertWithOnConflict("Entity_Associated_Data", null, cv, 5);
                        } else {
                            Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                        }
                    }

                    // The request is keyed by the handler name and marked cacheable, compressed
                    // and operation type 1, and it uses the secure channel only when the company
                    // has a cim intref. toJson can throw JSONException, which skips every step
                    // after it.
                    RequestBuilder requestBuilder = new RequestBuilder(key, "M1xPassThrough", "mku026");
                    requestBuilder.cacheable = true;
                    requestBuilder.operationType = 1;
                    requestBuilder.setBody(company.toJson());
                    requestBuilder.compressed = true;
                    requestBuilder.secureChannel = company.hasCimIntref();
                    requestBuilder.build();
                    // After the request is built, the company is flagged as inserted and the
                    // office's second status flag is set, and both rows are saved again so the
                    // flags are persisted.
                    company.inserted = true;
                    office.statusFlagTwo = true;
                    contactTable.saveCompany(company);
                    officeTable.saveOffice(company.userId, office);
                } catch (JSONException e) {
                    // The error is logged under the same service and operation names used for the
                    // request and is not rethrown, so updateCompanyLocation below still runs.
                    CommunicationHelper.logRequestError("M1xPassThrough", "mku026", e);
                } finally {
                    ((CrmDatabase) syncHandler.database).database.endTransaction();
                }

                // Runs after the transaction has ended, and sends a second change notification
                // only when the location update reports a change.
                if (contactTable.updateCompanyLocation(company)) {
                    Utils.notifyContentChanged(syncHandler.application, CompaniesContract.contentUri);
                }
        }
    }

    @OnItemSelected(R.id.office_type_spinner)
    public void onOfficeTypeItemSelected(AdapterView parent, int pos){
        // Position 0 is the prompt item, so it clears both the stored object and its code. A real
        // item stores the object for later reselection and its code for saving, with "" if the
        // adapter returns null.
        if (pos == 0){
            company.officeTypes = null;
            company.officeType = "";
        } else {
            OfficeType officeType = (OfficeType) parent.getAdapter().getItem(pos);
            company.officeTypes = officeType;
            
            if (officeType == null) {
                company.officeType = "";
            } else {
                company.officeType = officeType.code;
            }
        }

        // Label state follows the position, not the stored code, so a null item at a real position
        // still marks the label filled.
        DateUtils2.instance.updateLabelState(getResources(), pos != 0, officeTypeLabel);
    }

    @OnItemSelected(R.id.country_spinner)
    public void onCountryItemSelected(AdapterView parent, int pos){
        if (pos == 0){
            company.countryInfo = null;
            company.country = "";
        } else {
            Country country = (Country) parent.getAdapter().getItem(pos);
            company.countryInfo = country;

            if (country == null){
                company.country = "";
            } else {
                company.country = country.code;
            }
        }

        DateUtils2.instance.updateLabelState(getResources(), pos != 0, countryLabel);
    }

    /**
     * Same pattern as the office type handler; afterwards the sub group spinner is rebuilt,
     * because its choices depend on the work group.
     */
    @OnItemSelected(R.id.work_group_spinner)
    public void onWorkGroupItemSelected(AdapterView parent, int pos){
        if (pos == 0){
            company.workGroups = null;
            company.workgroup = "";
            DateUtils2.instance.updateLabelState(getResources(), false, workGroupLabel);
        } else {
            WorkGroup workGroup = (WorkGroup) parent.getAdapter().getItem(pos);
            company.workGroups = workGroup;

            if (workGroup == null){
                company.workgroup = "";
            } else {
                company.workgroup = workGroup.code;
            }

            DateUtils2.instance.updateLabelState(getResources(), true, workGroupLabel);
        }

        // Passes the stored unfiltered list, which populateSpinners fills from the form data;
        // filtering by the new work group happens inside.
        populateSubGroupSpinner(subGroups, this);
    }

    @OnItemSelected(R.id.sub_group_spinner)
    public void onSubGroupItemSelected(AdapterView parent, int pos){
        if (pos == 0){
            company.subWorkGroups = null;
            company.subGroup = "";
        } else {
            SubWorkGroup subWorkGroup = (SubWorkGroup) parent.getAdapter().getItem(pos);
            company.subWorkGroups = subWorkGroup;

            if (subWorkGroup == null){
                company.subGroup = "";
            } else {
                company.subGroup = subWorkGroup.msgCode;
            }
        }

        // Sub group 2 choices depend on both the work group and the sub group, so they are rebuilt
        // here.
        populateSubGroup2Spinner(subGroups2, this);
    }


    @OnItemSelected(R.id.sub_group2_spinner)
    public void onSubGroup2ItemSelected(AdapterView parent, int pos){
        if (pos == 0) {
            company.subWorkGroups2 = null;
            company.subGroup2 = "";
        } else {
            SubWorkGroup2 subWorkGroup2 = (SubWorkGroup2) parent.getAdapter().getItem(pos);
            company.subWorkGroups2 = subWorkGroup2;

            if (subWorkGroup2 == null) {
                company.subGroup2 = "";
            } else {
                company.subGroup2 = subWorkGroup2.mk2Code;
            }
        }

        // Sub group 3 is the last level, so its handler below rebuilds nothing.
        populateSubGroup3Spinner(subGroups3, this);
    }

    @OnItemSelected(R.id.sub_group3_spinner)
    public void onSubGroup3ItemSelected(AdapterView parent, int pos){
        if (pos == 0){
            company.subWorkGroups3 = null;
            company.subGroup3 = "";
        } else {
            SubWorkGroup3 subWorkGroup3 = (SubWorkGroup3) parent.getAdapter().getItem(pos);
            company.subWorkGroups3 = subWorkGroup3;

            if (subWorkGroup3 == null){
                company.subGroup3 = "";
            } else {
                company.subGroup3 = subWorkGroup3.mk3Code;
            }
        }
    }

    /**
     * id and args are ignored; FORM_LOADER_ID is the only loader started with this activity as
     * callbacks.
     */
    @Override
    public Loader<FormData> onCreateLoader(int id, Bundle args){
        return new CompanyFormDataLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object formData){
        populateSpinners((FormData) formData);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Each spinner gets a prompt item at position 0 followed by the loaded items, so position 0
     * always means no choice, which the selection handlers rely on.
     */
    public void populateSpinners(FormData formData){
        FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper.getInstance();

        // Office Types
        List<OfficeType> officeTypes = formData.officeTypes;
        String prompt = getString(R.string.please_select);
        ArrayList<OfficeType> items = new ArrayList<>();
        OfficeType promptItem = new OfficeType();
        promptItem.description = prompt;
        items.add(promptItem);
        items.addAll(officeTypes);

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.mcm_simple_spinner_item, items);
        officeTypeSpinner.setAdapter(adapter);

        // indexOf relies on the model's equals to find the stored object among freshly loaded
        // items; with no stored choice the spinner stays on the prompt.
        int selectedIndex = 0;
        OfficeType selectedOfficeType = company.officeTypes;

        if (selectedOfficeType != null) {
            selectedIndex = items.indexOf(selectedOfficeType);
            officeTypeSpinner.setSelection(selectedIndex);
        }

        DateUtils2.instance.updateLabelState(getResources(), selectedIndex != 0, officeTypeLabel);

        // Countries
        List<Country> countries = formData.countries;
        prompt = getString(R.string.please_select);
        ArrayList<Country> countryItems = new ArrayList<>();
        Country promptCountryItem = new Country();
        promptCountryItem.description = prompt;
        countryItems.add(promptCountryItem);
        countryItems.addAll(countries);

        ArrayAdapter countryAdapter = new ArrayAdapter(this, R.layout.mcm_simple_spinner_item, countryItems);
        countrySpinner.setAdapter(countryAdapter);

        selectedIndex = 0;
        Country selectedCountry = company.countryInfo;

        // Same restore step as office types: the stored country is looked up by equals, and the
        // label reflects whether a non-prompt item was found.
        if (selectedCountry != null){
            selectedIndex = countryItems.indexOf(selectedCountry);
            countrySpinner.setSelection(selectedIndex);
            DateUtils2.instance.updateLabelState(getResources(), true, countryLabel);
        }

        DateUtils2.instance.updateLabelState(getResources(), selectedIndex != 0, countryLabel);

        // Work Group
        List<WorkGroup> workGroups = formData.workGroups;
        prompt = getString(R.string.please_select);
        ArrayList<WorkGroup> workGroupItems = new ArrayList<>();
        WorkGroup promptWorkGroupItem = new WorkGroup();
        // The work group prompt gets an id of -1 and an empty code, so it carries no real work
        // group values.
        promptWorkGroupItem.id = -1L;
        promptWorkGroupItem.code = "";
        promptWorkGroupItem.description = prompt;
        workGroupItems.add(promptWorkGroupItem);
        workGroupItems.addAll(workGroups);

        ArrayAdapter workGroupAdapter = new ArrayAdapter(this, R.layout.mcm_simple_spinner_item, workGroupItems);
        workGroupSpinner.setAdapter(workGroupAdapter);

        selectedIndex = 0;
        WorkGroup selectedWorkGroup = company.workGroups;

        if (selectedWorkGroup != null){
            selectedIndex = workGroupItems.indexOf(selectedWorkGroup);
            workGroupSpinner.setSelection(selectedIndex);
        }

        DateUtils2.instance.updateLabelState(getResources(), selectedIndex != 0, workGroupLabel);

        // Sub-Group
        List<SubWorkGroup> subWorkGroups = formData.subGroups;
        // The sub group spinners are built from the form data lists here, before those lists are
        // stored in the fields below; the populate methods filter them by company's current
        // choices.
        populateSubGroupSpinner(subWorkGroups, this);

        // Sub-Group2
        List<SubWorkGroup2> subWorkGroups2 = formData.subGroups2;
        populateSubGroup2Spinner(subWorkGroups2, this);

        // Sub-Group3
        List<SubWorkGroup3> subWorkGroups3 = formData.subGroups3;
        populateSubGroup3Spinner(subWorkGroups3, this);

        // Company Types
        this.companyTypes = formData.companyTypes;

        // Example: a stored type string "a,C" with loaded types A, B and C selects A and C.
        // Matching ignores case, the result follows the loaded list's order, and the break adds
        // each loaded type at most once.
        String selectedCompanyTypesList = company.companyType;

        List<CompanyType> companyTypes = this.companyTypes;
        ArrayList<CompanyType> selectedCompanyTypes = new ArrayList<>();

        if (!TextUtils.isEmpty(selectedCompanyTypesList)){
            String[] selectedCompanyTypesArray = selectedCompanyTypesList.split(",");

            for (CompanyType currentCompanyType : companyTypes){
                for (String selectedCompanyType : selectedCompanyTypesArray){
                    if (selectedCompanyType.equalsIgnoreCase(currentCompanyType.type)){
                        selectedCompanyTypes.add(currentCompanyType);
                        break;
                    }
                }
            }
        }

        this.selectedCompanyTypes = selectedCompanyTypes;
        this.subGroups = formData.subGroups;
        this.subGroups2 = formData.subGroups2;
        this.subGroups3 = formData.subGroups3;

        // The default rep is applied only once, only when the loader found one, and only when the
        // rep row is visible. It also goes into blankCompany, so the default alone does not make
        // confirmExit ask for confirmation.
        if (!defaultSalesRepSet && formData.defaultSalesRep != null && !fieldSecurityHelper.isHidden("RO_ppo_marketeer")) {
            this.salesRep.setText(formData.defaultSalesRep.searchName);
            company.setSalesReporter(formData.defaultSalesRep);
            blankCompany.setSalesReporter(formData.defaultSalesRep);
        }

        // Set even when no default was applied, so later deliveries of form data never apply it.
        defaultSalesRepSet = true;
    }

    /**
     * Lists only sub groups under the company's chosen work group; without a work group the
     * spinner holds just the prompt. The stored choice is looked up by equals and reselected.
     */
    public final void populateSubGroupSpinner(List<SubWorkGroup> subGroups, Context context) {
        String prompt = context.getString(R.string.please_select);
        ArrayList<SubWorkGroup> items = new ArrayList<SubWorkGroup>();
        SubWorkGroup promptSubGroup = new SubWorkGroup("", "", prompt);
        items.add(promptSubGroup);
        List<SubWorkGroup> filteredSubGroups = new ArrayList<>();

        if (this.company.hasWorkGroup()) {
            filteredSubGroups = SubWorkGroup.filterSubWorkGroups(subGroups, company.workGroups);
        }

        items.addAll(filteredSubGroups);

        ArrayAdapter workGroupAdaptor = new ArrayAdapter(context, R.layout.mcm_simple_spinner_item, items);
        subGroupSpinner.setAdapter(workGroupAdaptor);

        SubWorkGroup selectedSubGroup = company.subWorkGroups;

        if (selectedSubGroup != null) {
            int selectedIndex = items.indexOf(selectedSubGroup);
            subGroupSpinner.setSelection(selectedIndex);
        }
    }

    /**
     * Items are listed only when both a work group and a sub group are chosen, and they are
     * filtered by both; otherwise only the prompt remains.
     */
    public final void populateSubGroup2Spinner(List<SubWorkGroup2> subWorkGroups2, Context context) {
        String prompt = context.getString(R.string.please_select);
        ArrayList<SubWorkGroup2> items = new ArrayList<>();
        items.add(new SubWorkGroup2("", "", "", prompt));

        List<SubWorkGroup2> filteredItems = new ArrayList<>();

        if (this.company.hasWorkGroup() && this.company.hasSubWorkGroup()) {
            filteredItems = SubWorkGroup2.filterSubWorkGroups2(subWorkGroups2, company.workGroups, company.subWorkGroups);
        }

        items.addAll(filteredItems);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.mcm_simple_spinner_item, items);
        subGroup2Spinner.setAdapter(adapter);

        SubWorkGroup2 selectedSubGroup2 = company.subWorkGroups2;

        if (selectedSubGroup2 != null){
            int selectedIndex = items.indexOf(selectedSubGroup2);
            subGroup2Spinner.setSelection(selectedIndex);
        }
    }

    /**
     * Needs all three parent levels; sub group 2 is checked for null directly, while the other two
     * use the company's has-methods.
     */
    public final void populateSubGroup3Spinner(List<SubWorkGroup3> subWorkGroups3, Context context) {
        String prompt = context.getString(R.string.please_select);
        ArrayList<SubWorkGroup3> items = new ArrayList<>();
        items.add(new SubWorkGroup3("", "", "", "", prompt));

        List<SubWorkGroup3> filteredItems = new ArrayList<>();

        if (this.company.hasWorkGroup() && this.company.hasSubWorkGroup() && this.company.subWorkGroups2 != null) {
            filteredItems = SubWorkGroup3.filterSubWorkGroups3(subWorkGroups3, this.company.workGroups, this.company.subWorkGroups, this.company.subWorkGroups2);
        }

        items.addAll(filteredItems);

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.mcm_simple_spinner_item, items);
        subGroup3Spinner.setAdapter(adapter);

        SubWorkGroup3 selectedSubGroup3 = company.subWorkGroups3;

        if (selectedSubGroup3 != null){
            int selectedIndex = items.indexOf(selectedSubGroup3);
            subGroup3Spinner.setSelection(selectedIndex);
        }
    }

    @Override
    public boolean supportsSessionTracking() {
        return false;
    }

    /**
     * Carries, in final fields, every list the form needs plus the default sales rep;
     * CompanyFormDataLoader builds it and populateSpinners consumes it on each delivery.
     */
    public static class FormData {
        public final List<OfficeType> officeTypes;
        public final List<Country> countries;
        public final List<CompanyType> companyTypes;
        public final List<WorkGroup> workGroups;
        public final List<SubWorkGroup> subGroups;
        public final List<SubWorkGroup2> subGroups2;
        public final List<SubWorkGroup3> subGroups3;
        public final SalesReporter defaultSalesRep;

        public FormData(List<OfficeType> officeTypes, List<Country> countries, List<CompanyType> companyTypes, List<WorkGroup> workGroups, List<SubWorkGroup> subGroups, List<SubWorkGroup2> subGroups2, List<SubWorkGroup3> subGroups3, SalesReporter defaultSalesRep){
            this.officeTypes = officeTypes;
            this.countries = countries;
            this.companyTypes = companyTypes;
            this.workGroups = workGroups;
            this.subGroups = subGroups;
            this.subGroups2 = subGroups2;
            this.subGroups3 = subGroups3;
            this.defaultSalesRep = defaultSalesRep;
        }
    }

    public static class CompanyFormDataLoader extends AsyncCursorLoader {
        public CompanyFormDataLoader(Context context){
            super(context);
        }

        /**
         * Reads every pick list from the cache database in one pass, plus the default sales rep
         * when the configuration asks for one.
         */
        @Override
        public Object loadInBackground() {
            Context context = this.context;
            BaseApplication application = (BaseApplication) context.getApplicationContext();
            M1xWebServiceUser user = application.getSessionUser();

            CrmDatabase crmDatabase = DateUtils2.instance.getCacheHelper(context);
            OfficeTypesTable officeTypesTable = crmDatabase.statusTable;
            BaseDao companyTypesTable = crmDatabase.companyNoteTable;
            WorkGroupTable workGroupTable = crmDatabase.officeTypeTable;
            ActivityNoteTable countriesTable = crmDatabase.activityNoteTable;
            ProjectStatusTable projectStatusTable = crmDatabase.projectStatusTable;
            SalesReporter defaultSalesRep = null;
            // Work groups and their sub groups are queried as enabled for this entity unless the
            // MK/EXCDENTITY config value contains "ci_company"; an unset value defaults to "" and
            // so counts as enabled.
            boolean enabledInCurrentEntity = !application.getConfigValue("MK/EXCDENTITY", "").contains("ci_company");

            List<OfficeType> officeTypes = officeTypesTable.getOfficeTypes();
            List<Country> countries = countriesTable.getAllCountries();

            // Only company types with dormant=0 are read, and the cursor is closed in finally even
            // if building a CompanyType throws.
            Cursor cursor = companyTypesTable.database.query("CompanyType", CompanyTypeContract.projection, "CompanyType.dormant=0", null, null, null, null);
            List<CompanyType> companyTypes = new ArrayList<CompanyType>();

            try {
                while (cursor.moveToNext()) {
                    CompanyType currentItem = new CompanyType(cursor);
                    companyTypes.add(currentItem);
                }
            }
            finally {
                BaseDao.closeCursor(cursor);
            }

            List<WorkGroup> workGroups = workGroupTable.queryWorkGroups(enabledInCurrentEntity, "");
            List<SubWorkGroup> subGroups = workGroupTable.queryMsgGroups(enabledInCurrentEntity, "");
            List<SubWorkGroup2> subGroups2 = workGroupTable.queryMk2Groups(enabledInCurrentEntity, "");
            List<SubWorkGroup3> subGroups3 = workGroupTable.queryMk3Groups(enabledInCurrentEntity, "");

            // The default sales rep is looked up by the session user's id only when MK/USERMKTR is
            // true and a session user exists; otherwise FormData carries null and populateSpinners
            // skips it.
            boolean setDefaultSalesRep = application.isConfigTrue("MK/USERMKTR", null);

            if (setDefaultSalesRep && user != null){
                defaultSalesRep = projectStatusTable.findByUserId(user.id);
            }

            return new FormData(officeTypes, countries, companyTypes, workGroups, subGroups, subGroups2, subGroups3, defaultSalesRep);
        }
    }
}
