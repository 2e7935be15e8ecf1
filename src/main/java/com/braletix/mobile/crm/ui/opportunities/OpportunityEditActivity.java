/*
 * Hosts the opportunity edit screen. It sets up a toolbar with cancel and save buttons, places an
 * OpportunityEditFragment under the tag OpportunityEditFragment, and routes button and back
 * presses to it. On save it reads the fragment's opportunity and flags and collects every
 * validation message. It then either submits the opportunity and closes, or shows all the problems
 * together. The id arrives in the intent, survives recreation through the saved state and reaches
 * the fragment as an argument; -1 gives the add title instead of the edit title.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.braletix.mobile.crm.model.Opportunity;
import com.coinsglobal.crm.R;

import java.util.ArrayList;

import app.crm.screens.SessionCheckActivity;

public class OpportunityEditActivity extends SessionCheckActivity implements View.OnClickListener {
  public long opportunityId;

  /**
   * The id is stored under the key opportunityId, the same key onCreate reads with -1 as the
   * default.
   */
  public static void start(Activity fromActivity, long opportunityId) {
    Intent intent = new Intent(fromActivity, OpportunityEditActivity.class);
    intent.putExtra("opportunityId", opportunityId);
    fromActivity.startActivity(intent);
  }

  @Override public boolean supportsSessionTracking() {
    return false;
  }

  @Override public void onBackPressed() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Looks up the fragment by the tag used in onCreate; anything of another type under that tag
    // is treated as absent.
    Fragment fragment = fragmentManager.findFragmentByTag("OpportunityEditFragment");
    if (!(fragment instanceof OpportunityEditFragment)) fragment = null;


    if (fragment == null) finish();
    ((OpportunityEditFragment) fragment).confirmCancel();
  }

  /**
   * Both toolbar buttons share this listener and are told apart by id; any other id falls through
   * the switch with no effect.
   */
  @Override public void onClick(View v) {
    final int id = v.getId();

    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag("OpportunityEditFragment");
    if (!(fragment instanceof OpportunityEditFragment)) fragment = null;

    if (fragment == null) finish();

    switch (id) {
      case R.id.toolbar_cancel_button:
        ((OpportunityEditFragment) fragment).confirmCancel();
        return;

      case R.id.toolbar_save_button: {
        OpportunityEditFragment editFragment = (OpportunityEditFragment) fragment;
        Context context = editFragment.getContext();
        Opportunity opportunity = editFragment.opportunity;
        // Each number is required only when its flag is set and ptyType matches, ignoring case: L
        // for the lead number, T for tender, C for contract.
        boolean leadNumberMandatory = editFragment.leadNoEditable;
        boolean tenderNumberMandatory = editFragment.tenderNoEditable;
        boolean contractNumberMandatory = editFragment.contractNoEditable;
        boolean dateOrderCheck = editFragment.checkDates;

        //Collect every validation problem before saving
        ArrayList<String> messages = new ArrayList<>();
        if (opportunity.ptyType.equalsIgnoreCase("L") && !opportunity.hasLeadNo() && leadNumberMandatory) {
          messages.add(context.getString(R.string.lead_num_not_set_message));
        }
        if (opportunity.ptyType.equalsIgnoreCase("T") && !opportunity.hasTenderNo() && tenderNumberMandatory) {
          messages.add(context.getString(R.string.tender_num_not_set_message));
        }
        if (opportunity.ptyType.equalsIgnoreCase("C") && !opportunity.hasContractNo() && contractNumberMandatory) {
          messages.add(context.getString(R.string.contract_num_not_set_message));
        }
        // An empty ptyType adds the status message and an empty pijName the name message; one pass
        // can collect several messages.
        if (TextUtils.isEmpty(opportunity.ptyType)) {
          messages.add(context.getString(R.string.status_not_set_message));
        }
        if (TextUtils.isEmpty(opportunity.pijName)) {
          messages.add(context.getString(R.string.name_not_set_message));
        }

        //Dates are only compared when the check is on and all of them are set
        boolean datesInOrder = !dateOrderCheck
            || TextUtils.isEmpty(opportunity.formatStartDate(context))
            || TextUtils.isEmpty(opportunity.formatBidDueDate(context))
            || TextUtils.isEmpty(opportunity.formatEstimatedCloseDate(context))
            || TextUtils.isEmpty(opportunity.formatCloseDate(context))
            || TextUtils.isEmpty(opportunity.formatEndDate(context))
            || opportunity.bidDueDate >= opportunity.startDate
            && opportunity.estimatedCloseDate >= opportunity.startDate
            && opportunity.estimatedCloseDate >= opportunity.bidDueDate
            && opportunity.closeDate >= opportunity.estimatedCloseDate
            && opportunity.endDate >= opportunity.estimatedCloseDate
            && opportunity.endDate >= opportunity.closeDate;
        // Because && binds tighter than ||, the chained comparisons only count when the check is
        // on and all five formatted dates are non-empty. Example: start 100, bid due 200,
        // estimated close 300, close 250 gives close below estimated close, so the date order
        // message is added.
        if (!datesInOrder) {
          messages.add(context.getString(R.string.date_order_error));
        }

        // isClosedStatus, the changed flag that CrmSyncHandler pushes on, is set before dispatching,
        // so the opportunity that is sent carries it. The host activity closes only on this branch.
        if (messages.isEmpty()) {
          // Reached only with no messages; the fragment submits with code 4, then the fragment's
          // host is finished.
          editFragment.opportunity.isClosedStatus = true;
          editFragment.submitData(4, editFragment.opportunity);
          ((SessionCheckActivity) editFragment.host).finish();
        } else {
          // Messages are joined one per line, and trim drops the trailing newline, so messages A
          // and B become A, newline, B.
          String message = "";
          for (String line : messages) {
            message = message + line + "\n";
          }
          // Nothing is saved on this branch; the joined text goes to the fragment through
          // sendEvent and the screen stays open.
          editFragment.sendEvent(-7, -1, message.trim(), Boolean.TRUE);
        }
      }
    }
  }


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_activity);

    // On first creation the id comes from the intent, -1 when missing; after recreation it comes
    // from the value written in onSaveInstanceState.
    if (savedInstanceState == null) {
      opportunityId = getIntent().getLongExtra("opportunityId", -1);
    }
    else {
      opportunityId = savedInstanceState.getLong("opportunityId");
    }


    //Add a toolbar
    Toolbar toolbar = findViewById(R.id.activity_details_toolbar);
    setSupportActionBar(toolbar);

    //Set the title for the toolbar
    TextView textView = findViewById(R.id.toolbar_title);

    // -1 shows the add title and any other id the edit title; the same id is passed to the
    // fragment below.
    if (opportunityId == -1) textView.setText(getString(R.string.add_opportunity));
    else textView.setText(getString(R.string.edit_opportunity));

    //Enable the cancel button in the toolbar
    Button cancelButton = findViewById(R.id.toolbar_cancel_button);
    cancelButton.setText(getString(R.string.cancel));
    cancelButton.setOnClickListener(this);

    //Enable the save button in the toolbar
    Button saveButton = findViewById(R.id.toolbar_save_button);
    // Save is set visible here; both buttons route back to onClick through this activity.
    saveButton.setVisibility(View.VISIBLE);
    saveButton.setText(getString(R.string.save));
    saveButton.setOnClickListener(this);

    //Start the actual fragment that will manage the display of screen
    if(savedInstanceState == null) {
      // Runs only on first creation; after recreation the fragment manager restores the fragment
      // under the same tag, so no new instance is made.
      FragmentManager fragmentManager = getSupportFragmentManager();
      Fragment fragment = fragmentManager.findFragmentByTag("OpportunityEditFragment");
      if (fragment == null) {
        fragment = new OpportunityEditFragment();
        Bundle arguments = new Bundle();
        // The fragment reads the id under OPPORTUNITY_ID_KEY, which is a different key from the
        // activity's own opportunityId extra.
        arguments.putLong("OPPORTUNITY_ID_KEY", opportunityId);
        fragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, "OpportunityEditFragment");
        fragmentTransaction.commit();
      }
    }
  }


  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that onCreate can restore the id after recreation without reading the intent again.
    outState.putLong("opportunityId", opportunityId);
  }
}
