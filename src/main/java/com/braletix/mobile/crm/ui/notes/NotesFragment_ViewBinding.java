/*
 * Binds the notes list and its get-more footer into NotesFragment. A footer tap starts a fetch for
 * the fragment's current parent id and note type. unbind clears both fields and the click
 * listener, and throws if it runs a second time.
 */
package com.braletix.mobile.crm.ui.notes;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

public class NotesFragment_ViewBinding implements Unbinder {
  public NotesFragment target;

  public View getMoreSource;

  public NotesFragment_ViewBinding(final NotesFragment target, View source) {
    this.target = target;

    target.notesList = Utils.findRequiredViewAsType(source, R.id.cardsRecyclerView, "field 'notesList'", RecyclerView.class);
    View getMoreFooter = Utils.findRequiredView(source, R.id.getMoreFooter, "field 'getMore' and method 'onGetMoreClick'");
    target.getMore = Utils.castView(getMoreFooter, R.id.getMoreFooter, "field 'getMore'", LinearLayout.class);
    getMoreSource = getMoreFooter;
    getMoreFooter.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        // Runs task 1 of invokeMethod for the fragment's parent
        target.fetchData(true, 1, target.parentId, target.noteType);
      }
    });
  }

  @Override
  public void unbind() {
    NotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notesList = null;
    target.getMore = null;

    // Removing the listener drops the target it captured, so the footer no longer holds the
    // fragment.
    getMoreSource.setOnClickListener(null);
    getMoreSource = null;
  }
}
