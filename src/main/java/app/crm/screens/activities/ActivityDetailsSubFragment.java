/*
 * Subclasses the activity details screen so that its company is reported as hidden.
 */
package app.crm.screens.activities;

import com.braletix.mobile.crm.ui.activities.ActivityDetailsFragment;

public class ActivityDetailsSubFragment extends ActivityDetailsFragment {

    @Override
    public boolean isCompanyHidden() {
        return true;
    }
}
