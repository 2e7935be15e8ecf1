/*
 * Hosts either a read-only view or an edit form for one activity, chosen by a mode flag passed in
 * the launching intent. start() packs the activity and the flag into extras, and onCreate puts the
 * matching fragment into the container under its simple class name as tag. The toolbar's cancel,
 * edit and save buttons route through onClick. Edit swaps in the edit fragment. Save validates the
 * edit fragment's copy of the activity and either submits it or reports every error found. Back
 * and cancel leave at once unless unsaved edits exist; in that case they raise a confirmation
 * dialog whose result returns through handleEvent.
 */
package com.braletix.mobile.crm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.activity.model.Activity2;
import app.activity.model.JournalType;
import app.crm.screens.SessionCheckActivity;
import app.util.common.text.StringUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.coinsglobal.crm.R;

import java.util.ArrayList;

public class ActivityDetailsActivity extends SessionCheckActivity implements View.OnClickListener {

    /**
     * The key "activity" is also the argument key read by ActivityDetailsFragment, so both screens
     * must keep the same string.
     */
    private static final String EXTRA_ACTIVITY = "activity";
    private static final String EXTRA_IS_EDIT_MODE = "is_edit_mode";

    /**
     * Selects which fragment is shown and which toolbar button is visible; it starts from the
     * intent or saved state and is switched on by the edit button.
     */
    public boolean editMode;
    public Activity2 activity;
    public Button saveButton;
    public Button editButton;

    public static void start(Context context, Activity2 activity, boolean isEditState) {

        // The activity travels as a parcelable extra, so the object the screen works with is
        // rebuilt from the intent, not shared with the caller.
        Intent intent = new Intent(context, ActivityDetailsActivity.class);
        intent.putExtra(EXTRA_ACTIVITY, activity);
        intent.putExtra(EXTRA_IS_EDIT_MODE, isEditState);

        context.startActivity(intent);

    }

    @Override
    public boolean supportsSessionTracking() {

        return false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        FragmentManager fm;
        FragmentTransaction transaction;
        Fragment fragment;
        String fragmentTag;

        ///-----------------------------------------------------------------------------
        //region Restore the activity object

        if (savedInstanceState == null) {

            // Only the first creation reads the intent and adds a fragment; on recreation the
            // fragment manager restores its own fragments, so the else branch only restores the
            // fields.
            Intent intent = getIntent();
            activity = intent.getParcelableExtra(EXTRA_ACTIVITY);
            editMode = intent.getBooleanExtra(EXTRA_IS_EDIT_MODE, false);

            // The simple class name doubles as the fragment tag, which onBackPressed and onClick
            // later use to find the edit fragment.
            fragmentTag =
                    editMode
                    ? ActivityEditFragment.class.getSimpleName()
                    : ActivityDetailsFragment.class.getSimpleName();

            fm = getSupportFragmentManager();
            fragment = fm.findFragmentByTag(fragmentTag);

            if (fragment == null) {
                fragment =
                        editMode
                        ? createEditFragment(activity)
                        : createDetailsFragment(activity);
            }

            transaction = fm.beginTransaction();
            // replace() removes whatever fragment is already in the container, so at most one of
            // the two fragments is shown there.
            transaction.replace(R.id.container, fragment, fragmentTag);
            transaction.commit();

        }
        else {

            editMode = savedInstanceState.getBoolean(EXTRA_IS_EDIT_MODE);
            activity = savedInstanceState.getParcelable(EXTRA_ACTIVITY);

        }

        //endregion

        ///-----------------------------------------------------------------------------
        //region Initialize toolbar controls

        Toolbar toolbar = findViewById(R.id.activity_details_toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // A null activity falls back to the meeting title instead of failing on isTask.
        String title =
                (activity != null) && activity.isTask
                ? getString(R.string.task_details)
                : getString(R.string.meeting_details);
        toolbarTitle.setText(title);

		Button cancelButton = findViewById(R.id.toolbar_cancel_button);
		cancelButton.setOnClickListener(this);

		saveButton = findViewById(R.id.toolbar_save_button);
        // Save and edit buttons are always in opposite states; INVISIBLE keeps their space in the
        // toolbar so the layout does not shift when they swap.
        int saveVisibility = editMode ? View.VISIBLE : View.INVISIBLE;
        saveButton.setVisibility(saveVisibility);
		saveButton.setOnClickListener(this);
		
		editButton = findViewById(R.id.toolbar_edit_button);
		editButton.setOnClickListener(this);
        int visibility = editMode ? View.INVISIBLE : View.VISIBLE;
        editButton.setVisibility(visibility);

        //endregion

    }

	/**
	 * Reacts only to the control id -7 and event 1 that the confirmation dialog is raised with
	 * here; anything else returns false so it is left for other handling. Only an "OK" answer
	 * closes the screen, but the matching event is reported as handled either way.
	 */
	@Override
	public boolean handleEvent(int controlID, int event, Object extraData) {

		if ((controlID != -7) ||
            (event != 1)) {
			return false;
		}

		if (extraData.equals("OK")) {
			finish();
		}

		return true;
	}

    @Override
    public void onBackPressed() {

		FragmentManager fm = getSupportFragmentManager();
        ActivityEditFragment fragment =
                (ActivityEditFragment)fm.findFragmentByTag(ActivityEditFragment.class.getSimpleName());

        // Leaves at once when not editing, when no edit fragment exists, or when the edited copy
        // still equals the original. Only real unsaved changes lead to the confirmation dialog.
        if (!editMode ||
            (fragment == null) ||
            (fragment != null) && fragment.originalActivity.equals(fragment.activity)) {

			finish();
            return;

		}

        showDialogOfType(this,
                -7,
                1,
                getString(R.string.cancel_confirmation_message),
                false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Both fields are saved because the restore branch of onCreate reads them back instead of
        // the intent.
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_ACTIVITY, activity);
        outState.putBoolean(EXTRA_IS_EDIT_MODE, editMode);

    }

    public ActivityDetailsFragment createDetailsFragment(Activity2 activity) {

        ActivityDetailsFragment fragment = new ActivityDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_ACTIVITY, activity);
        fragment.setArguments(arguments);

        return fragment;

    }

    /**
     * Unlike the details fragment, the edit fragment also gets a "workbench_key" argument with a
     * fixed value.
     */
    public ActivityEditFragment createEditFragment(Activity2 activity) {

        ActivityEditFragment fragment = new ActivityEditFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_ACTIVITY, activity);
        arguments.putString("workbench_key", "mk_event");
        fragment.setArguments(arguments);

        return fragment;

    }

    /**
     * One listener serves all three toolbar buttons and dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {

        FragmentTransaction transaction;
        ActivityEditFragment editFragment;

        FragmentManager fm = getSupportFragmentManager();

        switch (v.getId()) {

            ///-------------------------------------------------------------------------------------
            //region Cancel button

            case R.id.toolbar_cancel_button:

                ActivityEditFragment fragment = (ActivityEditFragment)
                        fm.findFragmentByTag(ActivityEditFragment.class.getSimpleName());

                // Same leave-or-confirm rule as onBackPressed, so the cancel button and the back
                // key behave alike.
                if (!editMode ||
                    (fragment == null) ||
                    (fragment != null) && fragment.originalActivity.equals(fragment.activity)) {

                    finish();
                    break;

                }

                showDialogOfType(this,
                        -7,
                        1,
                        getString(R.string.cancel_confirmation_message),
                        false);

                break;

            //endregion

            ///-------------------------------------------------------------------------------------
            //region Edit button

            case R.id.toolbar_edit_button:

                // An edit fragment already held by the manager is reused, so edits made earlier in
                // it are kept.
                editFragment = (ActivityEditFragment)
                        fm.findFragmentByTag(ActivityEditFragment.class.getSimpleName());

                if (editFragment == null) {
                    editFragment = createEditFragment(activity);
                }

                transaction = fm.beginTransaction();
                transaction.replace(R.id.container, editFragment, ActivityEditFragment.class.getSimpleName());
                transaction.commit();

                // Once edit mode is on, back and cancel start checking for unsaved changes. The
                // toolbar now shows only save.
                editMode = true;
                editButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.VISIBLE);

                break;

            //endregion

            ///-------------------------------------------------------------------------------------
            //region Save Button

            case R.id.toolbar_save_button:

                Fragment fragment1 = fm.findFragmentByTag(ActivityEditFragment.class.getSimpleName());
                // Saving without an edit fragment has nothing to validate and just closes the
                // screen.
                if (!(fragment1 instanceof ActivityEditFragment)) {
                    finish();
                    return;
                }

                editFragment = (ActivityEditFragment) fragment1;

                Context context = editFragment.getContext();

                Activity2 activity = editFragment.activity;
                ArrayList<String> errors = new ArrayList<>();

                // A journal type that is missing, or one equal to a type with an empty code and
                // description, both count as unset.
                if (activity.journalType != null) {

                    JournalType emptyType = new JournalType();
                    emptyType.typeCode = "";
                    emptyType.typeDescr = "";

                    if (activity.journalType.equals(emptyType)) {
                        errors.add(context.getString(R.string.type_not_set_message));
                    }

                }
                else {
                    errors.add(context.getString(R.string.type_not_set_message));
                }

                if (TextUtils.isEmpty(activity.subject)) {
                    errors.add(context.getString(R.string.subject_not_set_message));
                }

                // Priority and status are required only for tasks; meetings skip both checks.
                if (activity.isTask && TextUtils.isEmpty(activity.priorityCode)) {
                    errors.add(context.getString(R.string.priority_not_set_message));
                }

                if(activity.isTask && TextUtils.isEmpty(activity.statusCode)) {
                    errors.add(context.getString(R.string.status_not_set_message));
                }


                // The start must not come after the end. A later start date is an error, and on
                // the same date a start time after the end time is an error, so equal times pass.
                if ((activity.endDate != null) && (
                        (activity.activityDate > activity.endDate) ||
                        (activity.activityDate == activity.endDate) && (activity.startTime > activity.endTime))){
                    errors.add(context.getString(R.string.start_time_is_before_end_message));
                }
                // A task's due date is only checked when the end date check passed; a meeting's
                // hsa_duedate is its end date and is not shown in the form.
                else if (activity.isTask && activity.dueDate != null) {

                    if ((activity.activityDate > activity.dueDate)) {
                        errors.add(context.getString(R.string.start_time_is_before_end_message));
                    }

                }


                // The recurrence end must be strictly later than the activity date, so an equal
                // date is also rejected.
                if(activity.recurrenceEndDate != null){

                    if(activity.recurrenceEndDate <= activity.activityDate){
                        errors.add(context.getString(R.string.recurrence_date_must_be_later_then_appointment_date));
                    }
                }

                if(errors.isEmpty()){

                    // isLocked is set before submitData, so the object passed on already
                    // carries it.
                    editFragment.activity.isLocked = true;
                    // After a successful submit, the host of the edit fragment is finished, so the
                    // screen closes without a further confirmation.
                    editFragment.submitData(1, editFragment.activity);

                    ((SessionCheckActivity) editFragment.host).finish();

                }
                else {

                    // Each error gets a trailing newline and trim() drops the last one, so errors
                    // "A" and "B" become "A\nB". The text goes out through sendEvent and the
                    // screen stays open.
                    String errorText = "";
                    for(String error : errors) {
                        errorText = StringUtils.concat(errorText, error, "\n");
                    }

                    editFragment.sendEvent(-7, -1, errorText.trim(), true);

                }

                break;

            //endregion
        }
    }
}
