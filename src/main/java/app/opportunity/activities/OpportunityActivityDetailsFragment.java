/*
 * Activity details screen that reports the project as hidden and otherwise keeps the inherited
 * behaviour.
 */
package app.opportunity.activities;

import com.braletix.mobile.crm.ui.activities.ActivityDetailsFragment;

public class OpportunityActivityDetailsFragment extends ActivityDetailsFragment {
    @Override
    public boolean isProjectHidden() {
        return true;
    }
}
