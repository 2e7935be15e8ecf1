/*
 * Binds NoteDetailsFragment's three text views from the inflated layout and forwards touches on
 * the notes text to onNotesTouch. unbind clears those fields and the touch listener, and it throws
 * if called a second time.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class NoteDetailsFragment_ViewBinding implements Unbinder {
  public NoteDetailsFragment target;

  public View notesTextView;

  /**
   * The lint suppression covers attaching a touch listener to a view without a matching
   * performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public NoteDetailsFragment_ViewBinding(final NoteDetailsFragment target, View source) {
    this.target = target;

    target.notesByTextView = Utils.findRequiredViewAsType(source, R.id.notes_by, "field 'notesByTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    View notesTextView = Utils.findRequiredView(source, R.id.notesTextView, "field 'notesTextView' and method 'onNotesTouch'");
    target.notesTextView = Utils.castView(notesTextView, R.id.notesTextView, "field 'notesTextView'", TextView.class);
    // The untyped view is kept so unbind can remove the touch listener after the fragment's field
    // is nulled.
    this.notesTextView = notesTextView;
    notesTextView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The result decides whether the touch is consumed. onNotesTouch returns false, so normal
        // text-view handling continues.
        return target.onNotesTouch(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoteDetailsFragment target = this.target;
    // A null target marks bindings that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notesByTextView = null;
    target.dateTextView = null;
    target.notesTextView = null;

    notesTextView.setOnTouchListener(null);
    notesTextView = null;
  }
}
