/*
 * Lists the notes of one company or contact from a local cursor and fetches more of them from the
 * server on request. onCreate reads the parent's local id and note type from the arguments.
 * onCreateView binds the views, installs the adapter, and with a grid layout shows the get-more
 * footer only near the list's end. It then starts loader 0 to query the local notes. invokeMethod
 * task 1 resolves the parent's server id and sends a JSON request from the last sync date. It then
 * saves the returned notes and stores the response's endDate as that parent's next start date.
 */
package com.braletix.mobile.crm.ui.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import com.coinsglobal.crm.R;

import app.communication.CommunicationError;
import app.communication.CommunicationResult;
import app.communication.CursorLoaderBase;
import app.communication.DataException;
import app.communication.CommunicationHelper;
import app.communication.ErrorAction;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.formatting.DateUtils2;
import app.activity.model.Note;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.EndlessScrollListener;
import app.crm.sync.response.CompanyNotesContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.ResponseDataSaver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesFragment extends CrmAppHelper implements NotesAdapter.NoteClickListener, LoaderManager.LoaderCallbacks<Cursor> {

  @BindView(R.id.cardsRecyclerView)
  public RecyclerView notesList;

  @BindView(R.id.getMoreFooter)
  public LinearLayout getMore;

  public Unbinder unbinder;
  public NotesAdapter adapter;
  /**
   * This is the parent's local database id; invokeMethod looks up the server id separately.
   */
  public long parentId;
  /**
   * Decides whether the parent is a company or a contact, and which type name and ids key the
   * request uses.
   */
  public NoteType noteType;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    Bundle args = getArguments();
    // Arguments are required; a fragment created without them fails here with a
    // NullPointerException.
    parentId = args.getLong("parentId");
    noteType = (NoteType) args.getSerializable("parentNoteType");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup holder, Bundle savedState) {
    View fragment = inflater.inflate(R.layout.list_get_more_fragment, holder, false);
    unbinder = ButterKnife.bind(this, fragment);
    adapter = new NotesAdapter(getContext(), this);
    notesList.setAdapter(adapter);

    RecyclerView.LayoutManager layoutManager = notesList.getLayoutManager();

    // With any other layout manager no scroll listener is added, and the footer's visibility is
    // never changed here.
    if (layoutManager instanceof GridLayoutManager) {
      notesList.addOnScrollListener(new EndlessScrollListener((GridLayoutManager) layoutManager, false) {
        @Override
        public void onNearEnd() {
          getMore.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAwayFromEnd() {
          getMore.setVisibility(View.GONE);
        }
      });
    }

    // onCreateLoader receives only this Bundle, so the parent id and type are copied into it.
    Bundle args = new Bundle();
    args.putLong("parentId", parentId);
    args.putSerializable("parentNoteType", noteType);
    // initLoader reuses an existing loader 0, so a recreated view reconnects to it instead of
    // querying again.
    getLoaderManager().initLoader(0, args, this);

    return fragment;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public CommunicationResult invokeMethod(Object... params) {
    CrmSyncHandler host = (CrmSyncHandler) getSyncHandler();

    // params[0] selects the task; for task 1, params[1] must be a Long local parent id, while the
    // note type always comes from the field.
    switch ((Integer) params[0]) {
      case 1: {
        long parentId = (Long) params[1];
        NoteType noteType = this.noteType;
        Context appContext = host.application.getApplicationContext();
        String parentUserId;
        long parentServerId;
        // A company uses cimIntref as its server id and a contact uses seq; a parent that is
        // missing or has no server id yet returns a message result with no network call.
        if (noteType.isCompany()) {
          Company company = ((CrmDatabase) host.database).contactTable.getCompanyById(parentId);
          if (company == null) {
            return new CommunicationResult(appContext.getString(R.string.company_not_exist_message));
          }
          if (!company.hasCimIntref()) {
            return new CommunicationResult(appContext.getString(R.string.company_not_submitted_message));
          }
          parentUserId = company.userId;
          parentServerId = company.cimIntref;
        } else {
          Contact contact = ((CrmDatabase) host.database).gradeTable.getById(parentId);
          if (contact == null) {
            return new CommunicationResult(appContext.getString(R.string.contact_not_exist_message));
          }
          if (!contact.hasSeq()) {
            return new CommunicationResult(appContext.getString(R.string.contact_not_submitted_message));
          }
          parentUserId = contact.userId;
          parentServerId = contact.seq;
        }

        String request;
        try {
          JSONObject object = new JSONObject();
          CrmDatabase database = (CrmDatabase) host.database;
          String typeName = noteType.getTypeName();
          String serverId = String.valueOf(parentServerId);
          // The database is opened before each syncDates read.
          database.ensureOpen();
          // Start from this parent's last sync date, else from the last one of the note type
          String startDate = database.syncDates.getValue("", 0, typeName, serverId);
          if (TextUtils.isEmpty(startDate)) {
            CrmDatabase typeDatabase = (CrmDatabase) host.database;
            String type = noteType.getTypeName();
            typeDatabase.ensureOpen();
            startDate = typeDatabase.syncDates.getValue("", 0, type, "");
          }
          // For a parent with server id 42 the body becomes {"startDate": <date>, <idsKey>: [42]}.
          object.put("startDate", startDate);
          JSONArray ids = new JSONArray();
          ids.put(parentServerId);
          object.put(noteType.getIdsKey(), ids);
          request = object.toString();
        } catch (JSONException e) {
          CommunicationHelper.logRequestError("M1xPassThrough", noteType.getTypeName(), e);
          return new CommunicationResult("");
        }

        // The handler's name serves as the request id, which is later used to ask the consumer
        // about this request's outcome.
        String requestId = host.getName();
        String response = host.sendRequest(noteType.getTypeName(), request, requestId);
        CommunicationResult result;
        // Notes are saved only when the consumer reports success for this request id and
        // isCoinsTransaction is false; any other outcome yields the message of CommunicationError
        // code 3.
        if (M1xWebServiceConsumer.isResponseSuccessful(requestId) && !M1xWebServiceConsumer.isCoinsTransaction(requestId)) {
          try {
            ResponseDataSaver saver = host.syncService;
            // If saving or parsing throws, the stored start date stays unchanged, so the next
            // fetch asks again from the old date.
            saver.saveNotes(noteType, parentUserId, response);
            JSONObject object = new JSONObject(response);
            String endDate = DateUtils2.INSTANCE.getStringOrEmpty(object, "endDate");
            // The date is stored under this parent's server id, the key the next request reads
            // first.
            saver.daos.putValue("", 0, noteType.getTypeName(), String.valueOf(parentServerId), endDate);
          } catch (JSONException e) {
            CommunicationHelper.logResponseError("M1xPassThrough", noteType.getTypeName(), requestId, e);
          }
          // The result is an empty-message success even when a parse error was only logged.
          result = new CommunicationResult("");
        } else {
          CommunicationError error = new CommunicationError(3, (ErrorAction) null);
          result = new CommunicationResult(error.getMessage(appContext));
        }
        return result;
      }
      default:
        // Other task codes go to the base class.
        return super.invokeMethod(params);
    }
  }

  @Override
  public void onSelected(Note note) {
    NotesDetailsActivity.launchNoteDetails(getContext(), note);
  }

  @Override
  public boolean handleEvent(int reqCode, int button, Object data) {
    // Only request -2 with button 1 is handled; returning true consumes it even when the uuid is
    // empty.
    if (reqCode != -2 || button != 1) {
      return false;
    }

    // data must be a String here, or the cast throws.
    String uuid = (String) data;
    if (!TextUtils.isEmpty(uuid)) {
      sendEvent(-7, -1, uuid, true);
    }

    return true;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    long parentId = args.getLong("parentId");
    NoteType noteType = (NoteType) args.getSerializable("parentNoteType");
    return new NotesLoader(getContext(), parentId, noteType);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    swapCursor(data);
  }

  /**
   * The adapter keeps its current cursor when the loader resets.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  public void swapCursor(Cursor data) {
    // The cursor returned by the adapter's swap is closed here, and null means there is nothing to
    // close; the new cursor stays open while the adapter uses it.
    Cursor toClose = adapter.swapCursor(data);

    if (toClose != null) {
      toClose.close();
    }
  }

  /**
   * Loads the notes of one parent and type on the loader's background thread, using the values
   * fixed when the loader was created.
   */
  public static class NotesLoader extends CursorLoaderBase {

    public long parentId;
    public NoteType noteType;

    public NotesLoader(Context context, long parentId, NoteType noteType) {
      super(context, CompanyNotesContract.contentUri);
      this.parentId = parentId;
      this.noteType = noteType;
    }

    @Override
    public Cursor loadInBackground() {
      // The query goes through the cache helper's projectSubStatusTable, filtered by parent id and
      // note type.
      return DateUtils2.INSTANCE.getCacheHelper(context).projectSubStatusTable.queryNotesByType(parentId, noteType);
    }

  }

}
