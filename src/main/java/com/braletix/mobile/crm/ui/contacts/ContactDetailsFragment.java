/*
 * Shows one contact's fields as table rows, revealing each row only when field security does not
 * hide it, and loads the contact off the main thread. newInstance stores the contact id in the
 * arguments. onCreateView binds the views, sets row visibility and labels per security key, then
 * starts loader 1 with that id. ContactLoader fetches the record in the background, and
 * onLoadFinished passes it to bindContact. bindContact stores it in contact and fills the value
 * views, and the click handlers read that stored contact to dial, email or open social links.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.communication.AsyncCursorLoader;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.FieldSecurityHelper;
import app.util.FieldLabels;

import com.braletix.mobile.crm.model.Contact;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

/**
 * Control contact view screen
 * 
 * 
 */
public class ContactDetailsFragment extends CrmAppHelper implements LoaderCallbacks<Contact> {

    /**
     * Holds the id to fetch. loadInBackground looks the contact up through the cache helper's
     * gradeTable and returns it, and the loader framework then delivers it to onLoadFinished.
     */
    public static class ContactLoader extends AsyncCursorLoader {

        public long contactId;

        public ContactLoader(Context context, long contactId) {
            super(context, ContactsContract.contentUri);
            this.contactId = contactId;
        }

        @Override
        public Object loadInBackground() {
            // The result comes back as Object and reaches onLoadFinished typed as Contact; a null
            // result is later ignored by bindContact.
            return DateUtils2.instance.getCacheHelper(context).gradeTable.getById(contactId);
        }

    }

    /**
     * The last non-null record passed to bindContact. Every click handler reads its phone, email,
     * flag and link fields from here, and it stays null until the first load delivers a contact.
     */
    public Contact contact;

    /**
     * Fields come in pairs of a row container and its value view. onCreateView makes rows visible
     * according to field security, and bindContact fills the value views.
     */
    @BindView(R.id.contact_title_row)
    public TableRow contactTitleRow;

    @BindView(R.id.contact_title)
    public TextView contactTitle;

    @BindView(R.id.contact_first_name_row)
    public TableRow contactFirstNameRow;

    @BindView(R.id.contact_first_name)
    public TextView contactFirstName;

    @BindView(R.id.contact_middle_name_row)
    public TableRow contactMiddleRow;

    @BindView(R.id.contact_middle_name)
    public TextView contactMiddle;

    @BindView(R.id.contact_last_name_row)
    public TableRow contactLastNameRow;

    @BindView(R.id.contact_last_name)
    public TextView contactLastName;

    @BindView(R.id.contact_letters_row)
    public TableRow contactLettersRow;

    @BindView(R.id.contact_letters)
    public TextView contactLetters;

    @BindView(R.id.contact_nickname_name_row)
    public TableRow contactNickNameRow;

    @BindView(R.id.contact_nickname)
    public TextView contactNickName;

    @BindView(R.id.contact_job_title_name_row)
    public TableRow contactJobTitleRow;

    @BindView(R.id.contact_job_title)
    public TextView contactJobTitle;

    @BindView(R.id.contact_phone_row)
    public TableRow contactPhoneRow;

    @BindView(R.id.contact_phone)
    public TextView contactPhone;

    @BindView(R.id.contact_extension_row)
    public TableRow contactExtensionRow;

    @BindView(R.id.contact_extension)
    public TextView contactExtension;

    @BindView(R.id.contact_mobile_row)
    public TableRow contactMobileRow;

    @BindView(R.id.contact_mobile)
    public TextView contactMobile;

    @BindView(R.id.contact_fax_row)
    public TableRow faxRow;

    @BindView(R.id.contact_fax)
    public TextView fax;

    @BindView(R.id.contact_email_row)
    public TableRow contactEmailRow;

    @BindView(R.id.contact_email)
    public TextView contactEmail;

    @BindView(R.id.contact_linkedin_row)
    public TableRow linkedIdRow;

    @BindView(R.id.contact_linkedin)
    public TextView linkedId;

    @BindView(R.id.contact_facebook_row)
    public TableRow contactFacebookRow;

    @BindView(R.id.contact_facebook)
    public TextView contactFacebook;

    @BindView(R.id.contact_contact_twitter1_row)
    public TableRow twitter1Row;

    @BindView(R.id.contact_twitter1)
    public TextView twitter1;

    @BindView(R.id.contact_contact_twitter2_row)
    public TableRow twitter2Row;

    @BindView(R.id.contact_twitter2)
    public TextView twitter2;

    @BindView(R.id.contact_contact_youtube_row)
    public TableRow youtubeRow;

    @BindView(R.id.contact_youtube)
    public TextView youtube;

    @BindView(R.id.contact_company_row)
    public TableRow companyRow;

    @BindView(R.id.contact_company)
    public TextView contactCompanyName;

    @BindView(R.id.contact_office_name_row)
    public TableRow officeNameRow;

    @BindView(R.id.contact_office_name)
    public TextView officeName;

    @BindView(R.id.contact_address_row)
    public TableRow addressRow;

    @BindView(R.id.contact_company_address)
    public TextView contactAddress;

    /**
     * Bound as a plain View rather than a TableRow; only setVisibility is called on it.
     */
    @BindView(R.id.workgroup_row)
    public View workGroupRow;

    @BindView(R.id.contact_workgroup)
    public TextView workGroup;

    @BindView(R.id.contact_subgroup_row)
    public TableRow subGroupRow;

    @BindView(R.id.contact_subgroup)
    public TextView subGroup;

    @BindView(R.id.contact_subgroup2_row)
    public TableRow subGroup2Row;

    @BindView(R.id.contact_subgroup2)
    public TextView subGroup2;

    @BindView(R.id.contact_subgroup3_row)
    public TableRow subGroup3Row;

    @BindView(R.id.contact_subgroup3)
    public TextView subGroup3;

    @BindView(R.id.contact_marketeer_row)
    public TableRow marketeerRow;

    @BindView(R.id.contact_marketeer)
    public TextView marketeer;

    @BindView(R.id.contact_grade_row)
    public TableRow gradeRow;

    @BindView(R.id.contact_grade)
    public TextView grade;

    /**
     * Label views for the rows. When their row is shown, each is passed to
     * FieldLabels.setFieldLabel together with a default string resource and the same security key
     * that controlled the row.
     */
    @BindView(R.id.contact_email_label_id)
    public TextView contactEmailLabel;
    @BindView(R.id.contact_mobile_label_id)
    public TextView contactMobileLabel;
    @BindView(R.id.contact_extension_label_id)
    public TextView contactExtensionLabel;
    @BindView(R.id.contact_phone_label_id)
    public TextView contactPhoneLabel;
    @BindView(R.id.contact_linkedin_label_id)
    public TextView linkedIdLabel;
    @BindView(R.id.contact_facebook_label_id)
    public TextView contactFacebookLabel;
    @BindView(R.id.contact_contact_twitter1_label_id)
    public TextView twitter1Label;
    @BindView(R.id.contact_contact_twitter2_label_id)
    public TextView twitter2Label;
    @BindView(R.id.contact_youtube_label_id)
    public TextView youtubeLabel;
    @BindView(R.id.contact_fax_label_id)
    public TextView faxLabel;
    @BindView(R.id.contact_company_name_label_id)
    public TextView contactCompanyNameLabel;
    @BindView(R.id.contact_office_name_label_id)
    public TextView officeNameLabel;
    @BindView(R.id.contact_subgroup_label)
    public TextView subGroupLabel;
    @BindView(R.id.contact_subgroup2_label)
    public TextView subGroup2Label;
    @BindView(R.id.contact_subgroup3_label)
    public TextView subGroup3Label;
    @BindView(R.id.contact_workgroup_label_id)
    public TextView workGroupLabel;
    @BindView(R.id.contact_marketeer_label_id)
    public TextView marketeerLabel;
	@BindView(R.id.contact_grade_label)
	public TextView gradeLabel;
	@BindView(R.id.contact_letters_label_id)
	public TextView contactLettersLabel;
    @BindView(R.id.contact_first_name_label_id)
    public TextView contactFirstNameLabel;
    @BindView(R.id.contact_middle_name_label_id)
    public TextView contactMiddleLabel;
    @BindView(R.id.contact_last_name_label_id)
    public TextView contactLastNameLabel;
    @BindView(R.id.contact_nickname_label_id)
    public TextView contactNickNameLabel;
    @BindView(R.id.contact_job_title_label_id)
    public TextView contactJobTitleLabel;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, tying the bound
     * view fields to the current view's lifetime.
     */
    public Unbinder unbinder;

    public ContactDetailsFragment() {

    }

    /**
     * The id is stored under "contact". onCreateView reads it back with
     * getArguments().getLong("contact") to start the loader, so the fragment needs these arguments
     * before its view is created.
     */
    public static ContactDetailsFragment newInstance(long contactId) {
        ContactDetailsFragment f = new ContactDetailsFragment();

        Bundle args = new Bundle();
        args.putLong("contact", contactId);
        f.setArguments(args);

        return f;
    }

    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        // This args is the bundle built in onCreateView, not the fragment arguments, although it
        // carries the same id.
        final long contactId = args.getLong("contact");

        // The loader is given the application from getCrmApplication as its context, not the
        // fragment or its activity.
        return new ContactLoader(getCrmApplication(), contactId);
    }

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
        // Every delivered result goes straight to bindContact, which returns early on null.
        bindContact(data);
    }

    /**
     * Nothing is released here: the fragment keeps its last contact and the text already shown.
     */
    @Override
    public void onLoaderReset(Loader<Contact> loader) {
    }

    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) and before onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI. onFacebookClick
     * catches this to fall back, while the other link handlers let it propagate.
     */
    public final void openUri(String uri) {
        final Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(urlIntent);
    }

    public final void callNumber(String phoneNumber) {
        // A null or empty number does nothing, so tapping a blank phone, extension or mobile row
        // is ignored.
        if (TextUtils.isEmpty(phoneNumber) == false) {
            Preferences.dialPhone(getContext(), phoneNumber);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view. This is optional, and non-graphical fragments can return null (which is the default
     * implementation). This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout defined in XML file
        View view = inflater.inflate(R.layout.contact_details_fragment, container, false);
        // Binding must come first, because the row and label fields used below are null until
        // ButterKnife assigns them.
        unbinder = ButterKnife.bind(this, view);

        // Each block below only ever sets a row to VISIBLE and never hides one. A row whose field
        // is hidden therefore keeps whatever visibility the inflated layout gave it.
        FieldSecurityHelper security = FieldSecurityHelper.getInstance();

        // The title row is shown without a setFieldLabel call, so its label text comes only from
        // the layout.
        if (!security.isHidden("ppc_title")) {
            contactTitleRow.setVisibility(View.VISIBLE);
        }

        // The name, surname and the other blocks that follow use the same key for the row check
        // and the label, so a label is only set on rows that are shown.
        if (!security.isHidden("ppc_name")) {
            contactFirstNameRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_first_name_label, security, "ppc_name", contactFirstNameLabel);
        }

        if (!security.isHidden("pcn_middlename")) {
            contactMiddleRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_middle_name_label, security, "pcn_middlename", contactMiddleLabel);
        }

        if (!security.isHidden("ppc_surname")) {
            contactLastNameRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_last_name_label, security, "ppc_surname", contactLastNameLabel);
        }

	    if (!security.isHidden("ppc_letters")) {
		    contactLettersRow.setVisibility(View.VISIBLE);
		    FieldLabels.setFieldLabel(this, R.string.contact_letters_label, security, "ppc_letters", contactLettersLabel);
	    }

	    if (!security.isHidden("pcn_nick")) {
            contactNickNameRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_nickname_label, security, "pcn_nick", contactNickNameLabel);
        }

        if (!security.isHidden("pcc_title")) {
            contactJobTitleRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_job_title_label, security, "pcc_title", contactJobTitleLabel);
        }

        if (!security.isHidden("ppc_phone")) {
            contactPhoneRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.phone, security, "ppc_phone", contactPhoneLabel);
        }

        if (!security.isHidden("ppc_extn__1")) {
            contactExtensionRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_extension_label, security, "ppc_extn__1", contactExtensionLabel);
        }

        if (!security.isHidden("pcn_mobile")) {
            contactMobileRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_mobile_label, security, "pcn_mobile", contactMobileLabel);
        }

        if (!security.isHidden("ppc_fax")) {
            faxRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.fax, security, "ppc_fax", faxLabel);
        }

        if (!security.isHidden("ppc_email")) {
            contactEmailRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_email_label, security, "ppc_email", contactEmailLabel);
        }

        if (!security.isHidden("pcn_linkedin")) {
            linkedIdRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_linkedin_label, security, "pcn_linkedin", linkedIdLabel);
        }

        if (!security.isHidden("pcn_facebook")) {
            contactFacebookRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_facebook_label, security, "pcn_facebook", contactFacebookLabel);
        }

        if (!security.isHidden("pcn_twitter1")) {
            twitter1Row.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_contact_twitter1_label, security, "pcn_twitter1", twitter1Label);
        }

        if (!security.isHidden("pcn_twitter2")) {
            twitter2Row.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_contact_twitter2_label, security, "pcn_twitter2", twitter2Label);
        }

        if (!security.isHidden("pcn_youtube")) {
            youtubeRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_contact_youtube_label, security, "pcn_youtube", youtubeLabel);
        }

        // The company row is governed by shouldHideCompanyRow rather than a security check, yet
        // its label is still passed the key "RO_cim_name".
        if (!shouldHideCompanyRow()) {
            companyRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_company_name_label, security, "RO_cim_name", contactCompanyNameLabel);
        }

        if (!security.isHidden("RO_cio_knownas")) {
            officeNameRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.office_name, security, "RO_cio_knownas", officeNameLabel);
        }

        // The address row is shown if any of the four address lines or the postcode is visible.
        // For example, with all four lines hidden but RO_CoPcode visible, the row still appears.
        // bindContact repeats these same five checks to build the text.
        boolean hideAddress1 = security.isHidden("RO_cdd_add__1");
        boolean hideAddress2 = security.isHidden("RO_cdd_add__2");
        boolean hideAddress3 = security.isHidden("RO_cdd_add__3");
        boolean hideAddress4 = security.isHidden("RO_cdd_add__4");
        boolean hideZip = security.isHidden("RO_CoPcode");

        if (!hideAddress1 || !hideAddress2 || !hideAddress3 || !hideAddress4 || !hideZip) {
            addressRow.setVisibility(View.VISIBLE);
        }

        // The work group row is the View-typed workGroupRow; it follows the same check-then-label
        // pattern as the TableRows.
        if (!security.isHidden("mkg_code")) {
            workGroupRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.work_group, security, "mkg_code", workGroupLabel);
        }

        if (!security.isHidden("msg_code")) {
            subGroupRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.sub_group, security, "msg_code", subGroupLabel);
        }

        if (!security.isHidden("mk2_code")) {
            subGroup2Row.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.sub_group2, security, "mk2_code", subGroup2Label);
        }

        if (!security.isHidden("mk3_code")) {
            subGroup3Row.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.sub_group3, security, "mk3_code", subGroup3Label);
        }

        if (!security.isHidden("RO_ppo_search_name")) {
            marketeerRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_marketeer_label, security, "RO_ppo_search_name", marketeerLabel);
        }

	    // The grade label uses the plain R.string.grade resource. The value shown is chosen in
	    // bindContact from the description or the code.
	    if (!security.isHidden("ppc_grade")) {
		    gradeRow.setVisibility(View.VISIBLE);
		    FieldLabels.setFieldLabel(this, R.string.grade, security, "ppc_grade", gradeLabel);
	    }

        // A fresh bundle carries the id copied from the fragment arguments, which assumes
        // newInstance supplied them. initLoader reuses an existing loader with id 1 if there is
        // one, so a recreated view reconnects to it instead of creating another.
        Bundle args = new Bundle();
        args.putLong("contact", getArguments().getLong("contact"));
        getLoaderManager().initLoader(1, args, this);

        return view;
    }

    /**
     * Always returns false here, so companyRow is always made visible. A subclass can override
     * this to suppress the row.
     */
    public boolean shouldHideCompanyRow() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are released, so bindContact must not run for this
        // view afterwards.
        unbinder.unbind();
    }

    @OnClick
    public void onContactPhoneClick() {
        // Reads the number from the stored contact. callNumber skips the dial when the number is
        // null or empty.
        callNumber(contact.phone);
    }

    @OnClick
    public void onContactExtPhoneClick() {
        callNumber(contact.extension);
    }

    @OnClick
    public void onContactMobilePhoneClick() {
        callNumber(contact.mobile);
    }

    @OnClick
    public void onEmailClick() {
        // When the contact is flagged as not to be emailed, no email app opens. Instead sendEvent
        // is called with -7, -1, a message formatted with notMailReason, and TRUE.
        if (contact.isNotMail) {
            sendEvent(-7, -1, getString(R.string.dont_email_the_contact, contact.notMailReason), Boolean.TRUE);
        } else {
            Preferences.sendEmail(getContext(), contact.email);
        }
    }

    @OnClick
    public void onFacebookClick() {
        // An empty or missing link returns without opening anything, and the other social handlers
        // do the same.
        if (TextUtils.isEmpty(contact.facebook)) {
            return;
        }
        String link = contact.facebook;
        try {
            // First tries the Facebook app scheme wrapping the raw link. If no activity handles
            // it, the catch opens the normalized link as an ordinary URL.
            openUri("fb://facewebmodal/f?href=" + link);
        } catch (ActivityNotFoundException e) {
            openUri(DateUtils2.instance.normalizeUrl(link));
        }
    }

    @OnClick
    public void onTwitter1Click() {

        if (TextUtils.isEmpty(contact.twitter1)) {
            return;
        }
        // The stored handle or link is passed through normalizeUrl before it is opened; the
        // YouTube and LinkedIn handlers do the same.
        String link = DateUtils2.instance.normalizeUrl(contact.twitter1);
        openUri(link);
    }

    @OnClick
    public void onTwitter2Click() {

        if (TextUtils.isEmpty(contact.twitter2)) {
            return;
        }
        String link = DateUtils2.instance.normalizeUrl(contact.twitter2);
        openUri(link);
    }

    @OnClick
    public void onYoutubeClick() {

        if (TextUtils.isEmpty(contact.youtube)) {
            return;
        }
        String link = DateUtils2.instance.normalizeUrl(contact.youtube);
        openUri(link);
    }

    @OnClick
    public void onLinkedinClick() {

        if (TextUtils.isEmpty(contact.linkedin)) {
            return;
        }
        String link = DateUtils2.instance.normalizeUrl(contact.linkedin);
        openUri(link);
    }

    /**
     * Update contact details
     *
     * @param contact Contact
     */
    public void bindContact(Contact contact) {
        // A null result leaves the previous contact and the displayed text untouched.
        if (contact == null) {
            return;
        }

        // Stored before any view is filled, so the click handlers see the same record the screen
        // shows.
        this.contact = contact;

        FieldSecurityHelper security = FieldSecurityHelper.getInstance();

        // Every value view gets its text regardless of row visibility, so hidden rows still hold
        // the data.
        contactTitle.setText(this.contact.title);
        contactFirstName.setText(this.contact.name);
        contactMiddle.setText(this.contact.middleName);
        contactLastName.setText(this.contact.surname);
        contactLetters.setText(this.contact.letters);
        contactNickName.setText(this.contact.nick);
        contactJobTitle.setText(this.contact.positionTitle);
        contactPhone.setText(this.contact.phone);
        contactExtension.setText(this.contact.extension);
        contactMobile.setText(this.contact.mobile);
        fax.setText(this.contact.fax);
        contactEmail.setText(this.contact.email);
        linkedId.setText(this.contact.linkedin);
        contactFacebook.setText(this.contact.facebook);
        twitter1.setText(this.contact.twitter1);
        twitter2.setText(this.contact.twitter2);
        youtube.setText(this.contact.youtube);
        contactCompanyName.setText(this.contact.companyName);
        officeName.setText(this.contact.officeName);

        boolean hideAddress1 = security.isHidden("RO_cdd_add__1");
        boolean hideAddress2 = security.isHidden("RO_cdd_add__2");
        boolean hideAddress3 = security.isHidden("RO_cdd_add__3");
        boolean hideAddress4 = security.isHidden("RO_cdd_add__4");
        boolean hideZip = security.isHidden("RO_CoPcode");

        // buildAddress receives the hide flags to omit hidden parts. When all five are hidden,
        // contactAddress is not set at all and keeps its previous text.
        if (hideAddress1 == false || hideAddress2 == false || hideAddress3 == false || hideAddress4 == false || hideZip == false) {
            contactAddress.setText(this.contact.buildAddress(hideAddress1, hideAddress2, hideAddress3, hideAddress4, hideZip));
        }

        workGroup.setText(this.contact.mkgDesc);
        subGroup.setText(this.contact.msgDesc);
        subGroup2.setText(this.contact.mk2Desc);
        subGroup3.setText(this.contact.mk3Desc);
        marketeer.setText(this.contact.marketeer);
		// Shows the grade description and falls back to the code when the description is null or
		// empty. For example, gradeDesc "" with gradeCode "A" displays "A".
		grade.setText(TextUtils.isEmpty(this.contact.gradeDesc) ? this.contact.gradeCode : this.contact.gradeDesc);
    }
}
