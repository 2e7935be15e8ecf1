/*
 * An edit screen for one opportunity note. onCreate takes the note from the "NOTE_KEY" argument or
 * from saved state and records its starting date label in dateString. Typing and picking a date
 * both write straight into that same note object. Tapping the date sends event -5, and handleEvent
 * sends the reply to editPijSdate. confirmCancel compares the note with its starting state to
 * decide between asking for confirmation and finishing at once. prepareCall handles action 1
 * itself and hands every other action to the host.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;
import butterknife.Unbinder;


import app.util.Utils;
import app.base.BaseActivity;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.OpportunityNotesContract;
import app.formatting.DateUtils2;
import app.activity.model.OpportunityPin;
import app.crm.screens.CrmAppHelper;

import com.coinsglobal.crm.R;

import java.util.Date;

public class NoteEditFragment extends CrmAppHelper {

  @BindView(R.id.notes_by) public TextView notesByTextView;
  @BindView(R.id.dateTextView) public TextView dateTextView;
  @BindView(R.id.notesTextView) public EditText notesTextView;
  @BindView(R.id.notes_label) public TextView notesLabel;

  public OpportunityPin note;
  public String dateString;
  public Unbinder unbinder;

  @Override public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    if (savedState == null) {
      note = getArguments().getParcelable("NOTE_KEY");
      // dateString captures the label at open time, and confirmCancel compares against it to
      // detect a changed date. It therefore survives recreation through DATE_STRING_KEY instead of
      // being recomputed from the edited note.
      dateString = note.getPinDateLabel(getContext());
    } else {
      note = savedState.getParcelable("NOTE_KEY");
      dateString = savedState.getString("DATE_STRING_KEY");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    View view = inflater.inflate(R.layout.notes_edit_fragment, container, false);

    unbinder = ButterKnife.bind(this, view);

    // Unlike the details screen, the author line shows the current user's name rather than the
    // note's ppoSearchName.
    notesByTextView.setText(getCrmApplication().getCurrentUser().name);
    dateTextView.setText(note.getPinDateLabel(getContext()));
    notesTextView.setText(note.pinNotes);

    return view;
  }

  /**
   * Each change overwrites note.pinNotes with the whole current text, and the label colour follows
   * whether any text is present. ButterKnife.bind attaches the watcher before onCreateView calls
   * setText, so this also runs once when the view is filled.
   */
  @OnTextChanged(R.id.notesTextView) void notesChanged(CharSequence s) {
    note.pinNotes = s.toString();
    setNameColor(!TextUtils.isEmpty(s));
  }

  @OnTouch(R.id.notesTextView) public boolean onNotesTouch(View view) {
    view.getParent().requestDisallowInterceptTouchEvent(true);
    return false;
  }

  /**
   * The shown label is parsed back into a Date and sent in ISO form with the -5 request; the
   * chosen date comes back through handleEvent.
   */
  @OnClick(R.id.dateTextView) public void onEditPijSdate() {
    String text = String.valueOf(dateTextView.getText());
    Date date = DateUtils2.instance.parseDate(text);
    sendEvent(-5, 0, BaseActivity.formatIsoDate(date), 1);
  }

  // -5: date chosen for the note, -7: answer to the cancel confirmation
  @Override public boolean handleEvent(int eventId, int action, Object params) {
    switch (eventId) {
      case -5:
        return editPijSdate(action, params);
      case -7:
        return handleCancelConfirmation(action, params);
      default:
        return false;
    }
  }

  /**
   * params holds the chosen date as stored-date text. The shared formatter is used while holding
   * the DateUtils2.instance lock, so formatting never runs concurrently with other holders of that
   * lock.
   */
  private boolean editPijSdate(int action, Object params) {
    String stringDate = (String) params;
    Date date = BaseActivity.readStoredDate(stringDate);
    String dateString;
    synchronized (DateUtils2.instance) {
      dateString = DateUtils2.dateFullYearFormatter.format(date);
    }
    // Only action 0 applies the date, updating both the label and note.pinDate in milliseconds.
    // Any other action leaves the note unchanged and reports the event as unhandled.
    if (action == 0) {
      dateTextView.setText(dateString);
      note.pinDate = date.getTime();

      return true;
    }

    return false;
  }

  private void setNameColor(boolean visible) {
    DateUtils2.instance.setNameColor(getResources(), visible, notesLabel);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * The note counts as changed if it has any text or if its current date label differs from the
   * one captured at open. So an existing note with text always asks first, an empty note whose
   * date was moved asks, and an untouched empty note finishes at once.
   */
  public void confirmCancel() {
    if (!TextUtils.isEmpty(note.pinNotes) || !note.getPinDateLabel(getContext()).equals(dateString)) {
      sendEvent(-7, 1, getString(R.string.cancel_confirmation_message), false);
    } else {
      host.finish();
    }
  }

  /**
   * Only a reply with action 1 is consumed. The host finishes only when the answer equals "OK";
   * any other answer just leaves the screen open.
   */
  private boolean handleCancelConfirmation(int action, Object params) {
    if (action == 1) {
      if (params.equals("OK")) {
        host.finish();
      }
      return true;
    }
    return false;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("NOTE_KEY", note);
    outState.putString("DATE_STRING_KEY", dateString);
  }

  // action 1 stores the note and sends it when its opportunity has a number
  @Override public void prepareCall(Object... args) {
    int action = (int) args[0];
    switch (action) {
      case 1:
        break;
      default:
        if (host != null) {
          host.prepareCall(args);
        } else {
          logNotAttached("submitToComm");
        }
        return;
    }

    OpportunityPin pin = (OpportunityPin) args[1];
    // The note is upserted locally and the notes content URI is notified before any send, so
    // observers of that URI hear about the change even when the note is not sent.
    CrmSyncHandler handler = (CrmSyncHandler) getSyncHandler();
    ((CrmDatabase) handler.database).salesReporterTable.upsertNote(pin);
    Utils.notifyContentChanged(handler.application, OpportunityNotesContract.contentUri);

    // The note is sent only when the activity table returns a non-empty number for its
    // opportunity; otherwise it stays local.
    if (!TextUtils.isEmpty(((CrmDatabase) handler.database).activityTable.getPijNum(pin.opportunityId))) {
      handler.sendNote(pin);
    }
  }
}
