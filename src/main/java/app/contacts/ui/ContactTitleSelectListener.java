/*
 * Writes the title selected in the contact edit screen's title spinner straight into the contact
 * being edited. It does so on every selection, without comparing against the old value, and
 * clearing the selection changes nothing.
 */
package app.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.braletix.mobile.crm.ui.contacts.ContactsEditFragment;

public class ContactTitleSelectListener implements AdapterView.OnItemSelectedListener {

    public final ContactsEditFragment fragment;

    public ContactTitleSelectListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String title = (String) fragment.contactTitleSpinner.getSelectedItem();
        fragment.contact.title = title;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
