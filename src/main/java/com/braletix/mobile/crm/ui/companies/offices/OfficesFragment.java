/*
 * Shows one company's offices as a searchable, sortable card list and lets the user pick a
 * favourite office. restartOfficesLoader packs the company id and search criteria into a bundle,
 * and onCreateLoader turns them into an OfficesLoader. Its background query returns a cursor plus
 * the best device location, which onLoadFinished hands to the adapter. Location broadcasts
 * received while resumed restart the loader. A favourite choice updates the in-memory company and
 * goes to the host as a request-1 message. queryResult writes it to the Companies table, and a
 * true result in handleEvent notifies the office and company URIs.
 */
package com.braletix.mobile.crm.ui.companies.offices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.Utils;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Office;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.location.LocationService;

import app.base.SearchCallback;
import app.base.SearchFilterController;
import app.search2.SearchCriteria;
import app.search2.SearchState;
import app.communication.AsyncCursorLoader;
import app.communication.CommunicationResult;
import app.communication.BaseDao;
import app.search.SearchFilterCallbacks;
import app.search.SearchableFragmentDelegate;
import app.search.SearchFilterFragment.FilterListener;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.opportunity.store.SqliteOfficeTable;
import app.crm.sync.response.CompaniesContract;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.OfficesContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class OfficesFragment extends CrmAppHelper implements OfficesAdapter.OfficeSelectionListener,
        LoaderManager.LoaderCallbacks, SearchFilterCallbacks, SearchCallback, FilterListener {

    @BindView(R.id.cardsRecyclerView)
    public RecyclerView officesList;
    @BindView(R.id.search_fragment_placeholder)
    public View searchFragmentPlaceholder;
    /**
     * Set in onCreate and saved in onSaveInstanceState; its id scopes the loader and its favourite
     * ids seed the adapter.
     */
    public Company company;
    public Unbinder unbinder;
    public OfficesAdapter adapter;
    public SearchableFragmentDelegate searchHelper;
    public SearchFilterController searchController;

    /**
     * The company travels as a parcelable argument under the key onCreate reads.
     */
    public static Fragment newInstance(Company company) {
        Bundle args = new Bundle();
        args.putParcelable("company", company);

        Fragment fragment = new OfficesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries both results of one background load to onLoadFinished.
     */
    public static class LoaderResult {
        public final Cursor cursor;
        public final Location location;

        public LoaderResult(Cursor cursor, Location location) {
            this.cursor = cursor;
            this.location = location;
        }
    }

    public static class OfficesLoader extends AsyncCursorLoader {
        public long companyId;
        public SearchCriteria criteria;

        public OfficesLoader(Context context, long companyId, SearchCriteria searchCriteria) {
            super(context, OfficesContract.getOfficeUri(companyId));
            this.companyId = companyId;
            this.criteria = searchCriteria;
        }

        @Override
        public Object loadInBackground() {
            // Used only for the adapter's distance labels; when it is null, no distances are
            // shown.
            Location location = LocationService.getBestLocation(this.context);

            Cursor offices;
            SqliteOfficeTable table = DateUtils2.instance.getCacheHelper(context).opportunityTable;

            // Null or empty criteria fall back to the table's plain per-company query.
            if (criteria != null && !criteria.isEmpty()) {
                Location tableLocation = LocationService.getBestLocation(table.context);
                String searchText = criteria.textQuery;
                String orderBy = null;
                // The first argument binds company_id. The search branch appends nine pattern and
                // escape pairs, one for each LIKE ? ESCAPE ? below, so a new searched column needs
                // two more arguments in matching order.
                ArrayList<String> args = new ArrayList<>(Arrays.asList(String.valueOf(companyId)));
                String selection;
                if (!TextUtils.isEmpty(searchText)) {
                    String pattern = DateUtils2.instance.escapeLike(searchText);
                    // every searched column takes the pattern and its escape character
                    args.addAll(Arrays.asList(pattern, "\\", pattern, "\\", pattern, "\\", pattern, "\\",
                            pattern, "\\", pattern, "\\", pattern, "\\", pattern, "\\", pattern, "\\"));
                    // A country matches on its code only when no Country row joined, and on its
                    // description otherwise; AND binds tighter than OR, so each pair stays
                    // together.
                    selection = "Offices.company_id=? AND (Offices.cio_knownas LIKE ? ESCAPE ? OR Offices.cio_MainAdd__1 LIKE ? ESCAPE ? OR Offices.cio_MainAdd__2 LIKE ? ESCAPE ? OR Offices.cio_MainAdd__3 LIKE ? ESCAPE ? OR Offices.cio_MainAdd__4 LIKE ? ESCAPE ? OR Offices.cio_MainPCode LIKE ? ESCAPE ? OR Country.description IS NULL AND Offices.cio_MainCountry LIKE ? ESCAPE ? OR Country.description IS NOT NULL AND Country.description LIKE ? ESCAPE ? OR Offices.salesRep LIKE ? ESCAPE ?)";
                } else {
                    selection = "Offices.company_id=?";
                }
                // Sort clauses are joined with commas in the listed order, so name then distance
                // gives the name clause, a comma, then the distance clause.
                for (SearchCriteria.SortField sortField : criteria.getSortFields()) {
                    String order;
                    if (sortField.field.equals("distance")) {
                        // distance sorting needs a known position
                        if (tableLocation == null) {
                            continue;
                        }
                        // Rows without latitude sort last in either direction. The rest sort by
                        // squared flat-plane distance, with the longitude difference scaled by the
                        // stored cosLatitude; squared values order the same as distances.
                        // Locale.ROOT keeps a dot as the decimal separator that SQL needs.
                        order = String.format(Locale.ROOT,
                                "Offices.latitude IS NULL, (Offices.latitude - %1$.7f) * (Offices.latitude - %1$.7f) + ((Offices.longitude - %2$.7f) * Offices.cosLatitude) * ((Offices.longitude - %2$.7f) * Offices.cosLatitude)",
                                tableLocation.getLatitude(), tableLocation.getLongitude())
                                + (sortField.ascending ? "" : " DESC");
                        // When earlier fields exist, the distance clause is appended after them.
                        if (orderBy != null) {
                            orderBy = orderBy + "," + order;
                            continue;
                        }
                    } else if (orderBy == null) {
                        order = sortField.toSql();
                    } else {
                        order = orderBy + "," + sortField.toSql();
                    }
                    orderBy = order;
                }
                // Left joins keep offices that lack a country, type or work group entry.
                offices = table.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                        OfficesContract.allProjection, selection, args.toArray(new String[args.size()]), null, null, orderBy);
            } else {
                offices = table.queryByCompany(companyId);
            }

            // Passes the location read at the start, not tableLocation, which is used only for
            // ordering.
            return new LoaderResult(offices, location);
        }
    }

    @Override
    public boolean handleEvent(int operation, int resultCode, Object data) {
        // Only operation -2 with result 1 is handled here; all other events go to the search
        // delegate.
        if (operation != -2 || resultCode != 1) {
            return searchHelper.handleResult(operation, resultCode, data);
        }

        // A missing payload is still reported as handled.
        if (data == null) {
            return true;
        }

        boolean updated = (Boolean) data;
        // Notifying both URIs lets observers of the office list and the company list reload the
        // changed favourite.
        if (updated) {
            Utils.notifyContentChanged(getContext(), OfficesContract.getOfficeUri(company.id));
            Utils.notifyContentChanged(getContext(), CompaniesContract.contentUri);
        }
        return true;
    }

    @Override
    public CommunicationResult invokeMethod(Object... params) {
        int action = (Integer) params[0];

        CrmSyncHandler storeHandler = (CrmSyncHandler) getSyncHandler();

        // This action asks the search delegate to resolve criteria against the sync handler; other
        // actions go to the base class.
        if(action == -2130706428) {
            return searchHelper.resolveCriteria(storeHandler, params);
        }

        return super.invokeMethod(params);
    }

    //region Broadcast Receiver
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips broadcasts while the fragment is not added to an activity.
            if (!isAdded()) return;

            OfficesFragment.this.restartOfficesLoader();
        }
    };
    //endregion

    //region Overrides
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showOffices((LoaderResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onSearchUpdated() {
        searchHelper.updateSpanCount(true, officesList);
    }
    //endregion

    //region Listeners
    @Override
    public void onSearchStateChanged(SearchState state, SearchCriteria searchCriteria) {
        searchController.show(state, searchCriteria);
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCriteriaChanged(SearchCriteria searchCriteria) {
        searchHelper.setSearchCriteria(searchCriteria);
        // The criteria are stored first because restartOfficesLoader reads them from the delegate.
        restartOfficesLoader();
    }

    @Override
    public void onSearchCleared() {
        searchController.hide();
    }

    @Override
    public void refresh() {
        searchHelper.searchVisible = false;
        searchHelper.updateSpanCount(false, officesList);
    }

    @Override
    public void onSelected(Office office) {
        OfficeDetailsActivity.start(getContext(), company, office);
    }
    //endregion

    public void showOffices(LoaderResult data) {
        // The location is set before the cursor swap so the rows bound from the new cursor use it.
        adapter.lastLocation = data.location;
        adapter.changeCursor(data.cursor);
    }

    /**
     * Updates the in-memory company first so saved state and later adapters see the choice, then
     * sends it to the host; -1 and 0 clear the favourite.
     */
    public void saveFavourite(final long companyId, final long officeId, final long intref) {
        company.favouriteOfficeId = officeId;
        company.favouriteOfficeIntref = intref;

        // The leading 1 is the request id that queryResult matches, followed by the three Longs it
        // reads back.
        Object message[] = new Object[]{1, companyId, officeId, intref};

        // Without a host, the change stays only in memory and is logged.
        if (host != null) {
            host.saveData(this, message);
        } else {
            logNotAttached("saveData");
        }
    }

    @Override
    public CommunicationResult queryResult(Object... params) {
        int requestId = (Integer) params[0];
        boolean shouldRefreshCursor = false;

        if (requestId == -2080374783) {
            return searchHelper.saveCriteria(getSyncHandler(), params);
        } else if (requestId != 1) {
            super.queryResult(params);
        } else {
            // Request 1 stores the favourite sent by saveFavourite, reading the company, office
            // and intref ids from the same positions.
            long companyId = (Long) params[1];
            long officeId = (Long) params[2];
            long intref = (Long) params[3];

            Context context = OfficesFragment.this.getContext();

            BaseDao metaDataTable = DateUtils2.instance.getCacheHelper(context).contactTable;

            ContentValues values = new ContentValues();
            values.put("favouriteOfficeId", officeId);
            values.put("favouriteOfficeIntref", intref);
            // True only when a Companies row with this _id was updated; the flag is returned
            // inside the CommunicationResult.
            shouldRefreshCursor = metaDataTable.database.update("Companies", values, "Companies._id=?",
                    new String[]{String.valueOf(companyId)}) > 0;

            return new CommunicationResult(shouldRefreshCursor);
        }

        return null;
    }

    public final void restartOfficesLoader() {
        Bundle bundle = new Bundle();
        bundle.putLong("company_id", company.id);
        bundle.putParcelable("search_criteria", searchHelper.searchCriteria);
        // Restarting loader 1 replaces any earlier load so the new criteria and location take
        // effect; the bundle keys match those read in onCreateLoader.
        getLoaderManager().restartLoader(1, bundle, this);
    }

    //region Interface Overrides
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Offers sorting by office name or by distance, with distance as the default.
        SearchState searchState = new SearchState.Builder().setSortFields(
                "Offices.cio_knownas", "distance")
                .setSortLabelIds(R.string.office_name, R.string.distance)
                .setDefaultSortFields("distance").build();

        // The delegate is built here because onCreate, which runs after onAttach, restores its
        // state.
        searchHelper = new SearchableFragmentDelegate(this, 4L, searchState,
                R.integer.layout_span_count);
        searchHelper.listener = this;
        searchHelper.attachListener(activity);
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchHelper.restoreState(savedInstanceState);
        // A fresh start reads the company from the arguments. A recreation reads the copy saved in
        // onSaveInstanceState, which keeps favourite changes made since.
        if(savedInstanceState == null) {
            company = getArguments().getParcelable("company");
        } else {
            company = savedInstanceState.getParcelable("company");
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int loaderId, Bundle data) {
        long companyId = data.getLong("company_id");
        SearchCriteria searchCriteria = data.getParcelable("search_criteria");
        return new OfficesLoader(getContext(), companyId, searchCriteria);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchHelper.setupMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_with_search_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The adapter starts from the company's saved favourite so the right star shows on the
        // first bind.
        adapter = new OfficesAdapter(getContext(), this, company.favouriteOfficeId, company.favouriteOfficeIntref);
        officesList.setAdapter(adapter);

        searchController = new SearchFilterController<>(getChildFragmentManager(), this, searchFragmentPlaceholder);

        // Applies the search layout again when the fragment is recreated with search open.
        if (searchHelper.searchVisible) {
            searchHelper.updateSpanCount(true, officesList);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields because the fragment can outlive its view.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchHelper.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return searchHelper.handleMenuClick(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates and the broadcast receiver stop together; onResume starts both again.
        LocationService.stopLocationUpdates(getContext());
        Utils.unregisterUriReceiver(getContext(), locationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.registerUriReceiver(getContext(), locationReceiver, LocationService.CURRENT_LOCATION_URI);
        LocationService.startLocationUpdates(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the company keeps the favourite chosen in this session across recreation.
        outState.putParcelable("company", company);
        outState.putBoolean("mcm:search_visible", searchHelper.searchVisible);
        outState.putParcelable("mcm:search_criteria", searchHelper.searchCriteria);
    }
    //endregion
}
