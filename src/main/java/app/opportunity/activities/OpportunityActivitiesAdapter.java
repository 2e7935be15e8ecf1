/*
 * Activities list adapter for an opportunity screen; it keeps all inherited adapter behaviour and
 * only reports the opportunity as hidden.
 */
package app.opportunity.activities;

import android.content.Context;

import app.ui.adapter.ItemCallback;
import app.activity.model.Activity2;

import com.braletix.mobile.crm.ui.activities.ActivitiesAdapter;

public class OpportunityActivitiesAdapter extends ActivitiesAdapter {

    public OpportunityActivitiesAdapter(Context context, ItemCallback<Activity2> itemCallback) {
        super(context, itemCallback);
    }

    @Override
    public boolean isOpportunityHidden() {
        return true;
    }
}
