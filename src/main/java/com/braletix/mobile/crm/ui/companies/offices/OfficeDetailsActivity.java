/*
 * Shows one office in a single container, either as a read-only view or as an edit form, and
 * switches from the first to the second when the edit button is tapped. Callers open it through
 * start for an existing office or through startEdit for a new one. Both put the company and the
 * office into the intent, and startEdit also sets the edit flag. The editMode field is the shared
 * state: it picks which fragment onCreate builds, decides which toolbar button shows, is kept in
 * the saved state across recreation, and gates the unsaved-changes check that runs on cancel and
 * on back.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Office;
import com.coinsglobal.crm.R;

import app.crm.screens.SessionCheckActivity;
import app.base.BaseApplication;

public class OfficeDetailsActivity extends SessionCheckActivity {

	/**
	 * Intent and argument keys. OfficeDetailsFragment reads its arguments under the same "company"
	 * and "office" strings, so changing one side alone breaks the lookup.
	 */
	private static final String KEY_OFFICE = "office";
	private static final String KEY_COMPANY = "company";
	private static final String KEY_IS_EDIT_MODE = "is_edit_mode";

	/**
	 * Tags used to find the attached fragment again. onSaveClick and exitOrConfirm look up only
	 * the edit tag, so they see the form only after it has been placed in the container.
	 */
	private static final String FRAGMENT_TAG_OFFICE_DETAILS = "OfficeDetailsFragment";
	private static final String FRAGMENT_TAG_OFFICE_EDIT = "OfficeEditFragment";
	/**
	 * Dialog id passed to showDialogOfType and matched again in handleEvent when the answer comes
	 * back.
	 */
	private static final int DIALOG_CONFIRM = -7;

	@BindView(R.id.activity_details_toolbar)
	public Toolbar toolbar;
	@BindView(R.id.toolbar_title)
	public TextView title;
	@BindView(R.id.toolbar_save_button)
	public Button saveButton;
	@BindView(R.id.toolbar_edit_button)
	public Button editButton;

	/**
	 * Read from the intent on every creation. Of these three fields, only editMode is also written
	 * to the saved state.
	 */
	public Company company;
	public Office office;
	public boolean editMode;

	/**
	 * Opens the read-only view. No edit flag is put, so onCreate reads false and builds the
	 * details fragment.
	 */
	public static void start(Context context, Company company, Office office) {
		Intent intent = new Intent(context, OfficeDetailsActivity.class);
		intent.putExtra(KEY_OFFICE, office);
		intent.putExtra(KEY_COMPANY, company);
		context.startActivity(intent);
	}

	/**
	 * Opens the edit form for a new office of the given company. The office is built from
	 * company.id, company.cimIntref and the configured value under "MK/OFFTYPE" as cotCode, with
	 * null passed as that lookup's default.
	 */
	public static void startEdit(Context context, Company company) {
		BaseApplication application = (BaseApplication) context.getApplicationContext();
		String cotCode = application.getConfigValue("MK/OFFTYPE", null);
		Office office = new Office(company.id, company.cimIntref, cotCode);
		Intent intent = new Intent(context, OfficeDetailsActivity.class);
		intent.putExtra(KEY_OFFICE, office);
		intent.putExtra(KEY_COMPANY, company);
		intent.putExtra(KEY_IS_EDIT_MODE, true);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity);
		ButterKnife.bind(this);

		// Fragments are built only on first launch. On recreation editMode is read back from
		// the saved state, and company and office are read from the intent in both branches.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			company = intent.getParcelableExtra(KEY_COMPANY);
			office = intent.getParcelableExtra(KEY_OFFICE);
			editMode = intent.getBooleanExtra(KEY_IS_EDIT_MODE, false);
			// The tag follows editMode, so a fragment already registered under that tag is reused
			// instead of being built again.
			String fragmentTag = editMode ? FRAGMENT_TAG_OFFICE_EDIT : FRAGMENT_TAG_OFFICE_DETAILS;
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag(fragmentTag);
			if (fragment == null) {
				if (editMode) {
					fragment = new OfficeEditFragment();
					Bundle args = new Bundle();
					// The edit form gets the company's userId and the office, but not the company
					// itself.
					args.putString("userId", company.userId);
					args.putParcelable(KEY_OFFICE, office);
					fragment.setArguments(args);
				} else {
					fragment = new OfficeDetailsFragment();
					Bundle args = new Bundle();
					args.putParcelable(KEY_COMPANY, company);
					args.putParcelable(KEY_OFFICE, office);
					fragment.setArguments(args);
				}
			}
			FragmentTransaction transaction = fm.beginTransaction();
			// replace removes whatever the container holds, so only one of the two fragments is
			// attached at a time.
			transaction.replace(R.id.container, fragment, fragmentTag);
			transaction.commit();
		} else {
			// The fragment manager restores the attached fragment, so only the fields are reloaded
			// here. Without the saved flag, a user who had switched to edit would see the edit
			// button again after a rotation.
			editMode = savedInstanceState.getBoolean(KEY_IS_EDIT_MODE);
			company = getIntent().getParcelableExtra(KEY_COMPANY);
			office = getIntent().getParcelableExtra(KEY_OFFICE);
		}

		setSupportActionBar(toolbar);
		title.setText(getString(R.string.office_details));
		// INVISIBLE keeps the hidden button's space in the toolbar, so the buttons do not shift
		// when editMode flips.
		saveButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
		editButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_IS_EDIT_MODE, editMode);
	}

	/**
	 * Swaps the details view for the edit form. An edit fragment built here gets the same
	 * arguments as the one built in onCreate.
	 */
	@OnClick(R.id.toolbar_edit_button)
	public void onEditClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = (OfficeEditFragment) fm.findFragmentByTag(FRAGMENT_TAG_OFFICE_EDIT);
		if (fragment == null) {
			fragment = new OfficeEditFragment();
			Bundle args = new Bundle();
			args.putString("userId", company.userId);
			args.putParcelable(KEY_OFFICE, office);
			fragment.setArguments(args);
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container, fragment, FRAGMENT_TAG_OFFICE_EDIT);
		transaction.commit();
		// Set after the transaction is committed, so from now on exitOrConfirm and
		// onSaveInstanceState treat the screen as being edited.
		editMode = true;
		editButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * With the form attached, this sets statusFlagOne on the form's office and passes the form's
	 * originalOffice and office to fetchData, and the screen stays open. Without the form there is
	 * nothing to save, so the screen closes.
	 */
	@OnClick(R.id.toolbar_save_button)
	public void onSaveClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_OFFICE_EDIT);
		if (fragment instanceof OfficeEditFragment) {
			OfficeEditFragment oef = (OfficeEditFragment) fragment;
			oef.office.statusFlagOne = true;
			oef.fetchData(false, 2, oef.originalOffice, oef.office);
		} else {
			finish();
		}
	}

	/**
	 * Cancel and the system back key share one exit path, so neither can skip the unsaved-changes
	 * check.
	 */
	@OnClick({R.id.toolbar_cancel_button})
	public void onCancelClick(View view) {
		exitOrConfirm();
	}

	@Override
	public void onBackPressed() {
		exitOrConfirm();
	}

	/**
	 * Closes at once unless the edit form holds changes. In that case a confirmation dialog is
	 * shown and the screen stays open until handleEvent receives "OK".
	 */
	public final void exitOrConfirm() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_OFFICE_EDIT);
		// Only runs the check while editMode is set and the form is attached. In the read-only
		// view the screen finishes at once.
		if (editMode && fragment instanceof OfficeEditFragment) {
			OfficeEditFragment oef = (OfficeEditFragment) fragment;
			// The same reference counts as unchanged, and a null edited office counts as changed.
			// For example, knownAs "Leeds" changed to "LEEDS" counts as unchanged because text
			// fields go through sameText, while a different rowId or a country that is not equal
			// counts as a change.
			Office original = oef.originalOffice;
			Office edited = oef.office;
			// Field-by-field comparison of the edited office with the original one
			boolean unchanged = original == edited
					|| (edited != null && original.rowId == edited.rowId && original.cimIntref == edited.cimIntref
					&& original.cioIntref == edited.cioIntref && original.companyId == edited.companyId
					&& sameText(original.knownAs, edited.knownAs)
					&& sameText(original.cotCode, edited.cotCode)
					&& sameText(original.mainAddress1, edited.mainAddress1)
					&& sameText(original.mainAddress2, edited.mainAddress2)
					&& sameText(original.mainAddress3, edited.mainAddress3)
					&& sameText(original.mainAddress4, edited.mainAddress4)
					&& sameText(original.mainPostCode, edited.mainPostCode)
					&& (original.country == edited.country
							|| original.country != null && original.country.equals(edited.country))
					&& sameText(original.mainPhone, edited.mainPhone)
					&& sameText(original.mainFax, edited.mainFax)
					&& (original.workGroup == edited.workGroup
							|| original.workGroup != null && original.workGroup.equals(edited.workGroup))
					&& (original.subWorkGroup == edited.subWorkGroup
							|| original.subWorkGroup != null && original.subWorkGroup.equals(edited.subWorkGroup))
					&& (original.subWorkGroup2 == edited.subWorkGroup2
							|| original.subWorkGroup2 != null && original.subWorkGroup2.equals(edited.subWorkGroup2))
					&& (original.subWorkGroup3 == edited.subWorkGroup3
							|| original.subWorkGroup3 != null && original.subWorkGroup3.equals(edited.subWorkGroup3))
					&& sameText(original.salesRep, edited.salesRep)
					&& sameText(original.ppoSeq, edited.ppoSeq));
			// On any difference the dialog opens and the method returns with the screen still
			// open. The finish below runs only when nothing changed or no form is being edited.
			if (fragment != null && !unchanged) {
				String title = getString(R.string.cancel_confirmation_message);
				// The answer comes back through handleEvent under DIALOG_CONFIRM.
				showDialogOfType(this, DIALOG_CONFIRM, 1, title, false);
				return;
			}
		}
		finish();
	}

	/**
	 * Compares text with nulls allowed and case ignored. Two nulls match, but null and "" do not,
	 * and "Main St" matches "MAIN ST".
	 */
	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public boolean isCommitAllowedAfterSave() {
		return false;
	}

	/**
	 * Only the confirm dialog is handled here. For DIALOG_CONFIRM with action 1, the event counts
	 * as handled whatever the answer, but only data equal to "OK" closes the screen. Any other
	 * action or dialog id returns false.
	 */
	@Override
	public boolean handleEvent(int dialogId, int action, Object data) {
		switch (dialogId) {
			case DIALOG_CONFIRM:
				if (action == 1) {
					if (data.equals("OK")) {
						finish();
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

}
