/*
 * Wires a note card's view holder to its layout. The constructor looks up each required child view
 * by id and stores it on the holder, then routes clicks on the card root to the holder's click
 * handler through a debouncing listener. unbind reverses both steps.
 */
package com.braletix.mobile.crm.ui.notes;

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
   * Kept here as well as on the holder so that unbind can still detach the click listener after it
   * has nulled the holder's own field.
   */
  public View noteItemView;

  public NotesAdapter$ViewHolder_ViewBinding(final NotesAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameView'", TextView.class);
    target.notesView = Utils.findRequiredViewAsType(source, R.id.notesTextView, "field 'notesView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateView'", TextView.class);
    target.personImage = Utils.findRequiredViewAsType(source, R.id.personImageView, "field 'personImage'", ImageView.class);
    target.redFlag = Utils.findRequiredViewAsType(source, R.id.redFlagImageView, "field 'redFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.note_item, "field 'noteItem' and method 'onOfficeCardClick'");
    target.noteItem = view;
    noteItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOfficeCardClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotesAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.notesView = null;
    target.dateView = null;
    target.personImage = null;
    target.redFlag = null;
    target.noteItem = null;

    noteItemView.setOnClickListener(null);
    noteItemView = null;
  }
}
