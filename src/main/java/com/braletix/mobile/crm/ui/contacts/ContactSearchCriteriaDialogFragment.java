/*
 * Collects a contact's first name and surname, plus an optional company, then checks the local
 * cache for existing contacts of the current user with matching names. It then opens either the
 * matching-contacts screen or the details screen for the new contact. Company choice goes through
 * CursorSelectionListDialogFragment, whose callbacks update companyName, cimIntRef and companyId.
 * Those three values and userId survive recreation through saved instance state. On OK, the names
 * and these values are packed into a Bundle and handed to a loader; its background query yields a
 * SearchResult that onLoadFinished acts on before dismissing the dialog.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.communication.AsyncCursorLoader;
import app.communication.BaseDao;
import app.communication.CursorLoaderBase;
import app.formatting.DateUtils2;
import app.crm.screens.SessionCheckActivity;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

/**
 * A {@link DialogFragment} that takes the name and company of a contact and searches the device
 * for matching contacts before the contact is added to the system.
 */
public class ContactSearchCriteriaDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<ContactSearchCriteriaDialogFragment.SearchResult>, CursorSelectionListDialogFragment.OnSelectionDialogListener {

    /**
     * Id of the signed-in user. It is read from the application on first creation and from saved
     * state after recreation, and it scopes both the duplicate-contact query and the company
     * search.
     */
    public String userId;
    @BindView(R.id.contact_search_name_text)
    public EditText firstNameTextView;
    @BindView(R.id.contact_search_surname_text)
    public EditText lastNameTextView;
    @BindView(R.id.contact_search_company_text)
    public TextView companyNameTextView;
    @BindView(R.id.contact_search_first_name_label)
    public TextView firstNameLabel;
    @BindView(R.id.contact_search_last_name_label)
    public TextView lastNameLabel;

    public String companyName;
    /**
     * Company selection state. A cimIntRef of 0 and a companyId of -1 mean no company is chosen,
     * and companyId -1 is what makes the search leave out the company condition.
     */
    public long cimIntRef = 0;
    public long companyId = -1;
    public Unbinder unbinder;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contact_search_criteria_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        // A fresh creation only reads the current user. On recreation the saved selection is
        // restored and the company text is refilled from companyName when that name is non-empty.
        if (savedInstanceState == null) {
            CrmApplication application = (CrmApplication) getContext().getApplicationContext();
            userId = application.getCurrentUser().id;
        } else {
            userId = savedInstanceState.getString("user_id");
            cimIntRef = savedInstanceState.getLong("CIM_INTREF_KEY");
            companyId = savedInstanceState.getLong("COMPANY_ID_KEY");
            companyName = savedInstanceState.getString("CONTACT_COMPANY_NAME_KEY");
            if (!TextUtils.isEmpty(companyName)) {
                companyNameTextView.setText(companyName);
            }
        }
        DateUtils2.instance.setNameColor(getResources(), false, firstNameLabel);
        DateUtils2.instance.setNameColor(getResources(), false, lastNameLabel);
        // The layout's cancel button is hidden, so the dialog offers no cancel button of its own.
        Preferences.findRequiredView(root, R.id.dialog_cancel).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Both names must be non-empty. A blank one shows a message through the hosting
     * SessionCheckActivity and returns before any search starts. The host activity must be a
     * SessionCheckActivity, or the cast throws.
     */
    @OnClick(R.id.dialog_ok)
    public void onDialogOkClick() {
        String firstName = this.firstNameTextView.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            // First name is empty
            SessionCheckActivity session = (SessionCheckActivity) getActivity();
            session.showDialogOfType(session, -7, -1, getString(R.string.name_not_set_message), Boolean.TRUE);
            return;
        }
        String lastName = lastNameTextView.getText().toString();
        if (TextUtils.isEmpty(lastName)) {
            // Last name is empty
            SessionCheckActivity session = (SessionCheckActivity) getActivity();
            session.showDialogOfType(session, -7, -1, getString(R.string.surname_not_set_message), Boolean.TRUE);
            return;
        }
        // Values are passed through the Bundle, so the loader works from a copy of the names and
        // selection taken at click time rather than from this dialog's fields.
        Bundle bundle = new Bundle();
        bundle.putString("CONTACT_FIRST_NAME_KEY", firstName);
        bundle.putString("CONTACT_LAST_NAME_KEY", lastName);
        bundle.putString("CONTACT_COMPANY_NAME_KEY", companyName);
        bundle.putString("user_id", userId);
        bundle.putLong("CIM_INTREF_KEY", cimIntRef);
        bundle.putLong("COMPANY_ID_KEY", companyId);
        getLoaderManager().initLoader(0, bundle, this);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("user_id", userId);
        outState.putLong("CIM_INTREF_KEY", cimIntRef);
        outState.putLong("COMPANY_ID_KEY", companyId);
        outState.putString("CONTACT_COMPANY_NAME_KEY", companyName);
    }

    /**
     * The Bundle parameter here is the one built in onDialogOkClick, despite its name. Each key is
     * read back with the same string used there.
     */
    @Override
    public Loader<SearchResult> onCreateLoader(int id, Bundle savedInstanceState) {
        String firstName = savedInstanceState.getString("CONTACT_FIRST_NAME_KEY");
        String lastName = savedInstanceState.getString("CONTACT_LAST_NAME_KEY");
        String companyName = savedInstanceState.getString("CONTACT_COMPANY_NAME_KEY");
        long cimIntRef = savedInstanceState.getLong("CIM_INTREF_KEY");
        long companyId = savedInstanceState.getLong("COMPANY_ID_KEY");
        String userId = savedInstanceState.getString("user_id");
        return new ContactSearchLoader(getContext(), firstName, lastName, companyName, cimIntRef, companyId, userId);
    }

    @Override
    public void onLoadFinished(Loader<SearchResult> loader, final SearchResult output) {
        // A match opens MatchingContactsActivity and no match opens ContactsDetailsActivity. Both
        // receive the Contact built by the loader, and the dialog closes after either one.
        if (output.hasMatches) {
            MatchingContactsActivity.start(getContext(), output.contact, false);
        } else {
            ContactsDetailsActivity.start(getContext(), output.contact, true);
        }
        ContactSearchCriteriaDialogFragment.this.dismiss();
    }

    @Override
    public void onLoaderReset(Loader<SearchResult> loader) {

    }

    /**
     * Reference id 0 is the case the company picker opened in onCompanyClick reports back to. The
     * chosen Company supplies the displayed name and both identifiers later passed to the search.
     */
    @Override
    public void onSelectionConfirmed(int referenceId, Parcelable selectedItem) {
        switch (referenceId) {
            case 0:
                Company company = (Company) selectedItem;
                companyName = company.name;
                companyNameTextView.setText(companyName);
                cimIntRef = company.cimIntref;
                companyId = company.id;
                break;
            default:
                break;
        }
    }

    /**
     * Clearing restores the no-company values, so the next search drops the company_id condition
     * and matches contacts from any company.
     */
    @Override
    public void onSelectionCleared(int referenceId) {
        switch (referenceId) {
            case 0:
                companyNameTextView.setText("");
                companyName = "";
                cimIntRef = 0;
                companyId = -1;
                break;
            default:
                break;
        }
    }

    /**
     * For reference id 1, passes userId and the typed search_text as the two constructor strings
     * of CursorSearchLoader. Any other id gets null.
     */
    @Override
    public Loader<Cursor> createSelectionLoader(int referenceId, Bundle args) {
        String constraint = args.getString("search_text");
        switch (referenceId) {
            case 1:
                return new CursorSearchLoader(getContext(), userId, constraint);
            default:
                return null;
        }
    }

    @OnClick(R.id.contact_search_company_text)
    public void onCompanyClick() {
        // The 0 passed here matches the case handled by the selection callbacks, and the 1 matches
        // the case in createSelectionLoader.
        CursorSelectionListDialogFragment.show(getChildFragmentManager(),
                0, "name", new Company.Factory(), getString(R.string.select_company), 1);
    }

    /**
     * A loader that returns the cursor of the company selection list
     */
    public static class CursorSearchLoader extends CursorLoaderBase {

        /**
         * These hold the two strings that createSelectionLoader passes, in order: the user id and
         * then the search text.
         */
        public String firstName;
        public final String lastName;

        public CursorSearchLoader(Context context, String firstName, String lastName) {
            super(context);
            this.firstName = firstName;
            this.lastName = lastName;
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on the loader's background thread. The returned cursor feeds the company
            // selection list.
            return DateUtils2.instance.getCacheHelper(context).contactTable.searchCompanies(firstName, lastName);
        }
    }


    /**
     * The result of the async search task.
     */
    public static class SearchResult {
        /**
         * hasMatches is true when at least one cached contact matched the criteria. contact is set
         * from the entered criteria whether or not matches exist.
         */
        public boolean hasMatches;
        public Contact contact;
    }

    /**
     * A loader that performs searching on a device to see if any similar contacts can be found
     */
    public static class ContactSearchLoader extends AsyncCursorLoader {
        public final String firstName;
        public final String lastName;
        public final String companyName;
        public final long cimIntRef;
        public final long companyId;
        public final String userId;

        public ContactSearchLoader(Context context, String firstName, String lastName,
                                   String companyName, long cimIntRef, long companyId, String userId) {
            super(context);
            this.firstName = firstName;
            this.lastName = lastName;
            this.companyName = companyName;
            this.cimIntRef = cimIntRef;
            this.companyId = companyId;
            this.userId = userId;
        }

        @Override
        public Object loadInBackground() {
            Context context = this.context;
            // The query runs on the database of the cache's gradeTable dao, but the selection
            // names the Contacts table explicitly.
            BaseDao dao = DateUtils2.instance.getCacheHelper(context).gradeTable;
            SearchResult result = new SearchResult();
            String namePattern = DateUtils2.instance.toLikePattern(firstName);
            String surnamePattern = DateUtils2.instance.toLikePattern(lastName);
            String[] selectionArgs;
            String selection;
            // Names are matched with LIKE, using a backslash as escape character
            if (companyId != -1L) {
                // Example: with companyId 42 the six args are userId, the name pattern, a
                // backslash, the surname pattern, a backslash and "42", filling the six
                // placeholders in order. With -1, both the last arg and the company_id condition
                // are dropped.
                selectionArgs = new String[]{userId, namePattern, "\\", surnamePattern, "\\", String.valueOf(companyId)};
                selection = "Contacts.userId=? AND Contacts.name LIKE ? ESCAPE ? AND Contacts.surname LIKE ? ESCAPE ?  AND Contacts.company_id=? ";
            } else {
                selectionArgs = new String[]{userId, namePattern, "\\", surnamePattern, "\\"};
                selection = "Contacts.userId=? AND Contacts.name LIKE ? ESCAPE ? AND Contacts.surname LIKE ? ESCAPE ? ";
            }
            // Only whether any row exists matters, so the query is checked for emptiness instead
            // of loading the matching contacts.
            result.hasMatches = !Preferences.isQueryEmpty(dao.database, "Contacts", selection, selectionArgs);
            result.contact = new Contact(userId, firstName, lastName, companyId, cimIntRef, companyName);
            return result;
        }
    }
}
