/*
 * A RecyclerView adapter over a cursor of opportunity notes. Each row is read into an
 * OpportunityPin with fromCursorWithImage and shown as name, text and date. The author image loads
 * through one Glide request builder set up in the constructor with a circular crop, a placeholder
 * and an error drawable. Tapping a row re-reads the note at that position and opens
 * NotesDetailsActivity read-only, but only when there is a cursor and callbacks is set to a
 * NotesFragment.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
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
import app.imageloading.CircleCropTransformation;
import app.activity.model.OpportunityPin;
import com.bumptech.glide.DrawableRequestBuilder;

public class NotesAdapter extends CursorListAdapter {

  public final DrawableRequestBuilder<String> imageRequest;
  public Callbacks callbacks;

  public NotesAdapter(Context context, String opportunityId) {
    // The base adapter starts with a null cursor.
    super(context, null);
    // The builder is configured once and reused for every row; each bind changes only the URL and
    // the target view.
    CircleCropTransformation transformer = new CircleCropTransformation(context);
    DrawableRequestBuilder<String> request = Preferences.createStringRequest(context);
    request.placeholder(R.drawable.mcm_ic_image_person_circle_placeholder);
    request.error(R.drawable.mcm_ic_image_person_circle_error);
    request.transform(transformer);
    imageRequest = request;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.note_card, parent, false);
    return new ViewHolder(view);
  }

  @Override public void bindView(RecyclerView.ViewHolder holder, int position, Cursor c) {
    ViewHolder h = (ViewHolder) holder;

    OpportunityPin pin = OpportunityPin.fromCursorWithImage(c);

    String name = pin.ppoSearchName;
    // A null or empty name is shown as an empty string.
    h.nameView.setText(TextUtils.isEmpty(name) ? "" : name);
    h.notesView.setText(pin.pinNotes);
    h.dateView.setText(pin.getPinDateLabel(context));

    DrawableRequestBuilder<String> request = imageRequest;
    request.load(pin.imageUrl);
    request.into(h.personImage);
  }

  /**
   * Callbacks declares no methods. The click handler only checks it for null and casts it to
   * NotesFragment to get a context.
   */
  public interface Callbacks {

  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.nameTextView) public TextView nameView;
    @BindView(R.id.notesTextView) public TextView notesView;
    @BindView(R.id.dateTextView) public TextView dateView;
    @BindView(R.id.personImageView) public ImageView personImage;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.note_item) void onNoteClick() {
      // The position is read at click time. If it no longer maps to a cursor row, for example -1
      // for a holder that is no longer bound, moveToPosition returns false and the click is
      // ignored.
      int adapterPosition = getAdapterPosition();
      Callbacks callbacks = NotesAdapter.this.callbacks;
      if (cursor != null && callbacks != null) {
        if (!cursor.moveToPosition(adapterPosition)) {
          return;
        }
        // The note is rebuilt from the cursor rather than kept from bindView, so it reflects
        // whatever row the cursor holds at that position now.
        OpportunityPin pin = OpportunityPin.fromCursorWithImage(cursor);
        NotesDetailsActivity.start(((NotesFragment) callbacks).getContext(), pin, false);
      }
    }
  }
}
