/*
 * Shows one company as a tab strip over a ViewPager with five pages: details, offices, contacts,
 * activities and notes, all built from the Company passed in the arguments. The tabs array, filled
 * in onCreate, drives CompanyPagerAdapter, which maps each entry's class to a new fragment with
 * the right arguments. It also drives the page-change listener, which shows the add button on the
 * offices, contacts and notes pages and tells the host activity whether the activities page is
 * current. onAddFabClick dispatches on the current tab's class to start an office edit, open the
 * contact search dialog or launch the company's notes.
 */
package com.braletix.mobile.crm.ui.companies;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.NoteType;
import com.braletix.mobile.crm.ui.companies.activities.CompanyActivitiesFragment;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactSearchCriteriaDialogFragment;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactsFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsActivity;
import com.braletix.mobile.crm.ui.companies.offices.OfficesFragment;
import com.braletix.mobile.crm.ui.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.notes.NotesFragment;
import com.coinsglobal.crm.R;
import com.google.android.material.tabs.TabLayout;
import com.belroren.mcommons.widget.FloatingActionButton;

import app.crm.screens.CrmAppHelper;
import app.crm.screens.FragmentEntry;

public class CompanySummaryFragment extends CrmAppHelper {
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    @BindView(R.id.sliding_tabs)
    public TabLayout tabLayout;
    @BindView(R.id.add_fab)
    public FloatingActionButton addFab;
    /**
     * Array order is tab order; the page listener, onAddFabClick and the adapter all index it by
     * pager position.
     */
    public FragmentEntry[] tabs;
    /**
     * Read from the arguments in onCreate and shared by reference with the pager adapter.
     */
    public Company company;
    public Unbinder unbinder;
    /**
     * The attached Context cast to the listener; it is set in onAttach and cleared in onDestroy,
     * which is why the page listener checks it for null.
     */
    public ActivitiesTabListener tabListener;

    public static CompanySummaryFragment newInstance(Company company) {
        Bundle args = new Bundle();
        args.putParcelable("company", company);
        CompanySummaryFragment fragment = new CompanySummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActivitiesTabListener, otherwise this cast throws
        // ClassCastException during attach.
        tabListener = (ActivitiesTabListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        company = getArguments().getParcelable("company");
        Context context = getContext();
        // Titles are resolved from resources once here; each entry's tag becomes its tab title
        // through getPageTitle.
        tabs = new FragmentEntry[] {
                new FragmentEntry(CompanyDetailsFragment.class, context.getString(R.string.details)),
                new FragmentEntry(OfficesFragment.class, context.getString(R.string.offices)),
                new FragmentEntry(CompanyContactsFragment.class, context.getString(R.string.contacts_title)),
                new FragmentEntry(CompanyActivitiesFragment.class, context.getString(R.string.activities)),
                new FragmentEntry(NotesFragment.class, context.getString(R.string.notes))
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_summary_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The child fragment manager makes the page fragments children of this fragment rather
        // than of the activity.
        CompanyPagerAdapter adapter = new CompanyPagerAdapter(getChildFragmentManager(), tabs, company);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter, taking their titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The classes here must match the branches of onAddFabClick; a tab that shows the
                // button without a matching branch there would make taps do nothing.
                if (tabs[position].fragmentClass == OfficesFragment.class
                        || tabs[position].fragmentClass == CompanyContactsFragment.class
                        || tabs[position].fragmentClass == NotesFragment.class) {
                    addFab.show();
                } else {
                    addFab.hide();
                }
                // Each page change reports true or false while a listener is attached, so after a
                // swipe the host knows whether the activities page is current.
                if (tabs[position].fragmentClass == CompanyActivitiesFragment.class) {
                    if(tabListener != null) {
                        tabListener.setActivitiesTabActive(true);
                    }
                } else {
                    if(tabListener != null) {
                        tabListener.setActivitiesTabActive(false);
                    }
                }
            }
        });
        return view;
    }

    @OnClick(R.id.add_fab)
    public void onAddFabClick() {
        // getCurrentItem is the pager position, which indexes tabs directly because the adapter
        // serves the same array.
        FragmentEntry currentTab = tabs[viewPager.getCurrentItem()];
        if (currentTab.fragmentClass == OfficesFragment.class) {
            OfficeDetailsActivity.startEdit(getContext(), company);
        } else if (currentTab.fragmentClass == CompanyContactsFragment.class) {
            FragmentManager fragmentManager = getChildFragmentManager();
            CompanyContactSearchCriteriaDialogFragment dialogFragment = new CompanyContactSearchCriteriaDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("company", company);
            dialogFragment.setArguments(args);
            dialogFragment.show(fragmentManager, "CompanyContactSearchCriteriaDialogFragment");
        } else if (currentTab.fragmentClass == NotesFragment.class) {
            int kco = getCrmApplication().getCurrentUser().defaultKco;
            NotesDetailsActivity.launchCompanyNotes(getContext(), company, kco);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // host comes from CrmAppHelper; the title and subtitle are set on each resume, so coming
        // back from another screen restores the company name.
        ActionBar actionBar = host.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.company);
            actionBar.setSubtitle(company.name);
        }
    }

    /**
     * Builds a fresh fragment for a position by comparing the entry's class;
     * FragmentStatePagerAdapter can destroy pages as the user swipes and call getItem again to
     * rebuild them.
     */
    public static class CompanyPagerAdapter extends FragmentStatePagerAdapter {
        public final FragmentEntry[] tabs;
        public Company company;

        public CompanyPagerAdapter(FragmentManager fm, FragmentEntry[] tabs, Company company) {
            super(fm);
            this.tabs = tabs;
            this.company = company;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position].tag;
        }

        @Override
        public Fragment getItem(int position) {
            // The details page gets only the id and loads the company itself; the offices,
            // activities and contacts pages receive the whole parcelable Company, and notes get
            // the id plus NoteType.COMPANY.
            if (tabs[position].fragmentClass == CompanyDetailsFragment.class) {
                return CompanyDetailsFragment.newInstance(company.id);
            } else if (tabs[position].fragmentClass == OfficesFragment.class) {
                return OfficesFragment.newInstance(company);
            } else if (tabs[position].fragmentClass == CompanyActivitiesFragment.class) {
                Fragment fragment = new CompanyActivitiesFragment();
                Bundle args = new Bundle();
                args.putParcelable("company", company);
                fragment.setArguments(args);
                return fragment;
            } else if (tabs[position].fragmentClass == CompanyContactsFragment.class) {
                Fragment fragment = new CompanyContactsFragment();
                Bundle args = new Bundle();
                args.putParcelable("company", company);
                fragment.setArguments(args);
                return fragment;
            } else if (tabs[position].fragmentClass == NotesFragment.class) {
                Fragment fragment = new NotesFragment();
                Bundle args = new Bundle();
                args.putLong("parentId", company.id);
                args.putSerializable("parentNoteType", NoteType.COMPANY);
                fragment.setArguments(args);
                return fragment;
            }
            // Reached only if tabs holds a class that none of the branches above handles.
            return null;
        }
    }

    /**
     * Implemented by the activity hosting this fragment; it receives true when the activities page
     * is selected and false for any other page.
     */
    public interface ActivitiesTabListener {
        void setActivitiesTabActive(boolean state);
    }
}
