/*
 * Wires a contact-editing fragment to its layout and then unwires it again. The constructor looks
 * up every row, label, input and spinner in the source view and stores them on the fragment. It
 * attaches text watchers that copy each edited value straight into the fragment's contact object,
 * and click listeners that forward taps on the office, company and marketeer views to fragment
 * methods. unbind reverses this: it nulls the fragment's view fields, detaches the same watcher
 * and click-listener instances through the references kept here, and refuses a second call.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;

/**
 * Implements the butterknife Unbinder contract: construction performs the binding, and unbind must
 * be called once, after which this object holds no views, listeners or target.
 */
public class ContactsEditFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind uses null here to detect that bindings were already
     * cleared, so it is the single source of truth for the bound state.
     */
    public ContactsEditFragment target;

    /**
     * Each text input keeps its view and its watcher as a pair, because unbind must pass the exact
     * same TextWatcher instance to removeTextChangedListener; a new instance would not match and
     * the old one would stay attached.
     */
    public View firstNameView;
    public TextWatcher firstNameWatcher;
    public View middleNameView;
    public TextWatcher middleNameWatcher;
    public View lastNameView;
    public TextWatcher lastNameWatcher;
    public View lettersView;
    public TextWatcher lettersWatcher;
    public View nickNameView;
    public TextWatcher nickNameWatcher;
    public View jobTitleView;
    public TextWatcher jobTitleWatcher;
    public View phoneView;
    public TextWatcher phoneWatcher;
    public View extensionView;
    public TextWatcher extensionWatcher;
    public View mobileView;
    public TextWatcher mobileWatcher;
    public View faxView;
    public TextWatcher faxWatcher;
    public View emailView;
    public TextWatcher emailWatcher;
    public View linkedInView;
    public TextWatcher linkedInWatcher;
    public View facebookView;
    public TextWatcher facebookWatcher;
    public View twitter1View;
    public TextWatcher twitter1Watcher;
    public View twitter2View;
    public TextWatcher twitter2Watcher;
    public View youtubeView;
    public TextWatcher youtubeWatcher;
    /**
     * Views with click listeners need only the view reference, since detaching is done by setting
     * the listener to null rather than removing a specific instance.
     */
    public View officeNameView;
    public View companyNameView;
    public View marketeerView;

    /**
     * Every lookup is a required one, so a layout lacking any of these ids makes construction fail
     * before the fragment sees a half-bound state; the quoted description text appears only in
     * that failure message. The contactsFragment parameter is final because the anonymous
     * listeners below capture it.
     */
    public ContactsEditFragment_ViewBinding(final ContactsEditFragment contactsFragment, View source) {
        this.target = contactsFragment;

        // The title row, label and spinner are bound for display only; no listener is attached
        // here, so spinner changes reach the contact through code elsewhere, not through this
        // binding.
        contactsFragment.contactTitleRow = Utils.findRequiredViewAsType(source, R.id.contact_title_row, "field 'contactTitleRow'", TableRow.class);
        contactsFragment.contactTitleLabel = Utils.findRequiredViewAsType(source, R.id.contact_title_label_id, "field 'contactTitleLabel'", TextView.class);
        contactsFragment.contactTitleSpinner = Utils.findRequiredViewAsType(source, R.id.contact_title, "field 'contactTitleSpinner'", Spinner.class);
        contactsFragment.contactFirstNameRow = Utils.findRequiredViewAsType(source, R.id.contact_first_name_row, "field 'contactFirstNameRow'", TableRow.class);
        contactsFragment.contactFirstNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_first_name_label_id, "field 'contactFirstNameLabel'", TextView.class);
        // The view is found first as a plain View and then cast separately, because the same
        // untyped reference is needed later for adding and removing the watcher.
        View view = Utils.findRequiredView(source, R.id.contact_first_name, "field 'contactFirstName' and method 'nameChanged'");
        contactsFragment.contactFirstName = Utils.castView(view, R.id.contact_first_name, "field 'contactFirstName'", EditText.class);
        // Kept so unbind can reach this view after the fragment's own field has been nulled.
        firstNameView = view;
        // Android calls onTextChanged for every change, including programmatic setText, so filling
        // the inputs from the contact also writes those same values back into the contact.
        firstNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, not the inserted fragment, so the contact field
                // always matches the input: typing "Ann" then deleting one letter leaves name as
                // "An". The fragment's contact must be non-null whenever this text changes, since
                // it is dereferenced on each call.
                contactsFragment.contact.name = s.toString();
                // The second argument is true only when the input is non-empty, so clearing the
                // field to "" passes false and typing any character passes true; the label
                // recoloured is the first-name label bound a few lines above.
                DateUtils2.instance.setNameColor(contactsFragment.getResources(), !TextUtils.isEmpty(s), contactsFragment.contactFirstNameLabel);
            }

            // Left empty because all work happens in onTextChanged, which already receives the
            // full new text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Also empty; nothing is done after the Editable settles, so edits made here by other
            // watchers are not re-read by this one.
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(firstNameWatcher);
        // Middle-name row, label and input follow the same find-cast-watch sequence as the first
        // name.
        contactsFragment.contactMiddleRow = Utils.findRequiredViewAsType(source, R.id.contact_middle_name_row, "field 'contactMiddleRow'", TableRow.class);
        contactsFragment.contactMiddleLabel = Utils.findRequiredViewAsType(source, R.id.contact_middle_name_label_id, "field 'contactMiddleLabel'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.contact_middle_name, "field 'contactMiddle' and method 'middleChanged'");
        contactsFragment.contactMiddle = Utils.castView(view1, R.id.contact_middle_name, "field 'contactMiddle'", EditText.class);
        middleNameView = view1;
        middleNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike first and last name, the middle name only updates the contact and never
                // recolours its label, so an empty middle name leaves the label unchanged.
                contactsFragment.contact.middleName = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view1).addTextChangedListener(middleNameWatcher);
        contactsFragment.contactLastNameRow = Utils.findRequiredViewAsType(source, R.id.contact_last_name_row, "field 'contactLastNameRow'", TableRow.class);
        contactsFragment.contactLastNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_last_name_label_id, "field 'contactLastNameLabel'", TextView.class);
        // Last-name lookup; the method name in the description is used only in the failure
        // message.
        View view2 = Utils.findRequiredView(source, R.id.contact_last_name, "field 'contactLastName' and method 'lastChanged'");
        contactsFragment.contactLastName = Utils.castView(view2, R.id.contact_last_name, "field 'contactLastName'", EditText.class);
        lastNameView = view2;
        lastNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored as surname on the contact, overwriting any previous value with the full
                // current text.
                contactsFragment.contact.surname = s.toString();
                // Same recolouring rule as the first name, applied to the last-name label: an
                // empty input passes false.
                DateUtils2.instance.setNameColor(contactsFragment.getResources(), !TextUtils.isEmpty(s), contactsFragment.contactLastNameLabel);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view2).addTextChangedListener(lastNameWatcher);
        contactsFragment.contactLettersRow = Utils.findRequiredViewAsType(source, R.id.contact_letters_row, "field 'contactLettersRow'", TableRow.class);
        contactsFragment.contactLettersLabel = Utils.findRequiredViewAsType(source, R.id.contact_letters_label_id, "field 'contactLettersLabel'", TextView.class);
        // Letters input uses the same watcher pattern, writing the full text to the contact's
        // letters field without any recolouring.
        View view3 = Utils.findRequiredView(source, R.id.contact_letters, "field 'contactLetters' and method 'lettersChanged'");
        contactsFragment.contactLetters = Utils.castView(view3, R.id.contact_letters, "field 'contactLetters'", EditText.class);
        lettersView = view3;
        lettersWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.letters = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view3).addTextChangedListener(lettersWatcher);
        contactsFragment.contactNickNameRow = Utils.findRequiredViewAsType(source, R.id.contact_nickname_name_row, "field 'contactNickNameRow'", TableRow.class);
        contactsFragment.contactNickNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_nickname_label_id, "field 'contactNickNameLabel'", TextView.class);
        // Nickname input; every keystroke replaces contact.nick with the whole input text.
        View view4 = Utils.findRequiredView(source, R.id.contact_nickname, "field 'contactNickName' and method 'nickChanged'");
        contactsFragment.contactNickName = Utils.castView(view4, R.id.contact_nickname, "field 'contactNickName'", EditText.class);
        nickNameView = view4;
        nickNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.nick = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view4).addTextChangedListener(nickNameWatcher);
        contactsFragment.contactJobTitleRow = Utils.findRequiredViewAsType(source, R.id.contact_job_title_name_row, "field 'contactJobTitleRow'", TableRow.class);
        contactsFragment.contactJobTitleLabel = Utils.findRequiredViewAsType(source, R.id.contact_job_title_label_id, "field 'contactJobTitleLabel'", TextView.class);
        // The job title input writes into the contact's positionTitle field rather than a field
        // named after the input, so a search for the model field should use that name.
        View view5 = Utils.findRequiredView(source, R.id.contact_job_title, "field 'contactJobTitle' and method 'jobTitleChanged'");
        contactsFragment.contactJobTitle = Utils.castView(view5, R.id.contact_job_title, "field 'contactJobTitle'", EditText.class);
        jobTitleView = view5;
        jobTitleWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.positionTitle = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view5).addTextChangedListener(jobTitleWatcher);
        contactsFragment.contactPhoneRow = Utils.findRequiredViewAsType(source, R.id.contact_phone_row, "field 'contactPhoneRow'", TableRow.class);
        contactsFragment.contactPhoneLabel = Utils.findRequiredViewAsType(source, R.id.contact_phone_label_id, "field 'contactPhoneLabel'", TextView.class);
        // Phone input bound like the others; the watcher is added through a TextView cast, which
        // is the type that owns addTextChangedListener.
        View view6 = Utils.findRequiredView(source, R.id.contact_phone, "field 'contactPhone' and method 'phoneChanged'");
        contactsFragment.contactPhone = Utils.castView(view6, R.id.contact_phone, "field 'contactPhone'", TextView.class);
        phoneView = view6;
        phoneWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone text is stored exactly as typed, with no trimming or format checks in
                // this binding; the same holds for extension, mobile and fax below.
                contactsFragment.contact.phone = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view6).addTextChangedListener(phoneWatcher);
        contactsFragment.contactExtensionRow = Utils.findRequiredViewAsType(source, R.id.contact_extension_row, "field 'contactExtensionRow'", TableRow.class);
        contactsFragment.contactExtensionLabel = Utils.findRequiredViewAsType(source, R.id.contact_extension_label_id, "field 'contactExtensionLabel'", TextView.class);
        // Extension input; its value is kept separate from phone on the contact and updated on
        // each change.
        View view7 = Utils.findRequiredView(source, R.id.contact_extension, "field 'contactExtension' and method 'extensionChanged'");
        contactsFragment.contactExtension = Utils.castView(view7, R.id.contact_extension, "field 'contactExtension'", EditText.class);
        extensionView = view7;
        extensionWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.extension = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view7).addTextChangedListener(extensionWatcher);
        contactsFragment.contactMobileRow = Utils.findRequiredViewAsType(source, R.id.contact_mobile_row, "field 'contactMobileRow'", TableRow.class);
        contactsFragment.contactMobileLabel = Utils.findRequiredViewAsType(source, R.id.contact_mobile_label_id, "field 'contactMobileLabel'", TextView.class);
        // Mobile input, copied in full into contact.mobile on every change.
        View view8 = Utils.findRequiredView(source, R.id.contact_mobile, "field 'contactMobile' and method 'mobileChanged'");
        contactsFragment.contactMobile = Utils.castView(view8, R.id.contact_mobile, "field 'contactMobile'", EditText.class);
        mobileView = view8;
        mobileWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.mobile = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view8).addTextChangedListener(mobileWatcher);
        contactsFragment.faxRow = Utils.findRequiredViewAsType(source, R.id.contact_fax_row, "field 'faxRow'", TableRow.class);
        contactsFragment.faxLabel = Utils.findRequiredViewAsType(source, R.id.contact_fax_label_id, "field 'faxLabel'", TextView.class);
        // Fax input; the fragment field and the contact field are both named fax, without the
        // contact prefix the other inputs use.
        View view9 = Utils.findRequiredView(source, R.id.contact_fax, "field 'fax' and method 'faxChanged'");
        contactsFragment.fax = Utils.castView(view9, R.id.contact_fax, "field 'fax'", EditText.class);
        faxView = view9;
        faxWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.fax = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view9).addTextChangedListener(faxWatcher);
        contactsFragment.contactEmailRow = Utils.findRequiredViewAsType(source, R.id.contact_email_row, "field 'contactEmailRow'", TableRow.class);
        contactsFragment.contactEmailLabel = Utils.findRequiredViewAsType(source, R.id.contact_email_label_id, "field 'contactEmailLabel'", TextView.class);
        // Email input; no validation happens here, any text including an empty string is written
        // to contact.email.
        View view10 = Utils.findRequiredView(source, R.id.contact_email, "field 'contactEmail' and method 'emailChanged'");
        contactsFragment.contactEmail = Utils.castView(view10, R.id.contact_email, "field 'contactEmail'", EditText.class);
        emailView = view10;
        emailWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.email = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view10).addTextChangedListener(emailWatcher);
        contactsFragment.linkedInRow = Utils.findRequiredViewAsType(source, R.id.contact_linkedin_row, "field 'linkedInRow'", TableRow.class);
        contactsFragment.linkedInLabel = Utils.findRequiredViewAsType(source, R.id.contact_linkedin_label_id, "field 'linkedInLabel'", TextView.class);
        // LinkedIn input, copied into the contact's linkedin field on every change.
        View view11 = Utils.findRequiredView(source, R.id.contact_linkedin, "field 'linkedIn' and method 'linkedInChanged'");
        contactsFragment.linkedIn = Utils.castView(view11, R.id.contact_linkedin, "field 'linkedIn'", EditText.class);
        linkedInView = view11;
        linkedInWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.linkedin = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view11).addTextChangedListener(linkedInWatcher);
        contactsFragment.contactFacebookRow = Utils.findRequiredViewAsType(source, R.id.contact_facebook_row, "field 'contactFacebookRow'", TableRow.class);
        contactsFragment.contactFacebookLabel = Utils.findRequiredViewAsType(source, R.id.contact_facebook_label_id, "field 'contactFacebookLabel'", TextView.class);
        // Facebook input, following the same pattern as the other social profile fields.
        View view12 = Utils.findRequiredView(source, R.id.contact_facebook, "field 'contactFacebook' and method 'facebookChanged'");
        contactsFragment.contactFacebook = Utils.castView(view12, R.id.contact_facebook, "field 'contactFacebook'", EditText.class);
        facebookView = view12;
        facebookWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.facebook = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view12).addTextChangedListener(facebookWatcher);
        // Two independent twitter rows exist, each with its own input, watcher and contact field;
        // changing one never touches the other.
        contactsFragment.twitter1Row = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter1_row, "field 'twitter1Row'", TableRow.class);
        contactsFragment.twitter1Label = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter1_label_id, "field 'twitter1Label'", TextView.class);
        View view13 = Utils.findRequiredView(source, R.id.contact_twitter1, "field 'twitter1' and method 'twitter1Changed'");
        contactsFragment.twitter1 = Utils.castView(view13, R.id.contact_twitter1, "field 'twitter1'", EditText.class);
        twitter1View = view13;
        twitter1Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes only the first twitter field on the contact.
                contactsFragment.contact.twitter1 = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view13).addTextChangedListener(twitter1Watcher);
        contactsFragment.twitter2Row = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter2_row, "field 'twitter2Row'", TableRow.class);
        contactsFragment.twitter2Label = Utils.findRequiredViewAsType(source, R.id.contact_contact_twitter2_label_id, "field 'twitter2Label'", TextView.class);
        View view14 = Utils.findRequiredView(source, R.id.contact_twitter2, "field 'twitter2' and method 'twitter2Changed'");
        contactsFragment.twitter2 = Utils.castView(view14, R.id.contact_twitter2, "field 'twitter2'", EditText.class);
        twitter2View = view14;
        twitter2Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes only the second twitter field on the contact.
                contactsFragment.contact.twitter2 = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view14).addTextChangedListener(twitter2Watcher);
        contactsFragment.youtubeRow = Utils.findRequiredViewAsType(source, R.id.contact_contact_youtube_row, "field 'youtubeRow'", TableRow.class);
        contactsFragment.youtubeLabel = Utils.findRequiredViewAsType(source, R.id.contact_youtube_label_id, "field 'youtubeLabel'", TextView.class);
        // YouTube input, the last of the text watchers; every watcher registered up to here is
        // detached one by one in unbind.
        View view15 = Utils.findRequiredView(source, R.id.contact_youtube, "field 'youtube' and method 'youtubeChanged'");
        contactsFragment.youtube = Utils.castView(view15, R.id.contact_youtube, "field 'youtube'", EditText.class);
        youtubeView = view15;
        youtubeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.contact.youtube = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view15).addTextChangedListener(youtubeWatcher);
        contactsFragment.officeNameRow = Utils.findRequiredViewAsType(source, R.id.contact_office_name_row, "field 'officeNameRow'", TableRow.class);
        contactsFragment.officeNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_office_name_label_id, "field 'officeNameLabel'", TextView.class);
        // The office name is bound as a TextView that reacts to taps instead of text changes, so
        // the office is chosen through the fragment's handler rather than typed in.
        View view16 = Utils.findRequiredView(source, R.id.contact_office_name, "field 'officeName' and method 'onOfficeClick'");
        contactsFragment.officeName = Utils.castView(view16, R.id.contact_office_name, "field 'officeName'", TextView.class);
        officeNameView = view16;
        // butterknife's DebouncingOnClickListener filters rapid repeated taps before calling
        // doClick, so a double tap does not launch the handler twice.
        view16.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The tapped view is ignored; the handler takes no arguments and works from
                // fragment state.
                contactsFragment.onOfficeClick();
            }
        });
        contactsFragment.companyRow = Utils.findRequiredViewAsType(source, R.id.contact_company_row, "field 'companyRow'", TableRow.class);
        contactsFragment.contactCompanyNameLabel = Utils.findRequiredViewAsType(source, R.id.contact_company_name_label_id, "field 'contactCompanyNameLabel'", TextView.class);
        // Company name is tap-driven in the same way as the office name, routing to
        // onCompanyClick.
        View view17 = Utils.findRequiredView(source, R.id.contact_company, "field 'contactCompanyName' and method 'onCompanyClick'");
        contactsFragment.contactCompanyName = Utils.castView(view17, R.id.contact_company, "field 'contactCompanyName'", TextView.class);
        companyNameView = view17;
        view17.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactsFragment.onCompanyClick();
            }
        });
        // The address row and text are bound without a label or listener, so they are display-only
        // from this binding's point of view.
        contactsFragment.addressRow = Utils.findRequiredViewAsType(source, R.id.contact_address_row, "field 'addressRow'", TableRow.class);
        contactsFragment.contactAddress = Utils.findRequiredViewAsType(source, R.id.contact_company_address, "field 'contactAddress'", TextView.class);
        contactsFragment.marketeerRow = Utils.findRequiredViewAsType(source, R.id.contact_marketeer_row, "field 'marketeerRow'", TableRow.class);
        contactsFragment.marketeerLabel = Utils.findRequiredViewAsType(source, R.id.contact_marketeer_label_id, "field 'marketeerLabel'", TextView.class);
        // Marketeer is the third and last tap-driven view; its listener is cleared in unbind along
        // with the office and company listeners.
        View view18 = Utils.findRequiredView(source, R.id.contact_marketeer, "field 'marketeer' and method 'onMarketeerClick'");
        contactsFragment.marketeer = Utils.castView(view18, R.id.contact_marketeer, "field 'marketeer'", TextView.class);
        marketeerView = view18;
        view18.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactsFragment.onMarketeerClick();
            }
        });
        // The work group row is looked up without a type and kept as a plain View, unlike the
        // other rows, which are cast to TableRow.
        contactsFragment.workGroupRow = Utils.findRequiredView(source, R.id.workgroup_row, "field 'workGroupRow'");
        contactsFragment.workGroupLabel = Utils.findRequiredViewAsType(source, R.id.contact_workgroup_label_id, "field 'workGroupLabel'", TextView.class);
        // Work group, sub group and grade spinners are bound without listeners here, so their
        // selections are not copied into the contact by this binding.
        contactsFragment.workGroupSpinner = Utils.findRequiredViewAsType(source, R.id.contact_workgroup, "field 'workGroupSpinner'", Spinner.class);
        contactsFragment.subGroupRow = Utils.findRequiredViewAsType(source, R.id.contact_subgroup_row, "field 'subGroupRow'", TableRow.class);
        contactsFragment.subGroupLabel = Utils.findRequiredViewAsType(source, R.id.contact_subgroup_label, "field 'subGroupLabel'", TextView.class);
        contactsFragment.subGroupSpinner = Utils.findRequiredViewAsType(source, R.id.contact_subgroup, "field 'subGroupSpinner'", Spinner.class);
        // The second and third sub group rows repeat the row, label and spinner trio of the first.
        contactsFragment.subGroup2Row = Utils.findRequiredViewAsType(source, R.id.contact_subgroup2_row, "field 'subGroup2Row'", TableRow.class);
        contactsFragment.subGroup2Label = Utils.findRequiredViewAsType(source, R.id.contact_subgroup2_label, "field 'subGroup2Label'", TextView.class);
        contactsFragment.subGroup2Spinner = Utils.findRequiredViewAsType(source, R.id.contact_subgroup2, "field 'subGroup2Spinner'", Spinner.class);
        contactsFragment.subGroup3Row = Utils.findRequiredViewAsType(source, R.id.contact_subgroup3_row, "field 'subGroup3Row'", TableRow.class);
        contactsFragment.subGroup3Label = Utils.findRequiredViewAsType(source, R.id.contact_subgroup3_label, "field 'subGroup3Label'", TextView.class);
        contactsFragment.subGroup3Spinner = Utils.findRequiredViewAsType(source, R.id.contact_subgroup3, "field 'subGroup3Spinner'", Spinner.class);
        // Grade row, label and spinner end the binding; every field set in this constructor is
        // cleared again in unbind.
        contactsFragment.gradeRow = Utils.findRequiredViewAsType(source, R.id.contact_grade_row, "field 'gradeRow'", TableRow.class);
        contactsFragment.gradeLabel = Utils.findRequiredViewAsType(source, R.id.contact_grade_label, "field 'gradeLabel'", TextView.class);
        contactsFragment.gradeSpinner = Utils.findRequiredViewAsType(source, R.id.contact_grade, "field 'gradeSpinner'", Spinner.class);
    }

    /**
     * Must run once, after which the fragment holds no view references and the views hold none of
     * these listeners, letting views and fragment be released independently.
     */
    @Override
    public void unbind() {
        ContactsEditFragment contactsFragment = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once
        // per binding.
        if (contactsFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so that the bound state reads as finished even before the
            // field-by-field clearing below.
            this.target = null;
            // Nulling each fragment field stops the fragment from keeping destroyed views alive,
            // and makes any later use of them fail fast instead of touching a detached layout.
            contactsFragment.contactTitleRow = null;
            contactsFragment.contactTitleLabel = null;
            contactsFragment.contactTitleSpinner = null;
            contactsFragment.contactFirstNameRow = null;
            contactsFragment.contactFirstNameLabel = null;
            contactsFragment.contactFirstName = null;
            contactsFragment.contactMiddleRow = null;
            contactsFragment.contactMiddleLabel = null;
            contactsFragment.contactMiddle = null;
            contactsFragment.contactLastNameRow = null;
            contactsFragment.contactLastNameLabel = null;
            contactsFragment.contactLastName = null;
            contactsFragment.contactLettersRow = null;
            contactsFragment.contactLettersLabel = null;
            contactsFragment.contactLetters = null;
            contactsFragment.contactNickNameRow = null;
            contactsFragment.contactNickNameLabel = null;
            contactsFragment.contactNickName = null;
            contactsFragment.contactJobTitleRow = null;
            contactsFragment.contactJobTitleLabel = null;
            contactsFragment.contactJobTitle = null;
            contactsFragment.contactPhoneRow = null;
            contactsFragment.contactPhoneLabel = null;
            contactsFragment.contactPhone = null;
            contactsFragment.contactExtensionRow = null;
            contactsFragment.contactExtensionLabel = null;
            contactsFragment.contactExtension = null;
            contactsFragment.contactMobileRow = null;
            contactsFragment.contactMobileLabel = null;
            contactsFragment.contactMobile = null;
            contactsFragment.faxRow = null;
            contactsFragment.faxLabel = null;
            contactsFragment.fax = null;
            contactsFragment.contactEmailRow = null;
            contactsFragment.contactEmailLabel = null;
            contactsFragment.contactEmail = null;
            contactsFragment.linkedInRow = null;
            contactsFragment.linkedInLabel = null;
            contactsFragment.linkedIn = null;
            contactsFragment.contactFacebookRow = null;
            contactsFragment.contactFacebookLabel = null;
            contactsFragment.contactFacebook = null;
            contactsFragment.twitter1Row = null;
            contactsFragment.twitter1Label = null;
            contactsFragment.twitter1 = null;
            contactsFragment.twitter2Row = null;
            contactsFragment.twitter2Label = null;
            contactsFragment.twitter2 = null;
            contactsFragment.youtubeRow = null;
            contactsFragment.youtubeLabel = null;
            contactsFragment.youtube = null;
            contactsFragment.officeNameRow = null;
            contactsFragment.officeNameLabel = null;
            contactsFragment.officeName = null;
            contactsFragment.companyRow = null;
            contactsFragment.contactCompanyNameLabel = null;
            contactsFragment.contactCompanyName = null;
            contactsFragment.addressRow = null;
            contactsFragment.contactAddress = null;
            contactsFragment.marketeerRow = null;
            contactsFragment.marketeerLabel = null;
            contactsFragment.marketeer = null;
            contactsFragment.workGroupRow = null;
            contactsFragment.workGroupLabel = null;
            contactsFragment.workGroupSpinner = null;
            contactsFragment.subGroupRow = null;
            contactsFragment.subGroupLabel = null;
            contactsFragment.subGroupSpinner = null;
            contactsFragment.subGroup2Row = null;
            contactsFragment.subGroup2Label = null;
            contactsFragment.subGroup2Spinner = null;
            contactsFragment.subGroup3Row = null;
            contactsFragment.subGroup3Label = null;
            contactsFragment.subGroup3Spinner = null;
            contactsFragment.gradeRow = null;
            contactsFragment.gradeLabel = null;
            contactsFragment.gradeSpinner = null;
            ((TextView) firstNameView).removeTextChangedListener(firstNameWatcher);
            // The watcher is removed before either reference is nulled; reversing that order would
            // leave nothing to call removeTextChangedListener on and the watcher would stay
            // attached.
            firstNameWatcher = null;
            firstNameView = null;
            ((TextView) middleNameView).removeTextChangedListener(middleNameWatcher);
            middleNameWatcher = null;
            middleNameView = null;
            ((TextView) lastNameView).removeTextChangedListener(lastNameWatcher);
            lastNameWatcher = null;
            lastNameView = null;
            ((TextView) lettersView).removeTextChangedListener(lettersWatcher);
            lettersWatcher = null;
            lettersView = null;
            ((TextView) nickNameView).removeTextChangedListener(nickNameWatcher);
            nickNameWatcher = null;
            nickNameView = null;
            ((TextView) jobTitleView).removeTextChangedListener(jobTitleWatcher);
            jobTitleWatcher = null;
            jobTitleView = null;
            ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
            phoneWatcher = null;
            phoneView = null;
            ((TextView) extensionView).removeTextChangedListener(extensionWatcher);
            extensionWatcher = null;
            extensionView = null;
            ((TextView) mobileView).removeTextChangedListener(mobileWatcher);
            mobileWatcher = null;
            mobileView = null;
            ((TextView) faxView).removeTextChangedListener(faxWatcher);
            faxWatcher = null;
            faxView = null;
            ((TextView) emailView).removeTextChangedListener(emailWatcher);
            emailWatcher = null;
            emailView = null;
            ((TextView) linkedInView).removeTextChangedListener(linkedInWatcher);
            linkedInWatcher = null;
            linkedInView = null;
            ((TextView) facebookView).removeTextChangedListener(facebookWatcher);
            facebookWatcher = null;
            facebookView = null;
            ((TextView) twitter1View).removeTextChangedListener(twitter1Watcher);
            twitter1Watcher = null;
            twitter1View = null;
            ((TextView) twitter2View).removeTextChangedListener(twitter2Watcher);
            twitter2Watcher = null;
            twitter2View = null;
            ((TextView) youtubeView).removeTextChangedListener(youtubeWatcher);
            youtubeWatcher = null;
            youtubeView = null;
            // Click listeners are cleared by setting null, which drops the anonymous listener and
            // with it the captured fragment reference.
            officeNameView.setOnClickListener(null);
            officeNameView = null;
            companyNameView.setOnClickListener(null);
            companyNameView = null;
            marketeerView.setOnClickListener(null);
            marketeerView = null;
        }
    }
}
