/*
 * Opens the contact-specific activity details screen and supplies alternate details and edit
 * fragments in place of the base ones. start packs the activity record and an edit-mode flag into
 * the launching intent. The two overrides each hand their fragment the same record under the
 * "activity" argument key.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.activity.model.Activity2;
import app.contacts.ui.ActivityDetailsAltFragment;
import app.contacts.ui.ActivityEditAltFragment;

import com.braletix.mobile.crm.ui.activities.ActivityDetailsActivity;
import com.braletix.mobile.crm.ui.activities.ActivityDetailsFragment;
import com.braletix.mobile.crm.ui.activities.ActivityEditFragment;

/**
 * Contact Activity details pane UI controller
 * 
 * @see ActivityDetailsAltFragment
 * 
 */
public class ContactActivityDetailsActivity extends ActivityDetailsActivity {
	/**
	 * Starts this activity for the given activity record.
	 */
	public static void start(Context context, Activity2 activity, boolean editMode) {
		Intent intent = new Intent(context, ContactActivityDetailsActivity.class);
		// The record goes in as a Parcelable extra, the same form createDetailsFragment and
		// createEditFragment use for their fragment arguments.
		intent.putExtra("activity", activity);
		intent.putExtra("is_edit_mode", editMode);
		context.startActivity(intent);
	}

	@Override
	public ActivityDetailsFragment createDetailsFragment(Activity2 activity) {
		ActivityDetailsAltFragment fragment = new ActivityDetailsAltFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("activity", activity);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public ActivityEditFragment createEditFragment(Activity2 activity) {
		ActivityEditAltFragment fragment = new ActivityEditAltFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("activity", activity);
		// Only the edit fragment receives the "pp_contact" workbench key; the details fragment
		// gets just the record.
		arguments.putString("workbench_key", "pp_contact");
		fragment.setArguments(arguments);
		return fragment;
	}
}
