/*
 * An opportunity-specific form of the activity details screen. start launches it with the activity
 * and an edit flag as intent extras. The two factory overrides give the base
 * ActivityDetailsActivity the opportunity versions of the details and edit fragments. Both
 * fragments receive the activity under the "activity" argument key.
 */
package com.braletix.mobile.crm.ui.opportunities.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.activity.model.Activity2;
import app.opportunity.activities.OpportunityActivityDetailsFragment;
import app.opportunity.activities.OpportunityActivityEditFragment;

import com.braletix.mobile.crm.ui.activities.ActivityDetailsActivity;
import com.braletix.mobile.crm.ui.activities.ActivityDetailsFragment;
import com.braletix.mobile.crm.ui.activities.ActivityEditFragment;

public class OpportunityActivityDetailsActivity extends ActivityDetailsActivity {

  /**
   * editMode travels as the "is_edit_mode" extra next to the parcelled activity.
   */
  public static void start(Context context, Activity2 activity,
      boolean editMode) {

    Intent intent = new Intent(context, OpportunityActivityDetailsActivity.class);
    intent.putExtra("activity", activity);
    intent.putExtra("is_edit_mode", editMode);

    context.startActivity(intent);
  }

  @Override
  public ActivityDetailsFragment createDetailsFragment(Activity2 activity) {
    ActivityDetailsFragment fragment = new OpportunityActivityDetailsFragment();
    Bundle args = new Bundle();
    args.putParcelable("activity", activity);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public ActivityEditFragment createEditFragment(Activity2 activity) {
    ActivityEditFragment fragment = new OpportunityActivityEditFragment();
    Bundle args = new Bundle();
    args.putParcelable("activity", activity);
    // Only the edit fragment also gets a "workbench_key" string argument, set to "pi_project"; the
    // details fragment receives just the activity.
    args.putString("workbench_key", "pi_project");
    fragment.setArguments(args);
    return fragment;
  }
}
