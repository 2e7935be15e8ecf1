/*
 * Shows one opportunity as three tabs (details, activities and notes) in a ViewPager linked to a
 * TabLayout, with floating buttons that open the edit screen or a new note. Arguments set in
 * newInstance are read in onCreate, which also builds the tab list. onCreateView binds the views,
 * builds the adapter from that list, and toggles the buttons and notifies the host listener as
 * pages change. The hosting context must implement ActivitiesTabListener.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import com.braletix.mobile.crm.ui.opportunities.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.opportunities.notes.NotesFragment;
import com.coinsglobal.crm.R;
import com.google.android.material.tabs.TabLayout;
import com.belroren.mcommons.widget.FloatingActionButton;

import app.activity.model.OpportunityPin;
import app.crm.screens.CrmAppHelper;
import app.crm.screens.FragmentEntry;
import app.opportunity.activities.OpportunityActivitiesFragment;
import app.formatting.DateUtils2;

public class OpportunitySummaryFragment extends CrmAppHelper {

  public static final String TAG = OpportunitySummaryFragment.class.getSimpleName();

  public String pijNumber;
  public String pijName;
  public long opportunityId;
  public String ownerId;

  @BindView(R.id.viewPager)
  public ViewPager viewPager;

  @BindView(R.id.tabLayout)
  public TabLayout tabLayout;

  @BindView(R.id.editFab)
  public FloatingActionButton editFab;

  @BindView(R.id.addFab)
  public FloatingActionButton addFab;

  public ActivitiesTabListener listener;
  public Unbinder unbinder;
  public FragmentEntry[] tabs;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException when the context does not implement ActivitiesTabListener, so
    // every hosting context must implement it.
    listener = (ActivitiesTabListener) context;
  }

  /**
   * Create the fragment through this method, since onCreate reads these arguments and fails on a
   * fragment with none; pKey becomes opportunityId.
   */
  public static OpportunitySummaryFragment newInstance(long pKey, String pijNo, String pijTitle) {
    Bundle bundle = new Bundle();
    bundle.putString("pijNumber", pijNo);
    bundle.putString("pijName", pijTitle);
    bundle.putLong("opportunityId", pKey);

    OpportunitySummaryFragment fragment = new OpportunitySummaryFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arguments = getArguments();
    pijNumber = arguments.getString("pijNumber");
    pijName = arguments.getString("pijName");
    opportunityId = arguments.getLong("opportunityId");
    // ownerId is taken from the application's current user when the fragment is created.
    ownerId = getCrmApplication().getCurrentUser().id;

    Context context = getContext();
    // The order here fixes page positions; onPageSelected and TabsAdapter identify each tab by its
    // class rather than its index, so reordering needs no other change in this file.
    tabs = new FragmentEntry[]{
            new FragmentEntry(OpportunityDetailsFragment.class, context.getString(R.string.details_tab_label)),
            new FragmentEntry(OpportunityActivitiesFragment.class, context.getString(R.string.activities_tab_label)),
            new FragmentEntry(NotesFragment.class, context.getString(R.string.notes_tab_label))};
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the views bound in onCreateView; unbinder is set there, so it is assumed non-null
    // here.
    unbinder.unbind();
  }

  @OnClick(R.id.editFab)
  public void onEditFabClick() {
    OpportunityEditActivity.start(host, opportunityId);
  }

  @OnClick(R.id.addFab)
  public void onAddFabClick() {
    long pageId = opportunityId;
    String pijNumber = this.pijNumber;
    // Each press builds a fresh pin with a new uuid, the current time, the pij number, the
    // opportunity id and -1L as its first value, then passes it to NotesDetailsActivity with true.
    String uuid = DateUtils2.instance.generateUuid();
    Long dateAdded = System.currentTimeMillis();

    OpportunityPin opportunityPin = new OpportunityPin(-1L, uuid, pijNumber, pageId, dateAdded, null, "", null);
    NotesDetailsActivity.start(getContext(), opportunityPin, true);
  }


  @Override
  public void onResume() {
    super.onResume();

    // Title and subtitle are reapplied on every resume; nothing is set when the host has no action
    // bar.
    ActionBar actionBar = host.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getContext().getString(R.string.opportunity_title));
      actionBar.setSubtitle(pijName);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared so later page changes do not reach the host; the page listener checks for null
    // before each call.
    listener = null;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.summary_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);

    final TabsAdapter adapter = new TabsAdapter(getChildFragmentManager(), tabs);
    viewPager.setAdapter(adapter);

    tabLayout.setupWithViewPager(viewPager);
    // The edit button is shown only on the details tab and the add button only on the notes tab;
    // the listener gets true only for the activities tab.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // called when a Page is selected
        if (tabs[position].fragmentClass == OpportunityDetailsFragment.class) {
          editFab.show();
        } else {
          editFab.hide();
        }

        if (tabs[position].fragmentClass == NotesFragment.class) {
          addFab.show();
        } else {
          addFab.hide();
        }

        // Tell the listener whether the activities tab is the selected one
        if (tabs[position].fragmentClass == OpportunityActivitiesFragment.class) {
          if (listener != null) {
            listener.setActivitiesTabSelected(true);
          }
        } else {
          if (listener != null) {
            listener.setActivitiesTabSelected(false);
          }
        }
      }
    });
    return view;
  }

  /**
   * Creates a new fragment per position from the tab's class; FragmentStatePagerAdapter may
   * destroy and recreate these fragments as pages move out of range.
   */
  public static class TabsAdapter extends FragmentStatePagerAdapter {
    public final FragmentEntry[] tabs;

    public TabsAdapter(FragmentManager fm, FragmentEntry[] tabs) {
      super(fm);
      this.tabs = tabs;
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
      if (tabs[position].fragmentClass == OpportunityDetailsFragment.class) {
        return new OpportunityDetailsFragment();
      } else if (tabs[position].fragmentClass == OpportunityActivitiesFragment.class) {
        return new OpportunityActivitiesFragment();
      } else if (tabs[position].fragmentClass == NotesFragment.class) {
        return new NotesFragment();
      }

      // A class other than the three known ones yields null, so a tab added to the list needs a
      // matching branch here.
      return null;
    }
  }

  /**
   * Implemented by the hosting context, as onAttach requires; it is told on each page change
   * whether the activities tab is selected.
   */
  public interface ActivitiesTabListener {
    void setActivitiesTabSelected(boolean selected);
  }
}
