/*
 * Looks up the twelve views of the read-only note fragment by id, checks each against its expected
 * type, and stores them on the fragment; unbind nulls them again. No click listeners are attached,
 * so unbind has nothing else to detach.
 */
package com.braletix.mobile.crm.ui.notes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class NotesDetailsFragment_ViewBinding implements Unbinder {
  public NotesDetailsFragment target;

  public NotesDetailsFragment_ViewBinding(NotesDetailsFragment target, View source) {
    this.target = target;

    target.notesByRow = Utils.findRequiredViewAsType(source, R.id.notes_by_row, "field 'notesByRow'", TableRow.class);
    target.notesByLabel = Utils.findRequiredViewAsType(source, R.id.notes_by_label, "field 'notesByLabel'", TextView.class);
    target.notesByTextView = Utils.findRequiredViewAsType(source, R.id.notes_by, "field 'notesByTextView'", TextView.class);
    target.dateRow = Utils.findRequiredViewAsType(source, R.id.date_row, "field 'dateRow'", TableRow.class);
    target.dateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'dateLabel'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.redFlagRow = Utils.findRequiredViewAsType(source, R.id.reg_flag_row, "field 'redFlagRow'", TableRow.class);
    target.redFlagLabel = Utils.findRequiredViewAsType(source, R.id.red_flag_label, "field 'redFlagLabel'", TextView.class);
    // The view under redFlagImageView must be a SwitchCompat, or the type check fails during
    // binding.
    target.redFlag = Utils.findRequiredViewAsType(source, R.id.redFlagImageView, "field 'redFlag'", SwitchCompat.class);
    // notesRow is typed only as ViewGroup, unlike the TableRow rows, so that view may be any
    // container.
    target.notesRow = Utils.findRequiredViewAsType(source, R.id.notes_row, "field 'notesRow'", ViewGroup.class);
    target.notesLabel = Utils.findRequiredViewAsType(source, R.id.notes_label, "field 'notesLabel'", TextView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notesTextView, "field 'notesTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotesDetailsFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notesByRow = null;
    target.notesByLabel = null;
    target.notesByTextView = null;
    target.dateRow = null;
    target.dateLabel = null;
    target.dateTextView = null;
    target.redFlagRow = null;
    target.redFlagLabel = null;
    target.redFlag = null;
    target.notesRow = null;
    target.notesLabel = null;
    target.notesTextView = null;
  }
}
