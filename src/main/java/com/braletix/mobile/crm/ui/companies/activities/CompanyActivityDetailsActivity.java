/*
 * Opens the shared activity details screen for an activity reached from a company, and supplies
 * the company-specific details and edit fragments. start packs the activity and an edit flag into
 * the intent. Each factory method wraps the activity in a new fragment's arguments under
 * "activity".
 */
package com.braletix.mobile.crm.ui.companies.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.activity.model.Activity2;
import app.crm.screens.activities.ActivityDetailsSubFragment;
import app.crm.screens.activities.ActivityEditSubFragment;

import com.braletix.mobile.crm.ui.activities.ActivityDetailsActivity;
import com.braletix.mobile.crm.ui.activities.ActivityDetailsFragment;
import com.braletix.mobile.crm.ui.activities.ActivityEditFragment;

public class CompanyActivityDetailsActivity extends ActivityDetailsActivity {

    public static void start(Context context, Activity2 activity, boolean editMode) {
        Intent intent = new Intent(context, CompanyActivityDetailsActivity.class);
        // putExtra only accepts Activity2 here because it is Parcelable or Serializable.
        intent.putExtra("activity", activity);
        intent.putExtra("is_edit_mode", editMode);
        context.startActivity(intent);
    }

    @Override
    public ActivityDetailsFragment createDetailsFragment(Activity2 activity2) {
        ActivityDetailsSubFragment fragment = new ActivityDetailsSubFragment();
        Bundle args = new Bundle();
        args.putParcelable("activity", activity2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public ActivityEditFragment createEditFragment(Activity2 activity2) {
        ActivityEditSubFragment fragment = new ActivityEditSubFragment();
        Bundle args = new Bundle();
        args.putParcelable("activity", activity2);
        // Only the edit fragment receives the "ci_company" workbench key; the details fragment
        // gets the activity alone.
        args.putString("workbench_key", "ci_company");
        fragment.setArguments(args);

        return fragment;
    }
}
