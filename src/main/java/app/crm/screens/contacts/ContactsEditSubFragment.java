/*
 * Subclasses the contact edit screen so that its company is reported as read-only.
 */
package app.crm.screens.contacts;

import com.braletix.mobile.crm.ui.contacts.ContactsEditFragment;

public class ContactsEditSubFragment extends ContactsEditFragment {

    @Override
    public boolean isCompanyReadOnly() {
        return true;
    }
}
