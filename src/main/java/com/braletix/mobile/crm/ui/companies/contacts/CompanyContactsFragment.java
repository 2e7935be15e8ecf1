/*
 * Lists a company's contacts from the local cache and lets the user filter them locally or search
 * the server. Loader 1 is built from the current search criteria and the company's local id, and
 * is restarted whenever the criteria change. The filter action instead sends command 1 with the
 * company's cim reference and text query. invokeMethod passes these to the sync handler's global
 * search, and a company without a reference gets an error event instead.
 */
package com.braletix.mobile.crm.ui.companies.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import app.base.SearchCallback;
import app.communication.CommunicationResult;
import app.communication.CursorLoaderBase;
import app.crm.opportunity.store.GradeTable;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.CrmSyncHandler;
import app.formatting.DateUtils2;
import app.search.SearchFilterCallbacks;
import app.search.SearchFilterFragment;
import app.search.SearchableFragmentDelegate;
import app.search2.SearchCriteria;
import app.search2.SearchState;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.ui.contacts.ContactsAdapter;
import com.braletix.mobile.crm.ui.contacts.ContactsFragment;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.widget.FloatingActionButton;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public class CompanyContactsFragment extends ContactsFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        ContactsAdapter.ContactActionListener, SearchFilterCallbacks, SearchCallback,
        SearchFilterFragment.FilterListener {

    /**
     * Read from the "company" argument in onCreate; onFilterClick and onCriteriaChanged both
     * dereference it.
     */
    public Company company;

    @BindView(R.id.add_button)
    public FloatingActionButton addContact;

    @Override
    public void setupToolbar() {
    }

    @Override
    public boolean isCompanySpecific() {
        return true;
    }

    @Override
    public CommunicationResult invokeMethod(Object... objects) {
        CrmSyncHandler handler = (CrmSyncHandler) this.getSyncHandler();
        int command = (int) objects[0];
        switch (command) {
            case 1:
                // Expects objects[1] to be a Long reference and objects[2] the text query, as sent
                // by onFilterClick.
                return handler.globalSearch((Long) objects[1], (String) objects[2]);

            default:
                return super.invokeMethod(objects);
        }
    }

    @Override
    public void setupSearchHelper() {
        SearchState.Builder builder = new SearchState.Builder();
        // The three sort fields pair in order with the three label ids on the next line.
        builder.setSortFields("Contacts.name", "Contacts.surname", "Contacts.officeName");
        builder.setSortLabelIds(R.string.name_search_label, R.string.surname_search_label,
                R.string.office_name);
        builder.state.pageSize = R.string.global_search_label;
        builder.setDefaultSortFields("Contacts.name");
        SearchState searchState = builder.build();

        (searchHelper = new SearchableFragmentDelegate(this, 5L, searchState, R.integer.layout_span_count)).listener = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        company = getArguments().getParcelable("company");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Adding contacts is not offered on this screen; addContact must be bound by the time
        // super.onCreateView returns.
        addContact.hide();

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SearchCriteria criteria = args.getParcelable("SEARCH_CRITERIA_ARG");
        long companyId = args.getLong("companyId");
        return new ContactsCursorLoader(getContext(), companyId, criteria);
    }

    @Override
    public void onContactCardClick(Contact contact) {
        // Opens the contact read-only, with edit mode false.
        CompanyContactsDetailsActivity.launch(getContext(), contact, false);
    }

    @Override
    public void onFilterClick() {
        String textQuery = searchHelper.searchCriteria.textQuery;
        // A zero reference is treated as not submitted: the user gets a message and no request is
        // made.
        if (company.cimIntref == 0) {
            sendEvent(-7, -1, getString(R.string.company_is_not_submitted), true);
        } else {
            fetchData(true, 1, company.cimIntref, textQuery);
        }
    }

    @Override
    public void onCriteriaChanged(SearchCriteria criteria) {
        searchHelper.setSearchCriteria(criteria);
        Bundle b = new Bundle();
        b.putParcelable("SEARCH_CRITERIA_ARG", criteria);
        b.putLong("companyId", company.id);
        // restartLoader drops the previous loader so the new criteria and company id take effect;
        // initLoader would have kept the old one.
        getLoaderManager().restartLoader(1, b, this);
    }

    /**
     * Queries cached contacts through gradeTable's join, limited to one company and optionally
     * filtered by a text query across name, surname and office name.
     */
    public static class ContactsCursorLoader extends CursorLoaderBase {
        public final long companyId;
        public final SearchCriteria searchCriteria;

        public ContactsCursorLoader(Context context, long companyId, SearchCriteria searchCriteria) {
            super(context, ContactsContract.contentUri);

            this.companyId = companyId;
            this.searchCriteria = searchCriteria;
        }


        @Override
        public Cursor loadInBackground() {
            GradeTable gradeTable = DateUtils2.instance.getCacheHelper(getContext()).gradeTable;

            long companyId = this.companyId;
            SearchCriteria criteria = this.searchCriteria;

            // With no criteria, only the company filter applies and null is passed in place of a
            // sort text.
            if(criteria == null || criteria.isEmpty()) {
                return gradeTable.queryJoined(null, "Contacts.company_id=?",
                        new String[]{ String.valueOf(companyId)});
            }

            String sortAndQueryCriteria = DateUtils2.instance.buildSearchCriteriaText(criteria);
            String companyIdStr = String.valueOf(companyId);

            String searchCriteriaText = "";
            String selection = "Contacts.company_id=?";
            String[] selectionArgs = null;

            if (criteria.textQuery != null) {
                searchCriteriaText = criteria.textQuery;
            }

            if (!TextUtils.isEmpty(searchCriteriaText)) {
                // For example, "50%" takes this branch, since a raw % would otherwise act as a
                // wildcard.
                if (searchCriteriaText.contains("%") || searchCriteriaText.contains("_")) {
                    // The query holds LIKE wildcards, so match it literally with an escape character
                    String likePattern = DateUtils2.instance.escapeLikePattern(searchCriteriaText);
                    selection = "Contacts.company_id=? AND ( (Contacts.name LIKE ? ESCAPE ? )   OR ( Contacts.surname LIKE ? ESCAPE ? )  OR ( Contacts.officeName LIKE ? ESCAPE ? ) ) ";
                    // Each ESCAPE placeholder gets one backslash (the literal "\\" is a single
                    // character), giving seven arguments for the seven placeholders.
                    selectionArgs = new String[]{
                            companyIdStr, likePattern, "\\", likePattern,
                            "\\",
                            likePattern, "\\"
                    };
                } else {
                    // For example, "ann" becomes "%ann%", matching any name, surname or office
                    // name that contains it, such as Joanna.
                    String likePattern = "%" + searchCriteriaText + "%";
                    selection = "Contacts.company_id=? AND ((Contacts.name LIKE ? )  OR ( Contacts.surname LIKE ? )  OR ( Contacts.officeName LIKE ? )  ) ";
                    selectionArgs = new String[]{
                            companyIdStr, likePattern, likePattern, likePattern
                    };
                }
            }else{
                // A blank or missing text query keeps only the company filter, and the criteria's
                // sort text is still applied.
                selectionArgs = new String[]{ companyIdStr };
            }
            return gradeTable.queryJoined(sortAndQueryCriteria, selection, selectionArgs);
        }
    }
}
