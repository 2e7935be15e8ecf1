/*
 * Lets the user create or edit a CRM contact on a form whose rows appear only when the shared
 * field-security config does not hide them, with labels taken from that config or from string
 * resources. A ContactLoader reads the contact plus the work-group, sub-group, grade and default
 * sales-reporter lists off the main thread, and populateForm binds them into the views. Edits go
 * into the shared contact object, while originalContact keeps an unedited copy. Company, office
 * and marketeer are picked in selection dialogs whose ids 0, 1 and 2 tie each click handler to its
 * cursor loader and to its confirm/clear branch. The four group spinners form a cascade: each
 * lower list is rebuilt from the item selected in the list above it.
 */
package com.braletix.mobile.crm.ui.contacts;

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
import com.braletix.mobile.crm.model.SalesReporter;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.coinsglobal.crm.R;
import com.belroren.comms.model.M1xWebServiceUser;

import app.base.BaseApplication;
import app.communication.AsyncCursorLoader;
import app.communication.CursorLoaderBase;
import app.formatting.DateUtils2;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.FieldSecurityHelper;
import app.activity.model.CodeDescription;
import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.contacts.ui.ContactGradeSelectListener;
import app.contacts.ui.ContactTitleSelectListener;
import app.contacts.ui.ContactWorkGroupSelectListener;
import app.crm.opportunity.store.GradeTable;
import app.crm.opportunity.store.MarketSectorsTable;
import app.crm.opportunity.store.ProjectStatusTable;
import app.crm.opportunity.store.WorkGroupTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit form for one contact. It acts as loader callback for the contact data and as listener for
 * the company, office and sales-reporter selection dialogs.
 */
public class ContactsEditFragment extends CrmAppHelper
        implements LoaderManager.LoaderCallbacks, CursorSelectionListDialogFragment.OnSelectionDialogListener {

    /**
     * Working copy that every listener writes into. For an existing contact it stays null until
     * populateForm takes it from the loader, unless saved state has already restored it.
     */
    public Contact contact;
    /**
     * Copy of the contact taken before any edit and kept across recreation. Only the default sales
     * reporter is ever written into it after that, so it keeps matching contact on those fields.
     */
    public Contact originalContact;
    public Unbinder unbinder;
    public FieldSecurityHelper fieldConfig;
    /**
     * Becomes true after the first populateForm and is saved in instance state, so the default
     * sales reporter is applied at most once per editing session.
     */
    public boolean defaultSalesRepWasSet;
    /**
     * Last loader result. The sub-group builders filter its full lists again each time a parent
     * spinner changes.
     */
    public LoadedData loadedData;

    @BindView(R.id.contact_title_row)
    public TableRow contactTitleRow;
    @BindView(R.id.contact_title_label)
    public TextView contactTitleLabel;
    @BindView(R.id.contact_title)
    public Spinner contactTitleSpinner;

    @BindView(R.id.contact_first_name_row)
    public TableRow contactFirstNameRow;
    @BindView(R.id.contact_first_name_label)
    public TextView contactFirstNameLabel;
    @BindView(R.id.contact_first_name)
    public EditText contactFirstName;

    @BindView(R.id.contact_middle_row)
    public TableRow contactMiddleRow;
    @BindView(R.id.contact_middle_label)
    public TextView contactMiddleLabel;
    @BindView(R.id.contact_middle)
    public EditText contactMiddle;

    @BindView(R.id.contact_last_name_row)
    public TableRow contactLastNameRow;
    @BindView(R.id.contact_last_name_label)
    public TextView contactLastNameLabel;
    @BindView(R.id.contact_last_name)
    public EditText contactLastName;

    @BindView(R.id.contact_letters_row)
    public TableRow contactLettersRow;
    @BindView(R.id.contact_letters_label)
    public TextView contactLettersLabel;
    @BindView(R.id.contact_letters)
    public EditText contactLetters;

    @BindView(R.id.contact_nick_name_row)
    public TableRow contactNickNameRow;
    @BindView(R.id.contact_nick_name_label)
    public TextView contactNickNameLabel;
    @BindView(R.id.contact_nick_name)
    public EditText contactNickName;

    @BindView(R.id.contact_job_title_row)
    public TableRow contactJobTitleRow;
    @BindView(R.id.contact_job_title_label)
    public TextView contactJobTitleLabel;
    @BindView(R.id.contact_job_title)
    public EditText contactJobTitle;

    @BindView(R.id.contact_phone_row)
    public TableRow contactPhoneRow;
    @BindView(R.id.contact_phone_label)
    public TextView contactPhoneLabel;
    @BindView(R.id.contact_phone)
    public TextView contactPhone;

    @BindView(R.id.contact_extension_row)
    public TableRow contactExtensionRow;
    @BindView(R.id.contact_extension_label)
    public TextView contactExtensionLabel;
    @BindView(R.id.contact_extension)
    public EditText contactExtension;

    @BindView(R.id.contact_mobile_row)
    public TableRow contactMobileRow;
    @BindView(R.id.contact_mobile_label)
    public TextView contactMobileLabel;
    @BindView(R.id.contact_mobile)
    public EditText contactMobile;

    @BindView(R.id.fax_row)
    public TableRow faxRow;
    @BindView(R.id.fax_label)
    public TextView faxLabel;
    @BindView(R.id.fax)
    public EditText fax;

    @BindView(R.id.contact_email_row)
    public TableRow contactEmailRow;
    @BindView(R.id.contact_email_label)
    public TextView contactEmailLabel;
    @BindView(R.id.contact_email)
    public EditText contactEmail;

    @BindView(R.id.linkedIn_row)
    public TableRow linkedInRow;
    @BindView(R.id.linkedIn_label)
    public TextView linkedInLabel;
    @BindView(R.id.linkedIn)
    public EditText linkedIn;

    @BindView(R.id.contact_facebook_row)
    public TableRow contactFacebookRow;
    @BindView(R.id.contact_facebook_label)
    public TextView contactFacebookLabel;
    @BindView(R.id.contact_facebook)
    public EditText contactFacebook;

    @BindView(R.id.twitter1_row)
    public TableRow twitter1Row;
    @BindView(R.id.twitter1_label)
    public TextView twitter1Label;
    @BindView(R.id.twitter1)
    public EditText twitter1;

    @BindView(R.id.twitter2_row)
    public TableRow twitter2Row;
    @BindView(R.id.twitter2_label)
    public TextView twitter2Label;
    @BindView(R.id.twitter2)
    public EditText twitter2;

    @BindView(R.id.youtube_row)
    public TableRow youtubeRow;
    @BindView(R.id.youtube_label)
    public TextView youtubeLabel;
    @BindView(R.id.youtube)
    public EditText youtube;

    @BindView(R.id.company_row)
    public TableRow companyRow;
    @BindView(R.id.contact_company_name_label)
    public TextView contactCompanyNameLabel;
    @BindView(R.id.contact_company_name)
    public TextView contactCompanyName;

    @BindView(R.id.office_name_row)
    public TableRow officeNameRow;
    @BindView(R.id.office_name_label)
    public TextView officeNameLabel;
    @BindView(R.id.office_name)
    public TextView officeName;

    @BindView(R.id.address_row)
    public TableRow addressRow;
    @BindView(R.id.contact_address)
    public TextView contactAddress;

    @BindView(R.id.work_group_row)
    public View workGroupRow;
    @BindView(R.id.work_group_label)
    public TextView workGroupLabel;
    @BindView(R.id.work_group)
    public Spinner workGroupSpinner;

    @BindView(R.id.sub_group_row)
    public TableRow subGroupRow;
    @BindView(R.id.sub_group_label)
    public TextView subGroupLabel;
    @BindView(R.id.sub_group)
    public Spinner subGroupSpinner;

    @BindView(R.id.sub_group_2_row)
    public TableRow subGroup2Row;
    @BindView(R.id.sub_group_2_label)
    public TextView subGroup2Label;
    @BindView(R.id.sub_group_2)
    public Spinner subGroup2Spinner;

    @BindView(R.id.sub_group_3_row)
    public TableRow subGroup3Row;
    @BindView(R.id.sub_group_3_label)
    public TextView subGroup3Label;
    @BindView(R.id.sub_group_3)
    public Spinner subGroup3Spinner;

    @BindView(R.id.marketeer_row)
    public TableRow marketeerRow;
    @BindView(R.id.marketeer_label)
    public TextView marketeerLabel;
    @BindView(R.id.marketeer)
    public TextView marketeer;

    @BindView(R.id.grade_row)
    public TableRow gradeRow;
    @BindView(R.id.grade_label)
    public TextView gradeLabel;
    @BindView(R.id.grade)
    public Spinner gradeSpinner;

    // Clear focus for fields that don't need it.
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Clears focus from the first focused text field in this fixed order, so one touch
            // clears at most one field. Every path returns false, so the touch still reaches the
            // spinner or pick field it landed on.
            if (contactFirstName.hasFocus()) {
                contactFirstName.clearFocus();
                return false;
            }

            if (contactMiddle.hasFocus()) {
                contactMiddle.clearFocus();
                return false;
            }

            if (contactLastName.hasFocus()) {
                contactLastName.clearFocus();
                return false;
            }

            if (contactLetters.hasFocus()) {
                contactLetters.clearFocus();
                return false;
            }

            if (contactNickName.hasFocus()) {
                contactNickName.clearFocus();
                return false;
            }

            if (contactJobTitle.hasFocus()) {
                contactJobTitle.clearFocus();
                return false;
            }

            if (contactPhone.hasFocus()) {
                contactPhone.clearFocus();
                return false;
            }

            if (contactExtension.hasFocus()) {
                contactExtension.clearFocus();
                return false;
            }

            if (contactMobile.hasFocus()) {
                contactMobile.clearFocus();
                return false;
            }

            if (fax.hasFocus()) {
                fax.clearFocus();
                return false;
            }

            if (contactEmail.hasFocus()) {
                contactEmail.clearFocus();
                return false;
            }

            if (linkedIn.hasFocus()) {
                linkedIn.clearFocus();
                return false;
            }

            if (contactFacebook.hasFocus()) {
                contactFacebook.clearFocus();
                return false;
            }

            if (twitter1.hasFocus()) {
                twitter1.clearFocus();
                return false;
            }

            if (twitter2.hasFocus()) {
                twitter2.clearFocus();
                return false;
            }

            if (youtube.hasFocus()) {
                youtube.clearFocus();
                return false;
            }

            return false;
        }

    };


    /**
     * Needs a "contact" parcel in the arguments. For a new contact (no id) the working copy and
     * its snapshot are built here. An existing contact is left for populateForm.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Contact contactArg = args.getParcelable("contact");
        // The null check keeps a copy that already exists on this instance from being replaced by
        // the argument again.
        if (!contactArg.hasId() && this.contact == null) {
            this.contact = new Contact(contactArg);
            if (originalContact == null) {
                originalContact = new Contact(contact);
            }
        }

        // Saved state is applied last, so after recreation it replaces whatever was built from the
        // arguments, including in-progress edits and the sales-rep flag.
        if (savedInstanceState != null) {
            this.contact = savedInstanceState.getParcelable("contact");
            this.originalContact = savedInstanceState.getParcelable("original_contact");
            this.defaultSalesRepWasSet = savedInstanceState.getBoolean("default_sales_rep_was_set");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before the loader is started, because onLoadFinished calls
        // populateForm and that writes into the bound views straight away.
        View view = inflater.inflate(R.layout.contact_edit_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        fieldConfig = FieldSecurityHelper.getInstance();

        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        Contact contactArg = args.getParcelable("contact");
        // A new contact's id is still passed. The ContactLoader then returns a null contact, and
        // populateForm keeps the working copy built in onCreate.
        bundle.putLong("contactId", contactArg.id);
        // Loader id 1 belongs to the fragment's own LoaderManager. The selection loaders are
        // created through createSelectionLoader for the dialogs, not through this manager.
        getLoaderManager().initLoader(1, bundle, this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the three values that onCreate reads back under the same keys.
        super.onSaveInstanceState(outState);
        outState.putParcelable("contact", contact);
        outState.putParcelable("original_contact", originalContact);
        outState.putBoolean("default_sales_rep_was_set", defaultSalesRepWasSet);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields can no longer be used, so no view code may run past
        // this point until onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public boolean handleEvent(int task, int event, Object localEvent) {
        // Only task -7 is handled. For event 1 the event counts as consumed whatever its payload,
        // and the host activity is finished only when the payload equals "OK". Anything else
        // returns false.
        switch (task) {
            case -7:
                if (event == 1) {
                    if (localEvent.equals("OK")) {
                        ((SessionCheckActivity) host).finish();
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    public void prepareCall(Object... args) {
        // Index 0 is the request code. For code 0, index 1 must be the Contact to push through the
        // CRM sync handler.
        int what = (Integer) args[0];
        switch (what) {
            case 0:
                Contact contact = (Contact) args[1];
                ((CrmSyncHandler) getSyncHandler()).pushContact(contact);
                break;

            // Any other request goes to the host. When the fragment is not attached, it is only
            // logged and nothing is sent.
            default:
                if (host != null) {
                    host.prepareCall(args);
                } else {
                    logNotAttached("submitToComm");
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> createSelectionLoader(int id, Bundle args) {
        // The company search is limited to the session user's id, which is read here for every
        // dialog id even though only case 1 uses it.
        String userId = ((CrmApplication) getContext().getApplicationContext()).getSessionUser().id;
        String searchText = args.getString("search_text");
        switch (id) {
            case 0:
                return new SalesReporterCursorLoader(getContext(), searchText);

            case 1:
                return new CompanyCursorLoader(getContext(), userId, searchText);

            case 2:
                // Offices are searched within contact.companyId. After the company is cleared this
                // is -1.
                return new OfficeCursorLoader(getContext(), contact.companyId, searchText);
        }
        // Returns null for any id other than the three used by the click handlers.
        return null;
    }

    @Override
    public void onSelectionCleared(int id) {
        // Clearing uses -1 for row ids, 0 for intrefs and empty strings for text, in the model and
        // in the visible text alike.
        switch (id) {

            case 0:
                contact.marketeer = "";
                contact.ppoSeq = "";
                marketeer.setText("");
                break;

            case 1:
                // Clearing the company also clears the office and the address, because the office
                // and the address both come from the chosen company.
                contact.companyId = -1;
                contact.cimIntref = 0;
                contact.companyName = "";
                contact.officeId = -1;
                contact.cioIntref = 0;
                contact.officeName = "";
                contactCompanyName.setText("");
                officeName.setText("");

                // Clear address
                contactAddress.setText("");
                contact.address1 = "";
                contact.address2 = "";
                contact.address3 = "";
                contact.address4 = "";
                contact.postCode = "";
                break;

            case 2:
                // Clearing only the office keeps the company but drops the address that came with
                // the office.
                contact.officeId = -1;
                contact.cioIntref = 0;
                contact.officeName = "";
                officeName.setText("");

                contactAddress.setText("");
                contact.address1 = "";
                contact.address2 = "";
                contact.address3 = "";
                contact.address4 = "";
                contact.postCode = "";
                break;
        }
    }

    @Override
    public void onSelectionConfirmed(int id, Parcelable item) {
        // Each id matches the one passed to CursorSelectionListDialogFragment.show by the click
        // handlers, so the cast on each branch relies on that dialog's factory producing that
        // type.
        switch (id) {

            case 0:
                SalesReporter salesReporter = (SalesReporter) item;
                String ppoSeq = salesReporter.ppoSeq;
                String marketeerName = salesReporter.searchName;
                contact.marketeer = marketeerName;
                contact.ppoSeq = ppoSeq;
                marketeer.setText(marketeerName);
                break;

            case 1:
                Company company = (Company) item;
                // Choosing a company resets the office to its cleared values (-1, 0, empty), so an
                // office from the previous company can't remain.
                contact.cimIntref = company.cimIntref;
                contact.companyId = company.id;
                contact.companyName = company.name;
                contactCompanyName.setText(company.name);
                officeName.setText("");
                contact.officeName = "";
                contact.cioIntref = 0;
                contact.officeId = -1;
                break;

            case 2:
                Office office = (Office) item;
                contact.cioIntref = office.cioIntref;
                contact.officeId = office.rowId;
                contact.officeName = office.knownAs;
                officeName.setText(office.knownAs);
                contact.address1 = office.mainAddress1;
                contact.address2 = office.mainAddress2;
                contact.address3 = office.mainAddress3;
                contact.address4 = office.mainAddress4;
                contact.postCode = office.mainPostCode;
                // The contact's address fields are replaced by the office's main address and the
                // address row is rebuilt from them.
                updateAddress();
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The result is always the LoadedData built by ContactLoader, because onCreateLoader
        // creates nothing else.
        populateForm((LoadedData) data);
    }

    @Override
    public Loader<LoadedData> onCreateLoader(int id, Bundle args) {
        // The id is ignored. Only loader 1 is started, from onCreateView.
        long contactId = args.getLong("contactId");
        return new ContactLoader(getContext(), contactId);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Fills the visible rows from the loaded data. It can run again for a later result: the null
     * check keeps any existing working copy, so edits in progress are not replaced by the stored
     * contact.
     */
    public void populateForm(LoadedData data) {

        if (contact == null) {
            contact = data.contact;
            if (originalContact == null) {
                originalContact = new Contact(contact);
            }
        }

        /**
         * Title
         */
        if (!fieldConfig.isHidden("ppc_title")) {
            contactTitleRow.setVisibility(View.VISIBLE);
            contactTitleLabel.setText(fieldConfig.getLabel("ppc_title", getString(R.string.contact_title_label)));
            // The titles come from a string array. The saved title is matched case-insensitively,
            // so a stored "mr" selects an entry "Mr".
            String[] contactTitles = this.getResources().getStringArray(R.array.contact_titles);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                    getContext(), R.layout.mcm_simple_spinner_item, contactTitles
            );

            contactTitleSpinner.setAdapter(arrayAdapter);
            String titleArrayString = contact.title;
            // Stays -1 when no title matches or the contact's title is null.
            int selection = -1;
            for (int i = 0; i < contactTitles.length; i++) {
                String element = contactTitles[i];
                if (element.equalsIgnoreCase(titleArrayString)) {
                    selection = i;
                    break;
                }
            }
            // The listener is set after the selection, so the spinner already shows the saved
            // title when the listener receives its first callback.
            contactTitleSpinner.setSelection(selection);
            contactTitleSpinner.setOnItemSelectedListener(new ContactTitleSelectListener(this));
        }

        /**
         * Name
         */
        if (!fieldConfig.isHidden("ppc_name")) {
            contactFirstNameRow.setVisibility(View.VISIBLE);
            contactFirstNameLabel.setText(fieldConfig.getLabel("ppc_name", getString(R.string.contact_first_name_label)));
            contactFirstName.setText(contact.name);
        }

        /**
         * Middle name
         */
        if (!fieldConfig.isHidden("pcn_middlename")) {
            contactMiddleRow.setVisibility(View.VISIBLE);
            contactMiddleLabel.setText(fieldConfig.getLabel("pcn_middlename", getString(R.string.contact_middle_name_label)));
            contactMiddle.setText(contact.middleName);
        }

        /**
         * Surname
         */
        if (!fieldConfig.isHidden("ppc_surname")) {
            contactLastNameRow.setVisibility(View.VISIBLE);
            contactLastNameLabel.setText(fieldConfig.getLabel("ppc_surname", getString(R.string.contact_last_name_label)));
            contactLastName.setText(contact.surname);
        }

        /**
         * Letters
         */
        if (!fieldConfig.isHidden("ppc_letters")) {
            contactLettersRow.setVisibility(View.VISIBLE);
            contactLettersLabel.setText(fieldConfig.getLabel("ppc_letters", getString(R.string.contact_letters_label)));
            contactLetters.setText(contact.letters);
        }

        /**
         * Nickname
         */
        if (!fieldConfig.isHidden("pcn_nick")) {
            contactNickNameRow.setVisibility(View.VISIBLE);
            contactNickNameLabel.setText(fieldConfig.getLabel("pcn_nick", getString(R.string.contact_nickname_label)));
            contactNickName.setText(contact.nick);
        }

        /**
         * Job title
         */
        if (!fieldConfig.isHidden("pcc_title")) {
            contactJobTitleRow.setVisibility(View.VISIBLE);
            contactJobTitleLabel.setText(fieldConfig.getLabel("pcc_title", getString(R.string.contact_job_title_label)));
            contactJobTitle.setText(contact.positionTitle);
        }

        /**
         * Phone
         */
        if (!fieldConfig.isHidden("ppc_phone")) {
            contactPhoneRow.setVisibility(View.VISIBLE);
            contactPhoneLabel.setText(fieldConfig.getLabel("ppc_phone", getString(R.string.phone)));
            contactPhone.setText(contact.phone);
        }

        /**
         * Extension
         */
        if (!fieldConfig.isHidden("ppc_extn__1")) {
            contactExtensionRow.setVisibility(View.VISIBLE);
            contactExtensionLabel.setText(fieldConfig.getLabel("ppc_extn__1", getString(R.string.contact_extension_label)));
            contactExtension.setText(contact.extension);
        }

        /**
         * Mobile phone
         */
        if (!fieldConfig.isHidden("pcn_mobile")) {
            contactMobileRow.setVisibility(View.VISIBLE);
            contactMobileLabel.setText(fieldConfig.getLabel("pcn_mobile", getString(R.string.contact_mobile_label)));
            contactMobile.setText(contact.mobile);
        }

        /**
         * Fax
         */
        if (!fieldConfig.isHidden("ppc_fax")) {
            faxRow.setVisibility(View.VISIBLE);
            faxLabel.setText(fieldConfig.getLabel("ppc_fax", getString(R.string.fax)));
            fax.setText(contact.fax);
        }

        /**
         * Email
         */
        if (!fieldConfig.isHidden("ppc_email")) {
            contactEmailRow.setVisibility(View.VISIBLE);
            contactEmailLabel.setText(fieldConfig.getLabel("ppc_email", getString(R.string.contact_email_label)));
            contactEmail.setText(contact.email);
        }

        /**
         * LinkedIn
         */
        if (!fieldConfig.isHidden("pcn_linkedin")) {
            linkedInRow.setVisibility(View.VISIBLE);
            linkedInLabel.setText(fieldConfig.getLabel("pcn_linkedin", getString(R.string.contact_linkedin_label)));
            linkedIn.setText(contact.linkedin);
        }

        /**
         * Facebook
         */
        if (!fieldConfig.isHidden("pcn_facebook")) {
            contactFacebookRow.setVisibility(View.VISIBLE);
            contactFacebookLabel.setText(fieldConfig.getLabel("pcn_facebook", getString(R.string.contact_facebook_label)));
            contactFacebook.setText(contact.facebook);
        }

        /**
         * Twitter1
         */
        if (!fieldConfig.isHidden("pcn_twitter1")) {
            twitter1Row.setVisibility(View.VISIBLE);
            twitter1Label.setText(fieldConfig.getLabel("pcn_twitter1", getString(R.string.contact_contact_twitter1_label)));
            twitter1.setText(contact.twitter1);
        }

        /**
         * Twitter2
         */
        if (!fieldConfig.isHidden("pcn_twitter2")) {
            twitter2Row.setVisibility(View.VISIBLE);
            twitter2Label.setText(fieldConfig.getLabel("pcn_twitter2", getString(R.string.contact_contact_twitter2_label)));
            twitter2.setText(contact.twitter2);
        }

        /**
         * Youtube
         */
        if (!fieldConfig.isHidden("pcn_youtube")) {
            youtubeRow.setVisibility(View.VISIBLE);
            youtubeLabel.setText(fieldConfig.getLabel("pcn_youtube", getString(R.string.contact_contact_youtube_label)));
            youtube.setText(contact.youtube);
        }

        /**
         * Company
         */
        if (!isCompanyReadOnly()) {
            // Unlike the other rows, this one is gated by isCompanyReadOnly rather than the
            // config. That method returns false here, so the row shows unless a subclass overrides
            // it.
            companyRow.setVisibility(View.VISIBLE);
            contactCompanyNameLabel.setText(fieldConfig.getLabel("RO_cim_name", getString(R.string.contact_company_name_label)));
            contactCompanyName.setText(contact.companyName);
        }

        /**
         * Office
         */
        if (!fieldConfig.isHidden("RO_cio_knownas")) {
            officeNameRow.setVisibility(View.VISIBLE);
            officeNameLabel.setText(fieldConfig.getLabel("RO_cio_knownas", getString(R.string.office_name)));
            officeName.setText(contact.officeName);
        }

        /**
         * Address
         */
        updateAddress();

        /**
         * Work Group
         */
        if (!fieldConfig.isHidden("mkg_code")) {
            workGroupRow.setVisibility(View.VISIBLE);
            workGroupLabel.setText(fieldConfig.getLabel("mkg_code", getString(R.string.work_group)));
        }

        /**
         * Sub Group
         */
        if (!fieldConfig.isHidden("msg_code")) {
            subGroupRow.setVisibility(View.VISIBLE);
            subGroupLabel.setText(fieldConfig.getLabel("msg_code", getString(R.string.sub_group)));
        }

        /**
         * Sub Group 2
         */
        if (!fieldConfig.isHidden("mk2_code")) {
            subGroup2Row.setVisibility(View.VISIBLE);
            subGroup2Label.setText(fieldConfig.getLabel("mk2_code", getString(R.string.sub_group2)));
        }

        /**
         * Sub Group 3
         */
        if (!fieldConfig.isHidden("mk3_code")) {
            subGroup3Row.setVisibility(View.VISIBLE);
            subGroup3Label.setText(fieldConfig.getLabel("mk3_code", getString(R.string.sub_group3)));
        }

        /**
         * Marketeer
         */
        if (!fieldConfig.isHidden("RO_ppo_search_name")) {
            marketeerRow.setVisibility(View.VISIBLE);
            marketeerLabel.setText(fieldConfig.getLabel("RO_ppo_search_name", getString(R.string.contact_marketeer_label)));
            marketeer.setText(contact.marketeer);
        }

        /**
         * Grade
         */
        if (!fieldConfig.isHidden("ppc_grade")) {
            gradeRow.setVisibility(View.VISIBLE);
            gradeLabel.setText(fieldConfig.getLabel("ppc_grade", getString(R.string.grade)));
        }

        // Pick fields and spinners get the focus-clearing listener, so tapping one closes any text
        // field that still has the keyboard.
        contactTitleSpinner.setOnTouchListener(onTouchListener);
        workGroupSpinner.setOnTouchListener(onTouchListener);
        subGroupSpinner.setOnTouchListener(onTouchListener);
        subGroup2Spinner.setOnTouchListener(onTouchListener);
        subGroup3Spinner.setOnTouchListener(onTouchListener);
        contactCompanyName.setOnTouchListener(onTouchListener);
        officeName.setOnTouchListener(onTouchListener);
        marketeer.setOnTouchListener(onTouchListener);
        gradeSpinner.setOnTouchListener(onTouchListener);


        // Must be stored before the sub-group builders run, because they read their source lists
        // from this field.
        this.loadedData = data;
        if (!fieldConfig.isHidden("mkg_code")) {
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.mcm_simple_spinner_item, loadedData.workGroups);
            arrayAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
            workGroupSpinner.setAdapter(arrayAdapter);
            // The saved work group is preselected only for a stored contact (id other than -1). A
            // new contact starts on the "please select" entry at index 0.
            if (contact.id != -1) {
                // lastIndexOf looks for a probe made from the saved code with an empty
                // description, and gives -1 when the code is not in the list.
                int selection = loadedData.workGroups.lastIndexOf(new WorkGroup(contact.workgroup, ""));
                workGroupSpinner.setSelection(selection, true);
            }
            workGroupSpinner.setOnItemSelectedListener(new ContactWorkGroupSelectListener(this));
        }
        // The builders run in parent-to-child order: each one reads getSelectedItem from the
        // spinner just filled above it. A level is built only when it and every level above it are
        // visible.
        if (!fieldConfig.isHidden("mkg_code") && !fieldConfig.isHidden("msg_code")) {
            loadSubGroupOptions();
        }
        if (!fieldConfig.isHidden("mkg_code") && !fieldConfig.isHidden("msg_code") && !fieldConfig.isHidden("mk2_code")) {
            loadSubGroup2Options();
        }
        if (!fieldConfig.isHidden("mkg_code") && !fieldConfig.isHidden("msg_code") && !fieldConfig.isHidden("mk2_code") && !fieldConfig.isHidden("mk3_code")) {
            loadSubGroup3Options();
        }
        // Unlike the group lists, the grade list gets its placeholder here, with code "" at index
        // 0. The selection is applied whether the contact is new or stored.
        if (!fieldConfig.isHidden("ppc_grade")) {
            List<CodeDescription> gradeList = new ArrayList<>();
            gradeList.add(new CodeDescription("", getString(R.string.please_select)));
            gradeList.addAll(loadedData.grades);
            ArrayAdapter<CodeDescription> gradeAdapter = new ArrayAdapter<>(
                    getContext(), R.layout.mcm_simple_spinner_item, gradeList
            );
            gradeAdapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
            gradeSpinner.setAdapter(gradeAdapter);
            // Finds the grade by a probe made from the contact's grade code with an empty
            // description. The result is -1 when none matches.
            int selection = gradeList.lastIndexOf(new CodeDescription(contact.gradeCode, ""));
            gradeSpinner.setSelection(selection);
            gradeSpinner.setOnItemSelectedListener(new ContactGradeSelectListener(this));
        }
        // The default sales reporter is applied only once per session, only to a contact without
        // an id, only when the marketeer row is visible, and only when the loader found one.
        if (!defaultSalesRepWasSet) {
            if (data.salesReporter != null) {
                if (!contact.hasId()) {
                    if (!fieldConfig.isHidden("RO_ppo_search_name")) {
                        contact.marketeer = data.salesReporter.searchName;
                        contact.ppoSeq = data.salesReporter.ppoSeq;
                        // The same values go into originalContact, so on these fields the working
                        // copy and the snapshot agree.
                        originalContact.marketeer = contact.marketeer;
                        originalContact.ppoSeq = contact.ppoSeq;
                        marketeer.setText(contact.marketeer);
                    }
                }
            }
        }

        // Set on every pass, whether or not a default was applied, so later loads or restores
        // never reapply the default over the user's choice.
        defaultSalesRepWasSet = true;
    }

    public final void loadSubGroup3Options() {
        // Index 0 is a "please select" entry that carries the three parent codes and an empty own
        // code. Picking it therefore sets contact.subGroup3 to "".
        List<SubWorkGroup3> contactSubGroup3List = new ArrayList<>();
        contactSubGroup3List.add(new SubWorkGroup3(
                contact.workgroup, contact.subGroup, contact.subGroup2, "", getString(R.string.please_select)
        ));
        // Reads the sub group 2 spinner, so sub group 2 must be rebuilt first. If that spinner has
        // no adapter or selection yet, only the placeholder is offered.
        SubWorkGroup2 selectedSubGroup2 = (SubWorkGroup2) subGroup2Spinner.getSelectedItem();
        if (selectedSubGroup2 != null) {
            // Keeps only the level-3 entries whose work group, sub group and sub group 2 codes all
            // equal those of the selected level-2 item.
            for (SubWorkGroup3 subWorkGroup3 : loadedData.subGroup3s) {
                if (subWorkGroup3.code.equals(selectedSubGroup2.code) &&
                        subWorkGroup3.msgCode.equals(selectedSubGroup2.msgCode) &&
                        subWorkGroup3.mk2Code.equals(selectedSubGroup2.mk2Code)) {
                    contactSubGroup3List.add(subWorkGroup3);
                }
            }
        }
        ArrayAdapter mk3 = new ArrayAdapter<>(
                getContext(), R.layout.mcm_simple_spinner_item, contactSubGroup3List
        );
        mk3.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subGroup3Spinner.setAdapter(mk3);
        // Preselection happens only for a stored contact. After a parent change it searches for
        // the cleared subGroup3 value "".
        if (contact.id != -1) {
            int selection = contactSubGroup3List.lastIndexOf(new SubWorkGroup3(contact.workgroup, contact.subGroup, contact.subGroup2, contact.subGroup3, ""));
            subGroup3Spinner.setSelection(selection, true);
        }
        // Only writes the chosen code and has no child list to reset. The contact's current
        // subGroup3 must be non-null for the comparison.
        subGroup3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long idParameter) {
                SubWorkGroup3 subWorkGroup3 = (SubWorkGroup3) subGroup3Spinner.getSelectedItem();
                // The check skips a write when the spinner fires for the code the contact already
                // has, such as the first callback after preselection.
                if (!contact.subGroup3.equals(subWorkGroup3.mk3Code)) {
                    contact.subGroup3 = subWorkGroup3.mk3Code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Works like loadSubGroup3Options one level up. It filters by work group and sub group codes,
     * and its placeholder carries the two parent codes.
     */
    public final void loadSubGroup2Options() {
        List<SubWorkGroup2> contactSubGroup2List = new ArrayList<>();
        contactSubGroup2List.add (
                new SubWorkGroup2(contact.workgroup, contact.subGroup, "",
                        getString(R.string.please_select))
        );
        // Depends on the sub group spinner already holding its adapter and selection, as
        // populateForm and the sub group listener both arrange.
        SubWorkGroup selectedSubGroup = (SubWorkGroup) subGroupSpinner.getSelectedItem();
        if (selectedSubGroup != null) {
            for (SubWorkGroup2 subWorkGroup2 : loadedData.subGroup2s) {
                if (subWorkGroup2.code.equals(selectedSubGroup.code) &&
                        subWorkGroup2.msgCode.equals(selectedSubGroup.msgCode)) {
                    contactSubGroup2List.add(subWorkGroup2);
                }
            }
        }
        ArrayAdapter mk2 = new ArrayAdapter<>(
                getContext(), R.layout.mcm_simple_spinner_item, contactSubGroup2List
        );
        mk2.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subGroup2Spinner.setAdapter(mk2);
        // Preselects the contact's saved sub group 2 for a stored contact, by a probe made from
        // the saved codes. The result is -1 when absent.
        if (contact.id != -1) {
            int selection = contactSubGroup2List.lastIndexOf(new SubWorkGroup2(contact.workgroup, contact.subGroup, contact.subGroup2, ""));
            subGroup2Spinner.setSelection(selection, true);
        }
        // A real change clears subGroup3 and rebuilds level 3, so a level-3 code never outlives
        // the level-2 code it belongs to.
        subGroup2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long idParameter) {
                SubWorkGroup2 subGroup2 = (SubWorkGroup2) subGroup2Spinner.getSelectedItem();

                // An empty saved code always counts as a change. For example, with subGroup2 ""
                // even the placeholder's callback clears subGroup3 and rebuilds level 3.
                if (!TextUtils.isEmpty(contact.subGroup2) && contact.subGroup2.equals(subGroup2.mk2Code)) {
                    // No change.. Do Nothing
                } else {
                    contact.subGroup2 = subGroup2.mk2Code;
                    contact.subGroup3 = "";

                    loadSubGroup3Options();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the sub group list for the selected work group. Its placeholder carries the work
     * group code and an empty own code.
     */
    public final void loadSubGroupOptions() {
        List<SubWorkGroup> contactSubGroupList = new ArrayList<>();
        contactSubGroupList.add(new SubWorkGroup(contact.workgroup, "", getString(R.string.please_select)));
        // Reads the work group spinner, so populateForm must give it its adapter and selection
        // before this call.
        WorkGroup selectedWorkGroup = (WorkGroup) workGroupSpinner.getSelectedItem();
        if (selectedWorkGroup != null) {
            // A sub group belongs to a work group when its code equals the selected work group's
            // code.
            for (SubWorkGroup subWorkGroup : loadedData.subGroups) {
                if (subWorkGroup.code.equals(selectedWorkGroup.code)) {
                    contactSubGroupList.add(subWorkGroup);
                }
            }
        }
        ArrayAdapter msg = new ArrayAdapter<>(
                getContext(), R.layout.mcm_simple_spinner_item, contactSubGroupList
        );
        msg.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        subGroupSpinner.setAdapter(msg);
        if (contact.id != -1) {
            // Preselect the contact's saved sub group
            int selection = contactSubGroupList.lastIndexOf(new SubWorkGroup(contact.workgroup, contact.subGroup, ""));
            subGroupSpinner.setSelection(selection, true);
        }
        // A real change writes the new code, blanks subGroup2 and subGroup3, and rebuilds both
        // lower lists in order, since level 3 reads level 2's fresh selection.
        subGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long idParameter) {
                SubWorkGroup selectedSubWorkGroup = (SubWorkGroup) subGroupSpinner.getSelectedItem();
                // Same rule as level 2: the first callback for a preselected non-empty code leaves
                // the lower levels alone, while an empty saved code always resets them.
                if (!TextUtils.isEmpty(contact.subGroup) && contact.subGroup.equals(selectedSubWorkGroup.msgCode)) {
                    // No change; nothing todo
                } else {
                    contact.subGroup = selectedSubWorkGroup.msgCode;
                    contact.subGroup2 = "";
                    contact.subGroup3 = "";
                    loadSubGroup2Options();
                    loadSubGroup3Options();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Base behaviour keeps the company row editable. This is the only gate populateForm uses for
     * that row.
     */
    public boolean isCompanyReadOnly() {
        return false;
    }


    /**
     * Each flag is true when that address part is hidden. The row is shown when at least one part
     * is visible. For example, with only the postcode hidden the row shows and buildAddress is
     * told to leave the postcode out.
     */
    public final void updateAddress() {
        boolean address1 = fieldConfig.isHidden("RO_cdd_add__1");
        boolean address2 = fieldConfig.isHidden("RO_cdd_add__2");
        boolean address3 = fieldConfig.isHidden("RO_cdd_add__3");
        boolean address4 = fieldConfig.isHidden("RO_cdd_add__4");
        boolean postcode = fieldConfig.isHidden("RO_CoPcode");
        if (!(address1 && address2 && address3 && address4 && postcode)) {
            addressRow.setVisibility(View.VISIBLE);
            // The hidden flags are passed to buildAddress, so one line of text is produced from
            // the contact's stored address fields.
            String text = contact.buildAddress(address1, address2, address3, address4, postcode);
            contactAddress.setText(text);
        }
    }


    /**
     * Opens the office picker with dialog id 2. Its results come back through case 2 of the
     * selection callbacks, and its search runs through OfficeCursorLoader.
     */
    @OnClick(R.id.office_name)
    public void onOfficeClick() {

        // The dialog title names the chosen company when there is one, and falls back to a generic
        // title when companyName is empty.
        String title;
        if (TextUtils.isEmpty(contact.companyName)) {
            title = getString(R.string.select_office);
        } else {
            title = getString(R.string.select_office_for_company, contact.companyName);
        }

        CursorSelectionListDialogFragment.show(
                getChildFragmentManager(), 2, "Offices_cio_knownas",
                new Office.Factory(), title,
                2
        );
    }

    /**
     * Opens the sales-reporter picker with id 0. That id is handled by SalesReporterCursorLoader
     * and by case 0 of the confirm/clear callbacks.
     */
    @OnClick(R.id.marketeer)
    public void onMarketeerClick() {
        CursorSelectionListDialogFragment.show(
                getChildFragmentManager(), 0, "ppo_search_name",
                new SalesReporter.Factory(), getString(R.string.select_sales_reporter),
                0);
    }


    /**
     * Opens the company picker with id 1. The search is limited to the session user, and
     * confirming resets the office.
     */
    @OnClick(R.id.contact_company_name)
    public void onCompanyClick() {
        CursorSelectionListDialogFragment.show(
                getChildFragmentManager(), 1, "name",
                new Company.Factory(), getString(R.string.select_company),
                1
        );
    }


    // ==================================== CursorLoader ==========================================
    public static class SalesReporterCursorLoader extends CursorLoaderBase {

        public final String searchText;

        public SalesReporterCursorLoader(Context context, String searchText) {
            super(context);
            this.searchText = searchText;
        }

        /**
         * Runs off the main thread. It searches the cached database's projectStatusTable by name
         * with the dialog's search text.
         */
        @Override
        public Cursor loadInBackground() {
            CrmDatabase helper = DateUtils2.instance.getCacheHelper(context);
            return helper.projectStatusTable.searchByName(searchText);
        }
    }



    /**
     * Cursor loader for the company dialog. It keeps the user id and search text from the moment
     * the dialog asked for it.
     */
    public static class CompanyCursorLoader extends CursorLoaderBase {
        public final String searchText;
        public String userId;

        public CompanyCursorLoader(Context context, String userId, String searchText) {
            super(context);
            this.userId = userId;
            this.searchText = searchText;
        }

        /**
         * Searches companies for the given user through the cached database's contactTable.
         */
        @Override
        public Cursor loadInBackground() {
            CrmDatabase helper = DateUtils2.instance.getCacheHelper(context);
            return helper.contactTable.searchCompanies(userId, searchText);
        }
    }


    /**
     * Cursor loader for the office dialog. It holds the company id the contact had when the dialog
     * opened.
     */
    public static class OfficeCursorLoader extends CursorLoaderBase {
        public final String searchText;
        public long companyId;

        public OfficeCursorLoader(Context context, long companyId, String searchText) {
            super(context);
            this.companyId = companyId;
            this.searchText = searchText;
        }

        /**
         * Searches the cached database's opportunityTable for the company id and name text.
         */
        @Override
        public Cursor loadInBackground() {
            CrmDatabase helper = DateUtils2.instance.getCacheHelper(context);
            return helper.opportunityTable.searchByCompanyAndName(companyId, searchText);
        }
    }


    // =================================== AsyncLoader ============================================
    public static class ContactLoader extends AsyncCursorLoader {

        /**
         * Id taken from the fragment's arguments. For a new contact the lookup finds no row and
         * the contact in the result stays null.
         */
        public long contactId;

        public ContactLoader(Context context, long contactId) {
            // Built with ContactsContract.contentUri and handed to the AsyncCursorLoader
            // superclass.
            super(context, ContactsContract.contentUri);
            this.contactId = contactId;
        }

        /**
         * Gathers everything populateForm needs in one background pass, so the form is filled from
         * a single consistent result.
         */
        @Override
        public Object loadInBackground() {
            CrmDatabase helper = DateUtils2.instance.getCacheHelper(context);
            GradeTable gradeTable = helper.gradeTable;
            WorkGroupTable workGroupTable = helper.officeTypeTable;
            MarketSectorsTable marketSectorsTable = helper.countryTable;
            ProjectStatusTable projectStatusTable = helper.projectStatusTable;

            LoadedData loadedData = new LoadedData();
            // The contact is read through the cached database's gradeTable by id. Every query
            // below falls back to "" for the contact's codes when this is null.
            loadedData.contact = gradeTable.getById(contactId);

            BaseApplication application = (BaseApplication) context.getApplicationContext();
            M1xWebServiceUser user = application.getSessionUser();
            // Filtering is on unless the MK/EXCDENTITY config value contains "pp_contact". Each
            // group and grade query also gets the contact's current code.
            boolean filter = !application.getConfigValue("MK/EXCDENTITY", "").contains("pp_contact");

            List<WorkGroup> workGroups = new ArrayList<>();
            // Only the work group list gets its "please select" entry here, at index 0. The
            // sub-group placeholders are added by the fragment's builders, and the grade
            // placeholder by populateForm.
            workGroups.add(new WorkGroup("", context.getString(R.string.please_select)));
            workGroups.addAll(workGroupTable.queryWorkGroups(filter, loadedData.contact == null ? "" : loadedData.contact.workgroup));
            loadedData.workGroups = workGroups;

            // Sub-group lists are loaded in full, not per parent. The fragment narrows them on the
            // main thread whenever a parent selection changes.
            loadedData.subGroups = workGroupTable.queryMsgGroups(filter, loadedData.contact == null ? "" : loadedData.contact.subGroup);

            loadedData.subGroup2s = workGroupTable.queryMk2Groups(filter, loadedData.contact == null ? "" : loadedData.contact.subGroup2);

            loadedData.subGroup3s = workGroupTable.queryMk3Groups(filter, loadedData.contact == null ? "" : loadedData.contact.subGroup3);

            // Grades come from the cached database's countryTable, queried with the "Grade"
            // category and the contact's grade code.
            loadedData.grades = marketSectorsTable.queryByCode("Grade", loadedData.contact == null ? "" : loadedData.contact.gradeCode);

            // A default sales reporter is looked up only when MK/USERMKTR is true and a session
            // user exists. Otherwise salesReporter stays null and populateForm applies no default.
            if (application.isConfigTrue("MK/USERMKTR", null)) {
                if (user != null) {
                    loadedData.salesReporter = projectStatusTable.findByUserId(user.id);
                }
            }

            return loadedData;
        }
    }

    /**
     * Plain holder carrying the loader's result to populateForm. The fields it leaves unset, the
     * contact and the sales reporter, stay null.
     */
    public static class LoadedData {
        public Contact contact;
        public List<WorkGroup> workGroups;
        public List<SubWorkGroup> subGroups;
        public List<SubWorkGroup2> subGroup2s;
        public List<SubWorkGroup3> subGroup3s;
        public SalesReporter salesReporter;
        public List<CodeDescription> grades;
    }
}
