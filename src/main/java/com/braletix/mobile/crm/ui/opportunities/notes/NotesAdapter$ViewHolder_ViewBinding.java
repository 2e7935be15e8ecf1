/*
 * Binds one row of the notes list to NotesAdapter.ViewHolder. The name, notes and date text views
 * and the person image are stored in the holder, and clicks anywhere on the note_item view call
 * onNoteClick. unbind clears those fields and the click listener once; a second call throws.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class NotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  public NotesAdapter.ViewHolder target;

  /**
   * note_item is bound only for its click handler and has no holder field, so unbind needs this
   * reference to detach the listener.
   */
  public View noteItemView;

  public NotesAdapter$ViewHolder_ViewBinding(final NotesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameView'", TextView.class);
    target.notesView = Utils.findRequiredViewAsType(source, R.id.notesTextView, "field 'notesView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateView'", TextView.class);
    target.personImage = Utils.findRequiredViewAsType(source, R.id.personImageView, "field 'personImage'", ImageView.class);
    // The description names only the method, since this view fills no field.
    View noteItem = Utils.findRequiredView(source, R.id.note_item, "method 'onNoteClick'");
    noteItemView = noteItem;
    // Debouncing stops a double tap on a card from calling onNoteClick twice and so opening two
    // detail screens.
    noteItem.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNoteClick();
      }
    });
  }

  @Override
  public void unbind() {
    NotesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.notesView = null;
    target.dateView = null;
    target.personImage = null;

    noteItemView.setOnClickListener(null);
    noteItemView = null;
  }
}
