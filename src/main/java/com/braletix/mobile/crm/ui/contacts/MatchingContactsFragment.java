/*
 * Lists the user's local contacts whose name and surname match a given contact, and lets the user
 * continue to the details screen for that contact. onCreateView reads the contact and company flag
 * from the arguments, builds the adapter and starts loader 1, whose MatchingContactsLoader runs
 * the query; onLoadFinished swaps each new cursor into the adapter and closes the old one. Card
 * and continue clicks open company-contact details or contact details depending on the flag.
 * Phone, email and link actions work as in ContactsFragment, and starring does nothing here.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactsDetailsActivity;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.communication.BaseDao;
import app.communication.CursorLoaderBase;
import app.formatting.DateUtils2;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.contacts.ui.ContactPhonesFragment;
import app.crm.sync.response.ContactsContract;

public class MatchingContactsFragment extends CrmAppHelper implements LoaderManager.LoaderCallbacks<Cursor>, ContactsAdapter.ContactActionListener {
    static final String PHONES_DIALOG_TAG = "ContactPhonesDialogFragment";
    private static final String CONTACT_ID_KEY = "CONTACT_ID_KEY";
    private static final String COMPANY_SPECIFIC_KEY = "COMPANY_SPECIFIC_KEY";

    public Unbinder unbinder;
    public Contact contact;
    /**
     * Static, so every instance of this fragment shares it; each onCreateView assigns it from the
     * arguments.
     */
    public static boolean COMPANY_SPECIFIC = false;
    public ContactsAdapter adapter;

    @BindView(R.id.cardsRecyclerView) public RecyclerView recyclerView;

    /**
     * Continues with the contact from the arguments, passing true where a card click passes false,
     * then finishes the host activity so the matching list closes.
     */
    @OnClick(R.id.coninue_create_contact)
    public void onCompanyClick() {
        // Needs the arguments set by MatchingContactsActivity; without them getArguments returns
        // null and this call throws.
        if(getArguments().getBoolean(COMPANY_SPECIFIC_KEY)) {
            CompanyContactsDetailsActivity.launch(getContext(), contact, true);
        } else {
            ContactsDetailsActivity.start(getContext(), contact, true);
        }
        ((SessionCheckActivity)host).finish();
    }

    @Override
    public void onPhoneClick(Contact contact) {
        if (contact.hasSinglePhone()) {
            // start phone dialer
            Preferences.dialPhone(getContext(), contact.getPreferredPhone());
        } else {
            // show ContactPhonesFragment
            FragmentManager fragmentManager = getChildFragmentManager();

            ContactPhonesFragment phonesFragment = new ContactPhonesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("WORK_PHONE_KEY", contact.phone);
            bundle.putString("MOBILE_PHONE_KEY", contact.mobile);
            bundle.putString("PRIVATE_PHONE_KEY", contact.extension);
            phonesFragment.setArguments(bundle);
            phonesFragment.show(fragmentManager, PHONES_DIALOG_TAG);
        }
    }

    @Override
    public void onEmailClick(Contact contact) {
        if (contact.isNotMail) {
            sendEvent(-7, -1, getString(R.string.dont_email_the_contact, contact.notMailReason), true);
        } else {
            // start intent
            Preferences.sendEmail(getContext(), contact.email);
        }
    }

    @Override
    public void onContactCardClick(Contact contact) {
        if(getArguments().getBoolean(COMPANY_SPECIFIC_KEY)) {
            CompanyContactsDetailsActivity.launch(getContext(), contact, false);
        } else {
            ContactsDetailsActivity.start(getContext(), contact, false);
        }

    }

    @Override
    public void onSocialLinkClick(String urlLink) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
    }

    /**
     * Starring is ignored on this screen; no local or server write happens.
     */
    @Override
    public void onIsMyStarClick(long id, long myDataSeq, boolean isMyData) { }

    /**
     * Reads the Bundle built in onCreateView, under the same keys.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Contact contact = args.getParcelable(CONTACT_ID_KEY);
        String userId = args.getString("user_id");
        return new MatchingContactsLoader(getContext(), userId, contact);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matching_contacts_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Contact and flag are read from the arguments on every view creation, and the adapter is
        // rebuilt with that flag.
        contact = getArguments().getParcelable(CONTACT_ID_KEY);
        COMPANY_SPECIFIC = getArguments().getBoolean(COMPANY_SPECIFIC_KEY);

        adapter = new ContactsAdapter(getContext(), this, COMPANY_SPECIFIC);
        recyclerView.setAdapter(adapter);
        Bundle args = new Bundle();
        args.putString("user_id", getCrmApplication().getCurrentUser().id);
        args.putParcelable(CONTACT_ID_KEY, contact);
        // initLoader reuses loader 1 if it already exists, so a recreated view receives the last
        // loaded cursor instead of starting a new query.
        getLoaderManager().initLoader(1, args, this);

        return view;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the same loader id 1 that onCreateView starts.
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Nothing extra is saved, since the contact and flag live in the fragment arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void swapCursor(Cursor cursor) {
        // The adapter returns the cursor it held before, or null the first time; the old one is
        // closed once replaced.
        Cursor oldCursor = adapter.swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Queries the Contacts table for rows that match one contact, for one user.
     */
    public static class MatchingContactsLoader extends CursorLoaderBase {
        public String userId;
        public final Contact contact;

        public MatchingContactsLoader(Context context, String userId, Contact contact) {
            super(context, ContactsContract.contentUri);
            this.userId = userId;
            this.contact = contact;
        }

        /**
         * Name and surname are escaped and matched with LIKE with no wildcards added, so in
         * SQLite's default ASCII behaviour this is a case-insensitive equality. Example: name
         * "Ann", surname "Lee", companyId 12 matches "ann" / "LEE" rows of that user with
         * company_id 12.
         */
        @Override
        public Cursor loadInBackground() {
            BaseDao baseDao = DateUtils2.INSTANCE.getCacheHelper(getContext()).gradeTable;
            String userId = this.userId;
            Contact contact = this.contact;
            String namePattern = DateUtils2.INSTANCE.escapeLikePattern(contact.name);
            String surnamePattern = DateUtils2.INSTANCE.escapeLikePattern(contact.surname);
            String[] selectionArgs;
            String selection;
            // match on name and surname, and on the company when one is set
            if (contact.companyId != -1L) {
                selectionArgs = new String[]{userId, namePattern, "\\", surnamePattern, "\\", String.valueOf(contact.companyId)};
                selection = "Contacts.userId=? AND Contacts.name LIKE ? ESCAPE ? AND Contacts.surname LIKE ? ESCAPE ?  AND Contacts.company_id=? ";
            } else {
                selectionArgs = new String[]{userId, namePattern, "\\", surnamePattern, "\\"};
                selection = "Contacts.userId=? AND Contacts.name LIKE ? ESCAPE ? AND Contacts.surname LIKE ? ESCAPE ? ";
            }
            // The query runs directly on the Contacts table with the contract projection and no
            // sort order.
            return baseDao.database.query("Contacts", ContactsContract.projection, selection, selectionArgs, null, null, null);
        }
    }
}
