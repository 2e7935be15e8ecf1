/*
 * Activities list adapter that passes its context and item callback unchanged to ActivitiesAdapter
 * and reports the company name as hidden.
 */
package app.crm.screens.activities;

import android.content.Context;

import com.braletix.mobile.crm.ui.activities.ActivitiesAdapter;

import app.activity.model.Activity2;
import app.ui.adapter.ItemCallback;

public class SimpleActivitiesAdapter extends ActivitiesAdapter {

    public SimpleActivitiesAdapter(Context context, ItemCallback<Activity2> callback) {
        super(context, callback);
    }

    @Override
    public boolean isCompanyNameHidden() {
        return true;
    }
}
