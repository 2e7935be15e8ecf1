/*
 * Subclasses the contact details screen so that it reports the company row as one to hide.
 */
package app.crm.screens.contacts;

import com.braletix.mobile.crm.ui.contacts.ContactDetailsFragment;

public class ContactDetailsSubFragment extends ContactDetailsFragment {

    @Override
    public boolean shouldHideCompanyRow() {
        return true;
    }
}
