/*
 * Shows the signed-in user's contacts as cards in a RecyclerView fed by a cursor loader, with a
 * search panel that filters by name, surname or company. onAttach builds the search delegate,
 * onCreate restores its state and creates the adapter, and onCriteriaChanged restarts loader 1,
 * whose ContactsSearchLoader queries the local Contacts table; onLoadFinished hands the new cursor
 * to the adapter and closes the one it replaces. Starring a contact goes two ways: code 2 goes to
 * the host's saveData and is handled in queryResult as a local row update, while code 3 goes to
 * submitData and is handled in prepareCall, which sends the change to the server. Card actions
 * dial, send mail, open links or push a summary screen.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.Utils;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.ui.MainActivity;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.search2.SearchCriteria;
import app.search2.SearchState;
import app.communication.CommunicationResult;
import app.communication.CursorLoaderBase;
import app.communication.CommunicationHelper;
import app.base.NavigationManager;
import app.base.SearchCallback;
import app.base.SearchFilterController;
import app.search.SearchFilterCallbacks;
import app.search.SearchableFragmentDelegate;
import app.search.SearchFilterFragment.FilterListener;
import app.m1x.consumer.RequestBuilder;
import app.formatting.DateUtils2;
import app.crm.opportunity.store.GradeTable;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.contacts.ui.ContactPhonesFragment;
import app.contacts.ui.ContactSummaryFragment;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends CrmAppHelper
        implements LoaderManager.LoaderCallbacks<Cursor>, ContactsAdapter.ContactActionListener, SearchFilterCallbacks, SearchCallback, FilterListener {
    /**
     * Set in onAttach from the host's application. queryResult and prepareCall get the sync
     * handler from it, and onCriteriaChanged gets the current user id.
     */
    public CrmApplication crmApplication;

    public ContactsAdapter adapter;
    public Unbinder unbinder;
    /**
     * Created in onViewCreated around the search placeholder view; onSearchStateChanged shows it
     * and onSearchCleared hides it.
     */
    public SearchFilterController searchContainer;

    @BindView(R.id.cardsRecyclerView) public RecyclerView recyclerView;
    /**
     * Built in onAttach by setupSearchHelper. onCreate, onCreateView and the menu callbacks all
     * dereference it, so they depend on onAttach having run first.
     */
    public SearchableFragmentDelegate searchHelper;

    /**
     * Dispatches on the int code in args[0], which must be an Integer or the cast fails. Code 1
     * runs a global search with args[1] as a String, one other code is resolved by the search
     * helper, and every other code goes to the superclass.
     */
    @Override
    public CommunicationResult invokeMethod(Object... args) {
        // get a reference to the sync handler
        final CrmSyncHandler syncHandler = (CrmSyncHandler) getSyncHandler();
        // extract message code from arguments
        int code = (int) args[0];

        switch (code) {
            case -2130706428:
                // resolve via search helper
                return searchHelper.resolveCriteria(syncHandler, args);
            case 1:
                return syncHandler.globalSearch(0L, (String) args[1]);
        }

        // fall back to default implementation
        return super.invokeMethod(args);
    }

    /**
     * Handles code 2 as a local "my data" update and one other code as a save of search criteria;
     * any other code goes to the superclass and null is returned. Example: args {2, 42L, true}
     * writes myData=1 to the Contacts row with _id 42, and the result carries true only if that
     * row existed and changed.
     */
    @Override
    public CommunicationResult queryResult(Object... args) {
        CrmSyncHandler syncHandler = (CrmSyncHandler) crmApplication.commHelper;
        boolean updated = false;
        int code = (int) args[0];
        // The DAO is reached through the sync handler's database, which must be a CrmDatabase for
        // the cast to hold.
        GradeTable contactsDao = ((CrmDatabase) syncHandler.database).gradeTable;

        if (code != -2080374783) {
            if (code != 2) {
                super.queryResult(args);
                return null;
            }
            // store the "my data" flag of the contact locally
            long contactId = (long) args[1];
            // The boolean flag is stored in the column as 1 or 0.
            int isMyData = ((boolean) args[2]) ? 1 : 0;
            // A negative row id skips the write entirely, so the result is false.
            if (contactId >= 0L) {
                ContentValues values = new ContentValues();
                values.put("myData", Integer.valueOf(isMyData));
                // The follow-up call on ContactsContract.contentUri runs only when at least one
                // row changed. With no matching row the result stays false.
                if (contactsDao.database.update("Contacts", values, "_id=? ", new String[]{String.valueOf(contactId)}) != 0) {
                    Utils.notifyContentChanged(contactsDao.context, ContactsContract.contentUri);
                    updated = true;
                }
            }
            return new CommunicationResult(updated);
        }
        return searchHelper.saveCriteria(getSyncHandler(), args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(data);
    }

    @Override
    public void onPhoneClick(Contact contact) {
        // A contact with exactly one number dials it directly; otherwise the user picks a number
        // from a dialog.
        if (contact.hasSinglePhone()) {
            // start phone dialer
            Preferences.dialPhone(getContext(), contact.getPreferredPhone());
        } else {
            // show ContactPhonesFragment
            FragmentManager fragmentManager = getChildFragmentManager();

            ContactPhonesFragment phonesFragment = new ContactPhonesFragment();
            Bundle bundle = new Bundle();
            // The extension field is passed under the private-phone key, next to the work and
            // mobile numbers.
            bundle.putString("WORK_PHONE_KEY", contact.phone);
            bundle.putString("MOBILE_PHONE_KEY", contact.mobile);
            bundle.putString("PRIVATE_PHONE_KEY", contact.extension);
            phonesFragment.setArguments(bundle);
            phonesFragment.show(fragmentManager, "ContactPhonesDialogFragment");
        }
    }

    @Override
    public void onEmailClick(Contact contact) {
        // For a contact flagged as not to be emailed, no mail app opens; instead an event of type
        // -7 carries a message that includes the stored reason.
        if (contact.isNotMail) {
            sendEvent(-7, -1, getString(R.string.dont_email_the_contact, contact.notMailReason), true);
        } else {
            // start intent
            Preferences.sendEmail(getContext(), contact.email);
        }
    }

    @Override
    public void onContactCardClick(Contact contact) {
        // The host is cast to MainActivity, so this card action works only while this fragment
        // sits in that activity; the summary screen is pushed through its drawerHelper.
        NavigationManager navigator = ((MainActivity) host).drawerHelper;
        Bundle bundle = new Bundle();
        bundle.putParcelable("contact", contact);
        Fragment fragment = new ContactSummaryFragment();
        fragment.setArguments(bundle);
        navigator.showFragment(fragment, "ContactSummaryFragment");
    }

    @Override
    public void onSocialLinkClick(String linkDestination) {
        // The link string is opened as a VIEW intent; if no installed app can handle it,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkDestination)));
    }

    /**
     * The two ids go to two different writes. The row id drives the background local update with
     * code 2. contactId goes to submitData with code 3, the code prepareCall turns into
     * a server request.
     */
    @Override
    public void onIsMyStarClick(final long id, final long contactId, final boolean isMyData) {
        // The array order must match what queryResult reads for code 2: args[1] as the long row id
        // and args[2] as the boolean.
        Object[] args = {2, id, isMyData};
        SessionCheckActivity host = this.host;
        // Without a host the local write is skipped and only logged, but submitData still runs.
        if (host != null) {
            host.saveData(this, args);
        } else {
            logNotAttached("saveData");
        }
        submitData(3, contactId, isMyData);
    }

    @Override
    public void onSearchUpdated() {
        // update grid layout
        searchHelper.updateSpanCount(true, recyclerView);
    }

    /**
     * Every criteria change replaces loader 1 through restartLoader, so a running query for old
     * criteria is dropped. The user id and criteria travel in the Bundle under the same keys
     * onCreateLoader reads back.
     */
    @Override
    public void onCriteriaChanged(SearchCriteria searchCriteria) {
        // set new criteria on search helper
        searchHelper.setSearchCriteria(searchCriteria);

        // get user id
        String userId = crmApplication.getCurrentUser().id;

        // restart loader
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("user_id", userId);
        loaderArgs.putParcelable("SEARCH_CRITERIA_ARG", searchCriteria);
        getLoaderManager().restartLoader(1, loaderArgs, this);
    }

    @Override
    public void refresh() {
        // hide search component
        searchHelper.searchVisible = false;
        // The span count is reset with the search flag false, the mirror of the call made in
        // onSearchUpdated.
        searchHelper.updateSpanCount(false, recyclerView);
    }

    /**
     * Sort fields and their label ids are passed in the same order, so the nth label names the nth
     * field; changing one list means changing the other. The delegate is wired back to this
     * fragment as its listener.
     */
    public void setupSearchHelper() {
        final SearchState.Builder builder = new SearchState.Builder();
        builder.setSortFields("Contacts.name", "Contacts.surname", "Contacts.companyName");
        builder.setSortLabelIds(R.string.name_search_label, R.string.surname_search_label, R.string.company_search_label);
        builder.state.pageSize = R.string.global_search_label;
        final SearchState searchState = builder.build();

        searchHelper = new SearchableFragmentDelegate(this, 3L, searchState, R.integer.layout_span_count);
        searchHelper.listener = this;
    }

    /**
     * The adapter hands back the cursor it held before, null on the first swap; closing it here
     * releases that cursor once the adapter no longer reads it.
     */
    public void swapCursor(Cursor cursor) {
        Cursor oldCursor = adapter.swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public void setupToolbar() {
        // set toolbar title and clear subtitle
        ActionBar actionBar = ((SessionCheckActivity) host).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.contacts_title);
            actionBar.setSubtitle(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable option menu
        setHasOptionsMenu(true);

        // note: requires onAttach to be already called (thus, activity is available)
        // restore search state here and not in onViewCreated
        searchHelper.restoreState(savedInstanceState);

        // create adapter instance
        adapter = new ContactsAdapter(getContext(), this, isCompanySpecific());

        // update toolbar
        setupToolbar();
    }

    /**
     * Expects the Bundle built in onCriteriaChanged; a null criteria value makes the loader return
     * every contact of the user.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SearchCriteria searchCriteria = args.getParcelable("SEARCH_CRITERIA_ARG");
        String userId = args.getString("user_id");
        return new ContactsSearchLoader(getContext(), userId, searchCriteria);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_with_fab_and_search_fragment, container, false);
        // recyclerView is null until this bind call fills it, so the adapter can only be set after
        // it.
        unbinder = ButterKnife.bind(this, view);

        // set adapter
        recyclerView.setAdapter(adapter);

        // update span count while the search is visible
        if (searchHelper.searchVisible) {
            searchHelper.updateSpanCount(true, recyclerView);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create search filter controller
        View searchFragmentPlaceholder = view.findViewById(R.id.search_fragment_placeholder);
        // Built in onViewCreated rather than in onCreate because it needs the placeholder view
        // from the inflated layout.
        searchContainer = new SearchFilterController<>(getChildFragmentManager(), this, searchFragmentPlaceholder);
    }

    /**
     * Public and non-final, so a subclass can override it to create the adapter in company mode.
     */
    public boolean isCompanySpecific() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding clears recyclerView and the add button's click listener; the binding throws if
        // unbind runs a second time.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Destroys the same loader id 1 that onCriteriaChanged restarts, and then clears the
        // listener set in setupSearchHelper.
        getLoaderManager().destroyLoader(1);
        
        searchHelper.listener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // host is read only after super.onAttach has run; the application object comes from it.
        crmApplication = (CrmApplication) ((SessionCheckActivity) host).getApplication();

        // setup required fields for search helper
        setupSearchHelper();
        // The delegate is built here on every attach, so a fresh one replaces any earlier one
        // before onCreate restores state into it.
        searchHelper.attachListener(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the delegate attached in onAttach; it is built again on the next attach.
        searchHelper.release();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // setup default search menu items
        searchHelper.setupMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return searchHelper.handleMenuClick(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save search helper state
        SearchableFragmentDelegate searchHelper = this.searchHelper;
        // The saved bundle returns in onCreate, where searchHelper.restoreState receives it.
        outState.putBoolean("mcm:search_visible", searchHelper.searchVisible);
        outState.putParcelable("mcm:search_criteria", searchHelper.searchCriteria);
    }

    /**
     * Builds server requests and needs at least one argument, else it throws. Only code 3 does
     * anything; any other code is ignored. Example: args {3, 7L, true} sends the body
     * {"ppc_seq":7,"action":"ADD"}, and false gives "REMOVE".
     */
    @Override
    public void prepareCall(Object... args) {
        if (args.length < 1) {
            throw new IllegalArgumentException("Incorrect parameters");
        }
        CrmSyncHandler syncHandler = (CrmSyncHandler) crmApplication.commHelper;
        int code = (int) args[0];

        switch (code) {
            case 3:
                // send the "my data" change to the server
                long ppcSeq = (long) args[1];
                boolean isStarClicked = (boolean) args[2];
                JSONObject body = new JSONObject();
                try {
                    body.put("ppc_seq", ppcSeq);
                    body.put("action", isStarClicked ? "ADD" : "REMOVE");
                } catch (JSONException e) {
                    // A failed put is only logged; the request below is still built and sent with
                    // whatever the body holds.
                    CommunicationHelper.logRequestError("M1xPassThrough", "mku024", e);
                }
                String endpoint = syncHandler.getName();
                // The endpoint name comes from the sync handler, and the request is compressed,
                // cacheable and sent over the secure channel before send is called.
                RequestBuilder request = new RequestBuilder(endpoint, "M1xPassThrough", "mku016");
                request.compressed = true;
                request.operationType = 1;
                request.setBody(body);
                request.cacheable = true;
                request.secureChannel = true;
                request.send();
                break;
        }
    }

    @OnClick(R.id.add_button)
    public void onAddContactClick() {
        // The dialog goes to the child fragment manager, so it belongs to this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        ContactSearchCriteriaDialogFragment criteriaDialog = new ContactSearchCriteriaDialogFragment();
        criteriaDialog.show(fragmentManager, "ContactSearchCriteriaDialogFragment");
    }

    @Override
    public void onSearchCleared() {
        // clear search filter
        searchContainer.hide();
    }

    /**
     * Only type -2 with intent 1 is handled here, and everything else goes to the search helper. A
     * null or false result consumes the event with no further work. True triggers the same call on
     * ContactsContract.contentUri as the local update.
     */
    @Override
    public boolean handleEvent(int type, int intent, Object arg) {
        if (type != -2 || intent != 1) {
            return searchHelper.handleResult(type, intent, arg);
        }
        if (arg == null) {
            return true;
        }
        // Any non-null argument must be a Boolean for this cast to succeed.
        boolean success = (boolean) arg;
        if (success) {
            Utils.notifyContentChanged(getContext(), ContactsContract.contentUri);
        }
        return true;
    }

    /**
     * Two checks run before fetching: no global search may already be running, and the text query
     * must be at least 3 characters. Example: "ab" shows the three-character message and stops,
     * while "abc" calls fetchData(true, 1, "abc").
     */
    @Override
    public void onFilterClick() {
        // check if searching
        if (((CrmSyncHandler) getSyncHandler()).isSearching) {
            String errorMessage = getString(R.string.global_search_is_run);
            sendEvent(-7, -1, errorMessage, true);
            return;
        }

        SearchCriteria searchCriteria = searchHelper.searchCriteria;
        String query = searchCriteria.textQuery;

        // verify search criteria
        if (query.length() < 3) {
            String errorMessage = getString(R.string.three_chars_required);
            sendEvent(-7, -1, errorMessage, true);
            return;
        }

        fetchData(true, 1, query);
    }

    @Override
    public void onSearchStateChanged(SearchState newState, SearchCriteria oldCriteria) {
        searchContainer.show(newState, oldCriteria);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Loads contacts for one user and one criteria value, both fixed when the loader is built. The
     * URI given to the base class is the same one that queryResult and handleEvent notify on.
     */
    public static class ContactsSearchLoader extends CursorLoaderBase {
        public String userId;
        public final SearchCriteria searchCriteria;

        public ContactsSearchLoader(Context context, String userId, SearchCriteria searchCriteria) {
            super(context, ContactsContract.contentUri);
            this.userId = userId;
            this.searchCriteria = searchCriteria;

        }

        /**
         * Picks one of three queries. Null or empty criteria return all of the user's contacts.
         * Otherwise the criteria build the sort order, and the text query, if present, is matched
         * against name, surname and company. Example: "ann" becomes "%ann%", so "Joanna" matches
         * on name.
         */
        @Override
        public Cursor loadInBackground() {
            GradeTable contactsDao = DateUtils2.INSTANCE.getCacheHelper(getContext()).gradeTable;
            String userId = this.userId;
            SearchCriteria searchCriteria = this.searchCriteria;
            String selection = null;
            Cursor cursor;
            if (searchCriteria != null && !searchCriteria.isEmpty()) {
                // The sort order comes from the criteria, which is why it is built only on the
                // criteria path.
                String sortOrder = DateUtils2.INSTANCE.buildSearchCriteriaText(searchCriteria);
                String query = searchCriteria.textQuery;
                String[] selectionArgs;
                // With an empty text query, selection only limits rows to the user and the sort
                // order applies.
                if (!TextUtils.isEmpty(query)) {
                    if (!query.contains("%") && !query.contains("_")) {
                        String pattern = "%" + query + "%";
                        selectionArgs = new String[]{userId, pattern, pattern, pattern};
                        selection = "Contacts.userId=? AND ((Contacts.name LIKE ? )  OR ( Contacts.surname LIKE ? )  OR ( Contacts.companyName LIKE ? )  ) ";
                    } else {
                        // the query holds LIKE wildcards, so match it escaped
                        String pattern = DateUtils2.INSTANCE.escapeLikePattern(query);
                        // The escaped text is used as the whole pattern and backslash is declared
                        // as the escape character; each of the three columns needs its own pattern
                        // and escape pair, in that order.
                        selectionArgs = new String[]{userId, pattern, "\\", pattern, "\\", pattern, "\\"};
                        selection = "Contacts.userId=? AND ((Contacts.name LIKE ? ESCAPE ? )   OR ( Contacts.surname LIKE ? ESCAPE ? )  OR ( Contacts.companyName LIKE ? ESCAPE ? ) ) ";
                    }
                } else {
                    selectionArgs = new String[]{userId};
                    selection = "Contacts.userId=? ";
                }
                // The joined query gets the sort order, the selection and the argument array,
                // whose order must match the placeholders above.
                cursor = contactsDao.queryJoined(sortOrder, selection, selectionArgs);
            } else {
                cursor = contactsDao.queryByUserId(userId);
            }
            return cursor;
        }
    }
}
