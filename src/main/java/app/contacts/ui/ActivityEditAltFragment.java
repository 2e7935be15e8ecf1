/*
 * Subclasses the activity edit screen so that its contact is reported as fixed.
 */
package app.contacts.ui;

import com.braletix.mobile.crm.ui.activities.ActivityEditFragment;

public class ActivityEditAltFragment extends ActivityEditFragment {

    @Override
    public boolean isContactFixed() {
        return true;
    }

}
