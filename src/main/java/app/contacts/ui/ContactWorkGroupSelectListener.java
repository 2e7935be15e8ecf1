/*
 * Keeps a contact's work group in step with the contact edit screen's work-group spinner. A new
 * code is stored and the three subgroup fields are cleared, then the fragment reloads the options
 * for each subgroup spinner.
 */
package app.contacts.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.braletix.mobile.crm.ui.contacts.ContactsEditFragment;

import app.activity.model.WorkGroup;

public class ContactWorkGroupSelectListener implements AdapterView.OnItemSelectedListener {

    public final ContactsEditFragment fragment;

    public ContactWorkGroupSelectListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        WorkGroup workGroup = (WorkGroup)fragment.workGroupSpinner.getSelectedItem();
        String groupId = workGroup.code;

        // An empty stored group always counts as a change, so the first selection also clears the
        // subgroups; picking the current code again does nothing.
        if(TextUtils.isEmpty(fragment.contact.workgroup) ||
                !fragment.contact.workgroup.equals(groupId)) {
            fragment.contact.workgroup = groupId;
            fragment.contact.subGroup = "";
            fragment.contact.subGroup2 = "";
            fragment.contact.subGroup3 = "";

            fragment.loadSubGroupOptions();
            fragment.loadSubGroup2Options();
            fragment.loadSubGroup3Options();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
