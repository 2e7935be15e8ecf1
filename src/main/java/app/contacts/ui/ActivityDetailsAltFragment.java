/*
 * Subclasses the activity details screen so that its contact is reported as hidden.
 */
package app.contacts.ui;

import com.braletix.mobile.crm.ui.activities.ActivityDetailsFragment;

public class ActivityDetailsAltFragment extends ActivityDetailsFragment {

    @Override
    public boolean isContactHidden() {
        return true;
    }

}
