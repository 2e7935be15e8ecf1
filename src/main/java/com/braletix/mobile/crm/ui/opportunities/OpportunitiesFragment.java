/*
 * Shows the current user's opportunities in a RecyclerView fed by a cursor loader, with a search
 * and filter panel and a server-side global search. onAttach builds the search state (sort fields,
 * one qualifier filter) and hands it to a SearchableFragmentDelegate, which then handles menu
 * clicks, span counts and the current criteria. Each criteria change restarts the loader with the
 * criteria in a Bundle, and the nested loader turns them into an SQL selection and ordering over
 * the local opportunity store. Background work is chosen by an integer code in params[0]:
 * queryResult updates the local is_my flag, prepareCall builds a pass-through request for one
 * opportunity, and invokeMethod runs the global search while the sync handler's isSearching flag
 * is set. The delegate must exist before onCreate, because onCreate restores its state.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.Utils;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Qualifier;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.SearchConditionEntry;
import com.belroren.mcommons.widget.FloatingActionButton;

import app.crm.sync.response.OpportunitiesContract;
import app.crm.sync.response.FieldSecurityHelper;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.CrmDatabase;
import app.crm.opportunity.store.OpportunityStore;
import app.base.BaseFragment;
import app.crm.screens.SessionCheckActivity;
import app.activity.model.QualifierLabel;
import app.formatting.DateUtils2;
import app.base.SearchFilterController;
import app.base.SearchCallback;
import app.communication.CommunicationResult;
import app.communication.CommunicationHelper;
import app.communication.CommunicationError;
import app.communication.ErrorAction;
import app.communication.CursorLoaderBase;
import app.m1x.consumer.RequestBuilder;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.search.SearchFilterCallbacks;
import app.search.SearchFilterFragment;
import app.search.SearchableFragmentDelegate;
import app.search2.SearchState;
import app.search2.SearchCriteria;
import app.search2.SearchCondition;
import app.search2.Labeled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the loader callbacks for the list, the adapter's row actions and search callbacks from
 * both the delegate and the filter panel; the codes below pick branches in queryResult,
 * prepareCall and invokeMethod.
 */
public class OpportunitiesFragment
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, OpportunitiesAdapter.OpportunityActionListener,
        SearchFilterCallbacks,SearchCallback,SearchFilterFragment.FilterListener {

    /**
     * Id used by restartLoader in onCriteriaChanged and by destroyLoader in onDestroy.
     */
    private static final int OPPORTUNITIES_LOADER_ID = 0;

    /**
     * Code 0 makes queryResult write the is_my flag into the local Opportunities table.
     */
    private static final int OPPORTUNITIES_STAR_BUTTON_CODE = 0;
    /**
     * Code 1 picks the global search branch of invokeMethod and is passed by onFilterClick.
     */
    private static final int OPPORTUNITIES_UPDATE_BUTTON_CODE = 1;
    /**
     * Also 1, but read only by prepareCall, so it never clashes with the update code, which only
     * invokeMethod reads.
     */
    private static final int OPPORTUNITIES_CELL_CLICK_CODE = 1;
    /**
     * Matched in invokeMethod and handed to the delegate's resolveCriteria.
     */
    private static final int OPPORTUNITIES_SEARCH_CODE = -2130706428;
    /**
     * Matched first in queryResult and handed to the delegate's saveCriteria.
     */
    private static final int OPPORTUNITIES_SEARCH_QUERY_CODE = -2080374783;

    /**
     * Created in onCreate; it holds the live cursor that swapAdapterCursor replaces.
     */
    public OpportunitiesAdapter adapter;

    /**
     * Filled by the generated binding, which also opens the edit screen when the button is tapped.
     */
    @BindView(R.id.add_button)
    public FloatingActionButton addButton;

    /**
     * Looked up by hand in onCreateView rather than bound; the delegate changes its span count
     * when search is shown or hidden.
     */
    public RecyclerView recyclerView;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    public CrmApplication crmApplication;

    /**
     * Created again on each attach and released in onDetach.
     */
    public SearchableFragmentDelegate searchController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SessionCheckActivity, or this cast throws a ClassCastException.
        SessionCheckActivity sca = (SessionCheckActivity)host;
        crmApplication = (CrmApplication)sca.getApplication();

        // The single filter condition is on the stage qualifier, with one entry per Qualifier
        // value, built from each label's subtitle and title.
        SearchCondition condition = new SearchCondition("ProjectSubStatuses.stageQualifier");
        Context context = getContext();
        List<Labeled> labels = new ArrayList<>();
        for (Qualifier qualifier : Qualifier.values()) {
            // The context lets each label resolve its text from resources.
            labels.add(new QualifierLabel(qualifier, context));
        }
        for (Labeled labeled : labels) {
            condition.conditions.add(new SearchConditionEntry(labeled.getSubtitle(), labeled.getTitle()));
        }

        FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper.getInstance();

        SearchState.Builder st = new SearchState.Builder();
        // These fields and the labels below are parallel arrays, so the fourth label, for
        // stageSequence, is the one field security may rename through pst_type.
        st.setSortFields(
                "Opportunities.pij_name",
                "Opportunities.pij_dispno",
                "ProjectStatuses.desc",
                "ProjectSubStatuses.stageSequence",
                "Opportunities.pij_biddue",
                "Opportunities.estimatedCloseDate"
        );
        String[] sortLabels = {
                getString(R.string.name_search_label),
                getString(R.string.number_search_label),
                getString(R.string.status_search_label),
                fieldSecurityHelper.getFieldLabel("pst_type",getString(R.string.sub_status_label)),
                getString(R.string.bid_due_search_label),
                getString(R.string.estimated_close_search_label)
        };
        st.state.sortLabels = sortLabels;
        // Lists open sorted by stage sequence until the user picks another field.
        st.setDefaultSortFields("ProjectSubStatuses.stageSequence");
        st.state.pageSize = R.string.global_search_label;

        // conditions and filters cannot be combined with legacy conditions
        SearchCondition[] conditions = {condition};
        if (st.hasDefaultConditions) {
            throw new IllegalStateException("Mix of old conditions and new is not possible");
        }
        SearchState state = st.state;
        state.filterConditions = conditions;
        // Holds one label per filter condition, in the same order as filterConditions.
        int[] filterLabels = {R.string.qualifier};
        if (st.hasDefaultConditions) {
            throw new IllegalStateException("Mix of old conditions and new is not possible");
        }
        state.filterLabelIds = filterLabels;
        SearchState opportunitiesSearchState = st.build();

        // The delegate gets the built state and the span count resource it switches between when
        // search is shown.
        searchController = new SearchableFragmentDelegate(this, 0L, opportunitiesSearchState, R.integer.layout_span_count);
        searchController.attachListener(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Runs after onAttach has created the delegate; on a first start the bundle is null.
        searchController.restoreState(savedInstanceState);

        adapter = new OpportunitiesAdapter(getContext());
        adapter.listener = this;

        // Delegate callbacks come back to this fragment until onDestroy clears the listener.
        searchController.listener = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes to the delegate, whose return value says whether it was consumed.
        return searchController.handleMenuClick(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_with_fab_and_search_fragment, container, false);
        // Fills addButton and its click handler; the Unbinder is kept so onDestroyView can undo
        // this.
        unbinder = ButterKnife.bind(this, rootView);
        recyclerView = (RecyclerView) Preferences.findRequiredView(rootView, R.id.cardsRecyclerView);
        recyclerView.setAdapter(adapter);

        // A search panel that was visible before recreation gets its wider span back at once.
        if (searchController.searchVisible) {
            searchController.updateSpanCount(true, recyclerView);
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        searchController.setupMenu(menu, menuInflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the loader here lets LoaderManager call onLoaderReset, which drops the
        // adapter's cursor.
        getLoaderManager().destroyLoader(OPPORTUNITIES_LOADER_ID);
        // Cleared so late delegate callbacks cannot reach a destroyed fragment.
        searchController.listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears addButton and removes its click listener.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchController.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionCheckActivity activity = (SessionCheckActivity)host;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // The title is set again on every resume and the subtitle is cleared, so only the
            // screen title shows.
            actionBar.setTitle(getString(R.string.opportunities_title));
            actionBar.setSubtitle(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate passes this bundle back to the delegate's restoreState after recreation.
        outState.putBoolean("mcm:search_visible", searchController.searchVisible);
        outState.putParcelable("mcm:search_criteria", searchController.searchCriteria);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View searchFragmentPlaceholder = view.findViewById(R.id.search_fragment_placeholder);
        // The panel controller needs the placeholder view, so it exists only after this point, and
        // onSearchStateChanged depends on it.
        searchFragment = new SearchFilterController<>(getChildFragmentManager(), this, searchFragmentPlaceholder);
    }

    public SearchFilterController searchFragment;
    @Override
    public void onSearchStateChanged(SearchState searchState, SearchCriteria searchCriteria) {
        searchFragment.show(searchState, searchCriteria);
    }

    @Override
    public void onSearchUpdated() {
        // Showing search switches the list to the search span count; refresh switches it back.
        searchController.updateSpanCount(true, recyclerView);
    }

    @Override
    public void refresh() {
        // Hides search by flag first, so the span update that follows uses the normal layout.
        searchController.searchVisible = false;
        searchController.updateSpanCount(false, recyclerView);
    }

    @Override
    public void onCriteriaChanged(SearchCriteria searchCriteria) {
        // Storing the criteria in the delegate keeps them for onSaveInstanceState, and
        // restartLoader drops the old loader so onCreateLoader runs with the new args.
        searchController.setSearchCriteria(searchCriteria);

        Bundle args = new Bundle();
        args.putParcelable("SEARCH_CRITERIA_ARG", searchCriteria);
        getLoaderManager().restartLoader(OPPORTUNITIES_LOADER_ID, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        SearchCriteria searchCriteria;
        // The bundle comes from onCriteriaChanged; null criteria inside it make the loader return
        // every opportunity for the user.
        searchCriteria = bundle.getParcelable("SEARCH_CRITERIA_ARG");

        // The current user's id limits every query to that user's rows.
        return new OpportunitiesFragment.OpportunitiesCursorLoader(getContext(), OpportunitiesContract.contentUri, crmApplication.getCurrentUser().id, searchCriteria);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        swapAdapterCursor(cursor);
    }

    public void swapAdapterCursor(Cursor cursor) {
        // swapCursor hands back the cursor it replaced, which nothing else uses, so it is closed
        // here; on the first load it returns null.
        Cursor cursor2 = adapter.swapCursor(cursor);
        if (cursor2 != null) {
            cursor2.close();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Clears the list when the loader's data is no longer valid.
        adapter.changeCursor(null);
    }

    @Override
    public void onFilterClick() {
        // While a global search runs in invokeMethod, another one is refused with a message.
        if (((CrmSyncHandler)getSyncHandler()).isSearching) {
            sendEvent(-7,-1,getString(R.string.global_search_is_run),true);
            return;
        }

        String q = searchController.searchCriteria.textQuery;
        // Queries under three characters are refused; for example "ab" shows the message, while
        // "abc" starts the fetch.
        if (q.length() < 3) {
            sendEvent(-7,-1,getString(R.string.three_chars_required),true);
        } else {
            // The update code sends this call to the search branch of invokeMethod, which reads
            // the query text from params[1].
            fetchData(true, OPPORTUNITIES_UPDATE_BUTTON_CODE, q);
        }
    }

    @Override
    public void onSearchCleared() {
        searchFragment.hide();
    }

    @Override
    public CommunicationResult queryResult(Object... params) {
        CrmApplication application = (CrmApplication)crmApplication;
        CrmSyncHandler sync_handler = (CrmSyncHandler)application.commHelper;
        boolean res = false;

        // params[0] must be an Integer code; any other type fails the cast.
        int id = (Integer)params[0];
        OpportunityStore opportunityStore = ((CrmDatabase)sync_handler.database).activityTable;

        // Search query results go to the delegate before any other code is checked.
        if (id == OPPORTUNITIES_SEARCH_QUERY_CODE) {
            return searchController.saveCriteria(getSyncHandler(), params);
        }

        // Codes other than the star code go to the base class, and this method then returns null.
        if (id != OPPORTUNITIES_STAR_BUTTON_CODE) {
            super.queryResult(params);
            return null;
        }

        // For the star code, params[1] is the local opportunity id and params[2] the new flag,
        // stored as 1 or 0.
        long pijId      = ((Long)params[1]).longValue();
        int isMine      = ((Boolean)params[2]).booleanValue() ? 1 : 0;

        // A negative id skips the update and returns false.
        if (pijId >= 0L) {
            ContentValues values = new ContentValues();
            values.put("is_my", Integer.valueOf(isMine));
            // The content URI is notified only when a row was changed, so the loader reloads; for
            // example id 42 with true sets is_my to 1 on row 42 and returns true.
            if (opportunityStore.database.update("Opportunities", values, "Opportunities._id = ?",
                    new String[]{String.valueOf(pijId)}) != 0) {
                Utils.notifyContentChanged(opportunityStore.context, OpportunitiesContract.contentUri);
                res = true;
            }
        }

        return new CommunicationResult(Boolean.valueOf(res));
    }

    @Override
    public void prepareCall(Object... params) {
        // At least the code in params[0] is needed.
        if (params.length < 1) {
            throw new IllegalArgumentException("Incorrect parameters");
        }

        CrmApplication application = (CrmApplication)crmApplication;
        CrmSyncHandler sync_handler = (CrmSyncHandler)application.commHelper;

        int id = ((Integer)params[0]).intValue();

        // For a cell click, params[1] is the local id and params[2] says whether to add or remove
        // the mark.
        if (id == OPPORTUNITIES_CELL_CLICK_CODE) {
            Long pijId      = (Long)params[1];
            boolean isMine  = (Boolean)params[2];
            OpportunityStore opportunityStore = ((CrmDatabase)sync_handler.database).activityTable;
            // The server knows the opportunity by its pij number, so an empty or missing number is
            // logged and nothing is built.
            String pijNumber = opportunityStore.getPijNum(pijId);

            if (TextUtils.isEmpty(pijNumber)) {
                StringBuilder logMsg = new StringBuilder("submitIsMyOpportunity was not run because pij_num is empty for the internal opportunity id");
                logMsg.append(Long.toString(pijId));
                Utils.logError("b",logMsg.toString());
                return;
            }

            String sessionId = sync_handler.getName();

            JSONObject jsonReq = new JSONObject();
            try {
                jsonReq.put("pij_num", pijNumber);
                // The action is ADD when isMine is true, otherwise REMOVE.
                jsonReq.put("action", isMine ? "ADD" : "REMOVE");
            }catch (JSONException e) {
                CommunicationHelper.logRequestError("M1xPassThrough", "mku036", e);
            }

            // The builder gets the session name from the sync handler plus the pass-through
            // service and operation names.
            RequestBuilder requestBuilder = new RequestBuilder(sessionId, "M1xPassThrough", "mku036");
            requestBuilder.cacheable = true;
            requestBuilder.operationType = 1;
            requestBuilder.setBody(jsonReq);
            requestBuilder.compressed = true;
            requestBuilder.secureChannel = true;

            requestBuilder.build();
        }
    }

    @Override
    public CommunicationResult invokeMethod(Object... params) {
        CrmSyncHandler sync_handler = (CrmSyncHandler)getSyncHandler();

        int id = (Integer)params[0];

        // Search codes go to the delegate before the update check.
        if (id == OPPORTUNITIES_SEARCH_CODE) {
            return searchController.resolveCriteria(sync_handler, params);
        }

        if (id != OPPORTUNITIES_UPDATE_BUTTON_CODE) {
            return super.invokeMethod(params);
        }

        String searchTxt = (String)params[1];
        ArrayList<CommunicationError> errors = new ArrayList<>();
        // The flag stays set for the whole call, and the finally block clears it on every return
        // or exception, so onFilterClick's guard opens again.
        sync_handler.isSearching = true;
        try {
            // With no current user, the call returns an empty error list and the body is never
            // built.
            if (sync_handler.currentUser == null) {
                Utils.logError("b", "User was not initialized when run fetch for GlobalSearch");
                return new CommunicationResult(null, errors);
            }
            String body;
            try {
                JSONObject jsonReq = new JSONObject();
                // The request body is a JSON object with the query under "search".
                jsonReq.put("search", searchTxt);
                body = jsonReq.toString();
            } catch (JSONException e) {
                CommunicationHelper.logRequestError("M1xPassThrough", "mku046", e);
                return new CommunicationResult(null, errors);
            }
            String sessionKey = sync_handler.getName();
            String userId = sync_handler.currentUser.id;
            // The reply string returned here is the input to the parser below.
            String request = sync_handler.sendRequest("mku046", body, sessionKey);
            // without a usable session the request is not sent
            if (!M1xWebServiceConsumer.isResponseSuccessful(sessionKey) || M1xWebServiceConsumer.isCoinsTransaction(sessionKey)) {
                // The error code 3 result also covers the second session check.
                errors.add(new CommunicationError(3, (ErrorAction) null));
                return new CommunicationResult(null, errors);
            }
            try {
                if (false) {
                    throw (JSONException) null;
                }
                // Parses the reply into the local store for this user; a JSONException gives error
                // code 2 and is logged.
                sync_handler.syncService.parseGlobalSearchOpportunities(userId, request, sync_handler);
            } catch (JSONException e) {
                errors.add(new CommunicationError(2, (ErrorAction) null));
                CommunicationHelper.logResponseError("M1xPassThrough", "mku046", sessionKey, e);
                return new CommunicationResult(null, errors);
            }
        } finally {
            sync_handler.isSearching = false;
        }
        // Only a parsed reply reaches here and returns TRUE.
        return new CommunicationResult(Boolean.TRUE);
    }

    @Override
    public boolean handleEvent(int event, int code, Object data) {
        // event -2 with code 1 is consumed here
        if (event != -2 || code != 1) {
            // All other event and code pairs go to the delegate.
            return searchController.handleResult(event, code, data);
        }
        return true;
    }

    /**
     * Builds the selection, arguments and order for the local opportunity query from the user id
     * and the search criteria, off the main thread.
     */
    public static class OpportunitiesCursorLoader
            extends CursorLoaderBase {
        public final String userId;
        public SearchCriteria searchCriteria;

        public OpportunitiesCursorLoader(Context context, Uri uri, String userId, SearchCriteria searchCriteria) {
            super(context, uri);
            this.userId = userId;
            this.searchCriteria = searchCriteria;
        }

        @Override
        public Cursor loadInBackground() {
            OpportunityStore opportunityStore = DateUtils2.instance.getCacheHelper(context).activityTable;

            SearchCriteria searchCriteria = this.searchCriteria;
            String userId = this.userId;
            String query;
            String[] args;
            Cursor cursor;

            // Null or empty criteria return all of the user's opportunities with no ORDER BY.
            if (searchCriteria == null || searchCriteria.isEmpty()) {
                query = "userId=? ";
                args = new String[] { userId };
                cursor = opportunityStore.queryOpportunities(query, args, null);
                return cursor;
            }

            // The order comes from the criteria, built by DateUtils2.
            String orderBy = DateUtils2.instance.buildSearchCriteriaText(searchCriteria);
            String lq = searchCriteria.textQuery;
            if (!TextUtils.isEmpty(lq)) {
                // Text containing % or _ is escaped and matched with backslash as the ESCAPE
                // character, so those characters match literally; the escaped text is bound
                // without added wildcards.
                if (lq.contains("%") || lq.contains("_")) {
                    String lq2 = DateUtils2.instance.escapeLikePattern(lq);
                    query = "userId=? "
                            + " AND ((Opportunities.pij_name LIKE ? ESCAPE ? )"
                            + "   OR ( Opportunities.pij_num LIKE ? ESCAPE ? )"
                            + "  OR ( Opportunities.pty_type LIKE ? ESCAPE ? )"
                            + "  OR ( Opportunities.clientName LIKE ? ESCAPE ? )"
                            + "  OR ( Opportunities.pij_desc__1 LIKE ? ESCAPE ? )"
                            + "  OR ( Opportunities.SalesRepName LIKE ? ESCAPE ? )"
                            + " ) ";

                    // Thirteen arguments: userId, then six pairs of escaped text and backslash,
                    // one pair per LIKE ? ESCAPE ? column.
                    args = new String[]{userId, lq2, "\\", lq2, "\\", lq2, "\\", lq2, "\\", lq2, "\\", lq2, "\\"};
                }
                else {
                    query = "userId=? "
                            + " AND ((Opportunities.pij_name LIKE ? )"
                            + "  OR ( Opportunities.pij_num LIKE ? )"
                            + "  OR ( Opportunities.pty_type LIKE ? )"
                            + "  OR ( Opportunities.clientName LIKE ? )"
                            + "  OR ( Opportunities.pij_desc__1 LIKE ? )"
                            + "  OR ( Opportunities.SalesRepName LIKE ? )"
                            + "  ) ";

                    // Plain text is wrapped for a substring match, for example "acme" becomes
                    // "%acme%", bound once per column for seven arguments in all.
                    lq = "%"+lq+"%";
                    args = new String[]{userId, lq, lq, lq, lq, lq, lq };
                }
            }
            else {
                // With no text, only the user filter applies before any field filters are added.
                query = "Opportunities.userId = ?";
                args = new String[] { userId };
            }


            //work on sub criteria


            if ((searchCriteria.filters.containsKey("") ) ? searchCriteria.filters.size() > 1 : !searchCriteria.filters.isEmpty()) {
                // Filters apply only when there is at least one key besides "", since an entry
                // under the empty key alone is not counted.
                query += " AND ";

                String logQuery = "";
                Set<String> keys = searchCriteria.filters.keySet();
                boolean allEmpty = true;
                if (!keys.isEmpty()){

                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb1 = new StringBuilder();
                    // Non-empty keys are joined as "k1=? AND k2=? "; for example keys "", "a" and
                    // "b" give "a=? AND b=? ".
                    for (CharSequence cs : keys) {
                        if (!TextUtils.isEmpty(cs)){
                            if (allEmpty)
                                allEmpty = false;
                            else
                                sb1.append("=? AND ");

                            sb1.append(cs);
                        }
                    }

                    logQuery = sb.append(sb1.toString()).append("=? ").toString();
                }

                query+= logQuery;
                List<String> all =  new ArrayList<String>(Arrays.asList(args));
                Collection<SearchCriteria.FilterEntry> vls = searchCriteria.filters.values();
                ArrayList<String> tmp = new ArrayList<String>();
                int counter = 0;
                // Values are taken in the map's value order, skipping entries whose own key is "",
                // so they line up with the placeholders only if each entry's key matches its map
                // key.
                for (SearchCriteria.FilterEntry vl : vls) {
                    if (!"".equals(vl.key)) {
                        tmp.add(vl.value);
                        counter++;
                    }
                }
                // Filter values go after the text-search arguments, matching the order of
                // placeholders in the query.
                all.addAll(Arrays.asList(tmp.toArray(new String[counter])));
                args = all.toArray(new String[]{});
            }

            // The final query combines the user, text and filter clauses with the order from the
            // criteria.
            cursor = opportunityStore.queryOpportunities(query, args, orderBy);
            return cursor;
        }
    }
}
