/*
 * Shows one contact in a single container, as either a read-only details fragment or an editing
 * fragment, and the toolbar buttons switch between them. start passes the contact and the mode in
 * the intent. On first creation onCreate reads them and adds the matching fragment; on re-creation
 * it restores both from the saved state and leaves the fragment manager's own restored fragment in
 * place. Save checks the edited contact, submits it and closes. Cancel and Back ask for
 * confirmation only when the edits differ from the original, and the confirmation answer comes
 * back through handleEvent.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.crm.screens.SessionCheckActivity;

import com.braletix.mobile.crm.model.Contact;
import com.coinsglobal.crm.R;

import java.util.ArrayList;

public class ContactsDetailsActivity extends SessionCheckActivity implements View.OnClickListener {

  /**
   * Tells which fragment is showing. It is saved in onSaveInstanceState and decides which toolbar
   * button is visible.
   */
  public boolean editMode;
  public Contact contact;
  public Button saveButton, editButton;

  /**
   * The extra keys must match the ones onCreate reads back.
   */
  public static void start(Context context, Contact contact, boolean isEditMode) {
    Intent intent = new Intent(context, ContactsDetailsActivity.class);
    intent.putExtra("contactKey", contact);
    intent.putExtra("is_edit_mode", isEditMode);
    context.startActivity(intent);
  }

  /**
   * The details fragment is given only the contact's id, not the whole Contact.
   */
  public ContactDetailsFragment newDetailsFragment(long contactId) {
    return ContactDetailsFragment.newInstance(contactId);
  }

  public ContactsEditFragment newEditFragment(Contact contact) {
    ContactsEditFragment fragment = new ContactsEditFragment();
    Bundle args = new Bundle();
    args.putParcelable("contact", contact);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onBackPressed() {
    ContactsEditFragment editFragment = (ContactsEditFragment) getSupportFragmentManager()
        .findFragmentByTag(getEditFragmentTag());
    // Leaving asks for confirmation only if the edit fragment's contact no longer equals its
    // original. Otherwise the screen closes at once.
    if (editMode && editFragment != null
        && !editFragment.originalContact.equals(editFragment.contact)) {
      String message = getString(R.string.cancel_confirmation_message);
      // Action -7 with event 1 is the pair that handleEvent accepts, so an "OK" answer to this
      // dialog finishes the activity.
      showDialogOfType(this, -7, 1, message, Boolean.FALSE);
    } else {
      finish();
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    FragmentManager fm = getSupportFragmentManager();
    String tag = getEditFragmentTag();
    switch (id) {
      case R.id.toolbar_edit_button:
        ContactsEditFragment contactsEditFragment = (ContactsEditFragment) fm.findFragmentByTag(tag);
        // A fragment already registered under the edit tag is reused. Otherwise a new one is built
        // from the current contact.
        if (contactsEditFragment == null) {
          contactsEditFragment = newEditFragment(contact);
        }
        FragmentTransaction editTransaction = fm.beginTransaction();
        // replace removes the details fragment from the container, so only the editor shows.
        editTransaction.replace(R.id.container, contactsEditFragment, tag);
        editTransaction.commit();
        editMode = true;
        editButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        break;
      case R.id.toolbar_save_button:
        Fragment fragment = fm.findFragmentByTag(tag);
        // With no edit fragment there is nothing to save, so the screen just closes.
        if (!(fragment instanceof ContactsEditFragment)) {
          finish();
          return;
        }
        ContactsEditFragment editFragment = (ContactsEditFragment) fragment;
        Context context = editFragment.getContext();
        Contact editedContact = editFragment.contact;
        // Collect a message for every required value that is missing
        ArrayList<String> errors = new ArrayList<>();
        // First name, surname and, when needed, office name are each checked, and every missing
        // one adds a message.
        if (TextUtils.isEmpty(editedContact.name)) {
          errors.add(context.getString(R.string.first_name_not_set_message));
        }
        if (TextUtils.isEmpty(editedContact.surname)) {
          errors.add(context.getString(R.string.surname_not_set_message));
        }
        // The office name is required only when an office is set. For example, officeId 5 with an
        // empty name adds an error, while officeId -1 skips the check.
        if (editedContact.officeId != -1L && TextUtils.isEmpty(editedContact.officeName)) {
          errors.add(context.getString(R.string.office_name_not_set_message));
        }
        if (errors.isEmpty()) {
          editFragment.contact.isInternalLinked = true;
          // The display name is rebuilt from the edited parts before saving. For example, "John"
          // and "Doe" give "John Doe".
          editFragment.contact.fullContName =
              editFragment.contact.name + " " + editFragment.contact.surname;
          // After submitting, the fragment's host activity is closed, so no further code runs here
          // for a valid save.
          editFragment.submitData(0, editFragment.contact);
          ((SessionCheckActivity) editFragment.host).finish();
          break;
        }
        // Joins the messages with newlines, and trim removes the last one. Two missing fields give
        // "first message\nsecond message".
        String errorMessage = "";
        for (String error : errors) {
          errorMessage = errorMessage + error + "\n";
        }
        // Event id -1 does not match handleEvent's check, so closing this error dialog leaves the
        // editor open.
        editFragment.sendEvent(-7, -1, errorMessage.trim(), Boolean.TRUE);
        break;
      case R.id.toolbar_cancel_button:
        // Reuses the editFragment variable declared in the save case, because all cases share one
        // switch scope.
        editFragment = (ContactsEditFragment) fm.findFragmentByTag(tag);
        if (editMode && editFragment != null
            && !editFragment.originalContact.equals(editFragment.contact)) {
          String message = getString(R.string.cancel_confirmation_message);
          showDialogOfType(this, -7, 1, message, Boolean.FALSE);
        } else {
          finish();
        }
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_activity);
    // A null savedInstanceState means first creation. On re-creation the fragment manager restores
    // the fragment itself, so adding one again would create a duplicate.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      contact = intent.getParcelableExtra("contactKey");
      editMode = intent.getBooleanExtra("is_edit_mode", false);
      // The tag picks the fragment type, and the same tag is used later to find it.
      String tag = editMode? getEditFragmentTag () : getDetailsFragmentTag();
      FragmentManager fm = getSupportFragmentManager();
      Fragment fragment = fm.findFragmentByTag(tag);
      if (fragment == null) {
        if (editMode) {
          fragment = newEditFragment(contact);
        } else {
          fragment = newDetailsFragment(contact.id);
        }
      }
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.replace(R.id.container, fragment, tag);
      transaction.commit();
    } else {
      // Restores the mode and contact saved in onSaveInstanceState, using the same keys as the
      // intent.
      editMode = savedInstanceState.getBoolean("is_edit_mode");
      contact = savedInstanceState.getParcelable("contactKey");
    }
    Toolbar toolbar = (Toolbar) findViewById(R.id.activity_details_toolbar);
    setSupportActionBar(toolbar);
    ((TextView) findViewById(R.id.toolbar_title)).setText((getString(R.string.contact_details_title)));
    ((Button) findViewById(R.id.toolbar_cancel_button)).setOnClickListener(this);
    saveButton = (Button) findViewById(R.id.toolbar_save_button);
    // Edit mode shows Save and hides Edit, and view mode does the opposite. The Edit click later
    // swaps them.
    saveButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
    saveButton.setOnClickListener(this);
    editButton = (Button) findViewById(R.id.toolbar_edit_button);
    editButton.setOnClickListener(this);
    editButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("contactKey", contact);
    outState.putBoolean("is_edit_mode", editMode);
  }

  /**
   * Consumes every -7/1 event and finishes only when data equals "OK". data must not be null here.
   */
  @Override public boolean handleEvent(int action, int eventId, Object data) {
    if (action != -7 || eventId != 1) return false;

    if (data.equals("OK")) finish();
    return true;
  }

  /**
   * Returning false turns off the base activity's session tracking for this screen.
   */
  @Override public boolean supportsSessionTracking() {
    return false;
  }

  /**
   * These tags must match between replace and findFragmentByTag for the lookups in onClick and
   * onBackPressed to find the fragments.
   */
  public String getDetailsFragmentTag() {
    return "ContactDetailsFragment";
  }

  public String getEditFragmentTag() {
    return "ContactsEditFragment";
  }
}
