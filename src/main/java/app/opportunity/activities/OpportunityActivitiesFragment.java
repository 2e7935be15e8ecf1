/*
 * Shows the activities of the opportunity held in the application session, on top of the inherited
 * activities list. onCreateView reads that opportunity id, then wires a get-more footer whose
 * visibility follows scrolling. startLoader hands the id to a loader that queries the
 * opportunity's activities and picks the scroll target from how many lie before today. A footer
 * click passes operation 0 and the id onward. invokeMethod answers operation 0 by fetching older
 * activities from the server. Each fetch uses a stored start date per pij number and saves the
 * response's end date for the next fetch.
 */
package app.opportunity.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ItemCallback;
import app.communication.CacheHelper;
import app.communication.CommunicationError;
import app.communication.CommunicationHelper;
import app.communication.ErrorAction;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.formatting.DateUtils2;
import app.activity.model.Activity2;
import app.crm.screens.EndlessScrollListener;
import app.crm.screens.SessionCheckActivity;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.sync.response.ActivitiesContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;

import app.util.Utils;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.ui.activities.ActivitiesFragment;
import com.braletix.mobile.crm.ui.opportunities.activities.OpportunityActivityDetailsActivity;
import com.coinsglobal.crm.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoField;

public class OpportunityActivitiesFragment extends ActivitiesFragment implements LoaderManager.LoaderCallbacks<Cursor>, ItemCallback<Activity2>, View.OnClickListener {

    /**
     * Id of the shown opportunity; it is used by the loader arguments, by createActivity and by
     * the footer click.
     */
    public long opportunityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id comes from the shared application session rather than from fragment arguments, so
        // the screen follows whatever opportunity the session holds when the view is created.
        opportunityId = ((CrmSession) ((CrmApplication) ((SessionCheckActivity) host).getApplication()).session).opportunityId;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The footer starts visible, and its clicks go to onClick below.
        getMore.setOnClickListener(this);
        getMore.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = activitiesRecyclerView.getLayoutManager();
        // The scroll listener is attached only for a LinearLayoutManager, which its constructor
        // requires; with any other manager the footer just stays visible.
        if (layoutManager instanceof LinearLayoutManager) {
            // Toggle the get-more footer while scrolling.
            activitiesRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) layoutManager, true) {
                @Override
                public void onNearEnd() {
                    getFooterForShow(OpportunityActivitiesFragment.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAwayFromEnd() {
                    getFooterForHide(OpportunityActivitiesFragment.this).setVisibility(View.GONE);
                }
            });
        }
        return view;
    }

    /**
     * Both accessors return the same getMore view; the scroll listener shows it near the end and
     * hides it when away from the end.
     */
    public static ViewGroup getFooterForShow(OpportunityActivitiesFragment instance) {
        return instance.getMore;
    }

    public static ViewGroup getFooterForHide(OpportunityActivitiesFragment instance) {
        return instance.getMore;
    }

    @Override
    public void setUpAdapter() {
        adapter = new OpportunityActivitiesAdapter(getContext(), this);
    }

    @Override
    public void setActionBarTitle() {}

    @Override
    public int getLayoutResId() {
        return R.layout.opportunity_activities_fragment;
    }

    /**
     * The id reaches onCreateLoader in the bundle under OPPORTUNITY_ID_ARG; because the loader id
     * is 1, initLoader reuses an existing loader with that id instead of creating a new one.
     */
    @Override
    public void startLoader() {
        Bundle args = new Bundle();
        args.putLong("OPPORTUNITY_ID_ARG", opportunityId);
        getLoaderManager().initLoader(1, args, this);
    }

    @Override
    public ActivitiesFragment.StickyHeaderScrollListener createScrollListener() {
        // Requires a LinearLayoutManager; with any other layout manager this cast throws.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) activitiesRecyclerView.getLayoutManager();
        return new ActivitiesFragment.StickyHeaderScrollListener(linearLayoutManager, activitiesRecyclerView, true);
    }

    @Override
    public CommunicationResult invokeMethod(Object... params) {
        CrmSyncHandler syncHandler = (CrmSyncHandler) ((CrmApplication) ((SessionCheckActivity) host).getApplication()).commHelper;
        // params[0] selects the operation; only 0 is handled here, and it expects params[1] to be
        // the opportunity id as a long. Every other code goes to the inherited implementation.
        int operation = (int) params[0];
        if (operation == 0) {
            // Fetch the older notes of the opportunity.
            long opportunityId = (long) params[1];
            ArrayList<CommunicationError> errors = new ArrayList<>();
            CommunicationResult result;
            // With no current user no request is sent, and the result carries the still-empty
            // error list.
            if (syncHandler.currentUser == null) {
                Utils.logError("b", "User was not initialized when run fetch for fetchMoreNotes");
                result = new CommunicationResult(null, errors);
            } else {
                String request;
                String pijNumber;
                try {
                    pijNumber = ((CrmDatabase) syncHandler.database).activityTable.getPijNum(opportunityId);
                    // An opportunity with no pij number can't be fetched, so the result is FALSE
                    // with no errors.
                    if (TextUtils.isEmpty(pijNumber)) {
                        return new CommunicationResult(Boolean.FALSE);
                    }
                    JSONObject json = new JSONObject();
                    CacheHelper database = (CrmDatabase) syncHandler.database;
                    String userId = syncHandler.currentUser.id;
                    // The database is opened before the sync dates below are read from it.
                    database.ensureOpen();
                    // The start date is kept per opportunity (its pij number); the user's
                    // "OpportunityOldNotes" date, which the opportunity sync stores, is only a fallback.
                    String startDate = database.syncDates.getValue("", 0, "OpportunityOldActivities", pijNumber);
                    if (TextUtils.isEmpty(startDate)) {
                        startDate = database.syncDates.getValue("", 0, "OpportunityOldNotes", userId);
                    }
                    // The request body holds two fields, pij_num and startDate.
                    json.put("pij_num", pijNumber);
                    json.put("startDate", startDate);
                    request = json.toString();
                } catch (JSONException e) {
                    CommunicationHelper.logRequestError("M1xPassThrough", "mku042", e);
                    return new CommunicationResult(null, errors);
                }
                String token = syncHandler.getName();
                String userId = syncHandler.currentUser.id;
                String response = syncHandler.sendRequest("mku042", request, token);
                // Success is judged for this token by the consumer, not by parsing the response; a
                // coins transaction counts as failure.
                if (M1xWebServiceConsumer.isResponseSuccessful(token) && !M1xWebServiceConsumer.isCoinsTransaction(token)) {
                    try {
                        syncHandler.syncService.parseAndSaveActivities(userId, false, response);
                        // The response's endDate is stored as the next start date for this pij
                        // number, so each fetch continues where the previous one ended.
                        String endDate = DateUtils2.instance.getStringOrEmpty2(new JSONObject(response), "endDate");
                        syncHandler.syncService.daos.putValue("", 0, "OpportunityOldActivities", pijNumber, endDate);
                        result = new CommunicationResult(Boolean.TRUE);
                    } catch (JSONException e) {
                        // A malformed response gives error code 2; if only reading endDate fails,
                        // the activities may already be saved.
                        errors.add(new CommunicationError(2, (ErrorAction) null));
                        CommunicationHelper.logResponseError("M1xPassThrough", "mku042", token, e);
                        result = new CommunicationResult(null, errors);
                    }
                } else {
                    // Unsuccessful or coins-transaction responses give error code 3.
                    errors.add(new CommunicationError(3, (ErrorAction) null));
                    result = new CommunicationResult(null, errors);
                }
            }
            return result;
        } else {
            return super.invokeMethod(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.getMoreFooter) {
            // Passes operation 0 and the opportunity id, the same values invokeMethod reads from
            // params[0] and params[1].
            onSessionChanged(true, 0, opportunityId);
            return;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is the one startLoader put into the bundle.
        long opportunityId = args.getLong("OPPORTUNITY_ID_ARG");
        return new OpportunityActivitiesLoader(getContext(), opportunityId);
    }

    @Override
    public boolean handleEvent(int actionCode, int progressCode, Object obj) {
        // Handles only action -2 with progress 0, where obj is a boolean outcome. A false outcome
        // raises event -7 with the not-submitted message. Progress 0 is consumed either way, and
        // any other combination is reported as unhandled.
        switch (actionCode) {
            case -2: {
                switch (progressCode) {
                    case 0: {
                        boolean success = (boolean) obj;
                        if (!success) {
                            sendEvent(-7, -1, getString(R.string.opportunity_not_submitted_message), Boolean.TRUE);
                            return true;
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    @Override
    public Activity2 createActivity(String subject, boolean isCall) {
        // New activities are tied to the current opportunity.
        return Activity2.create(subject, isCall, opportunityId);
    }

    @Override
    public void openActivityDetails(Activity2 activity, boolean isEdit) {
        OpportunityActivityDetailsActivity.start(getContext(), activity, isEdit);
    }

    /**
     * Loads the opportunity's activities and sets the inherited targetPosition that the list
     * scrolls toward.
     */
    public static class OpportunityActivitiesLoader extends ActivitiesLoader {

        public long opportunityId;

        public OpportunityActivitiesLoader(Context context, long opportunityId) {
            super(context, ActivitiesContract.contentUri);
            this.opportunityId = opportunityId;
        }

        @Override
        public Cursor loadInBackground() {
            ActivitiesDao activitiesDao = DateUtils2.instance.getCacheHelper(getContext()).companyTypeTable;
            // Today as an epoch-day count, compared against activityDate in the count query below.
            long today = LocalDate.now().getLong(ChronoField.EPOCH_DAY);

            // This query gets the number of activities before today.
            int count = (int) DatabaseUtils.queryNumEntries(activitiesDao.database, "Activities", "Activities.opportunityId=? AND Activities.activityDate<?",
                    new String[]{String.valueOf(opportunityId), String.valueOf(today)});
            Cursor cursor = activitiesDao.queryByOpportunityId(opportunityId);
            int max = cursor.getCount();
            // Clamps the earlier-activity count into the cursor's range. For example, 3 earlier
            // activities out of 10 gives 3, 10 out of 10 gives 9, and an empty cursor gives 0.
            targetPosition = count < max ? count : max > 0 ? max - 1 : 0;

            return cursor;
        }
    }
}
