/*
 * Subclasses the activity edit screen so that its company is reported as fixed.
 */
package app.crm.screens.activities;

import com.braletix.mobile.crm.ui.activities.ActivityEditFragment;

public class ActivityEditSubFragment extends ActivityEditFragment {

    @Override
    public boolean isCompanyFixed() {
        return true;
    }
}
