/*
 * A read-only screen for one note. On first creation onCreate takes the OpportunityPin from the
 * fragment arguments, and after recreation it takes it from saved state. onCreateView binds the
 * three text views with ButterKnife and fills them from that note. onSaveInstanceState writes the
 * note back under the same "note" key, so the next onCreate finds it; the unbinder is released in
 * onDestroyView.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import app.activity.model.OpportunityPin;
import app.crm.screens.CrmAppHelper;

public class NoteDetailsFragment extends CrmAppHelper {

  @BindView(R.id.notes_by) public TextView notesByTextView;
  @BindView(R.id.dateTextView) public TextView dateTextView;
  @BindView(R.id.notesTextView) public TextView notesTextView;

  public OpportunityPin note;
  public Unbinder unbinder;

  /**
   * On first creation the arguments must carry a "note" parcelable; NotesDetailsActivity puts it
   * there when it is not in edit mode.
   */
  @Override public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    if (savedState == null) {
      note = getArguments().getParcelable("note");
    } else {
      note = savedState.getParcelable("note");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    View view = inflater.inflate(R.layout.notes_details_fragment, container, false);

    unbinder = ButterKnife.bind(this, view);

    String name = note.ppoSearchName;
    // A null or empty author name is shown as an empty string.
    notesByTextView.setText(TextUtils.isEmpty(name) ? "" : name);
    dateTextView.setText(note.getPinDateLabel(getContext()));
    notesTextView.setText(note.pinNotes);

    return view;
  }

  /**
   * This stops every ancestor, such as an enclosing scroll container, from taking over the gesture
   * on the notes text. Returning false lets the text view still handle the touch itself.
   */
  @OnTouch(R.id.notesTextView) public boolean onNotesTouch(View view) {
    view.getParent().requestDisallowInterceptTouchEvent(true);
    return false;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("note", note);
  }
}
