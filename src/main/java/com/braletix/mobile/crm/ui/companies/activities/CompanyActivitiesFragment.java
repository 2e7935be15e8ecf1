/*
 * Shows a company's cached activities in a list and fetches older ones from the server when the
 * user asks. onCreate reads the company from the fragment arguments. startLoader then hands the
 * company id to loader 1, whose ActivitiesCursorLoader queries the local cache and records a
 * scroll target. Tapping the footer sends command 0 to invokeMethod, which posts the company's cim
 * reference with a stored start date. On success it saves the returned activities and keeps the
 * returned end date for the next request. Errors come back through handleEvent, which forwards a
 * non-empty message as another event.
 */
package com.braletix.mobile.crm.ui.companies.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.model.Activity2;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.communication.CacheHelper;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.screens.EndlessScrollListener;
import app.crm.screens.activities.SimpleActivitiesAdapter;
import app.crm.sync.response.ActivitiesContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.formatting.DateUtils2;
import app.m1x.consumer.M1xWebServiceConsumer;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.ui.activities.ActivitiesFragment;
import com.coinsglobal.crm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoField;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public class CompanyActivitiesFragment extends ActivitiesFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set from the "company" argument in onCreate; startLoader, onGetMoreClick and the loader
     * arguments all dereference it, so the fragment must be created with that Parcelable.
     */
    public Company company;

    /**
     * Holds this class's own ButterKnife binding so onDestroyView can release it.
     */
    public Unbinder unbinder2;

    @Override
    public StickyHeaderScrollListener createScrollListener() {
        // The cast assumes a LinearLayoutManager; any other manager type makes it throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) activitiesRecyclerView.getLayoutManager();
        return new StickyHeaderScrollListener(layoutManager, activitiesRecyclerView, true);
    }

    @Override
    public void setUpAdapter() {
        adapter = new SimpleActivitiesAdapter(getContext(), this);
    }

    @Override
    public void setActionBarTitle() {

    }

    @Override
    public void startLoader() {
        Bundle args = new Bundle();
        args.putLong("companyId", company.id);
        // initLoader reuses an existing loader with id 1 and ignores the new args, so the company
        // id only takes effect the first time.
        getLoaderManager().initLoader(1, args, this);
    }

    @Override
    public void openActivityDetails(Activity2 activity, boolean isEditable) {
        CompanyActivityDetailsActivity.start(getContext(), activity, isEditable);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView and startLoader, which both rely on company; a missing
        // "company" entry leaves it null.
        company = getArguments().getParcelable("company");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        long companyId = args.getLong("companyId");
        return new ActivitiesCursorLoader(getContext(), companyId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the footer click handler through CompanyActivitiesFragment_ViewBinding.
        unbinder2 = ButterKnife.bind(this, view);

        // The footer starts visible; the scroll listener below shows it near the end of the list
        // and hides it away from the end.
        getMore.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager lm = activitiesRecyclerView.getLayoutManager();
        // Endless-scroll handling is added only for linear layouts; with any other manager the
        // footer keeps the visibility set above.
        if (lm instanceof LinearLayoutManager) {
            activitiesRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) lm, true) {

                @Override
                public void onNearEnd() {
                    getMoreFooterForShow(CompanyActivitiesFragment.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAwayFromEnd() {
                    getMoreFooterForHide(CompanyActivitiesFragment.this).setVisibility(View.GONE);
                }
            });
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown; a second call throws IllegalStateException from the
        // binding.
        unbinder2.unbind();
    }

    public static ViewGroup getMoreFooterForShow(CompanyActivitiesFragment fragment) {
        return fragment.getMore;
    }

    public static ViewGroup getMoreFooterForHide(CompanyActivitiesFragment fragment) {
        return fragment.getMore;
    }

    @OnClick
    public void onGetMoreClick() {
        // Sends command 0 with the company's local id, which case 0 of invokeMethod reads back as
        // objects[1].
        fetchData(true, 0, company.id);
    }


    @Override
    public CommunicationResult invokeMethod(Object... objects) {
        CrmSyncHandler handler = (CrmSyncHandler) getSyncHandler();
        int command = (int) objects[0];
        switch (command) {
            case 0:
                long remoteId = (long) objects[1];
                Context context = handler.application.getApplicationContext();

                // Before building any request, a company that is absent from the cache or has no
                // cim reference is turned away with a user-facing message.
                Company company = ((CrmDatabase) handler.database).contactTable.getCompanyById(remoteId);
                if (company == null) {
                    return new CommunicationResult(context.getString(R.string.company_not_exist_message));
                } else if (!company.hasCimIntref()) {
                    return new CommunicationResult(context.getString(R.string.company_not_submitted_message));
                }

                String userId = company.userId;
                long cim_intref = company.cimIntref;

                String param;
                try {
                    JSONObject json = new JSONObject();
                    CacheHelper store = (CrmDatabase) handler.database;
                    String companyKey = String.valueOf(cim_intref);
                    store.ensureOpen();
                    // The start date is stored per company, keyed by the cim reference as text,
                    // under the "CompanyOldActivities" group.
                    String startDate = store.syncDates.getValue("", 0, "CompanyOldActivities", companyKey);
                    if (TextUtils.isEmpty(startDate)) {
                        // No date stored for this company: use the general one
                        CacheHelper defaultStore = (CrmDatabase) handler.database;
                        defaultStore.ensureOpen();
                        startDate = defaultStore.syncDates.getValue("", 0, "CompanyOldActivities", "");
                    }

                    // The body wraps the single reference in an array, for example
                    // {"cim_intref":[42],"startDate":...}.
                    JSONArray array = new JSONArray();
                    array.put(cim_intref);

                    json.put("cim_intref", array);
                    json.put("startDate", startDate);

                    param = json.toString();
                } catch (JSONException e) {
                    // If the body cannot be built, the error is logged, no request is sent and an
                    // empty-message result is returned.
                    CommunicationHelper.logRequestError("M1xPassThrough", "mku032", e);
                    return new CommunicationResult("");
                }

                String tag = handler.getName();
                String response = handler.sendRequest("mku032", param, tag);
                // Only a successful response that is not a coins transaction is parsed; every
                // other outcome falls through to the generic data error below.
                if (M1xWebServiceConsumer.isResponseSuccessful(tag) && !M1xWebServiceConsumer.isCoinsTransaction(tag)) {
                    try {
                        // Activities are saved first. endDate is then stored under the same group
                        // and company key the start date was read from, so the next request
                        // resumes there. A parse failure is logged but still returns an
                        // empty-message result.
                        handler.syncService.parseAndSaveActivities(userId, false, response);
                        JSONObject json = new JSONObject(response);
                        String endDate = DateUtils2.instance.getStringOrEmpty2(json, "endDate");
                        handler.syncService.daos.putValue("", 0, "CompanyOldActivities", String.valueOf(cim_intref), endDate);
                    } catch (JSONException e) {
                        CommunicationHelper.logResponseError("M1xPassThrough", "mku032", tag, e);
                    }

                    return new CommunicationResult("");
                }
                // Error code 3 with no detail yields the localized message returned to the caller.
                DataException exc = new DataException(3, (String) null);
                return new CommunicationResult(exc.getMessage(context));
            default:
                return super.invokeMethod(objects);
        }
    }

    @Override
    public boolean handleEvent(int event, int what, Object message) {
        // Only event -2 with what 0 counts as handled; every other pair returns false without
        // reaching the base class.
        boolean handled = false;
        switch (event) {
            case -2:
                switch (what) {
                    case 0:
                        String errMessage = (String) message;
                        // An empty message is dropped silently but is still reported as handled.
                        if (!TextUtils.isEmpty(errMessage)) {
                            sendEvent(-7, -1, errMessage, true);
                        }
                        handled = true;
                        break;
                }

                break;
        }

        return handled;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.company_activities_fragment;
    }


    /**
     * Loads the company's cached activities and sets targetPosition so the list can be positioned
     * at today.
     */
    public static class ActivitiesCursorLoader extends ActivitiesLoader {
        public long companyId;

        public ActivitiesCursorLoader(Context context, long companyId) {
            super(context, ActivitiesContract.contentUri);

            this.companyId = companyId;
        }

        @Override
        public Cursor loadInBackground() {
            ActivitiesDao activitiesDao = DateUtils2.instance.getCacheHelper(getContext()).companyTypeTable;
            long companyId = this.companyId;

            // Today as a count of days since 1970-01-01, compared directly with
            // Activities.activityDate, so the count covers activities dated before today.
            long currentDate = LocalDate.now().getLong(ChronoField.EPOCH_DAY);
            String queryTitle = "Activities";
            String queryText = "Activities.companyId=? AND Activities.activityDate<?";
            String[] queryParams = {String.valueOf(companyId), String.valueOf(currentDate)};
            int activitiesCount = (int) DatabaseUtils.queryNumEntries(activitiesDao.database,
                    queryTitle, queryText, queryParams);

            Cursor cursor = activitiesDao.queryByCompanyId(companyId);

            // Position of the first activity not dated before today, kept inside the cursor
            int currentActivitiesCount = cursor.getCount();
            // For example, 3 past activities in a 10-row cursor give a target of 3. With 10 past
            // activities in 10 rows, the target clamps to 9, and an empty cursor gives 0.
            if (activitiesCount < currentActivitiesCount) {
                targetPosition = activitiesCount;
            } else if (currentActivitiesCount > 0) {
                targetPosition = currentActivitiesCount - 1;
            } else {
                targetPosition = 0;
            }

            return cursor;
        }
    }
}
