/*
 * Connects NoteEditFragment to its layout with ButterKnife. Four views are stored in the fragment,
 * and clicks on the date label go to onEditPijSdate. The notes field gets a text watcher that
 * feeds notesChanged and a touch listener that feeds onNotesTouch. The raw views and the watcher
 * are kept in fields because unbind needs those exact instances to detach them; unbind may run
 * once and throws on a second call.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class NoteEditFragment_ViewBinding implements Unbinder {
  public NoteEditFragment target;

  public View dateView;

  public View notesView;

  /**
   * The watcher is held so the same instance can be removed later, since removeTextChangedListener
   * matches by instance.
   */
  public TextWatcher notesTextWatcher;

  @SuppressLint("ClickableViewAccessibility")
  public NoteEditFragment_ViewBinding(final NoteEditFragment target, View source) {
    this.target = target;

    target.notesByTextView = Utils.findRequiredViewAsType(source, R.id.notes_by, "field 'notesByTextView'", TextView.class);
    View dateTextView = Utils.findRequiredView(source, R.id.dateTextView, "field 'dateTextView' and method 'onEditPijSdate'");
    target.dateTextView = Utils.castView(dateTextView, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    dateView = dateTextView;
    // The listener is debounced, so a rapid double tap on the date sends one date request.
    dateTextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onEditPijSdate();
      }
    });
    View notesTextView = Utils.findRequiredView(source, R.id.notesTextView, "field 'notesTextView', method 'notesChanged', and method 'onNotesTouch'");
    target.notesTextView = Utils.castView(notesTextView, R.id.notesTextView, "field 'notesTextView'", EditText.class);
    this.notesView = notesTextView;
    // Only onTextChanged forwards anything, and it passes the whole current text, not just the
    // changed range. The watcher is registered before the fragment fills the field, so the initial
    // setText in onCreateView also reaches notesChanged.
    notesTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.notesChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) notesTextView).addTextChangedListener(notesTextWatcher);
    notesTextView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onNotesTouch(p0);
      }
    });
    target.notesLabel = Utils.findRequiredViewAsType(source, R.id.notes_label, "field 'notesLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    NoteEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notesByTextView = null;
    target.dateTextView = null;
    target.notesTextView = null;
    target.notesLabel = null;

    dateView.setOnClickListener(null);
    dateView = null;
    ((TextView) notesView).removeTextChangedListener(notesTextWatcher);
    // The watcher is nulled only after it has been removed, because removal needs the instance.
    notesTextWatcher = null;
    notesView.setOnTouchListener(null);
    notesView = null;
  }
}
