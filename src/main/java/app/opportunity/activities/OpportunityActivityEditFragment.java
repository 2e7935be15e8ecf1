/*
 * Activity edit screen that reports the project as fixed and otherwise keeps the inherited editing
 * behaviour.
 */
package app.opportunity.activities;

import com.braletix.mobile.crm.ui.activities.ActivityEditFragment;

public class OpportunityActivityEditFragment extends ActivityEditFragment {

    @Override
    public boolean isProjectFixed() {
        return true;
    }
}
