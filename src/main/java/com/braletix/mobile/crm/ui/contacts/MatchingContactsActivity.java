/*
 * A dialog-styled screen that hosts MatchingContactsFragment to list contacts matching one given
 * contact. start puts the contact and the company flag into the intent. On first creation onCreate
 * reads them and passes them to the fragment as arguments; on recreation it reads them back from
 * the state written in onSaveInstanceState. The toolbar cancel button and back both finish the
 * screen.
 */
package com.braletix.mobile.crm.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braletix.mobile.crm.model.Contact;
import com.coinsglobal.crm.R;

import app.crm.screens.SessionCheckActivity;

public class MatchingContactsActivity extends SessionCheckActivity implements View.OnClickListener {
    public Contact contact;
    /**
     * Static, so its value is shared by every instance of this activity; each onCreate assigns it.
     */
    public static boolean COMPANY_SPECIFIC = false;

    /**
     * The contact goes in as a Parcelable extra and the flag as a boolean, under the same keys
     * onCreate reads.
     */
    public static void start(Context context, Contact contact, boolean isCompanySpecific) {
        Intent contactIntent = new Intent(context, MatchingContactsActivity.class);
        contactIntent.putExtra("contactKey", contact);
        contactIntent.putExtra("COMPANY_SPECIFIC_KEY", isCompanySpecific);
        context.startActivity(contactIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);

        // Fragments are added only on first creation; on recreation the fragment manager restores
        // the existing one, so only the fields are read back.
        if (savedInstanceState == null) {
            // create contacts fragment instance
            Intent startIntent = getIntent();
            contact = startIntent.getParcelableExtra("contactKey");
            COMPANY_SPECIFIC = startIntent.getBooleanExtra("COMPANY_SPECIFIC_KEY", false);
            FragmentManager fragmentManager = getSupportFragmentManager();

            // A fragment already registered under the tag is reused rather than built again.
            Fragment contactFragment = fragmentManager.findFragmentByTag("ContactsFragment");

            if (contactFragment == null) {
                contactFragment = new MatchingContactsFragment();
                Bundle bundle = new Bundle();
                // The key named CONTACT_ID_KEY carries the whole contact object, matching what
                // MatchingContactsFragment reads.
                bundle.putParcelable("CONTACT_ID_KEY", contact);
                bundle.putBoolean("COMPANY_SPECIFIC_KEY", COMPANY_SPECIFIC);
                contactFragment.setArguments(bundle);
            }

            // add fragment to container
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, contactFragment, "ContactsFragment");
            transaction.commit();
        } else {
            contact = savedInstanceState.getParcelable("contactKey");
            COMPANY_SPECIFIC = savedInstanceState.getBoolean("COMPANY_SPECIFIC_KEY");
        }

        // set toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.activity_details_toolbar));
        findViewById(R.id.toolbar_cancel_button).setOnClickListener(this);
    }

    @Override
    public boolean supportsSessionTracking() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the recreation branch of onCreate reads.
        outState.putParcelable("contactKey", contact);
        outState.putBoolean("COMPANY_SPECIFIC_KEY", COMPANY_SPECIFIC);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_cancel_button:
                // coming back to contacts
                finish();
                break;
        }
    }

    /**
     * Back finishes the screen directly, the same as the toolbar cancel button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
