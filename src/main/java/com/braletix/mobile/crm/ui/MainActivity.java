/*
 * Hosts the drawer-navigated CRM list screens and a speed-dial button for adding meetings and
 * tasks. onCreate builds the drawer through a SelectionDrawerHelper, whose navigateTo reports each
 * chosen position to onSelected; onPostCreate then restores or picks the starting drawer position.
 * The drawer position and three flags, one per summary screen's activities tab, decide whether the
 * button shows and, in onClick, which fragment supplies the data for the new activity. The summary
 * fragments set their flag through the three listener callbacks, and onSaveInstanceState writes
 * all this state under the keys that onCreate and onPostCreate read back.
 */
package com.braletix.mobile.crm.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.biometric.BiometricManager;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import shared.commons.lib.adapter.DrawerAdapter;
import app.base.AppInfoClickListener;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.base.ChangePasswordClickListener;
import app.base.CompanySelectClickListener;
import app.base.DrawerItem;
import shared.commons.lib.base.DrawerToggle;
import app.base.ProfileClickListener;
import app.base.NavigationManager;
import app.base.SettingsClickListener;
import app.ui.adapter.ItemCallback;
import app.activity.model.Activity2;
import app.crm.screens.ActivityFlagResetTask;
import app.crm.screens.SessionCheckActivity;
import app.contacts.ui.ContactSummaryFragment;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.ui.activities.ActivitiesFragment;
import com.braletix.mobile.crm.ui.companies.CompaniesFragment;
import com.braletix.mobile.crm.ui.companies.CompanySummaryFragment;
import com.braletix.mobile.crm.ui.companies.activities.CompanyActivityDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.ContactActivityDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.ContactsFragment;
import com.braletix.mobile.crm.ui.opportunities.OpportunitiesFragment;
import com.braletix.mobile.crm.ui.opportunities.OpportunitySummaryFragment;
import com.braletix.mobile.crm.ui.opportunities.activities.OpportunityActivityDetailsActivity;
import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.User;
import com.belroren.mcommons.widget.FabWithSpeedDial;

import java.util.ArrayList;

/**
 * The main activity, containing logout option and all the fragments(Activities, Companies,
 * Contacts, Opportunities)
 */
public class MainActivity extends SessionCheckActivity implements ItemCallback<Integer>,
    View.OnClickListener,
    CompanySummaryFragment.ActivitiesTabListener,
    OpportunitySummaryFragment.ActivitiesTabListener,
    ContactSummaryFragment.OnActivitiesTabSelectedListener {

  /**
   * Assigned in onCreate and read by onPostCreate, onConfigurationChanged and onSaveInstanceState,
   * which the lifecycle only calls after onCreate.
   */
  public NavigationManager drawerHelper;
  /**
   * Stays -1 until a drawer position is chosen or restored; position 0 is the only drawer position
   * for which onSelected shows the button.
   */
  public int selectedPosition = -1;
  /**
   * Set by the first back press that cannot pop the fragment back stack; while it is true, a
   * second such press finishes the activity.
   */
  public boolean backPressedOnce;

  public FabWithSpeedDial actionFab;
  /**
   * Each of these three flags is set by its summary fragment's tab callback and cleared by
   * onSelected and onBackPressed. onClick tests them in the order company, opportunity, contact,
   * so when several are true the earliest one wins.
   */
  public boolean companyActivitiesSelected;
  public boolean opportunityActivitiesSelected;
  public boolean contactActivitiesSelected;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Goes to the superclass directly because this class overrides setContentView to do nothing.
    // Every later findViewById, including the drawer lookups below, therefore searches
    // main_activity.
    super.setContentView(R.layout.main_activity);

    actionFab = findViewById(R.id.actionAddFAB);

    final View addMeeting = findViewById(R.id.add_meeting);
    final View addTask = findViewById(R.id.add_task);

    // Both speed-dial entries go to onClick, which switches on the view id.
    addMeeting.setOnClickListener(this);
    addTask.setOnClickListener(this);

    // Restores only this class's own keys; the drawer keys prefixed DAD: are read in onPostCreate,
    // once the helper exists.
    if (savedInstanceState != null) {
      selectedPosition = savedInstanceState.getInt("SELECTED_POS_KEY");
      companyActivitiesSelected =
          savedInstanceState.getBoolean("COMPANY_ACTIVITIES_FRAGMENT_SELECTED_KEY");
      opportunityActivitiesSelected =
          savedInstanceState.getBoolean("OPPORTUNITY_ACTIVITIES_FRAGMENT_SELECTED_KEY");
      contactActivitiesSelected =
          savedInstanceState.getBoolean("CONTACT_ACTIVITIES_FRAGMENT_SELECTED_KEY");
      // The button comes back after recreation if the first drawer position was active or any
      // summary activities tab was open. Example: a saved position of 2 with all three flags false
      // leaves it in its layout default.
      if (selectedPosition == 0 || companyActivitiesSelected || opportunityActivitiesSelected
          || contactActivitiesSelected) {
        actionFab.show();
      }
    }

    // Passes this activity both as the selection callback and as the host. As a result, every
    // navigateTo on the helper also runs onSelected here.
    final NavigationManager helper = new SelectionDrawerHelper(this, this, true, 1);
    drawerHelper = helper;

    // Navigation drawer setup; setContentView is a no-op in this activity
    helper.activity.setContentView(LayoutIds.mcm_drawer_activity);
    // The helper's view fields are filled in here, one by one, so the adapter, toggle and
    // listeners built below can use them.
    helper.drawer = helper.activity.findViewById(ViewIds.drawer_layout);
    helper.toolbar = helper.activity.findViewById(ViewIds.mcm_activity_toolbar);
    helper.container = helper.activity.findViewById(ViewIds.mcm_drawer);
    helper.recyclerView = helper.activity.findViewById(ViewIds.mcm_drawer_list);
    final TextView unusedFooter = helper.activity.findViewById(ViewIds.mcm_drawer_footer);
    helper.activity.setSupportActionBar(helper.toolbar);
    helper.actionBar = helper.activity.getSupportActionBar();
    final ActionBar actionBar = helper.activity.getSupportActionBar();
    helper.items = new ArrayList<>();
    // The adapter gets a NavigationItemListener bound to this helper instance and the helper's
    // canNavigate value.
    final DrawerAdapter adapter =
        new DrawerAdapter(helper.activity, helper.new NavigationItemListener(), helper.canNavigate);
    helper.adapter = adapter;
    helper.recyclerView.setAdapter(adapter);
    // The toggle is registered as a drawer listener so it follows the drawer's open and close
    // state. It is kept on the helper because onPostCreate, onConfigurationChanged and the restore
    // branch below all call it.
    final DrawerToggle drawerToggle = new DrawerToggle(helper, helper.activity, helper.drawer,
        helper.toolbar, StringRes.drawer_open, StringRes.drawer_close);
    helper.drawerToggle = drawerToggle;
    final DrawerLayout drawerLayout = helper.drawer;
    drawerLayout.addDrawerListener(drawerToggle);
    // getSupportActionBar can return null, so the home-as-up settings are applied only when an
    // action bar exists.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }
    helper.recyclerView.setHasFixedSize(true);
    helper.recyclerView.setLayoutManager(new LinearLayoutManager(helper.activity));
    helper.activity.findViewById(ViewIds.mcm_drawer_logout)
        .setOnClickListener(new ProfileClickListener(helper));
    if (helper.showInfo) {
      final View infoView = helper.activity.findViewById(ViewIds.mcm_drawer_info);
      infoView.setVisibility(View.VISIBLE);
      infoView.setOnClickListener(new AppInfoClickListener(helper));
    }
    final User user = helper.activity.application.getSessionUser();
    // Change password appears only for a session user who has password rules and a non-empty
    // password. A null user skips this check.
    if (user != null && user.userPasswordRules != null && !TextUtils.isEmpty(user.password)) {
      final View changePasswordView = helper.activity.findViewById(ViewIds.mcm_change_password);
      changePasswordView.setVisibility(View.VISIBLE);
      changePasswordView.setOnClickListener(new ChangePasswordClickListener(helper));
    }
    final BaseApplication application = (BaseApplication) helper.activity.getApplication();
    // Company switching needs two conditions: the helper must allow it and the application config
    // value CHANGECOMPANY must be true.
    if (helper.allowCompanyChange && application.isConfigTrue("CHANGECOMPANY", null)) {
      final View changeCompanyView = helper.activity.findViewById(ViewIds.mcm_change_company);
      changeCompanyView.setVisibility(View.VISIBLE);
      changeCompanyView.setOnClickListener(new CompanySelectClickListener(helper, application, user));
    }
    // Settings appears when the login is not Azure AD or the user has a password, and only if
    // canAuthenticate() returns 0, which is BiometricManager.BIOMETRIC_SUCCESS.
    if ((!Preferences.isAzureAd(helper.activity) || !TextUtils.isEmpty(user.password))
        && BiometricManager.from(helper.activity).canAuthenticate() == 0) {
      final View settingsView = helper.activity.findViewById(ViewIds.mcmDrawerSettings);
      settingsView.setVisibility(View.VISIBLE);
      settingsView.setOnClickListener(new SettingsClickListener(helper));
    }
    ((TextView) helper.activity.findViewById(ViewIds.mcm_drawer_username))
        .setText(application.getSessionUser().getDisplayName());
    ((TextView) helper.activity.findViewById(ViewIds.mcm_drawer_appname))
        .setText(application.getAppName());
    final TextView footerView = helper.activity.findViewById(ViewIds.mcm_drawer_footer);
    footerView.setText(application.getAppVersion());
    footerView.setOnClickListener(new AppInfoClickListener(helper));
    final FragmentManager supportFragmentManager = helper.activity.getSupportFragmentManager();
    final NavigationManager.BackStackListener backStackListener = helper.backStackListener;
    // The helper's back-stack listener is registered so that it hears about every fragment pop,
    // including those made by onBackPressed.
    supportFragmentManager.addOnBackStackChangedListener(backStackListener);
    if (savedInstanceState != null) {
      final ActionBarDrawerToggle restoredToggle = helper.drawerToggle;
      // After recreation the toggle icon is resynced with the restored drawer state.
      restoredToggle.syncState();
    }

    final DrawerItem.Builder activitiesItem = new DrawerItem.Builder(this)
        .setTitle(R.string.activities).setIcon(R.drawable.ic_awesome_clock_o)
        .setTargetClass(ActivitiesFragment.class);
    // This tag is the same string onClick passes to findFragmentByTag to find the activities list
    // when no summary tab is active.
    activitiesItem.tag = "ActivitiesFragment";
    drawerHelper.addItem(activitiesItem.build());
    // Items are added in this order: activities, companies, contacts, opportunities. The
    // activities item is added first, which is why position 0 is tied to the add button.
    drawerHelper.addItem(
        new DrawerItem.Builder(this).setTitle(R.string.companies).setIcon(R.drawable.ic_material_business)
            .setTargetClass(CompaniesFragment.class).build());
    drawerHelper.addItem(
        new DrawerItem.Builder(this).setTitle(R.string.contacts_title).setIcon(R.drawable.ic_material_people_outline)
            .setTargetClass(ContactsFragment.class).build());
    drawerHelper.addItem(
        new DrawerItem.Builder(this).setTitle(R.string.opportunities_title).setIcon(R.drawable.ic_awesome_dollar)
            .setTargetClass(OpportunitiesFragment.class).build());

  }

  @Override
  public void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    final NavigationManager helper = drawerHelper;
    // On recreation the drawer index, disabled flag and double-back flag come from the DAD: keys
    // written in onSaveInstanceState; -1 is the default when no index was saved.
    if (savedInstanceState != null) {
      helper.selectedIndex = savedInstanceState.getInt("DAD:SELECTED_POS_KEY", -1);
      helper.disabled = savedInstanceState.getBoolean("DAD:DISABLE_KEY");
      helper.doubleBackToExitPressed =
          savedInstanceState.getBoolean("DAD:DOUBLE_BACK_TO_EXIT_PRESSED_KEY");
    } else if (!helper.items.isEmpty()) {
      // On a fresh start it navigates only when the helper finds a selected index. Through
      // SelectionDrawerHelper this also calls onSelected, which sets the button's visibility.
      final int initialPosition = helper.findSelectedIndex();
      if (initialPosition != -1) {
        helper.navigateTo(initialPosition);
      }
    }
    if (!helper.disabled) {
      helper.updateTitle();
      helper.drawerToggle.syncState();
    } else {
      helper.disabled = false;
      helper.setDrawerLocked(false);
    }
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    final ActionBarDrawerToggle drawerToggle = drawerHelper.drawerToggle;
    // The toggle is told about configuration changes so that its icon stays consistent after
    // rotation and similar changes.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // Every key written here must match the string read back in onCreate or onPostCreate; if one
    // is renamed without the other, that value silently falls back to its default.
    super.onSaveInstanceState(outState);
    final NavigationManager helper = drawerHelper;
    outState.putInt("DAD:SELECTED_POS_KEY", helper.selectedIndex);
    outState.putBoolean("DAD:DISABLE_KEY", helper.disabled);
    outState.putBoolean("DAD:DOUBLE_BACK_TO_EXIT_PRESSED_KEY", helper.doubleBackToExitPressed);
    outState.putInt("SELECTED_POS_KEY", selectedPosition);
    outState.putBoolean("COMPANY_ACTIVITIES_FRAGMENT_SELECTED_KEY", companyActivitiesSelected);
    outState.putBoolean("OPPORTUNITY_ACTIVITIES_FRAGMENT_SELECTED_KEY", opportunityActivitiesSelected);
    outState.putBoolean("CONTACT_ACTIVITIES_FRAGMENT_SELECTED_KEY", contactActivitiesSelected);
  }

  @Override
  public void setContentView(final int arg0) {
    // prevent from calling setContentView
  }

  @Override
  public void onSelected(final Integer position) {
    // Choosing a drawer destination leaves any summary screen, so all three tab flags are cleared.
    // Example: position 0 shows the button, and position 3 hides it with every flag false.
    selectedPosition = position;
    if (position == 0) {
      actionFab.show();
    } else {
      actionFab.hide();
    }
    companyActivitiesSelected = false;
    opportunityActivitiesSelected = false;
    contactActivitiesSelected = false;
  }

  /**
   * The first branch runs only when popBackStackImmediate() returns false and the activity is not already finishing.
   * The first press shows a hint and sets the flag, and a reset task is posted for 2000 ms later.
   * A press while the flag is still set finishes the activity.
   */
  @Override
  public void onBackPressed() {
    if (!getSupportFragmentManager().popBackStackImmediate() && !isFinishing()) {
      if (!backPressedOnce) {
        Toast.makeText(this, getString(R.string.press_again_message), Toast.LENGTH_SHORT).show();
        backPressedOnce = true;
        new Handler().postDelayed(new ActivityFlagResetTask(this), 2000);
      } else {
        finish();
      }
    }
    // These resets run on every back press, whether or not a fragment was popped. Leaving a
    // summary screen therefore hides the button and clears its flag.
    if (companyActivitiesSelected) {
      companyActivitiesSelected = false;
      actionFab.hide();
    }
    if (opportunityActivitiesSelected) {
      opportunityActivitiesSelected = false;
      actionFab.hide();
    }
    if (contactActivitiesSelected) {
      contactActivitiesSelected = false;
      actionFab.hide();
    }
  }

  @Override
  public void setActivitiesTabActive(final boolean isActive) {
    // Called by the company summary fragment. It changes only the company flag and leaves the
    // other two flags as they are.
    companyActivitiesSelected = isActive;
    if (isActive) {
      actionFab.show();
    } else {
      actionFab.hide();
    }
  }

  @Override
  public void setActivitiesTabSelected(final boolean isSelected) {
    // Called by the opportunity summary fragment. It changes only the opportunity flag and leaves
    // the other two as they are.
    opportunityActivitiesSelected = isSelected;
    if (isSelected) {
      actionFab.show();
    } else {
      actionFab.hide();
    }
  }

  @Override
  public void onActivitiesTabSelected(final boolean isSelected) {
    // Called by the contact summary fragment. It changes only the contact flag and leaves the
    // other two as they are.
    contactActivitiesSelected = isSelected;
    if (isSelected) {
      actionFab.show();
    } else {
      actionFab.hide();
    }
  }

  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.add_meeting:
        // Meeting branch: each target passes false as the second argument to Activity2 or the
        // factory, while the task branch below passes true. If the looked-up fragment is missing,
        // nothing opens and the button stays expanded.
        if (companyActivitiesSelected) {
          final CompanySummaryFragment companySummaryFragment =
              (CompanySummaryFragment) getSupportFragmentManager()
                  .findFragmentByTag("CompanySummaryFragment");
          if (companySummaryFragment != null) {
            final Company company = companySummaryFragment.company;
            // The new activity takes its owner from the company's userId and is linked to the
            // company by id, name and cimIntref.
            final Activity2 activity = new Activity2(company.userId, false);
            activity.companyId = company.id;
            activity.companyName = company.name;
            activity.companyRef = company.cimIntref;
            CompanyActivityDetailsActivity.start(companySummaryFragment.getContext(), activity, true);
            actionFab.collapse();
          }
        } else if (opportunityActivitiesSelected) {
          final OpportunitySummaryFragment opportunitySummaryFragment =
              (OpportunitySummaryFragment) getSupportFragmentManager()
                  .findFragmentByTag(OpportunitySummaryFragment.TAG);
          if (opportunitySummaryFragment != null) {
            // The opportunity summary supplies its ownerId and opportunityId; no other fields are
            // set.
            final Activity2 newActivity = Activity2.create(
                opportunitySummaryFragment.ownerId,
                false,
                opportunitySummaryFragment.opportunityId);

            OpportunityActivityDetailsActivity.start(opportunitySummaryFragment.getContext(), newActivity, true);
            actionFab.collapse();
          }
        } else if (contactActivitiesSelected) {
          final ContactSummaryFragment contactSummaryFragment =
              (ContactSummaryFragment) getSupportFragmentManager()
                  .findFragmentByTag("ContactSummaryFragment");
          if (contactSummaryFragment != null) {
            final Contact contact = contactSummaryFragment.getContact();
            // The new activity takes its owner from the contact and is linked by id, full name and
            // seq.
            final Activity2 activity = new Activity2(contact.userId, false);
            activity.contactId = contact.id;
            activity.contactName = contact.fullContName;
            activity.contactSeq = contact.seq;
            ContactActivityDetailsActivity.start(contactSummaryFragment.getContext(), activity, true);
            actionFab.collapse();
          }
        } else {
          final ActivitiesFragment activitiesFragment =
              (ActivitiesFragment) getSupportFragmentManager()
                  .findFragmentByTag("ActivitiesFragment");
          if (activitiesFragment != null) {
            // With no summary tab active, the session user from the activities list's app becomes
            // the owner, and that fragment opens the details.
            final User sessionUser = activitiesFragment.app.getSessionUser();            final Activity2 activity = activitiesFragment.createActivity(sessionUser.id, false);
            activitiesFragment.openActivityDetails(activity, true);
            actionFab.collapse();
          }
        }
        break;
      case R.id.add_task:
        if (companyActivitiesSelected) {
          final CompanySummaryFragment companySummaryFragment =
              (CompanySummaryFragment) getSupportFragmentManager()
                  .findFragmentByTag("CompanySummaryFragment");
          if (companySummaryFragment != null) {
            final Company company = companySummaryFragment.company;
            // The same linking as the meeting branch, except that true is passed for a task.
            final Activity2 activity = new Activity2(company.userId, true);
            activity.companyId = company.id;
            activity.companyName = company.name;
            activity.companyRef = company.cimIntref;
            CompanyActivityDetailsActivity.start(companySummaryFragment.getContext(), activity, true);
            actionFab.collapse();
          }
        } else if (opportunityActivitiesSelected) {
          final OpportunitySummaryFragment opportunitySummaryFragment =
              (OpportunitySummaryFragment) getSupportFragmentManager()
                  .findFragmentByTag(OpportunitySummaryFragment.TAG);
          if (opportunitySummaryFragment != null) {
            final Activity2 newActivity = Activity2.create(
                opportunitySummaryFragment.ownerId, true,
                opportunitySummaryFragment.opportunityId);
            OpportunityActivityDetailsActivity.start(
                opportunitySummaryFragment.getContext(),
                newActivity,
                true);
            actionFab.collapse();
          }

        } else if (contactActivitiesSelected) {
          final ContactSummaryFragment contactSummaryFragment =
              (ContactSummaryFragment) getSupportFragmentManager()
                  .findFragmentByTag("ContactSummaryFragment");
          if (contactSummaryFragment != null) {
            final Contact contact = contactSummaryFragment.getContact();
            final Activity2 activity = new Activity2(contact.userId, true);
            activity.contactId = contact.id;
            activity.contactName = contact.fullContName;
            activity.contactSeq = contact.seq;
            ContactActivityDetailsActivity.start(contactSummaryFragment.getContext(), activity, true);
            actionFab.collapse();
          }
        } else {
          final ActivitiesFragment activitiesFragment =
              (ActivitiesFragment) getSupportFragmentManager()
                  .findFragmentByTag("ActivitiesFragment");
          if (activitiesFragment != null) {
            final User sessionUser = activitiesFragment.app.getSessionUser();            final Activity2 activity = activitiesFragment.createActivity(sessionUser.id, true);
            activitiesFragment.openActivityDetails(activity, true);
            actionFab.collapse();
          }
        }
        break;

      default:
        break;
    }
  }

  /**
   * Drawer helper that, after the base navigation, reports each navigated index to a callback.
   */
  public static class SelectionDrawerHelper extends NavigationManager {

    public ItemCallback<Integer> selectionListener;

    public SelectionDrawerHelper(final ItemCallback<Integer> selectionListener, final BaseActivity hostActivity,
                          final boolean focus, final int mode) {
      super(hostActivity, focus, mode);
      this.selectionListener = selectionListener;
    }

    @Override
    public void navigateTo(final int index) {
      // The base navigation runs first, so the callback sees the new destination already applied.
      super.navigateTo(index);
      selectionListener.onSelected(index);
    }
  }
}
