/*
 * Lets the user edit one note while keeping an unchanged copy for dirty checks. onCreate either
 * reads the note from the arguments and copies every field into originalNote, or restores both
 * from saved state. onCreateView shows the working note with field-security visibility and labels.
 * NotesDetailsActivity compares note with originalNote on exit and calls submitData with action 1
 * on save. prepareCall pushes a note through the sync handler for action 1 and hands any other
 * action to the host. A date-picker event updates the note's date.
 */
package com.braletix.mobile.crm.ui.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.NoteType;
import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;
import app.activity.model.Note;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.FieldSecurityHelper;

public class NotesEditFragment extends CrmAppHelper {
    public static final String TAG = "NotesEditFragment";

    /**
     * The working copy. NotesDetailsActivity reads it on save and compares it with originalNote on
     * exit.
     */
    public Note note;
    /**
     * Built as a new object in onCreate rather than shared, so later changes to note's fields do
     * not show up in it. It stays null if the arguments carried no note.
     */
    public Note originalNote;

    @BindView(R.id.notes_by_row)
    public TableRow notesByRow;
    @BindView(R.id.notes_by_label)
    public TextView notesByLabel;
    @BindView(R.id.notes_by)
    public TextView notesByTextView;

    @BindView(R.id.date_row)
    public TableRow dateRow;
    @BindView(R.id.date_label)
    public TextView dateLabel;
    @BindView(R.id.dateTextView)
    public TextView dateTextView;

    @BindView(R.id.reg_flag_row)
    public TableRow redFlagRow;
    @BindView(R.id.red_flag_label)
    public TextView redFlagLabel;
    @BindView(R.id.redFlagImageView)
    public SwitchCompat redFlag;

    @BindView(R.id.notes_row)
    public ViewGroup notesRow;
    @BindView(R.id.notes_label)
    public TextView notesLabel;
    @BindView(R.id.notesTextView)
    public EditText notesEditText;

    public Unbinder binding;

    @Override
    public void prepareCall(Object... parameters) {
        // parameters[0] must be an Integer action. For action 1, parameters[1] must be the Note to
        // push, or the casts throw.
        int action = (Integer) parameters[0];
        if (action != 1) {
            // Any other action is forwarded to the host. With no host attached, the call is
            // dropped and only logged.
            if (host != null) {
                host.prepareCall(parameters);
            } else {
                logNotAttached("submitToComm");
            }
            return;
        }

        Note note = (Note) parameters[1];
        // getSyncHandler must return a CrmSyncHandler here, or the cast fails.
        CrmSyncHandler crmSyncHandler = (CrmSyncHandler) getSyncHandler();
        crmSyncHandler.pushNote(note);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Only a fresh fragment reads its arguments. After recreation, both the working note and
        // the original come from saved state, so edits made before recreation survive.
        if (state == null) {
            this.note = getArguments().getParcelable("note");

            Note note = this.note;
            if (note != null) {
                // Keep an unchanged copy to detect edits.
                long id = note.id;
                String uuid = note.uuid;
                NoteType noteType = note.noteType;
                long parentId = note.parentId;
                int kco = note.kco;
                long parentReference = note.parentReference;
                long page = note.page;
                String library = note.library;
                String text = note.text;
                String fullName = note.fullName;
                long date = note.date;
                boolean isRedFlag = note.isRedFlag;
                boolean isInserted = note.isInserted;
                boolean isUpdated = note.isUpdated;
                String photo = note.photo;

                this.originalNote = new Note(id, uuid, noteType, parentId,
                                kco, parentReference, page, library,
                                text, fullName, date, isRedFlag,
                                isInserted, isUpdated, photo);
            }
        } else {
            this.note = (Note) state.getParcelable("note");
            this.originalNote = (Note) state.getParcelable("originalNote");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.notes_edit_fragment, container, false);
        binding = ButterKnife.bind(this, view);

        FieldSecurityHelper fs = FieldSecurityHelper.getInstance();
        // The rows follow the same field-security rules as NotesDetailsFragment: hidden rows go
        // GONE but are still filled, and the red-flag row is only ever made VISIBLE.
        if (fs.isHidden("RO_col_fullname")) {
            notesByRow.setVisibility(View.GONE);
        }
        notesByLabel.setText(fs.translate("RO_col_fullname", getString(R.string.notes_by_label)));
        // note is set in onCreate, which runs first. If the arguments held no note, it is null and
        // this line throws.
        notesByTextView.setText(note.fullName);

        if (fs.isHidden("col_date")) {
            dateRow.setVisibility(View.GONE);
        }
        dateLabel.setText(fs.translate("col_date", getString(R.string.date_label)));
        dateTextView.setText(note.getDateText());

        if (!fs.isHidden("col_red_flag")) {
            redFlagRow.setVisibility(View.VISIBLE);
        }
        redFlagLabel.setText(fs.translate("col_red_flag", getString(R.string.red_flag)));
        redFlag.setChecked(note.isRedFlag);

        if (fs.isHidden("col_text_extended")) {
            notesRow.setVisibility(View.GONE);
        }
        notesLabel.setText(fs.translate("col_text_extended", getString(R.string.text)));
        // The edit box starts with the note's text.
        notesEditText.setText(note.text);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Both notes are saved, so after recreation the exit check in NotesDetailsActivity still
        // compares against the note as it was first opened.
        state.putParcelable("note", note);
        state.putParcelable("originalNote", originalNote);
    }

    @Override
    public boolean handleEvent(int source, int type, Object event) {
        // Date selected.
        if (source == -5) {
            // The event is cast to String before type is checked, so every event from source -5
            // must carry a String. For type 0, the string is parsed with the pattern
            // yyyy-MM-dd'T'HH:mm:ss into note.date, and the row text is redrawn from
            // note.getDateText(). Other types and sources return false.
            String isoDate = (String) event;
            if (type == 0) {
                DateUtils2 dateUtils = DateUtils2.instance;
                SessionCheckActivity.getIsoDateTimePattern();
                note.date = dateUtils.parseDateToEpochDay("yyyy-MM-dd'T'HH:mm:ss", isoDate);
                dateTextView.setText(note.getDateText());
                return true;
            }
        }

        return false;
    }
}
