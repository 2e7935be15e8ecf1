/*
 * Shows a single note under one toolbar, in either a read-only or an edit fragment. The static
 * launchers pass the note as a parcel extra; the company and contact launchers also ask for edit
 * mode. On first creation, onCreate picks the fragment from that flag; after recreation it
 * restores only the flag and leaves the fragment to the fragment manager. The edit button swaps in
 * the edit fragment. Save validates the note and hands it to the edit fragment. Back and cancel
 * ask for confirmation only when the edited note differs from its starting copy, and the answer
 * comes back through handleEvent.
 */
package com.braletix.mobile.crm.ui.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import com.coinsglobal.crm.R;

import app.activity.model.Note;
import app.crm.screens.SessionCheckActivity;

import java.util.ArrayList;

public class NotesDetailsActivity extends SessionCheckActivity {
    @BindView(R.id.activity_details_toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView title;
    @BindView(R.id.toolbar_save_button)
    public Button saveButton;
    @BindView(R.id.toolbar_edit_button)
    public Button editButton;

    public Note note;
    /**
     * Decides which fragment and toolbar buttons are active. It is saved in onSaveInstanceState,
     * so it survives recreation, including a switch made by onEditClick.
     */
    public boolean editMode;

    public static void launchNoteDetails(Context context, Note note) {
        Intent intent = new Intent(context, NotesDetailsActivity.class);
        intent.putExtra("note", note);
        context.startActivity(intent);
    }

    public static void launchCompanyNotes(Context context, Company company, int kco) {
        // Builds a new note tied to the company, with its user id upper-cased. Sending
        // is_edit_mode opens it straight in the edit fragment.
        Note note = new Note(kco, company.id, company.cimIntref, company.userId.toUpperCase(), NoteType.COMPANY);
        Intent intent = new Intent(context, NotesDetailsActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("is_edit_mode", true);
        context.startActivity(intent);
    }

    public static void launchContactNotes(Context context, Contact contact, int kco) {
        Note note = new Note(kco, contact.id, contact.seq, contact.userId.toUpperCase(), NoteType.CONTACT);
        Intent intent = new Intent(context, NotesDetailsActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("is_edit_mode", true);
        context.startActivity(intent);
    }

    public final void handleExit() {
        Fragment details = getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG);
        // Only an edit session whose note differs from originalNote asks for confirmation. The
        // dialog's source -7 and type 1 are matched in handleEvent, which finishes the screen on
        // OK. Any other case closes the screen at once.
        if (editMode && details instanceof NotesEditFragment && details != null) {
            NotesEditFragment fragment = (NotesEditFragment) details;
            if (!fragment.originalNote.equals(fragment.note)) {
                showDialogOfType(this, -7, 1, getString(R.string.cancel_confirmation_message), false);
                return;
            }
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @OnClick(R.id.toolbar_cancel_button)
    public void onCancelClick(View view) {
        handleExit();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.dialog_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        this.note = intent.getParcelableExtra("note");

        String tag;
        // On first creation the fragment is added here. On recreation the fragment manager has
        // already restored it, so only editMode is read back.
        if (state == null) {
            this.editMode = intent.getBooleanExtra("is_edit_mode", false);
            tag = editMode ? NotesEditFragment.TAG : NotesDetailsFragment.TAG;

            // Create the fragment.
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment == null) {
                if (editMode) {
                    fragment = new NotesEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("note", note);
                    fragment.setArguments(bundle);
                } else {
                    fragment = new NotesDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("note", note);
                    fragment.setArguments(bundle);
                }
            }

            FragmentTransaction ft = manager.beginTransaction();
            // replace removes whatever fragment the container holds, so only one of the two
            // fragments is shown at a time.
            ft.replace(R.id.container, fragment, tag);
            ft.commit();
        } else {
            this.editMode = state.getBoolean("is_edit_mode");
        }

        // Update UI
        setSupportActionBar(this.toolbar);
        this.title.setText(getString(R.string.notes));
        // INVISIBLE keeps each button's space in the toolbar, so swapping the save and edit
        // buttons does not shift the other toolbar views.
        this.saveButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        this.editButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick(R.id.toolbar_edit_button)
    public void onEditClick(View view) {
        FragmentManager manager = getSupportFragmentManager();
        // Reuses an edit fragment still registered under its tag; otherwise it builds a new one
        // from the activity's note.
        NotesEditFragment fragment = (NotesEditFragment) manager.findFragmentByTag(NotesEditFragment.TAG);
        if (fragment == null) {
            fragment = new NotesEditFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("note", note);
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, fragment, NotesEditFragment.TAG);
        ft.commit();

        editMode = true;
        editButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.toolbar_save_button)
    public void onSaveClick(View view) {
        // With no edit fragment there is nothing to save, so the screen just closes.
        Fragment details = getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG);
        if (!(details instanceof NotesEditFragment)) {
            finish();
            return;
        }

        NotesEditFragment fragment = (NotesEditFragment) details;
        Context context = fragment.getContext();
        Note editedNote = fragment.note;

        ArrayList<String> inputError = new ArrayList<>();
        // The only check is that the text is non-empty; TextUtils.isEmpty treats null and an empty
        // string alike.
        if (TextUtils.isEmpty(editedNote.text)) {
            inputError.add(context.getString(R.string.enter_notes));
        }
        if (inputError.isEmpty()) {
            // isUpdated is set before submitData is called with action 1, the action that
            // NotesEditFragment.prepareCall answers by pushing the note through the sync handler.
            // The screen then closes through the fragment's host.
            fragment.note.isUpdated = true;
            fragment.submitData(1, fragment.note);
            fragment.host.finish();
        } else {
            // Errors are joined one per line and the trailing newline is trimmed. With a single
            // error, the message is just that error's text.
            String message = "";
            for (String error : inputError) {
                message = message + error + "\n";
            }
            fragment.sendEvent(-7, -1, message.trim(), true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("is_edit_mode", editMode);
    }

    @Override
    public boolean handleEvent(int source, int type, Object event) {
        // Only the cancel-confirmation dialog is consumed here. Any answer other than "OK" keeps
        // the screen open, and every other event returns false.
        if (source == -7 && type == 1) {
            if (event.equals("OK")) {
                finish();
            }
            return true;
        }
        return false;
    }

    public boolean isSessionCheckRequired() {
        return false;
    }
}
