/*
 * Narrows the contact search dialog to one company and routes its result. onCreate copies the
 * company's cim reference, local id and name into the inherited search fields. When the search
 * loader finishes, a match opens the matching-contacts screen and no match opens the company
 * contact screen in edit mode. The dialog is dismissed either way.
 */
package com.braletix.mobile.crm.ui.companies.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import com.coinsglobal.crm.R;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.ui.contacts.ContactSearchCriteriaDialogFragment;
import com.braletix.mobile.crm.ui.contacts.MatchingContactsActivity;
import androidx.loader.content.Loader;

public class CompanyContactSearchCriteriaDialogFragment extends ContactSearchCriteriaDialogFragment {

    @BindView(R.id.company_name_layout)
    public View companyNameView;

    @Override
    public void onLoadFinished(Loader<SearchResult> loader, final SearchResult searchResult) {
        if (searchResult.hasMatches) {
            MatchingContactsActivity.start(getContext(), searchResult.contact, true);
        } else {
            CompanyContactsDetailsActivity.launch(getContext(), searchResult.contact, true);
        }

        dismiss();
    }

    @Override
    public void onLoaderReset(Loader<SearchResult> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must be created with a "company" Parcelable; a missing one makes the field
        // copies below throw.
        Company company = getArguments().getParcelable("company");
        cimIntRef = company.cimIntref;
        companyId = company.id;
        companyName = company.name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The company is fixed by the argument, so its name field is hidden; companyNameView must
        // already be bound when super.onCreateView returns.
        companyNameView.setVisibility(View.GONE);
        return view;
    }
}
