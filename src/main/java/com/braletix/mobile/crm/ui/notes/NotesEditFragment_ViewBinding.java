/*
 * Wires the views of a note-editing layout into the fragment's fields and attaches listeners that
 * write user edits straight into target.note. A date tap sends an event carrying the note's date
 * as a formatted string. A red-flag tap copies the switch's checked state. Every text change
 * copies the notes text and restyles its label. Every lookup is required, so the constructor must
 * run on a fully inflated layout. unbind reverses the work: it clears each field and detaches each
 * listener, and throws if called a second time.
 */
package com.braletix.mobile.crm.ui.notes;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;
import app.crm.mobile.core.screens.EditableDateSupport;

public class NotesEditFragment_ViewBinding implements Unbinder {
  public NotesEditFragment target;

  /**
   * The source views are kept only so that unbind can detach the listeners set on them.
   */
  public View dateTextViewSource;
  public View redFlagSource;
  /**
   * The watcher is held because removeTextChangedListener needs the exact instance that was added.
   */
  public TextWatcher notesTextWatcher;
  public View notesEditTextSource;

  public NotesEditFragment_ViewBinding(final NotesEditFragment target, View source) {
    this.target = target;

    target.notesByRow = Utils.findRequiredViewAsType(source, R.id.notes_by_row, "field 'notesByRow'", TableRow.class);
    target.notesByLabel = Utils.findRequiredViewAsType(source, R.id.notes_by_label, "field 'notesByLabel'", TextView.class);
    target.notesByTextView = Utils.findRequiredViewAsType(source, R.id.notes_by, "field 'notesByTextView'", TextView.class);
    target.dateRow = Utils.findRequiredViewAsType(source, R.id.date_row, "field 'dateRow'", TableRow.class);
    target.dateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'dateLabel'", TextView.class);
    // The untyped view is kept for the click listener and the typed cast goes to the field; the
    // description names both, so a missing view reports the field and its handler.
    View dateTextView = Utils.findRequiredView(source, R.id.dateTextView, "field 'dateTextView' and method 'onDateClick'");
    target.dateTextView = Utils.castView(dateTextView, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    dateTextViewSource = dateTextView;
    // The anonymous listeners capture the final target, so they hold the fragment until unbind
    // clears them.
    dateTextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        DateUtils2 utils = DateUtils2.INSTANCE;
        EditableDateSupport.prepare();
        // Hands the note's current date to the date picker event
        target.sendEvent(-5, 0, utils.formatDateOrNow("yyyy-MM-dd'T'HH:mm:ss", target.note.date), 1);
      }
    });
    target.redFlagRow = Utils.findRequiredViewAsType(source, R.id.reg_flag_row, "field 'redFlagRow'", TableRow.class);
    target.redFlagLabel = Utils.findRequiredViewAsType(source, R.id.red_flag_label, "field 'redFlagLabel'", TextView.class);
    View redFlagImageView = Utils.findRequiredView(source, R.id.redFlagImageView, "field 'redFlag' and method 'onRedFlagClick'");
    target.redFlag = Utils.castView(redFlagImageView, R.id.redFlagImageView, "field 'redFlag'", SwitchCompat.class);
    redFlagSource = redFlagImageView;
    redFlagImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        // A CompoundButton toggles itself before its click listener runs, so isChecked already
        // gives the new state after this tap.
        CompoundButton button = Utils.castParam(source, "doClick", 0, "onRedFlagClick", 0, CompoundButton.class);
        target.note.isRedFlag = button.isChecked();
      }
    });
    target.notesRow = Utils.findRequiredViewAsType(source, R.id.notes_row, "field 'notesRow'", ViewGroup.class);
    target.notesLabel = Utils.findRequiredViewAsType(source, R.id.notes_label, "field 'notesLabel'", TextView.class);
    View notesTextView = Utils.findRequiredView(source, R.id.notesTextView, "field 'notesEditText' and method 'notesChanged'");
    target.notesEditText = Utils.castView(notesTextView, R.id.notesTextView, "field 'notesEditText'", EditText.class);
    notesEditTextSource = notesTextView;
    notesTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires on every edit, including text set from code after binding, so note.text
        // always mirrors the field.
        target.note.text = s.toString();
        // Label style follows whether the notes field has any text
        DateUtils2.INSTANCE.setNameColor(target.getResources(), !TextUtils.isEmpty(s), target.notesLabel);
      }

      // Not needed here, but TextWatcher requires the method.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Not needed here, but TextWatcher requires the method.
      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) notesTextView).addTextChangedListener(notesTextWatcher);
  }

  @Override
  public void unbind() {
    NotesEditFragment target = this.target;
    // target is cleared on the first call, so a second unbind fails here instead of nulling fields
    // twice.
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
    target.notesEditText = null;

    // Detaching each listener drops the views' references to the fragment held through the
    // captured target.
    dateTextViewSource.setOnClickListener(null);
    dateTextViewSource = null;
    redFlagSource.setOnClickListener(null);
    redFlagSource = null;
    ((TextView) notesEditTextSource).removeTextChangedListener(notesTextWatcher);
    notesTextWatcher = null;
    notesEditTextSource = null;
  }
}
