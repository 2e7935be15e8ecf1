/*
 * Opens contact details for a contact reached from a company, supplying the shared contacts screen
 * with sub-fragments and their tags. launch puts the contact and an edit flag into the intent. The
 * details factory passes only the contact's id, while the edit factory passes the whole contact.
 */
package com.braletix.mobile.crm.ui.companies.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.crm.screens.contacts.ContactDetailsSubFragment;
import app.crm.screens.contacts.ContactsEditSubFragment;

import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.ui.contacts.ContactDetailsFragment;
import com.braletix.mobile.crm.ui.contacts.ContactsDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.ContactsEditFragment;

public class CompanyContactsDetailsActivity extends ContactsDetailsActivity {

    public static void launch(Context context, Contact contact, boolean editMode) {
        Intent intent = new Intent(context, CompanyContactsDetailsActivity.class);
        intent.putExtra("contactKey", contact);
        intent.putExtra("is_edit_mode", editMode);
        context.startActivity(intent);
    }

    @Override
    public ContactDetailsFragment newDetailsFragment(long id) {
        ContactDetailsSubFragment fragment = new ContactDetailsSubFragment();
        Bundle args = new Bundle();
        args.putLong("contact", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ContactsEditFragment newEditFragment(Contact contact) {
        ContactsEditSubFragment fragment = new ContactsEditSubFragment();
        Bundle args = new Bundle();
        // Both factories use the key "contact", but details stores a long and edit stores a
        // Parcelable, so each fragment has to read it with the matching getter.
        args.putParcelable("contact", contact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getDetailsFragmentTag() {
        return "CompanyContactsDetailsFragment";
    }

    @Override
    public String getEditFragmentTag() {
        return "CompanyContactsEditFragment";
    }
}
