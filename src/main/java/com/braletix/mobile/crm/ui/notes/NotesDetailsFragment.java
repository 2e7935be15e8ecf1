/*
 * Shows one note read-only in four labeled rows: author, date, red flag and text. The note comes
 * from the fragment arguments set by NotesDetailsActivity. Each row's visibility and label come
 * from FieldSecurityHelper, looked up by column key with a string resource passed as the default
 * label. The view binding made in onCreateView is released in onDestroyView.
 */
package com.braletix.mobile.crm.ui.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import app.activity.model.Note;
import app.crm.screens.CrmAppHelper;
import app.crm.sync.response.FieldSecurityHelper;

public class NotesDetailsFragment extends CrmAppHelper {
    public static final String TAG = "CompanyNotesDetailsFragment";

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
    public TextView notesTextView;

    public Unbinder binding;
    public Note note;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_details_fragment, container, false);
        binding = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        // The arguments must hold a note under "note". If they don't, note is null and the setText
        // calls below throw.
        this.note = bundle.getParcelable("note");

        FieldSecurityHelper fs = FieldSecurityHelper.getInstance();

        // Hidden rows are only switched to GONE, never back to VISIBLE, and their values are still
        // filled in below.
        if (fs.isHidden("RO_col_fullname")) {
            notesByRow.setVisibility(View.GONE);
        }
        notesByLabel.setText(fs.translate("RO_col_fullname", getString(R.string.notes_by_label)));
        notesByTextView.setText(note.fullName);

        if (fs.isHidden("col_date")) {
            dateRow.setVisibility(View.GONE);
        }
        dateLabel.setText(fs.translate("col_date", getString(R.string.date_label)));
        dateTextView.setText(note.getDateText());

        // The red-flag row works the other way round: it is made VISIBLE when the column is not
        // hidden, and otherwise left as the layout has it.
        if (!fs.isHidden("col_red_flag")) {
            redFlagRow.setVisibility(View.VISIBLE);
        }
        redFlagLabel.setText(fs.translate("col_red_flag", getString(R.string.red_flag)));
        redFlag.setChecked(note.isRedFlag);

        if (fs.isHidden("col_text_extended")) {
            notesRow.setVisibility(View.GONE);
        }
        notesLabel.setText(fs.translate("col_text_extended", getString(R.string.text)));
        notesTextView.setText(note.text);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the fragment's view is gone; the next onCreateView
        // binds again.
        binding.unbind();
    }
}
