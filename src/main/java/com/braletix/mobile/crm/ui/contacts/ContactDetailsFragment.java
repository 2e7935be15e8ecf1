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
     * Loads one contact by id from the cache DAO on a background thread, under the contacts table
     * content URI.
     */
    public static class ContactLoader extends AsyncCursorLoader {

        public long contactId;

        public ContactLoader(Context context, long contactId) {
            super(context, ContactsContract.contentUri);
            this.contactId = contactId;
        }

        @Override
        public Object loadInBackground() {
            // A missing id yields whatever findById returns; bindContact ignores null, so the
            // views keep their previous text.
            return DateUtils2.instance.getCacheHelper(context).contactDao.findById(contactId);
        }

    }

    public Contact contact;

    @BindView
    public TableRow contactTitleRow;

    @BindView
    public TextView contactTitle;

    @BindView
    public TableRow contactFirstNameRow;

    @BindView
    public TextView contactFirstName;

    @BindView
    public TableRow contactMiddleRow;

    @BindView
    public TextView contactMiddle;

    @BindView
    public TableRow contactLastNameRow;

    @BindView
    public TextView contactLastName;

    @BindView
    public TableRow contactLettersRow;

    @BindView
    public TextView contactLetters;

    @BindView
    public TableRow contactNickNameRow;

    @BindView
    public TextView contactNickName;

    @BindView
    public TableRow contactJobTitleRow;

    @BindView
    public TextView contactJobTitle;

    @BindView
    public TableRow contactPhoneRow;

    @BindView
    public TextView contactPhone;

    @BindView
    public TableRow contactExtensionRow;

    @BindView
    public TextView contactExtension;

    @BindView
    public TableRow contactMobileRow;

    @BindView
    public TextView contactMobile;

    @BindView
    public TableRow faxRow;

    @BindView
    public TextView fax;

    @BindView
    public TableRow contactEmailRow;

    @BindView
    public TextView contactEmail;

    @BindView
    public TableRow linkedIdRow;

    @BindView
    public TextView linkedId;

    @BindView
    public TableRow contactFacebookRow;

    @BindView
    public TextView contactFacebook;

    @BindView
    public TableRow twitter1Row;

    @BindView
    public TextView twitter1;

    @BindView
    public TableRow twitter2Row;

    @BindView
    public TextView twitter2;

    @BindView
    public TableRow youtubeRow;

    @BindView
    public TextView youtube;

    @BindView
    public TableRow companyRow;

    @BindView
    public TextView contactCompanyName;

    @BindView
    public TableRow officeNameRow;

    @BindView
    public TextView officeName;

    @BindView
    public TableRow addressRow;

    @BindView
    public TextView contactAddress;

    @BindView
    public View workGroupRow;

    @BindView
    public TextView workGroup;

    @BindView
    public TableRow subGroupRow;

    @BindView
    public TextView subGroup;

    @BindView
    public TableRow subGroup2Row;

    @BindView
    public TextView subGroup2;

    @BindView
    public TableRow subGroup3Row;

    @BindView
    public TextView subGroup3;

    @BindView
    public TableRow marketeerRow;

    @BindView
    public TextView marketeer;

    @BindView
    public TableRow gradeRow;

    @BindView
    public TextView grade;

    @BindView
    public TextView contactEmailLabel;
    @BindView
    public TextView contactMobileLabel;
    @BindView
    public TextView contactExtensionLabel;
    @BindView
    public TextView contactPhoneLabel;
    @BindView
    public TextView linkedIdLabel;
    @BindView
    public TextView contactFacebookLabel;
    @BindView
    public TextView twitter1Label;
    @BindView
    public TextView twitter2Label;
    @BindView
    public TextView youtubeLabel;
    @BindView
    public TextView faxLabel;
    @BindView
    public TextView contactCompanyNameLabel;
    @BindView
    public TextView officeNameLabel;
    @BindView
    public TextView subGroupLabel;
    @BindView
    public TextView subGroup2Label;
    @BindView
    public TextView subGroup3Label;
    @BindView
    public TextView workGroupLabel;
    @BindView
    public TextView marketeerLabel;
	@BindView
	public TextView gradeLabel;
	@BindView
	public TextView contactLettersLabel;
    @BindView
    public TextView contactFirstNameLabel;
    @BindView
    public TextView contactMiddleLabel;
    @BindView
    public TextView contactLastNameLabel;
    @BindView
    public TextView contactNickNameLabel;
    @BindView
    public TextView contactJobTitleLabel;

    public Unbinder unbinder;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; pass the
     * id through newInstance instead.
     */
    public ContactDetailsFragment() {

    }

    public static ContactDetailsFragment newInstance(long contactId) {
        ContactDetailsFragment f = new ContactDetailsFragment();

        Bundle args = new Bundle();
        // The id must be stored under "contact", because onCreateView copies that key into the
        // loader arguments.
        args.putLong("contact", contactId);
        f.setArguments(args);

        return f;
    }

    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        // Bundle.getLong returns 0 when the key is absent, so a missing id asks the loader for
        // contact 0.
        final long contactId = args.getLong("contact");

        return new ContactLoader(getCrmApplication(), contactId);
    }

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
        // Runs each time the loader delivers, including after a view is recreated, so every field
        // is re-filled from the new record.
        bindContact(data);
    }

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
     * startActivity throws ActivityNotFoundException when no app handles the URI; onFacebookClick
     * relies on this to fall back.
     */
    public final void openUri(String uri) {
        final Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(urlIntent);
    }

    public final void callNumber(String phoneNumber) {
        // Null or empty numbers do nothing, so taps on blank phone rows are harmless.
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
        // Views must be bound before the visibility code below and before initLoader, whose
        // results may be delivered straight into bindContact.
        unbinder = ButterKnife.bind(this, view);

        FieldSecurityHelper security = FieldSecurityHelper.getInstance();

        // This code only ever makes a row visible, never hides one, so a hidden field's row keeps
        // its layout state. The title row is the only one shown without a field label.
        if (!security.isHidden("ppc_title")) {
            contactTitleRow.setVisibility(View.VISIBLE);
        }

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

        // The company row is controlled by an overridable hook rather than a security check,
        // though its label still comes from the "RO_cim_name" field.
        if (!shouldHideCompanyRow()) {
            companyRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.contact_company_name_label, security, "RO_cim_name", contactCompanyNameLabel);
        }

        if (!security.isHidden("RO_cio_knownas")) {
            officeNameRow.setVisibility(View.VISIBLE);
            FieldLabels.setFieldLabel(this, R.string.office_name, security, "RO_cio_knownas", officeNameLabel);
        }

        // The address row is built from five separately secured parts. These flags must match the
        // ones in bindContact, which omits the same hidden parts from the text.
        boolean hideAddress1 = security.isHidden("RO_cdd_add__1");
        boolean hideAddress2 = security.isHidden("RO_cdd_add__2");
        boolean hideAddress3 = security.isHidden("RO_cdd_add__3");
        boolean hideAddress4 = security.isHidden("RO_cdd_add__4");
        boolean hideZip = security.isHidden("RO_CoPcode");

        // One visible part is enough to show the row; it stays hidden only when all five are
        // hidden.
        if (!hideAddress1 || !hideAddress2 || !hideAddress3 || !hideAddress4 || !hideZip) {
            addressRow.setVisibility(View.VISIBLE);
        }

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

	    if (!security.isHidden("ppc_grade")) {
		    gradeRow.setVisibility(View.VISIBLE);
		    FieldLabels.setFieldLabel(this, R.string.grade, security, "ppc_grade", gradeLabel);
	    }

        // The id is copied into a new bundle because onCreateLoader reads it from the loader
        // arguments, not from the fragment arguments. Loader id 1 is the only one this fragment
        // uses.
        Bundle args = new Bundle();
        args.putLong("contact", getArguments().getLong("contact"));
        getLoaderManager().initLoader(1, args, this);

        return view;
    }

    /**
     * Subclasses override this to drop the company row; by default it is always shown.
     */
    public boolean shouldHideCompanyRow() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the view references; bindContact must not run between this and the
        // next onCreateView.
        unbinder.unbind();
    }

    @OnClick
    public void onContactPhoneClick() {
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
        // A contact flagged as not to be emailed shows a dialog with the stored reason, and no
        // email is sent.
        if (contact.isNotMail) {
            showMessageDialog(-7, -1, getString(R.string.dont_email_the_contact, contact.notMailReason), Boolean.TRUE);
        } else {
            Preferences.sendEmail(getContext(), contact.email);
        }
    }

    @OnClick
    public void onFacebookClick() {
        if (TextUtils.isEmpty(contact.facebook)) {
            return;
        }
        // The raw link goes into the Facebook app URI; it is normalized only for the browser
        // fallback.
        String link = contact.facebook;
        try {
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
        // Links are normalized before opening, so values stored without a scheme still form a URI
        // that can be viewed.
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
        // A null result leaves the earlier contact and its text in place.
        if (contact == null) {
            return;
        }

        // Kept for the click handlers, which read their phone numbers, email and links from this
        // field.
        this.contact = contact;

        FieldSecurityHelper security = FieldSecurityHelper.getInstance();

        // Text is set for every field whether or not its row is visible, so hiding works only
        // through row visibility.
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

        if (hideAddress1 == false || hideAddress2 == false || hideAddress3 == false || hideAddress4 == false || hideZip == false) {
            // buildAddress receives the hide flags so that hidden parts are left out of the
            // combined text.
            contactAddress.setText(this.contact.buildAddress(hideAddress1, hideAddress2, hideAddress3, hideAddress4, hideZip));
        }

        workGroup.setText(this.contact.mkgDesc);
        subGroup.setText(this.contact.msgDesc);
        subGroup2.setText(this.contact.mk2Desc);
        subGroup3.setText(this.contact.mk3Desc);
        marketeer.setText(this.contact.marketeer);
		// The grade code is shown only when the description is null or empty; for example, code
		// "A" with an empty description displays "A".
		grade.setText(TextUtils.isEmpty(this.contact.gradeDesc) ? this.contact.gradeCode : this.contact.gradeDesc);
    }
}
