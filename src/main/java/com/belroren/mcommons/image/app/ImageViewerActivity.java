/*
 * Shows an image through one of three fragments, chosen from the launch Intent. The "view" action
 * gets a photo-view fragment. An edit launch with a row id and the download flag gets a
 * downloading fragment. Every other case gets the edit fragment. Intent extras are copied into
 * public fields before any fragment is built. Back presses and the dialog callback work as a pair:
 * pending edits open a dialog of type -7, and handleEvent closes the activity when that dialog
 * answers "OK".
 */
package com.belroren.mcommons.image.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.mobile.commons.imageloading.fragment.DownloadingFragment;
import app.mobile.commons.imageloading.fragment.PhotoEditFragment;
import app.mobile.commons.imageloading.fragment.PhotoViewFragment;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.mobile.commons.ui.UiIds;
import app.mobile.commons.ui.UiStrings;

import java.io.File;

public class ImageViewerActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseActivity<T, U> {
	public boolean editing;
	public boolean viewOnly;
	public String imagePath;
	public String pageListRowId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.mcm_base_dialog_with_toolbar);
		final Toolbar toolbar = (Toolbar) findViewById(ViewIds.mcm_activity_toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
		}

		final Intent intent = getIntent();
		// Extras are read on every creation, including restores, so the fields are filled even
		// when savedInstanceState is non-null.
		pageListRowId = intent.getStringExtra("dmPagelistRowid");
		imagePath = intent.getStringExtra("imagePath");
		viewOnly = intent.getBooleanExtra("isForViewOnly", false);
		boolean download = intent.getBooleanExtra("download", false);
		// Fragments are added only on a fresh start. After recreation the fragment manager
		// restores the one already committed.
		if(savedInstanceState == null) {
			if("view".equals(intent.getAction())) {
				checkImageFile();
				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentByTag("PhotoViewFragment");
				// A fragment already registered under the tag is reused as is. Arguments are set
				// only on a newly created one.
				if(fragment == null) {
					fragment = new PhotoViewFragment();
					Bundle args = new Bundle();
					args.putString("dmPagelistRowid", pageListRowId);
					args.putString("imagePath", imagePath);
					args.putBoolean("isForViewOnly", viewOnly);
					fragment.setArguments(args);
				}
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(UiIds.mcm_activity_content, fragment, "PhotoViewFragment");
				ft.commit();
			} else {
				// Any action other than "view", including a null action, is treated as editing.
				editing = true;
				// Downloading needs a non-empty row id. Without one, the download flag is ignored
				// and imagePath is edited directly.
				if(!TextUtils.isEmpty(pageListRowId)) {
					if(download) {
						FragmentManager fm = getSupportFragmentManager();
						Fragment fragment = fm.findFragmentByTag("DownloadingFragment");
						if(fragment == null) {
							fragment = DownloadingFragment.newInstance(pageListRowId, imagePath);
						}
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(UiIds.mcm_activity_content, fragment, "DownloadingFragment");
						ft.commit();
					} else {
						checkImageFile();
						showPhotoEditFragment();
					}
				} else {
					checkImageFile();
					showPhotoEditFragment();
				}
			}
		}
	}

	public final void checkImageFile() {
		// A null or empty path skips the check, so the caller still shows its fragment.
		if(!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if(!file.exists() || file.length() == 0) {
				Toast.makeText(this, "No valid image", Toast.LENGTH_SHORT).show();
				// finish() does not return from onCreate. The caller goes on to commit its
				// fragment transaction.
				finish();
			}
		}
	}

	public void showPhotoEditFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("PhotoEditFragment");
		if(fragment == null) {
			fragment = new PhotoEditFragment();
			Bundle args = new Bundle();
			args.putString("imagePath", imagePath);
			fragment.setArguments(args);
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(UiIds.mcm_activity_content, fragment, "PhotoEditFragment");
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		PhotoEditFragment fragment = (PhotoEditFragment) fm.findFragmentByTag("PhotoEditFragment");
		// Ask for confirmation when the image has pending edits
		if(fragment != null && (fragment.textInserting || fragment.canvasView.pathIndex > 1))
		{
			// The dialog type -7 and process code 1 are the values handleEvent matches to
			// recognise this confirmation.
			showDialogOfType(this, -7, 1, getString(UiStrings.mcm_cancel_confirmation_message), false, true);
		}
		else
		{
			finish();
		}
	}

	@Override
	public boolean supportsSessionTracking() {
		return false;
	}

	@Override
	public CommunicationResult invokeMethod(Object... args) {
		return null;
	}

	@Override
	public void prepareCall(Object... args) {

	}

	@Override
	public boolean handleEvent(int dialogType, int processCode, Object value){
		// Only answers to the cancel confirmation are consumed. Any answer returns true, but only
		// "OK" closes the activity.
		if(dialogType == -7 && processCode == 1)
		{
			if("OK".equals(value))
			{
				finish();
			}
			return true;
		}
		return false;
	}
}
