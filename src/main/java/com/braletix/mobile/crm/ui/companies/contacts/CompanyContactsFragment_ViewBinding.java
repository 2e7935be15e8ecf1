/*
 * Binds the addContact floating action button from add_button on top of the parent contacts
 * bindings, and clears it on unbind before the parent's cleanup.
 */
package com.braletix.mobile.crm.ui.companies.contacts;

import android.view.View;

import com.braletix.mobile.crm.ui.contacts.ContactsFragment_ViewBinding;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.FloatingActionButton;

import butterknife.internal.Utils;

public class CompanyContactsFragment_ViewBinding extends ContactsFragment_ViewBinding {
    public CompanyContactsFragment target4;

    public CompanyContactsFragment_ViewBinding(CompanyContactsFragment target, View source) {
        super(target, source);

        this.target4 = target;

        // Throws if add_button is missing or is not a FloatingActionButton.
        target.addContact = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'addContact'",
                FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        CompanyContactsFragment target = target4;
        // A second unbind throws, because target4 is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target4 = null;

        target.addContact = null;

        super.unbind();
    }
}
