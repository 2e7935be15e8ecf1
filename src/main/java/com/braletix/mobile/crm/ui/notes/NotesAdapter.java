/*
 * Binds rows of a notes cursor to card views in a RecyclerView list. The constructor prepares one
 * shared image request for circular person photos and reads field-security flags once. bindView
 * then builds a Note from the cursor row, stores it as the card's tag, and shows or hides each
 * field according to those flags. A click on the card reads the tag back and opens the note detail
 * screen, so bindView must set the tag before any click can be handled.
 */
package com.braletix.mobile.crm.ui.notes;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.ui.adapter.CursorListAdapter;
import app.ui.adapter.ItemCallback;
import app.imageloading.CircleCropTransformation;
import app.activity.model.Note;
import app.crm.sync.response.FieldSecurityHelper;
import com.bumptech.glide.DrawableRequestBuilder;

/**
 * Adapter for displaying the notes list.
 */
public class NotesAdapter extends CursorListAdapter {
    /**
     * Shared by every row. bindView only changes the loaded source and target view, so the
     * placeholder, error drawable and circle crop set in the constructor apply to all rows.
     */
    public final DrawableRequestBuilder<String> imageRequest;
    public NoteClickListener clickListener;
    /**
     * The hide flags are read once in the constructor, so a change in field security is only
     * picked up by a new adapter.
     */
    public boolean hideNameField;
    public boolean hideNotesField;
    public boolean hideRedFlagField;
    public boolean hideDateField;

    public NotesAdapter(Context context, NoteClickListener clickListener) {
        super(context, null);
        this.clickListener = clickListener;

        DrawableRequestBuilder<String> imageRequest = Preferences.createStringRequest(context);
        imageRequest.placeholder(0);
        imageRequest.error(0);
        this.imageRequest = imageRequest;

        CircleCropTransformation transformation = new CircleCropTransformation(context);
        imageRequest = this.imageRequest;
        imageRequest.placeholder(R.drawable.mcm_ic_image_person_circle_placeholder);
        imageRequest.error(R.drawable.mcm_ic_image_person_circle_error);
        imageRequest.bitmapTransform(transformation);

        FieldSecurityHelper fs = FieldSecurityHelper.getInstance();
        hideNameField = fs.isHidden("RO_col_fullname");
        hideNotesField = fs.isHidden("col_text_extended");
        hideRedFlagField = fs.isHidden("col_red_flag");
        hideDateField = fs.isHidden("col_date");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.note_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Cursor cursor) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The note is built from the cursor's current row; the position argument is not used here.
        Note note = new Note(cursor);
        // The tag carries the note to onOfficeCardClick, since the holder keeps no other reference
        // to the note it shows.
        holder.noteItem.setTag(note);

        if (hideNameField) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(note.fullName);
        }
        if (hideNotesField) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(note.text);
        }
        if (hideDateField) {
            holder.dateView.setVisibility(View.GONE);
        } else {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(note.getDateText());
        }
        // The red flag varies by row, so the else branch must reset it to GONE. Otherwise a
        // recycled card from a flagged note would keep showing the flag. The flag shows only when
        // the note is flagged and the field is not hidden.
        if (note.isRedFlag && !hideRedFlagField) {
            holder.redFlag.setVisibility(View.VISIBLE);
        } else {
            holder.redFlag.setVisibility(View.GONE);
        }

        DrawableRequestBuilder<String> imageRequest = this.imageRequest;
        // Starts loading this note's photo into the card's image view, using the shared
        // placeholder, error image and crop.
        imageRequest.load(note.photo);
        imageRequest.into(holder.personImage);
    }

    public interface NoteClickListener extends ItemCallback<Note> {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTextView)
        public TextView nameView;

        @BindView(R.id.notesTextView)
        public TextView notesView;

        @BindView(R.id.dateTextView)
        public TextView dateView;

        @BindView(R.id.personImageView)
        public ImageView personImage;

        @BindView(R.id.redFlagImageView)
        public ImageView redFlag;

        @BindView(R.id.note_item)
        public View noteItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.note_item)
        public void onOfficeCardClick(View view) {
            // Clicks are ignored when no listener was given. When there is one, it is cast to
            // NotesFragment to obtain a Context, so the listener passed to the constructor must be
            // a NotesFragment or the cast throws.
            if (clickListener != null) {
                Note note = (Note) view.getTag();
                NotesDetailsActivity.launchNoteDetails(((NotesFragment) clickListener).getContext(), note);
            }
        }
    }
}
