/*
 * Copies the grade chosen in the contact edit screen's grade spinner into the contact being
 * edited. It reads the choice from the spinner the fragment holds rather than from the callback's
 * position argument.
 */
package app.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.braletix.mobile.crm.ui.contacts.ContactsEditFragment;

import app.activity.model.CodeDescription;

public class ContactGradeSelectListener implements AdapterView.OnItemSelectedListener {

    public final ContactsEditFragment fragment;

    public ContactGradeSelectListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        CodeDescription gradeData = (CodeDescription)fragment.gradeSpinner.getSelectedItem();
        // The comparison ignores letter case, so a code that differs only in case leaves the
        // stored grade unchanged.
        if(!fragment.contact.gradeCode.equalsIgnoreCase(gradeData.code)) {
            fragment.contact.gradeCode = gradeData.code;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
