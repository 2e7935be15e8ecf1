/*
 * Shows one note in a dialog-style activity with its own toolbar. start passes the note and an
 * edit flag. On first creation onCreate adds either NoteEditFragment (note under "NOTE_KEY") or
 * NoteDetailsFragment (note under "note"), tagged with its class name. After recreation it only
 * restores the note and flag and leaves the fragment to the fragment manager. The toolbar buttons
 * and the back press find the edit fragment by that tag: cancel and back call its confirmCancel,
 * and save checks the text and date before submitting the note and finishing.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.coinsglobal.crm.R;

import app.activity.model.OpportunityPin;
import app.crm.screens.SessionCheckActivity;

public class NotesDetailsActivity extends SessionCheckActivity implements View.OnClickListener {

  public OpportunityPin note;
  public Button saveButton;
  public boolean editMode;

  public static void start(Context context, OpportunityPin note, boolean editMode) {
    Intent intent = new Intent(context, NotesDetailsActivity.class);
    intent.putExtra("note", note);
    intent.putExtra("is_edit_mode", editMode);

    context.startActivity(intent);
  }

  /**
   * The dialog_activity layout must provide the container, toolbar, title and both toolbar buttons
   * used below.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_activity);

    String tag;
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      note = intent.getParcelableExtra("note");
      editMode = intent.getBooleanExtra("is_edit_mode", false);
      tag = editMode ? "NoteEditFragment" : "NoteDetailsFragment";

      FragmentManager fm = getSupportFragmentManager();
      // If a fragment with this tag already exists, it is used instead of building a new one with
      // arguments.
      Fragment fragment = fm.findFragmentByTag(tag);
      if (fragment == null) {
        Bundle args = new Bundle();
        if (editMode) {
          fragment = new NoteEditFragment();
          args.putParcelable("NOTE_KEY", note);
        } else {
          fragment = new NoteDetailsFragment();
          args.putParcelable("note", note);
        }
        fragment.setArguments(args);
      }
      fm.beginTransaction()
          .add(R.id.container, fragment, tag)
          .commit();
    } else {
      // The fragment is not added here; the fragment manager restores it together with its own
      // saved state.
      editMode = savedInstanceState.getBoolean("is_edit_mode");
      note = savedInstanceState.getParcelable("note");
    }

    Toolbar toolbar = findViewById(R.id.activity_details_toolbar);
    TextView titleTv = findViewById(R.id.toolbar_title);
    titleTv.setText(getString(R.string.notes_tab_label));
    setSupportActionBar(toolbar);
    findViewById(R.id.toolbar_cancel_button).setOnClickListener(this);
    saveButton = findViewById(R.id.toolbar_save_button);
    // In read-only mode the save button is INVISIBLE rather than GONE, so it still takes up its
    // place in the toolbar.
    saveButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
    saveButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    int id = v.getId();

    // Only the edit fragment is looked up, so in read-only mode f is null.
    Fragment f = getSupportFragmentManager().findFragmentByTag("NoteEditFragment");
    if (!(f instanceof NoteEditFragment)) f = null;

    if (f == null) finish();

    switch (id) {
      case R.id.toolbar_cancel_button:
        if (editMode) {
          ((NoteEditFragment) f).confirmCancel();
        } else {
          finish();
        }
        break;
      case R.id.toolbar_save_button:
        NoteEditFragment editFragment = (NoteEditFragment) f;
        // Empty text is reported as event -7 with action -1. That differs from the action 1 that
        // closes the screen in handleEvent, so the screen stays open.
        if (TextUtils.isEmpty(editFragment.note.pinNotes)) {
          editFragment.sendEvent(-7, -1,
              editFragment.getString(R.string.enter_notes), true);
        } else {
          OpportunityPin editedNote = editFragment.note;
          // A date is valid when it is set and is either today or no earlier than now. For
          // example, a note dated this morning passes through isToday even though that time is
          // past, while one dated yesterday fails.
          boolean isValidDate = editedNote.pinDate != null &&
              (DateUtils.isToday(editedNote.pinDate) || editedNote.pinDate >= System.currentTimeMillis());
          if (!isValidDate) {
            editFragment.sendEvent(-7, -1,
                editFragment.getString(R.string.date_in_the_past), true);
          } else {
            // The submitted note is the object the edit fragment has been updating in place, so it
            // carries the typed text and the picked date.
            editFragment.submitData(1, editFragment.note);
            editFragment.host.finish();
          }
        }
        break;
    }
  }

  @Override public boolean supportsSessionTracking() {
    return false;
  }

  /**
   * Saving the note and the flag here is what the recreation branch of onCreate reads back.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("note", note);
    outState.putBoolean("is_edit_mode", editMode);
  }

  /**
   * The screen closes only on a confirmation reply (event -7, action 1) whose answer equals "OK".
   * That reply is consumed even when the answer is something else.
   */
  @Override public boolean handleEvent(int eventId, int action, Object params) {
    if (eventId != -7 || action != 1) {
      return false;
    }
    if (params.equals("OK")) {
      finish();
    }
    return true;
  }

  /**
   * In edit mode the back press goes through the same confirmCancel as the cancel button, so a
   * note with text asks before leaving.
   */
  @Override public void onBackPressed() {
    if (editMode) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("NoteEditFragment");
      if (!(fragment instanceof NoteEditFragment)) fragment = null;
      if (fragment == null) finish();
      ((NoteEditFragment) fragment).confirmCancel();
    } else {
      finish();
    }
  }
}
