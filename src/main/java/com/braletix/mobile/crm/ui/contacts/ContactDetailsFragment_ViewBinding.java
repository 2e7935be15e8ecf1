/*
 * Binds the contact details layout to ContactDetailsFragment. The constructor looks up every row,
 * label and value view by resource id and stores each one on the fragment. It also attaches click
 * listeners to nine value views (phone, extension, mobile, email, linkedin, facebook, both twitter
 * views and youtube), and each listener forwards to one fragment handler method. Every lookup is
 * required, so a layout that lacks an id, or holds a view of another class, fails in the
 * constructor rather than later on first use. The nine clickable views are also kept here so that
 * unbind can detach their listeners after it nulls every view field it set on the fragment. unbind
 * may run only once per binding.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

/**
 * The view binding class for {@link ContactDetailsFragment}
 */

public class ContactDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is set in the constructor and cleared by unbind, whose null
     * check relies on it to detect a second call.
     */
    public ContactDetailsFragment target;

    /**
     * Holder for the phone value view, kept only so that unbind can remove its listener. The same
     * holds for the eight holder fields below. Each listener keeps a reference to the fragment, so
     * without these holders the views could keep calling into it after unbind.
     */
    public View contactPhoneView;
    public View contactExtensionView;
    public View contactMobileView;
    public View contactEmailView;
    public View linkedIdView;
    public View contactFacebookView;
    public View twitter1View;
    public View twitter2View;
    public View youtubeView;

    /**
     * Must run after the layout that contains source has been inflated. Each id is searched for
     * under source in turn, and the first id that is missing or of the wrong class throws an
     * IllegalStateException whose message names the field from the string argument. No fragment
     * field is written to after the constructor returns, so the fragment sees fixed references
     * until unbind.
     */
    public ContactDetailsFragment_ViewBinding(final ContactDetailsFragment target, View source) {
        this.target = target;

        // Reused for each clickable view. The view is found untyped first so that the same
        // instance can be cast into the fragment field, stored in a holder field and given a
        // listener.
        View view;
        // Rows are requested as TableRow, so a row id placed on any other view class throws here
        // instead of failing later in the fragment.
        target.contactTitleRow = Utils.findRequiredViewAsType(source, R.id.contact_title_row, "field 'contactTitleRow'", TableRow.class);
        // The title label is only looked up; it is not kept on the fragment.
        Utils.findRequiredViewAsType(source, R.id.contact_title_label_id, "field 'contactTitleLabel'", TextView.class);
        target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contact_title, "field 'contactTitle'", TextView.class);
        target.contactFirstNameRow = Utils.findRequiredViewAsType(source, R.id.contact_first_name_row, "field 'contactFirstNameRow'", TableRow.class);
        target.contactFirstNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_first_name_label_id, "field 'contactFirstNameLabel'", TextView.class);
        target.contactFirstName = Utils.findRequiredViewAsType(source, R.id.contact_first_name, "field 'contactFirstName'", TextView.class);
        target.contactMiddleRow = Utils.findRequiredViewAsType(source, R.id.contact_middle_name_row, "field 'contactMiddleRow'", TableRow.class);
        target.contactMiddleLabel = Utils.findRequiredViewAsType(source, R.id.contact_middle_name_label_id, "field 'contactMiddleLabel'", TextView.class);
        target.contactMiddle = Utils.findRequiredViewAsType(source, R.id.contact_middle_name, "field 'contactMiddle'", TextView.class);
        target.contactLastNameRow = Utils.findRequiredViewAsType(source, R.id.contact_last_name_row, "field 'contactLastNameRow'", TableRow.class);
        target.contactLastNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_last_name_label_id, "field 'contactLastNameLabel'", TextView.class);
        target.contactLastName = Utils.findRequiredViewAsType(source, R.id.contact_last_name, "field 'contactLastName'", TextView.class);
        target.contactLettersRow = Utils.findRequiredViewAsType(source, R.id.contact_letters_row, "field 'contactLettersRow'", TableRow.class);
        target.contactLettersLabel = Utils.findRequiredViewAsType(source, R.id.contact_letters_label_id, "field 'contactLettersLabel'", TextView.class);
        target.contactLetters = Utils.findRequiredViewAsType(source, R.id.contact_letters, "field 'contactLetters'", TextView.class);
        target.contactNickNameRow = Utils.findRequiredViewAsType(source, R.id.contact_nickname_name_row, "field 'contactNickNameRow'", TableRow.class);
        target.contactNickNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_nickname_label_id, "field 'contactNickNameLabel'", TextView.class);
        target.contactNickName = Utils.findRequiredViewAsType(source, R.id.contact_nickname, "field 'contactNickName'", TextView.class);
        target.contactJobTitleRow = Utils.findRequiredViewAsType(source, R.id.contact_job_title_name_row, "field 'contactJobTitleRow'", TableRow.class);
        target.contactJobTitleLabel = Utils.findRequiredViewAsType(source, R.id.contact_job_title_label_id, "field 'contactJobTitleLabel'", TextView.class);
        target.contactJobTitle = Utils.findRequiredViewAsType(source, R.id.contact_job_title, "field 'contactJobTitle'", TextView.class);
        target.contactPhoneRow = Utils.findRequiredViewAsType(source, R.id.contact_phone_row, "field 'contactPhoneRow'", TableRow.class);
        target.contactPhoneLabel = Utils.findRequiredViewAsType(source, R.id.contact_phone_label_id, "field 'contactPhoneLabel'", TextView.class);
        // The message names both the field and the click method, so a missing view reports both
        // bindings that depend on it.
        view = Utils.findRequiredView(source, R.id.contact_phone, "field 'contactPhone' and method 'onContactPhoneClick'");
        // castView checks the view already found against TextView, so the fragment's contactPhone
        // field and the click listener below refer to the same view instance.
        target.contactPhone = Utils.castView(view, R.id.contact_phone, "field 'contactPhone'", TextView.class);
        contactPhoneView = view;
        // DebouncingOnClickListener drops clicks that arrive before a re-enable step posted after
        // the previous handled click has run, so a fast double tap calls onContactPhoneClick once.
        // The listener captures the constructor's target parameter, not this.target, so it keeps
        // calling the fragment until unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The handler takes no arguments, so the fragment must read the number from its
                // own contactPhone field rather than from the clicked view passed in here.
                target.onContactPhoneClick();
            }
        });
        target.contactExtensionRow = Utils.findRequiredViewAsType(source, R.id.contact_extension_row, "field 'contactExtensionRow'", TableRow.class);
        target.contactExtensionLabel = Utils.findRequiredViewAsType(source, R.id.contact_extension_label_id, "field 'contactExtensionLabel'", TextView.class);
        // The extension value follows the phone steps. Its handler name, onContactExtPhoneClick,
        // differs from the field name, so a rename in the fragment must be changed here and in the
        // message string.
        view = Utils.findRequiredView(source, R.id.contact_extension, "field 'contactExtension' and method 'onContactExtPhoneClick'");
        target.contactExtension = Utils.castView(view, R.id.contact_extension, "field 'contactExtension'", TextView.class);
        contactExtensionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContactExtPhoneClick();
            }
        });
        target.contactMobileRow = Utils.findRequiredViewAsType(source, R.id.contact_mobile_row, "field 'contactMobileRow'", TableRow.class);
        target.contactMobileLabel = Utils.findRequiredViewAsType(source, R.id.contact_mobile_label_id, "field 'contactMobileLabel'", TextView.class);
        // Mobile, email and the social-link views below repeat the phone steps: find the view
        // untyped, cast it to TextView, keep it in a holder field, and attach a debounced listener
        // that calls one fragment method.
        view = Utils.findRequiredView(source, R.id.contact_mobile, "field 'contactMobile' and method 'onContactMobilePhoneClick'");
        target.contactMobile = Utils.castView(view, R.id.contact_mobile, "field 'contactMobile'", TextView.class);
        contactMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContactMobilePhoneClick();
            }
        });
        // Fax, like the title and name fields above, is display-only. It is found directly as a
        // TextView with no listener, so no holder field is kept for it and unbind only nulls it.
        target.faxRow = Utils.findRequiredViewAsType(source, R.id.contact_fax_row, "field 'faxRow'", TableRow.class);
        target.faxLabel = Utils.findRequiredViewAsType(source, R.id.contact_fax_label_id, "field 'faxLabel'", TextView.class);
        target.fax = Utils.findRequiredViewAsType(source, R.id.contact_fax, "field 'fax'", TextView.class);
        target.contactEmailRow = Utils.findRequiredViewAsType(source, R.id.contact_email_row, "field 'contactEmailRow'", TableRow.class);
        target.contactEmailLabel = Utils.findRequiredViewAsType(source, R.id.contact_email_label_id, "field 'contactEmailLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.contact_email, "field 'contactEmail' and method 'onEmailClick'");
        target.contactEmail = Utils.castView(view, R.id.contact_email, "field 'contactEmail'", TextView.class);
        contactEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onEmailClick();
            }
        });
        // The linkedin ids are stored in fragment fields named linkedIdRow, linkedIdLabel and
        // linkedId, while the click goes to onLinkedinClick. A rename of any of these in the
        // fragment must be mirrored here and in unbind.
        target.linkedIdRow = Utils.findRequiredViewAsType(source, R.id.contact_linkedin_row, "field 'linkedIdRow'", TableRow.class);
        target.linkedIdLabel = Utils.findRequiredViewAsType(source, R.id.contact_linkedin_label_id, "field 'linkedIdLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.contact_linkedin, "field 'linkedId' and method 'onLinkedinClick'");
        target.linkedId = Utils.castView(view, R.id.contact_linkedin, "field 'linkedId'", TextView.class);
        linkedIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLinkedinClick();
            }
        });
        target.contactFacebookRow = Utils.findRequiredViewAsType(source, R.id.contact_facebook_row, "field 'contactFacebookRow'", TableRow.class);
        target.contactFacebookLabel = Utils.findRequiredViewAsType(source, R.id.contact_facebook_label_id, "field 'contactFacebookLabel'", TextView.class);
        // The facebook value's holder, contactFacebookView, is what unbind later detaches. Adding
        // a clickable view requires a new holder field plus matching lines here and in unbind.
        view = Utils.findRequiredView(source, R.id.contact_facebook, "field 'contactFacebook' and method 'onFacebookClick'");
        target.contactFacebook = Utils.castView(view, R.id.contact_facebook, "field 'contactFacebook'", TextView.class);
        contactFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFacebookClick();
            }
        });
        // The twitter and youtube row and label ids carry a doubled contact_contact prefix while
        // their value ids do not, so each id must match the layout exactly as written.
        target.twitter1Row = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter1_row, "field 'twitter1Row'", TableRow.class);
        target.twitter1Label = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter1_label_id, "field 'twitter1Label'", TextView.class);
        view = Utils.findRequiredView(source, R.id.contact_twitter1, "field 'twitter1' and method 'onTwitter1Click'");
        target.twitter1 = Utils.castView(view, R.id.contact_twitter1, "field 'twitter1'", TextView.class);
        twitter1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTwitter1Click();
            }
        });
        target.twitter2Row = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter2_row, "field 'twitter2Row'", TableRow.class);
        target.twitter2Label = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter2_label_id, "field 'twitter2Label'", TextView.class);
        view = Utils.findRequiredView(source, R.id.contact_twitter2, "field 'twitter2' and method 'onTwitter2Click'");
        target.twitter2 = Utils.castView(view, R.id.contact_twitter2, "field 'twitter2'", TextView.class);
        twitter2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTwitter2Click();
            }
        });
        // Youtube is the last clickable view. Every later lookup assigns only fragment fields.
        target.youtubeRow = Utils.findRequiredViewAsType(source, R.id.contact_contact_youtube_row, "field 'youtubeRow'", TableRow.class);
        target.youtubeLabel = Utils.findRequiredViewAsType(source, R.id.contact_youtube_label_id, "field 'youtubeLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.contact_youtube, "field 'youtube' and method 'onYoutubeClick'");
        target.youtube = Utils.castView(view, R.id.contact_youtube, "field 'youtube'", TextView.class);
        youtubeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onYoutubeClick();
            }
        });
        // From here to the end every view is display-only. None gets a listener, so unbind only
        // sets these fields to null.
        target.officeNameRow = Utils.findRequiredViewAsType(source, R.id.contact_office_name_row, "field 'officeNameRow'", TableRow.class);
        target.officeNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_office_name_label_id, "field 'officeNameLabel'", TextView.class);
        target.officeName = Utils.findRequiredViewAsType(source, R.id.contact_office_name, "field 'officeName'", TextView.class);
        target.companyRow = Utils.findRequiredViewAsType(source, R.id.contact_company_row, "field 'companyRow'", TableRow.class);
        target.contactCompanyNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_company_name_label_id, "field 'contactCompanyNameLabel'", TextView.class);
        target.contactCompanyName = Utils.findRequiredViewAsType(source, R.id.contact_company, "field 'contactCompanyName'", TextView.class);
        // The address row has no label lookup, and its value comes from the
        // contact_company_address id. The fragment therefore has no address label field to fill or
        // clear.
        target.addressRow = Utils.findRequiredViewAsType(source, R.id.contact_address_row, "field 'addressRow'", TableRow.class);
        target.contactAddress = Utils.findRequiredViewAsType(source, R.id.contact_company_address, "field 'contactAddress'", TextView.class);
        target.marketeerRow = Utils.findRequiredViewAsType(source, R.id.contact_marketeer_row, "field 'marketeerRow'", TableRow.class);
        target.marketeerLabel = Utils.findRequiredViewAsType(source, R.id.contact_marketeer_label_id, "field 'marketeerLabel'", TextView.class);
        target.marketeer = Utils.findRequiredViewAsType(source, R.id.contact_marketeer, "field 'marketeer'", TextView.class);
        // workGroupRow is found without a class check, so any view class with this id is accepted.
        // The id also lacks the contact_ prefix that the other row ids use.
        target.workGroupRow = Utils.findRequiredView(source, R.id.workgroup_row, "field 'workGroupRow'");
        target.workGroupLabel = Utils.findRequiredViewAsType(source, R.id.contact_workgroup_label_id, "field 'workGroupLabel'", TextView.class);
        target.workGroup = Utils.findRequiredViewAsType(source, R.id.contact_workgroup, "field 'workGroup'", TextView.class);
        target.subGroupRow = Utils.findRequiredViewAsType(source, R.id.contact_subgroup_row, "field 'subGroupRow'", TableRow.class);
        // The subgroup and grade label ids have no _id suffix, unlike the other label ids in this
        // layout.
        target.subGroupLabel = Utils.findRequiredViewAsType(source, R.id.contact_subgroup_label, "field 'subGroupLabel'", TextView.class);
        target.subGroup = Utils.findRequiredViewAsType(source, R.id.contact_subgroup, "field 'subGroup'", TextView.class);
        target.subGroup2Row = Utils.findRequiredViewAsType(source, R.id.contact_subgroup2_row, "field 'subGroup2Row'", TableRow.class);
        target.subGroup2Label = Utils.findRequiredViewAsType(source, R.id.contact_subgroup2_label, "field 'subGroup2Label'", TextView.class);
        target.subGroup2 = Utils.findRequiredViewAsType(source, R.id.contact_subgroup2, "field 'subGroup2'", TextView.class);
        target.subGroup3Row = Utils.findRequiredViewAsType(source, R.id.contact_subgroup3_row, "field 'subGroup3Row'", TableRow.class);
        target.subGroup3Label = Utils.findRequiredViewAsType(source, R.id.contact_subgroup3_label, "field 'subGroup3Label'", TextView.class);
        target.subGroup3 = Utils.findRequiredViewAsType(source, R.id.contact_subgroup3, "field 'subGroup3'", TextView.class);
        target.gradeRow = Utils.findRequiredViewAsType(source, R.id.contact_grade_row, "field 'gradeRow'", TableRow.class);
        target.gradeLabel = Utils.findRequiredViewAsType(source, R.id.contact_grade_label, "field 'gradeLabel'", TextView.class);
        target.grade = Utils.findRequiredViewAsType(source, R.id.contact_grade, "field 'grade'", TextView.class);
    }

    /**
     * Called when the fragment's views are torn down. Afterwards the fragment's view fields are
     * null and none of the nine listeners can reach it. A second call throws IllegalStateException
     * because target was cleared by the first.
     */
    @Override
    public void unbind() {
        ContactDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so a repeat call fails at the check above even if this
        // call throws partway through.
        this.target = null;

        // Every field the constructor assigned is nulled here. contactTitleLabel is absent because
        // it was never stored on the fragment.
        target.contactTitleRow = null;
        target.contactTitle = null;
        target.contactFirstNameRow = null;
        target.contactFirstNameLabel = null;
        target.contactFirstName = null;
        target.contactMiddleRow = null;
        target.contactMiddleLabel = null;
        target.contactMiddle = null;
        target.contactLastNameRow = null;
        target.contactLastNameLabel = null;
        target.contactLastName = null;
        target.contactLettersRow = null;
        target.contactLettersLabel = null;
        target.contactLetters = null;
        target.contactNickNameRow = null;
        target.contactNickNameLabel = null;
        target.contactNickName = null;
        target.contactJobTitleRow = null;
        target.contactJobTitleLabel = null;
        target.contactJobTitle = null;
        target.contactPhoneRow = null;
        target.contactPhoneLabel = null;
        target.contactPhone = null;
        target.contactExtensionRow = null;
        target.contactExtensionLabel = null;
        target.contactExtension = null;
        target.contactMobileRow = null;
        target.contactMobileLabel = null;
        target.contactMobile = null;
        target.faxRow = null;
        target.faxLabel = null;
        target.fax = null;
        target.contactEmailRow = null;
        target.contactEmailLabel = null;
        target.contactEmail = null;
        target.linkedIdRow = null;
        target.linkedIdLabel = null;
        target.linkedId = null;
        target.contactFacebookRow = null;
        target.contactFacebookLabel = null;
        target.contactFacebook = null;
        target.twitter1Row = null;
        target.twitter1Label = null;
        target.twitter1 = null;
        target.twitter2Row = null;
        target.twitter2Label = null;
        target.twitter2 = null;
        target.youtubeRow = null;
        target.youtubeLabel = null;
        target.youtube = null;
        target.officeNameRow = null;
        target.officeNameLabel = null;
        target.officeName = null;
        target.companyRow = null;
        target.contactCompanyNameLabel = null;
        target.contactCompanyName = null;
        target.addressRow = null;
        target.contactAddress = null;
        target.marketeerRow = null;
        target.marketeerLabel = null;
        target.marketeer = null;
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
        target.gradeRow = null;
        target.gradeLabel = null;
        target.grade = null;

        // Each listener holds the fragment through the captured constructor parameter. Detaching
        // it stops clicks from reaching a fragment whose view fields are now null. The holder is
        // then nulled so this binding no longer keeps the view.
        contactPhoneView.setOnClickListener(null);
        contactPhoneView = null;
        contactExtensionView.setOnClickListener(null);
        contactExtensionView = null;
        contactMobileView.setOnClickListener(null);
        contactMobileView = null;
        contactEmailView.setOnClickListener(null);
        contactEmailView = null;
        linkedIdView.setOnClickListener(null);
        linkedIdView = null;
        contactFacebookView.setOnClickListener(null);
        contactFacebookView = null;
        twitter1View.setOnClickListener(null);
        twitter1View = null;
        twitter2View.setOnClickListener(null);
        twitter2View = null;
        youtubeView.setOnClickListener(null);
        youtubeView = null;
    }
}
