/*
 * Shows the current user's companies in a RecyclerView and keeps the list in step with the search
 * criteria and the device location. Every reload goes through loadCompanies, which restarts a
 * loader whose CompanySearchLoader queries the local database on a background thread and returns a
 * cursor plus the best known location to applyLoadResult. The SearchableFragmentDelegate holding
 * the criteria is created in onAttach, so onCreate and onCreateView depend on that call order. A
 * location broadcast receiver, live between onResume and onPause, triggers reloads. The filter
 * action runs a remote text search under CMD_LOAD_SETTINGS, and a true result handled in
 * handleEvent notifies the companies content URI.
 */
package com.braletix.mobile.crm.ui.companies;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.Utils;

import app.crm.opportunity.store.ContactTable;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.crm.sync.response.CompaniesContract;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.ResponseDataSaver;
import app.base.SearchCallback;
import app.base.SearchFilterController;
import app.communication.AsyncCursorLoader;
import app.communication.BaseDao;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.communication.ErrorAction;
import app.search2.SearchCriteria;
import app.search2.SearchState;
import app.search.SearchFilterCallbacks;
import app.search.SearchableFragmentDelegate;
import app.search.SearchFilterFragment.FilterListener;
import app.m1x.consumer.M1xWebServiceConsumer;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.ui.MainActivity;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.location.LocationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;

public class CompaniesFragment extends CrmAppHelper implements LoaderManager.LoaderCallbacks<CompaniesFragment.LoadResult>,
        CompaniesAdapter.CompanyListener, SearchFilterCallbacks,
        SearchCallback, FilterListener {

    /**
     * Loader id used by restartLoader; restarting under the same id replaces the previous load
     * rather than adding a second one.
     */
    private static final int CMD_LOAD_COMPANIES = 1;
    /**
     * Command code in prepareCall; params are (code, Long companyId, Boolean favourite).
     */
    private static final int CMD_SET_FAVOURITE = 1;
    /**
     * Command code of the remote text search: onFilterClick submits it through fetchData,
     * invokeMethod performs it and handleEvent consumes its result.
     */
    private static final int CMD_LOAD_SETTINGS = 2;

    /**
     * Bundle keys written by loadCompanies and read back in onCreateLoader.
     */
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_SEARCH_CRITERIA = "search_criteria";
    @BindView(R.id.cardsRecyclerView)
    public RecyclerView companyList;
    @BindView(R.id.search_fragment_placeholder)
    public View searchFragmentPlaceholder;
    public Unbinder unbinder;
    public CompaniesAdapter adapter;
    public SearchFilterController searchFragment;
    public SearchableFragmentDelegate searchController;
    public String userId;

    /**
     * Reloads on every location broadcast so the distance ordering and the adapter's location
     * follow the device; the isAdded check drops broadcasts that arrive once the fragment is no
     * longer attached.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CompaniesFragment.this.isAdded())
                return;
            CompaniesFragment.reloadCompanies(CompaniesFragment.this);
        }
    };

    public static void reloadCompanies(CompaniesFragment fragment) {
        fragment.loadCompanies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int contentResId = R.layout.list_with_fab_and_search_fragment;
        View view = inflater.inflate(contentResId, container, false);
        // Fills companyList and searchFragmentPlaceholder and wires the add button; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        CompaniesAdapter adapter = new CompaniesAdapter(getContext(), this);
        this.adapter = adapter;
        companyList.setAdapter(adapter);

        searchFragment = new SearchFilterController<>(getChildFragmentManager(),
                this,
                searchFragmentPlaceholder);

        // searchController already exists here because onAttach runs first; a restored visible
        // search reapplies the matching span count.
        if (searchController.searchVisible) {
            searchController.updateSpanCount(true, companyList);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // userId becomes the first selection argument of every company query.
        SessionCheckActivity host = (SessionCheckActivity) this.host;
        userId = ((CrmApplication) host.getApplication()).getCurrentUser().id;

        SearchState.Builder builder = new SearchState.Builder();
        // Sort fields and label ids pair by position: "Companies.name" with company_name,
        // "distance" with distance. With distance as the default, the loader leaves it out of the
        // ORDER BY whenever no location is known.
        builder.setSortFields("Companies.name", "distance");
        builder.setSortLabelIds(R.string.company_name, R.string.distance);
        builder.state.pageSize = R.string.global_search_label;
        builder.setDefaultSortFields("distance");
        SearchState state = builder.build();
        searchController = new SearchableFragmentDelegate(this,
                1L,
                state,
                R.integer.layout_span_count);
        // The delegate reports back to this fragment, which receives onSearchStateChanged and
        // onSearchUpdated.
        searchController.listener = this;
        searchController.attachListener(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on searchController created in onAttach, which precedes onCreate.
        searchController.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((SessionCheckActivity) host).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.companies);
            actionBar.setSubtitle(null);
        }

        // Registered here and unregistered in onPause, so location updates and reloads happen only
        // while the fragment is resumed.
        Utils.registerUriReceiver(getContext(), locationReceiver, LocationService.CURRENT_LOCATION_URI);
        LocationService.startLocationUpdates(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        LocationService.stopLocationUpdates(getContext());
        Utils.unregisterUriReceiver(getContext(), locationReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Mirrors the delegate's creation in onAttach.
        searchController.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("mcm:search_visible", searchController.searchVisible);
        outState.putParcelable("mcm:search_criteria", searchController.searchCriteria);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchController.setupMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return searchController.handleMenuClick(item);
    }

    @Override
    public void onSearchUpdated() {
        searchController.updateSpanCount(true, companyList);
    }

    @OnClick
    public void onAddCompanyClick() {
        CompanyAddActivity.launch(getContext());
    }

    @Override
    public void onCriteriaChanged(SearchCriteria criteria) {
        // The criteria must be stored first because loadCompanies copies
        // searchController.searchCriteria into the loader arguments.
        searchController.setSearchCriteria(criteria);

        loadCompanies();
    }

    public void openLink(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    @Override
    public void onSelected(Company model) {
        Company company = (Company) model;
        MainActivity activity = (MainActivity) host;
        // Needs the host to be a MainActivity, whose drawer helper shows the summary screen for
        // the tapped company.
        activity.drawerHelper.showFragment(CompanySummaryFragment.newInstance(company), "CompanySummaryFragment");
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
        // Reads the two values loadCompanies put into the bundle.
        String userId = args.getString(ARG_USER_ID);
        SearchCriteria criteria = args.getParcelable(ARG_SEARCH_CRITERIA);
        return new CompanySearchLoader(getContext(), userId, criteria);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> loader, LoadResult result) {
        applyLoadResult(result);
    }

    @Override
    public void onLoaderReset(Loader<LoadResult> loader) {

    }

    @Override
    public void prepareCall(Object... params) {
        // params[0] is always the Integer command code; the other entries depend on the command.
        switch ((Integer) params[0]) {
            case CMD_SET_FAVOURITE:
                long companyId = (Long) params[1];
                // The flag is stored as 1 or 0 in the "myData" column; for example true gives 1.
                int favourite = (Boolean) params[2] ? 1 : 0;

                BaseDao helper = DateUtils2.instance.getCacheHelper(getContext()).contactTable;
                ContentValues values = new ContentValues();
                values.put("myData", favourite);
                // update returns the number of rows changed; observers of the companies URI are
                // notified only when at least one row changed, while the sync handler is told
                // about the company either way.
                boolean changed = helper.database.update("Companies", values, "Companies._id=?",
                        new String[]{String.valueOf(companyId)}) > 0;
                if (changed) {
                    Utils.notifyContentChanged(getContext(), CompaniesContract.contentUri);
                }
                ((CrmSyncHandler) getSyncHandler()).setCompanyFavourite(companyId);

                break;

            default:
                // Other commands go to the host; without a host the call is only logged.
                if (host != null)
                    host.prepareCall(params);
                else
                    logNotAttached("submitToComm");
        }
    }

    @Override
    public CommunicationResult queryResult(Object... params) {
        switch ((Integer) params[0]) {
            case -2080374783:
                // This command code is handled by the search delegate with the full params array.
                return searchController.saveCriteria(getSyncHandler(), params);

            default:
                super.queryResult(params);
                return null;
        }
    }

    @Override
    public CommunicationResult invokeMethod(Object... params) {
        int command = (int) params[0];
        CrmSyncHandler syncHandler = (CrmSyncHandler) getSyncHandler();
        switch (command) {
            case -2130706428:
                return searchController.resolveCriteria(getSyncHandler(), params);

            case CMD_LOAD_SETTINGS:
                String search = (String) params[1];
                // isUpdating stays true for the whole request and the finally block clears it on
                // every return path; onFilterClick reads it to refuse a second search while one is
                // running.
                syncHandler.isUpdating = true;
                try {
                    // Without a current user the result carries null data, which handleEvent
                    // accepts without notifying.
                    if (syncHandler.currentUser == null) {
                        Utils.logError("b", "User was not initialized when run fetch for Company GlobalSearch");
                        return new CommunicationResult(null);
                    }

                    JSONObject data;
                    try {
                        data = new JSONObject();
                        // The request body is a JSON object with the single key "search", for
                        // example {"search":"acme"}.
                        data.put("search", search);
                    } catch (JSONException e) {
                        CommunicationHelper.logRequestError("M1xPassThrough", "mku025", e);
                        return new CommunicationResult(null);
                    }
                    // The same sessionId is used to send the request and to check the response
                    // status.
                    String sessionId = syncHandler.getName();
                    String ownerId = syncHandler.currentUser.id;
                    String response = syncHandler.sendRequest("mku025", data.toString(), sessionId);

                    ArrayList<DataException> errors = new ArrayList<>();
                    // Either a failed response or a true isCoinsTransaction check reports error
                    // code 3 and skips saving.
                    if (!M1xWebServiceConsumer.isResponseSuccessful(sessionId) ||
                            M1xWebServiceConsumer.isCoinsTransaction(sessionId)) {
                        errors.add(new DataException(3, (ErrorAction) null));
                        return new CommunicationResult(null, errors);
                    }

                    boolean changed;
                    try {
                        ResponseDataSaver dataSaver = syncHandler.syncService;
                        JSONObject json = new JSONObject(response);

                        // optJSONArray gives null when "companies" is missing; changed is whatever
                        // saveCompanies reports for this owner.
                        changed = dataSaver.saveCompanies(ownerId, false, false, json.optJSONArray("companies"), syncHandler, syncHandler);
                    } catch (JSONException e) {
                        // Unparseable response text reports error code 2 and logs the session.
                        errors.add(new DataException(2, (ErrorAction) null));
                        CommunicationHelper.logResponseError("M1xPassThrough", "mku025", sessionId, e);
                        return new CommunicationResult(null, errors);
                    }

                    // changed becomes the result data that handleEvent later tests.
                    return new CommunicationResult(changed);
                } finally {
                    syncHandler.isUpdating = false;
                }

            default:
                return super.invokeMethod(params);
        }
    }

    @Override
    public boolean handleEvent(int eventCode, int commandCode, Object data) {
        // Only event -2 for CMD_LOAD_SETTINGS is handled here; every other event and command goes
        // to the search delegate.
        if (eventCode != -2 || commandCode != CMD_LOAD_SETTINGS) {
            return searchController.handleResult(eventCode, commandCode, data);
        }
        if (data == null) {
            return true;
        }
        // A true result means rows were saved, so observers of the companies URI are told to
        // reload.
        if ((Boolean) data) {
            Utils.notifyContentChanged(getContext(), CompaniesContract.contentUri);
        }
        return true;
    }

    @Override
    public void onSearchStateChanged(SearchState state, SearchCriteria criteria) {
        searchFragment.show(state, criteria);
    }

    @Override
    public void onFilterClick() {
        // Refuses to start while a remote search is in progress.
        if (((CrmSyncHandler) getSyncHandler()).isUpdating) {
            sendEvent(-7, -1, getString(R.string.global_search_is_run), true);
            return;
        }

        String textQuery = searchController.searchCriteria.textQuery;
        // Requires at least three characters: "ab" (length 2) shows the warning, "abc" starts the
        // search.
        if (textQuery.length() < 3) {
            sendEvent(-7, -1, getString(R.string.three_chars_required), true);
            return;
        }
        fetchData(true, CMD_LOAD_SETTINGS, textQuery);
    }

    @Override
    public void onSearchCleared() {
        searchFragment.hide();
    }

    @Override
    public void refresh() {
        // Hides the search panel and restores the span count used without search.
        searchController.searchVisible = false;
        searchController.updateSpanCount(false, companyList);
    }

    public void applyLoadResult(LoadResult result) {
        // location may be null when no fix is known; the adapter gets both parts of the same load.
        adapter.currentLocation = result.location;
        adapter.swapCursor(result.cursor);
    }

    public final void loadCompanies() {
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putParcelable(ARG_SEARCH_CRITERIA, searchController.searchCriteria);
        // restartLoader drops any load in progress for this id and starts a new one with the
        // current user and criteria.
        getLoaderManager().restartLoader(CMD_LOAD_COMPANIES, args, this);
    }

    /**
     * Pairs the query cursor with the location read in the same background pass.
     */
    public static class LoadResult {
        public final Cursor cursor;
        public final Location location;

        public LoadResult(Cursor cursor, Location location) {
            this.cursor = cursor;
            this.location = location;
        }
    }

    /**
     * Runs the company query off the main thread, using the criteria captured when the loader was
     * created.
     */
    public static class CompanySearchLoader extends AsyncCursorLoader {
        public String userId;
        public SearchCriteria searchCriteria;

        public CompanySearchLoader(Context context, String userId, SearchCriteria criteria) {
            super(context, CompaniesContract.contentUri);
            this.userId = userId;
            this.searchCriteria = criteria;
        }

        @Override
        public Object loadInBackground() {
            // This location goes to the adapter; lastLocation below decides the distance ordering.
            Location location = LocationService.getBestLocation(getContext());
            ContactTable helper = DateUtils2.instance.getCacheHelper(getContext()).contactTable;
            Cursor cursor = null;
            SearchCriteria criteria = searchCriteria;
            // Null or empty criteria fall back to the plain company-with-offices query.
            if (criteria != null && !criteria.isEmpty()) {
                Location lastLocation = LocationService.getBestLocation(helper.context);
                String textQuery = criteria.textQuery;
                String orderBy = null;
                // userId is the first argument, matching the leading Companies.userId=?
                // placeholder.
                ArrayList<String> selectionArgs = new ArrayList<>(Arrays.asList(userId));
                String selection;
                if (!TextUtils.isEmpty(textQuery)) {
                    // The selection has eight LIKE ? ESCAPE ? tests, so eight (pattern, backslash)
                    // pairs follow userId in the same order, making 1 + 16 = 17 arguments for 17
                    // placeholders.
                    String pattern = DateUtils2.instance.escapeLike(textQuery);
                    // each LIKE pattern is followed by its escape character
                    selectionArgs.addAll(Arrays.asList(
                            pattern, "\\",
                            pattern, "\\",
                            pattern, "\\",
                            pattern, "\\",
                            pattern, "\\",
                            pattern, "\\",
                            pattern, "\\",
                            pattern, "\\"));
                    // Matches the text against the name, the four address lines, the postcode and
                    // the country. When a favourite office row joined, its fields replace the
                    // company's. The country code is matched only when no Country description
                    // exists; otherwise the description is matched.
                    selection = "Companies.userId=? AND (Companies.name LIKE ? ESCAPE ? OR CASE WHEN Offices._id ISNULL THEN Companies.address1 ELSE Offices.cio_MainAdd__1 END LIKE ? ESCAPE ? OR CASE WHEN Offices._id ISNULL THEN Companies.address2 ELSE Offices.cio_MainAdd__2 END LIKE ? ESCAPE ? OR CASE WHEN Offices._id ISNULL THEN Companies.address3 ELSE Offices.cio_MainAdd__3 END LIKE ? ESCAPE ? OR CASE WHEN Offices._id ISNULL THEN Companies.address4 ELSE Offices.cio_MainAdd__4 END LIKE ? ESCAPE ? OR CASE WHEN Offices._id ISNULL THEN Companies.postalCode ELSE Offices.cio_MainPCode END LIKE ? ESCAPE ? OR Country.description ISNULL AND CASE WHEN Offices._id ISNULL THEN Companies.country ELSE Offices.cio_MainCountry END LIKE ? ESCAPE ? OR Country.description NOTNULL AND Country.description LIKE ? ESCAPE ?)";
                } else {
                    selection = "Companies.userId=?";
                }
                // Builds a comma-joined ORDER BY in the criteria's field order; orderBy stays null
                // when no field produces a clause.
                for (SearchCriteria.SortField field : criteria.getSortFields()) {
                    String clause;
                    // Rows without latitude sort after located ones, because ISNULL gives 0 for a
                    // value and 1 for null. The squared offset, with longitude scaled by
                    // cosLatitude, orders by approximate distance with no square root. Locale.ROOT
                    // keeps a dot decimal separator, so for example 51.5 is written as 51.500000.
                    // DESC applies only to the distance term.
                    if (field.field.equals("distance")) {
                        // distance sorting needs a known location
                        if (lastLocation == null) {
                            // Without a known location the distance field is skipped.
                            continue;
                        }
                        clause = String.format(Locale.ROOT,
                                "CASE WHEN Offices._id ISNULL THEN Companies.latitude ELSE Offices.latitude END ISNULL, CASE WHEN Offices._id ISNULL THEN (Companies.latitude - %1$f) * (Companies.latitude - %1$f) + ((Companies.longitude - %2$f) * Companies.cosLatitude) * ((Companies.longitude - %2$f) * Companies.cosLatitude) ELSE (Offices.latitude - %1$f) * (Offices.latitude - %1$f) + ((Offices.longitude - %2$f) * Offices.cosLatitude) * ((Offices.longitude - %2$f) * Offices.cosLatitude) END",
                                lastLocation.getLatitude(), lastLocation.getLongitude())
                                + (field.ascending ? "" : " DESC");
                        // When earlier fields exist, the distance clause is appended to them.
                        if (orderBy != null) {
                            orderBy = orderBy + "," + clause;
                            continue;
                        }
                    } else if (orderBy == null) {
                        // The first non-distance field starts the clause list.
                        clause = field.toSql();
                    } else {
                        // Later fields are appended after a comma.
                        clause = orderBy + "," + field.toSql();
                    }
                    orderBy = clause;
                }
                // Each company is left-joined to its favourite office, matched by a nonzero intref
                // or by favouriteOfficeId, and the lookup tables join on the office's code, or on
                // the company's when no office joined. CompanyType matches when the comma list
                // contains the type, for example "A,B" becomes ",A,B," and matches ",B,". Grouping
                // by Companies._id keeps one row per company.
                cursor = helper.database.query("Companies LEFT OUTER JOIN Offices ON Companies._id=Offices.company_id AND (Companies.favouriteOfficeIntref!=0 AND Companies.favouriteOfficeIntref=Offices.cioIntref OR Companies.favouriteOfficeId=Offices._id) LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=CASE WHEN Offices._id ISNULL THEN Companies.officeType ELSE Offices.cot_code END LEFT OUTER JOIN Country ON Country.code=CASE WHEN Offices._id ISNULL THEN Companies.country ELSE Offices.cio_MainCountry END LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups2.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups2.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups3.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups3.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END AND SubWorkGroups3.mk3_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup3 ELSE Offices.mk3_code END LEFT OUTER JOIN CompanyType ON ',' || Companies.companyType || ',' LIKE '%,' || CompanyType.type || ',%'",
                        CompaniesContract.projection, selection,
                        selectionArgs.toArray(new String[selectionArgs.size()]), "Companies._id", null,
                        orderBy);
            } else {
                // Query for the user when there are no criteria.
                cursor = helper.queryCompaniesWithOffices(userId);
            }
            return new LoadResult(cursor, location);
        }
    }
}
