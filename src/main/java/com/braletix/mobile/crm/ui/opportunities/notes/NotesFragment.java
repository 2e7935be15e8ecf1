/*
 * Shows the notes of the session's current opportunity in a RecyclerView and lets the user pull
 * older notes from the server. onCreate reads the opportunity id and session user, and
 * onCreateView binds the views, attaches the adapter and starts loader 0. That loader's
 * NotesCursorLoader queries the local notes table off the main thread, and each cursor it returns
 * is swapped into the adapter. Tapping the footer calls fetchData with method code 1, which
 * reaches invokeMethod; it builds a JSON request from the opportunity's pij_num and a stored start
 * date, sends it, and saves the response locally. handleEvent turns a false fetch result into a
 * user message.
 */
package com.braletix.mobile.crm.ui.opportunities.notes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import app.communication.CacheHelper;
import app.communication.CommunicationError;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.CursorLoaderBase;
import app.communication.ErrorAction;
import app.util.Utils;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.EndlessScrollListener;
import app.crm.screens.SessionCheckActivity;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.OpportunityNotesContract;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesFragment extends CrmAppHelper implements LoaderCallbacks<Cursor>, NotesAdapter.Callbacks {
	/**
	 * Created in onCreate, so it exists before onCreateView attaches it to the RecyclerView and
	 * before the loader callbacks swap cursors into it.
	 */
	public NotesAdapter adapter;
	/**
	 * Copied once from the session in onCreate; both the loader and the footer click read this
	 * copy, not the live session value.
	 */
	public long opportunityId;
	public CrmApplication crmApplication;
	/**
	 * Bound in onCreateView and set to null by unbind in onDestroyView; the scroll listener shows
	 * it only near the end of the list.
	 */
	@BindView(R.id.getMoreFooter)
	public LinearLayout getMore;
	@BindView(R.id.add_button)
	public FloatingActionButton addButton;
	public Unbinder unbinder;
	public RecyclerView recyclerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Must run before onCreate, which reads crmApplication.session and the session user
		// through this field.
		crmApplication = ((CrmApplication) ((SessionCheckActivity) host).getApplication());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		opportunityId = ((CrmSession)crmApplication.session).opportunityId;
		String currentUserId = crmApplication.getSessionUser().id;
		adapter = new NotesAdapter(getContext(), currentUserId);
		adapter.callbacks = this;
	}

	/**
	 * params[0] selects the method; code 1 fetches older notes for the opportunity id in
	 * params[1], a boxed Long. The result is TRUE after a successful send, FALSE when the
	 * opportunity has no pij number, and a null value with errors otherwise. Any other code goes
	 * to super.
	 */
	@Override public CommunicationResult invokeMethod(Object... params) {
		CrmSyncHandler crmSyncHandler = (CrmSyncHandler) crmApplication.commHelper;
		switch ((int) params[0]) {
			case 1: {
				long opportunityId = (long) params[1];
				ArrayList<CommunicationError> errors = new ArrayList<>();
				// Without a current user there is no id for the start-date fallback or for saving,
				// so nothing is sent and the error list stays empty.
				if (crmSyncHandler.currentUser == null) {
					Utils.logError("b", "User was not initialized when run fetch for fetchMoreNotes");
					return new CommunicationResult(null, errors);
				}
				String request;
				String pijNumber;
				try {
					pijNumber = ((CrmDatabase) crmSyncHandler.database).activityTable.getPijNum(opportunityId);
					// An opportunity with no pij number cannot be requested; FALSE is returned and
					// no request is sent.
					if (TextUtils.isEmpty(pijNumber)) {
						return new CommunicationResult(Boolean.FALSE);
					}
					JSONObject requestJson = new JSONObject();
					CacheHelper database = (CrmDatabase) crmSyncHandler.database;
					String userId = crmSyncHandler.currentUser.id;
					// The sync-date table is read right after this, so the database is opened
					// first.
					database.ensureOpen();
					// Only notes before this opportunity's last "OpportunityOldPins" date are
					// requested; the user's "OpportunityOldNotes" date is the fallback.
					String startDate = database.syncDates.getValue("", 0, "OpportunityOldPins", pijNumber);
					if (TextUtils.isEmpty(startDate)) {
						startDate = database.syncDates.getValue("", 0, "OpportunityOldNotes", userId);
					}
					requestJson.put("pij_num", pijNumber);
					requestJson.put("startDate", startDate);
					request = requestJson.toString();
				} catch (JSONException e) {
					CommunicationHelper.logRequestError("M1xPassThrough", "mku040", e);
					return new CommunicationResult(null, errors);
				}
				// The same server name is passed to sendRequest and to both checks on the
				// response, so all three refer to one exchange.
				String serverAddress = crmSyncHandler.getName();
				String userId = crmSyncHandler.currentUser.id;
				String response = crmSyncHandler.sendRequest("mku040", request, serverAddress);
				// The response is saved only when the call succeeded and isCoinsTransaction is
				// false for that server; every other outcome adds error 3.
				if (M1xWebServiceConsumer.isResponseSuccessful(serverAddress) && !M1xWebServiceConsumer.isCoinsTransaction(serverAddress)) {
					try {
						if (false) {
							throw (JSONException) null;
						}
						crmSyncHandler.syncService.saveOpportunityNoteChanges(userId, pijNumber, response);
					} catch (JSONException e) {
						errors.add(new CommunicationError(2, (ErrorAction) null));
						CommunicationHelper.logResponseError("M1xPassThrough", "mku040", serverAddress, e);
					}
					return new CommunicationResult(Boolean.TRUE);
				}
				errors.add(new CommunicationError(3, (ErrorAction) null));
				return new CommunicationResult(null, errors);
			}
		}
		return super.invokeMethod(params);
	}

	@Override
	public void prepareCall(Object... params) {
		if (params.length < 1) {
			throw new IllegalArgumentException("Incorrect parameters");
		}
		switch ((int) params[0]) {
			default:
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The user id arrives through the loader args that onCreateView fills under "user_id_arg".
		String userId = args.getString("user_id_arg");
		return new NotesCursorLoader(getContext(), OpportunityNotesContract.contentUri, opportunityId, userId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		swapCursor((Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.changeCursor(null);
	}

	/**
	 * swapCursor hands back the previous cursor instead of closing it, so it is closed here once
	 * the adapter no longer reads it.
	 */
	public void swapCursor(Cursor c) {
		Cursor oldCursor = adapter.swapCursor(c);
		if (oldCursor != null) {
			oldCursor.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.list_with_fab_and_search_fragment, container, false);
		unbinder = ButterKnife.bind(this, fragmentView);
		addButton.hide();
		recyclerView = (RecyclerView) Preferences.findRequiredView(fragmentView, R.id.cardsRecyclerView);
		recyclerView.setAdapter(adapter);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Endless-scroll handling is added only for a GridLayoutManager; with any other layout
		// manager the footer's visibility is never changed here.
		if (layoutManager instanceof GridLayoutManager) {
			recyclerView.addOnScrollListener(new EndlessScrollListener((GridLayoutManager)layoutManager, false) {
				@Override
				public void onAwayFromEnd() {
					getMore.setVisibility(View.GONE);
				}

				@Override
				public void onNearEnd() {
					getMore.setVisibility(View.VISIBLE);
				}
			});
		}
		Bundle args = new Bundle();
		String sessionUserId = crmApplication.getSessionUser().id;
		args.putString("user_id_arg", sessionUserId);
		// Loader id 0 is reused if it already exists, so a recreated view gets the cursor already
		// loaded rather than a fresh query.
		getLoaderManager().initLoader(0, args, NotesFragment.this);
		return fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is destroyed with the fragment, not with its view, so its data outlives view
		// recreation.
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears addButton and getMore and removes the footer's click listener, so no click after
		// this point can reach a destroyed view.
		unbinder.unbind();
	}

	@Override
	public boolean handleEvent(int event, int flags, Object data) {
		// For event -2 with flags 1, data holds the fetch result as a boolean, and false triggers
		// event -7 carrying the not-submitted message. Every event reports true.
		if (event == -2 && flags == 1) {
			boolean dataReceived = (boolean) data;
			if (!dataReceived) {
				sendEvent(-7, -1, getString(R.string.opportunity_not_submitted_message), true);
			}
			return true;
		}
		return true;
	}

	/**
	 * Captures the opportunity and user ids at construction, so one loader always queries the same
	 * pair.
	 */
	public static class NotesCursorLoader extends CursorLoaderBase  {
		public final long opportunityId;
		public final String userId;

		public NotesCursorLoader(Context context, Uri uri, final long opportunityId, final String userId) {
			super(context, uri);
			this.opportunityId = opportunityId;
			this.userId = userId;
		}

		@Override
		public Cursor loadInBackground() {
			// Notes that have a ppo_seq join SalesReporters on it, and notes without one join the
			// row for the given user. The arguments bind in order: the join's ? first, then the
			// opportunity id; for example, user "u1" and opportunity 42 give {"u1", "42"}. Rows
			// come newest pin_date first.
			CacheHelper databaseAccess = DateUtils2.instance.getCacheHelper(context);
			return databaseAccess.database.query("OpportunityNotes LEFT OUTER JOIN SalesReporters ON ((SalesReporters.ppo_seq=OpportunityNotes.ppo_seq ) OR (OpportunityNotes.ppo_seq ISNULL AND SalesReporters.userId= ? ))",
					OpportunityNotesContract.allProjection, "OpportunityNotes.opportunity_id=?", new String[]{userId, String.valueOf(opportunityId)}, null,
					null, "OpportunityNotes.pin_date DESC");
		}
	}

}
