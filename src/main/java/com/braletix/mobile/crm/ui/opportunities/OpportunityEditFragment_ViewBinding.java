/*
 * Connects the views of the opportunity edit screen to fields of an OpportunityEditFragment and
 * pushes user input straight into that fragment's opportunity model. The constructor looks up each
 * view by resource id and stores it on the fragment. It then attaches a listener to some of them:
 * text watchers copy typed text or parsed amounts into opportunity fields, spinner listeners copy
 * the selected item's code, and click listeners either pass a date field's text to the fragment's
 * sendEvent or call one of the fragment's picker methods. Every view that got a listener is also
 * kept in a field of this object, so unbind can detach that listener later. unbind may run only
 * once after construction; it clears the fragment's view fields and then removes every listener
 * the constructor added.
 */
package com.braletix.mobile.crm.ui.opportunities;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.formatting.DateUtils2;
import app.activity.model.CodeDescription;
import app.activity.model.CodeLabel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * Implementing Unbinder lets the fragment hold this object and call unbind when its views go away;
 * the object keeps exactly the references that unbind needs for that.
 */
public class OpportunityEditFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind sets it to null, and unbind uses
   * that null to detect a second call.
   */
  public OpportunityEditFragment target;

  /**
   * Each viewX field keeps a view that got a listener, so unbind can remove the listener without
   * looking the view up again. Views that are only stored on the fragment have no field here.
   */
  public View viewPijName;
  /**
   * Each TextWatcher is kept in its own field because removeTextChangedListener removes only the
   * exact instance that was added; a newly built watcher would not match.
   */
  public TextWatcher viewPijNameTextWatcher;
  public View viewPijDesc;
  public TextWatcher viewPijDescTextWatcher;
  /**
   * Spinner views have no watcher field alongside them, because unbind detaches their listener by
   * setting it to null.
   */
  public View viewStatus;
  public View viewPijWinprob;
  public View viewPorType;
  public View viewPijMarketSector;
  public View viewPijLeadno;
  public TextWatcher viewPijLeadnoTextWatcher;
  public View viewPijTenderno;
  public TextWatcher viewPijTendernoTextWatcher;
  public View viewPijContractno;
  public TextWatcher viewPijContractnoTextWatcher;
  public View viewPijValue;
  public TextWatcher viewPijValueTextWatcher;
  public View viewPijTendValue;
  public TextWatcher viewPijTendValueTextWatcher;
  /**
   * Clickable date and picker views, detached in unbind with setOnClickListener(null).
   */
  public View viewPijSdate;
  public View viewPijEdate;
  public View viewPijBidDue;
  public View viewEstimatedCloseDate;
  public View viewCloseDate;
  public View viewCompanyName;
  public View viewClientOfficeName;
  public View viewContactName;
  public View viewSalesRepName;

  /**
   * Binds views in layout order. Every lookup is required, so a missing id or a view of the wrong
   * class stops binding with an exception from the library's Utils, whose message uses the
   * description string passed in. The listeners capture the target parameter, not this.target, so
   * they keep writing to the fragment until unbind detaches them.
   */
  public OpportunityEditFragment_ViewBinding(final OpportunityEditFragment target, View source) {
    this.target = target;

    // Scratch variable that holds, in turn, each view that needs both a fragment field and a
    // listener; it stays untyped until it is cast for the fragment.
    View view;
    // findRequiredView returns a plain View, so the next call casts it to EditText for the
    // fragment, while the uncast reference is kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.pij_name, "field 'nameView' and method 'pijNameChanged'");
    target.nameView = Utils.castView(view, R.id.pij_name, "field 'nameView'", EditText.class);
    viewPijName = view;
    viewPijNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including text set from code, so after each change
        // opportunity.pijName holds the field's full current text. target.opportunity must already
        // be non-null when the first change happens.
        target.opportunity.pijName = s.toString();
      }

      // Only onTextChanged does work in these watchers; the other two callbacks exist because the
      // interface requires them.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijNameTextWatcher);
    target.pijNameLabel = Utils.findRequiredViewAsType(source, R.id.pij_name_label, "field 'pijNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_desc__1, "field 'pijDesc1View' and method 'pijDescChanged'");
    target.pijDesc1View = Utils.castView(view, R.id.pij_desc__1, "field 'pijDesc1View'", EditText.class);
    viewPijDesc = view;
    viewPijDescTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same copy-on-change rule as the name field, writing the description into
        // opportunity.pijDesc.
        target.opportunity.pijDesc = s.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijDescTextWatcher);
    // Rows and labels are only stored on the fragment. They get no listener, so unbind has nothing
    // to undo for them beyond clearing the field.
    target.pijDesc1Row = Utils.findRequiredViewAsType(source, R.id.pij_desc__1_row, "field 'pijDesc1Row'", TableRow.class);
    target.pijDesc1Label = Utils.findRequiredViewAsType(source, R.id.pij_desc__1_label, "field 'pijDesc1Label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.status, "field 'statusSpinner' and method 'onStatusItemSelected'");
    target.statusSpinner = Utils.castView(view, R.id.status, "field 'statusSpinner'", Spinner.class);
    viewStatus = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // The status adapter must hold CodeLabel items, unlike the win probability, type and
        // market sector spinners, which hold CodeDescription; any other item type fails this cast.
        String code = ((CodeLabel) target.statusSpinner.getSelectedItem()).code;
        String current = target.opportunity.ptyType;
        // Only a real change triggers the refresh and the sub-status reload, so reselecting the
        // same entry, or the listener firing for an initial selection that matches the model, does
        // nothing. While opportunity.ptyType is null, selections are never written to the model.
        if (current != null && !current.equals(code)) {
          // Keep the assignment first: both calls run after it, so anything they read from
          // opportunity.ptyType already holds the new code.
          target.opportunity.ptyType = code;
          // updateFieldsByType receives the new code directly as its argument, and
          // setupSubStatusSpinner runs after it, so the sub-status list is rebuilt once the fields
          // that depend on the type have been updated.
          target.updateFieldsByType(code);
          target.setupSubStatusSpinner();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.statusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'statusLabel'", TextView.class);
    // The sub-status spinner gets no listener here, so this class never copies its selection into
    // the model; it is refilled through setupSubStatusSpinner when the status changes.
    target.subStatusSpinner = Utils.findRequiredViewAsType(source, R.id.sub_status, "field 'subStatusSpinner'", Spinner.class);
    target.subStatusRow = Utils.findRequiredViewAsType(source, R.id.sub_status_row, "field 'subStatusRow'", TableRow.class);
    target.subStatusLabel = Utils.findRequiredViewAsType(source, R.id.sub_status_label, "field 'subStatusLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_winprob, "field 'pijWinprobSpinner' and method 'onWinProbItemSelected'");
    target.pijWinprobSpinner = Utils.castView(view, R.id.pij_winprob, "field 'pijWinprobSpinner'", Spinner.class);
    viewPijWinprob = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Copies the selected item's code on every selection, including the first one the spinner
        // reports after its adapter is set, so the model takes whichever entry is shown. The
        // adapter must hold CodeDescription items.
        target.opportunity.pijWinProb = ((CodeDescription) target.pijWinprobSpinner.getSelectedItem()).code;
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.pijWinprobRow = Utils.findRequiredViewAsType(source, R.id.pij_winprob_row, "field 'pijWinprobRow'", TableRow.class);
    target.pijWinprobLabel = Utils.findRequiredViewAsType(source, R.id.pij_winprob_label, "field 'pijWinprobLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.por_type, "field 'porTypeSpinner' and method 'onPorTypeItemSelected'");
    target.porTypeSpinner = Utils.castView(view, R.id.por_type, "field 'porTypeSpinner'", Spinner.class);
    viewPorType = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Same unconditional copy into opportunity.porType. Unlike status there is no change
        // check, so reselecting an entry simply writes the same code again and triggers nothing
        // else.
        target.opportunity.porType = ((CodeDescription) target.porTypeSpinner.getSelectedItem()).code;
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.porTypeRow = Utils.findRequiredViewAsType(source, R.id.por_type_row, "field 'porTypeRow'", TableRow.class);
    target.porTypeLabel = Utils.findRequiredViewAsType(source, R.id.por_type_label, "field 'porTypeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_marketSector, "field 'pijMarketSectorSpinner' and method 'onMarketSectorItemSelected'");
    target.pijMarketSectorSpinner = Utils.castView(view, R.id.pij_marketSector, "field 'pijMarketSectorSpinner'", Spinner.class);
    viewPijMarketSector = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Same pattern for the market sector code: no change check and no further calls.
        target.opportunity.pijMarketSector = ((CodeDescription) target.pijMarketSectorSpinner.getSelectedItem()).code;
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.pijMarketSectorRow = Utils.findRequiredViewAsType(source, R.id.pij_marketSector_row, "field 'pijMarketSectorRow'", TableRow.class);
    target.pijMarketSectorLabel = Utils.findRequiredViewAsType(source, R.id.pij_marketSector_label, "field 'pijMarketSectorLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_leadno, "field 'pijLeadnoView' and method 'pijLeadNoChanged'");
    target.pijLeadnoView = Utils.castView(view, R.id.pij_leadno, "field 'pijLeadnoView'", EditText.class);
    viewPijLeadno = view;
    viewPijLeadnoTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lead, tender and contract numbers are stored as the raw string with no trimming or
        // validation; an empty field stores an empty string, not null.
        target.opportunity.leadNo = s.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijLeadnoTextWatcher);
    target.pijLeadnoRow = Utils.findRequiredViewAsType(source, R.id.pij_leadno_row, "field 'pijLeadnoRow'", TableRow.class);
    target.pijLeadnoLabel = Utils.findRequiredViewAsType(source, R.id.pij_leadno_label, "field 'pijLeadnoLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_tenderno, "field 'pijTendernoView' and method 'pijTendNoChanged'");
    target.pijTendernoView = Utils.castView(view, R.id.pij_tenderno, "field 'pijTendernoView'", EditText.class);
    viewPijTenderno = view;
    viewPijTendernoTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same raw-string copy, into opportunity.tenderNo.
        target.opportunity.tenderNo = s.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijTendernoTextWatcher);
    target.pijTendernoRow = Utils.findRequiredViewAsType(source, R.id.pij_tenderno_row, "field 'pijTendernoRow'", TableRow.class);
    target.pijTendernoLabel = Utils.findRequiredViewAsType(source, R.id.pij_tenderno_label, "field 'pijTendernoLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_contractno, "field 'pijContractnoView' and method 'pijContractNoChanged'");
    target.pijContractnoView = Utils.castView(view, R.id.pij_contractno, "field 'pijContractnoView'", EditText.class);
    viewPijContractno = view;
    viewPijContractnoTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same raw-string copy, into opportunity.contractNo.
        target.opportunity.contractNo = s.toString();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijContractnoTextWatcher);
    target.pijContractnoRow = Utils.findRequiredViewAsType(source, R.id.pij_contractno_row, "field 'pijContractnoRow'", TableRow.class);
    target.pijContractnoLabel = Utils.findRequiredViewAsType(source, R.id.pij_contractno_label, "field 'pijContractnoLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_value, "field 'pijValueView' and method 'pijValueChanged'");
    target.pijValueView = Utils.castView(view, R.id.pij_value, "field 'pijValueView'", EditText.class);
    viewPijValue = view;
    viewPijValueTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace is stripped and '.' is always the decimal separator; unparsable text counts as 0
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Only the decimal separator is overridden. The grouping separator still comes from the
        // default locale; with a default of ',' the text "1 234.50" is stripped to "1234.50" and
        // "1,234.50" keeps its comma, and both parse to 1234.5.
        symbols.setDecimalSeparator('.');
        // A new format is built on every keystroke. The grouping in the pattern lets parsing
        // accept grouping separators between digits.
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        // This flag only affects formatting and does not make a separator required when parsing,
        // so "12" still parses to 12.
        format.setDecimalSeparatorAlwaysShown(true);
        try {
          // parse(String) reads the longest leading number and ignores the rest, so "12abc" yields
          // 12.0. It may return a Long or a Double, and doubleValue handles both. Only text with
          // no leading number, such as an empty field or "abc", throws.
          target.opportunity.pijValue = format.parse(s.toString().replaceAll("\\s+", "")).doubleValue();
        } catch (ParseException e) {
          // An empty or non-numeric field sets the value to 0.0 rather than keeping the previous
          // amount, and each such keystroke is logged with the exception.
          target.opportunity.pijValue = 0.0;
          Log.e("OpportunityEditFragment", "pijValueChanged", e);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijValueTextWatcher);
    target.pijValueRow = Utils.findRequiredViewAsType(source, R.id.pij_value_row, "field 'pijValueRow'", TableRow.class);
    target.pijValueLabel = Utils.findRequiredViewAsType(source, R.id.pij_value_label, "field 'pijValueLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_tend_value, "field 'pijTendValueView' and method 'pijTendValueChanged'");
    target.pijTendValueView = Utils.castView(view, R.id.pij_tend_value, "field 'pijTendValueView'", EditText.class);
    viewPijTendValue = view;
    viewPijTendValueTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same parsing rules as the value field, with the result written to
        // opportunity.pijTendValue and zeroed the same way on failure.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        format.setDecimalSeparatorAlwaysShown(true);
        try {
          target.opportunity.pijTendValue = format.parse(s.toString().replaceAll("\\s+", "")).doubleValue();
        } catch (ParseException e) {
          target.opportunity.pijTendValue = 0.0;
          Log.e("OpportunityEditFragment", "pijTendValueChanged", e);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPijTendValueTextWatcher);
    target.pijTendValueRow = Utils.findRequiredViewAsType(source, R.id.pij_tend_value_row, "field 'pijTendValueRow'", TableRow.class);
    target.pijTendValueLabel = Utils.findRequiredViewAsType(source, R.id.pij_tend_value_label, "field 'pijTendValueLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_sdate, "field 'pijSdateView' and method 'onEditPijSdate'");
    target.pijSdateView = Utils.castView(view, R.id.pij_sdate, "field 'pijSdateView'", TextView.class);
    viewPijSdate = view;
    // DebouncingOnClickListener drops a click that arrives before the previously handled click has
    // been re-enabled, so a quick double tap produces one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The second argument (0..4) tells which date field is being edited
        String date = app.base.BaseActivity.formatIsoDate(DateUtils2.Companion.parse(String.valueOf(target.pijSdateView.getText())));
        // The five date handlers differ only in the view they read and the second argument. The -5
        // and the payload entries after the date are identical in each.
        target.sendEvent(-5, 0, new Object[]{date, 1, 0L, 0L, Boolean.TRUE});
      }
    });
    target.pijSdateRow = Utils.findRequiredViewAsType(source, R.id.pij_sdate_row, "field 'pijSdateRow'", TableRow.class);
    target.pijSdateLabel = Utils.findRequiredViewAsType(source, R.id.pij_sdate_label, "field 'pijSdateLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_edate, "field 'pijEdateView' and method 'onEditPijEdate'");
    target.pijEdateView = Utils.castView(view, R.id.pij_edate, "field 'pijEdateView'", TextView.class);
    viewPijEdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        String date = app.base.BaseActivity.formatIsoDate(DateUtils2.Companion.parse(String.valueOf(target.pijEdateView.getText())));
        // Same flow for the end date view, with second argument 1.
        target.sendEvent(-5, 1, new Object[]{date, 1, 0L, 0L, Boolean.TRUE});
      }
    });
    target.pijEdateRow = Utils.findRequiredViewAsType(source, R.id.pij_edate_row, "field 'pijEdateRow'", TableRow.class);
    target.pijEdateLabel = Utils.findRequiredViewAsType(source, R.id.pij_edate_label, "field 'pijEdateLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pij_biddue, "field 'pijBidDueView' and method 'onEditPijBidDue'");
    target.pijBidDueView = Utils.castView(view, R.id.pij_biddue, "field 'pijBidDueView'", TextView.class);
    viewPijBidDue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        String date = app.base.BaseActivity.formatIsoDate(DateUtils2.Companion.parse(String.valueOf(target.pijBidDueView.getText())));
        // Same flow for the bid due view, with second argument 2.
        target.sendEvent(-5, 2, new Object[]{date, 1, 0L, 0L, Boolean.TRUE});
      }
    });
    target.pijBiddueRow = Utils.findRequiredViewAsType(source, R.id.pij_biddue_row, "field 'pijBiddueRow'", TableRow.class);
    target.pijBiddueLabel = Utils.findRequiredViewAsType(source, R.id.pij_biddue_label, "field 'pijBiddueLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.estimated_close_date, "field 'estimatedCloseDateView' and method 'onEditEtimatedCloseDate'");
    target.estimatedCloseDateView = Utils.castView(view, R.id.estimated_close_date, "field 'estimatedCloseDateView'", TextView.class);
    viewEstimatedCloseDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        String date = app.base.BaseActivity.formatIsoDate(DateUtils2.Companion.parse(String.valueOf(target.estimatedCloseDateView.getText())));
        // Same flow for the estimated close date view, with second argument 3.
        target.sendEvent(-5, 3, new Object[]{date, 1, 0L, 0L, Boolean.TRUE});
      }
    });
    target.estimatedCloseDateRow = Utils.findRequiredViewAsType(source, R.id.estimated_close_date_row, "field 'estimatedCloseDateRow'", TableRow.class);
    target.estimatedCloseDateLabel = Utils.findRequiredViewAsType(source, R.id.estimated_close_date_label, "field 'estimatedCloseDateLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_date, "field 'closeDateView' and method 'onEditCloseDate'");
    target.closeDateView = Utils.castView(view, R.id.close_date, "field 'closeDateView'", TextView.class);
    viewCloseDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        String date = app.base.BaseActivity.formatIsoDate(DateUtils2.Companion.parse(String.valueOf(target.closeDateView.getText())));
        // Same flow for the close date view, with second argument 4.
        target.sendEvent(-5, 4, new Object[]{date, 1, 0L, 0L, Boolean.TRUE});
      }
    });
    target.closeDateRow = Utils.findRequiredViewAsType(source, R.id.close_date_row, "field 'closeDateRow'", TableRow.class);
    target.closeDateLabel = Utils.findRequiredViewAsType(source, R.id.close_date_label, "field 'closeDateLabel'", TextView.class);
    // The work group spinner and the three sub-group spinners are only stored on the fragment. No
    // listener is attached here, so this class never copies their selections into the model, and
    // unbind only clears their fields.
    target.workGroupSpinner = Utils.findRequiredViewAsType(source, R.id.mkg_code, "field 'workGroupSpinner'", Spinner.class);
    target.workGroupRow = Utils.findRequiredViewAsType(source, R.id.mkg_code_row, "field 'workGroupRow'", TableRow.class);
    target.workGroupLabel = Utils.findRequiredViewAsType(source, R.id.work_group_label, "field 'workGroupLabel'", TextView.class);
    target.subGroupSpinner = Utils.findRequiredViewAsType(source, R.id.msg_code, "field 'subGroupSpinner'", Spinner.class);
    target.subGroupRow = Utils.findRequiredViewAsType(source, R.id.msg_code_row, "field 'subGroupRow'", TableRow.class);
    target.subGroupLabel = Utils.findRequiredViewAsType(source, R.id.sub_group_label, "field 'subGroupLabel'", TextView.class);
    target.subGroup2Spinner = Utils.findRequiredViewAsType(source, R.id.mk2_group, "field 'subGroup2Spinner'", Spinner.class);
    target.subGroup2Row = Utils.findRequiredViewAsType(source, R.id.mk2_group_row, "field 'subGroup2Row'", TableRow.class);
    target.subGroup2Label = Utils.findRequiredViewAsType(source, R.id.sub_group2_label, "field 'subGroup2Label'", TextView.class);
    target.subGroup3Spinner = Utils.findRequiredViewAsType(source, R.id.mk3_group, "field 'subGroup3Spinner'", Spinner.class);
    target.subGroup3Row = Utils.findRequiredViewAsType(source, R.id.mk3_group_row, "field 'subGroup3Row'", TableRow.class);
    target.subGroup3Label = Utils.findRequiredViewAsType(source, R.id.sub_group3_label, "field 'subGroup3Label'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_name, "field 'companyNameView' and method 'onCompanyClick'");
    target.companyNameView = Utils.castView(view, R.id.company_name, "field 'companyNameView'", TextView.class);
    viewCompanyName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Picker-style field: the click only delegates to the fragment, and the text shown in the
        // view is not read here.
        target.onCompanyClick();
      }
    });
    target.companyNameRow = Utils.findRequiredViewAsType(source, R.id.company_name_row, "field 'companyNameRow'", TableRow.class);
    target.companyNameLabel = Utils.findRequiredViewAsType(source, R.id.company_name_label, "field 'companyNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.client_office_name, "field 'clientOfficeNameView' and method 'onOfficeClick'");
    target.clientOfficeNameView = Utils.castView(view, R.id.client_office_name, "field 'clientOfficeNameView'", TextView.class);
    viewClientOfficeName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Delegates to the fragment in the same way, for the client office field.
        target.onOfficeClick();
      }
    });
    target.clientOfficeNameRow = Utils.findRequiredViewAsType(source, R.id.client_office_name_row, "field 'clientOfficeNameRow'", TableRow.class);
    target.clientOfficeNameLabel = Utils.findRequiredViewAsType(source, R.id.client_office_name_label, "field 'clientOfficeNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.client_contact_name, "field 'contactNameView' and method 'onClientClick'");
    target.contactNameView = Utils.castView(view, R.id.client_contact_name, "field 'contactNameView'", TextView.class);
    viewContactName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Delegates to the fragment in the same way, for the contact field.
        target.onClientClick();
      }
    });
    target.clientContactNameRow = Utils.findRequiredViewAsType(source, R.id.client_contact_name_row, "field 'clientContactNameRow'", TableRow.class);
    target.clientContactNameLabel = Utils.findRequiredViewAsType(source, R.id.client_contact_name_label, "field 'clientContactNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sales_rep_name, "field 'salesRepNameView' and method 'onSalesRepNameClick'");
    target.salesRepNameView = Utils.castView(view, R.id.sales_rep_name, "field 'salesRepNameView'", TextView.class);
    viewSalesRepName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Delegates to the fragment in the same way, for the sales rep field.
        target.onSalesRepNameClick();
      }
    });
    target.salesRepNameRow = Utils.findRequiredViewAsType(source, R.id.sales_rep_name_row, "field 'salesRepNameRow'", TableRow.class);
    target.salesRepNameLabel = Utils.findRequiredViewAsType(source, R.id.sales_rep_name_label, "field 'salesRepNameLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    OpportunityEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the rest of the work, so any later call fails the check above even
    // though this object's own view fields are cleared only afterwards.
    this.target = null;

    // After this block the fragment's view fields are null, so fragment code that touches them
    // after unbind gets a NullPointerException rather than working on a stale view.
    target.nameView = null;
    target.pijNameLabel = null;
    target.pijDesc1View = null;
    target.pijDesc1Row = null;
    target.pijDesc1Label = null;
    target.statusSpinner = null;
    target.statusLabel = null;
    target.subStatusSpinner = null;
    target.subStatusRow = null;
    target.subStatusLabel = null;
    target.pijWinprobSpinner = null;
    target.pijWinprobRow = null;
    target.pijWinprobLabel = null;
    target.porTypeSpinner = null;
    target.porTypeRow = null;
    target.porTypeLabel = null;
    target.pijMarketSectorSpinner = null;
    target.pijMarketSectorRow = null;
    target.pijMarketSectorLabel = null;
    target.pijLeadnoView = null;
    target.pijLeadnoRow = null;
    target.pijLeadnoLabel = null;
    target.pijTendernoView = null;
    target.pijTendernoRow = null;
    target.pijTendernoLabel = null;
    target.pijContractnoView = null;
    target.pijContractnoRow = null;
    target.pijContractnoLabel = null;
    target.pijValueView = null;
    target.pijValueRow = null;
    target.pijValueLabel = null;
    target.pijTendValueView = null;
    target.pijTendValueRow = null;
    target.pijTendValueLabel = null;
    target.pijSdateView = null;
    target.pijSdateRow = null;
    target.pijSdateLabel = null;
    target.pijEdateView = null;
    target.pijEdateRow = null;
    target.pijEdateLabel = null;
    target.pijBidDueView = null;
    target.pijBiddueRow = null;
    target.pijBiddueLabel = null;
    target.estimatedCloseDateView = null;
    target.estimatedCloseDateRow = null;
    target.estimatedCloseDateLabel = null;
    target.closeDateView = null;
    target.closeDateRow = null;
    target.closeDateLabel = null;
    target.workGroupSpinner = null;
    target.workGroupRow = null;
    target.workGroupLabel = null;
    target.subGroupSpinner = null;
    target.subGroupRow = null;
    target.subGroupLabel = null;
    target.subGroup2Spinner = null;
    target.subGroup2Row = null;
    target.subGroup2Label = null;
    target.subGroup3Spinner = null;
    target.subGroup3Row = null;
    target.subGroup3Label = null;
    target.companyNameView = null;
    target.companyNameRow = null;
    target.companyNameLabel = null;
    target.clientOfficeNameView = null;
    target.clientOfficeNameRow = null;
    target.clientOfficeNameLabel = null;
    target.contactNameView = null;
    target.clientContactNameRow = null;
    target.clientContactNameLabel = null;
    target.salesRepNameView = null;
    target.salesRepNameRow = null;
    target.salesRepNameLabel = null;

    ((TextView) viewPijName).removeTextChangedListener(viewPijNameTextWatcher);
    viewPijNameTextWatcher = null;
    viewPijName = null;
    ((TextView) viewPijDesc).removeTextChangedListener(viewPijDescTextWatcher);
    viewPijDescTextWatcher = null;
    viewPijDesc = null;
    ((AdapterView<?>) viewStatus).setOnItemSelectedListener(null);
    viewStatus = null;
    ((AdapterView<?>) viewPijWinprob).setOnItemSelectedListener(null);
    viewPijWinprob = null;
    ((AdapterView<?>) viewPorType).setOnItemSelectedListener(null);
    viewPorType = null;
    ((AdapterView<?>) viewPijMarketSector).setOnItemSelectedListener(null);
    viewPijMarketSector = null;
    ((TextView) viewPijLeadno).removeTextChangedListener(viewPijLeadnoTextWatcher);
    viewPijLeadnoTextWatcher = null;
    viewPijLeadno = null;
    ((TextView) viewPijTenderno).removeTextChangedListener(viewPijTendernoTextWatcher);
    viewPijTendernoTextWatcher = null;
    viewPijTenderno = null;
    ((TextView) viewPijContractno).removeTextChangedListener(viewPijContractnoTextWatcher);
    viewPijContractnoTextWatcher = null;
    viewPijContractno = null;
    ((TextView) viewPijValue).removeTextChangedListener(viewPijValueTextWatcher);
    // The amount watchers are removed in the same way as the text watchers; afterwards edits to
    // these views no longer change pijValue or pijTendValue.
    viewPijValueTextWatcher = null;
    viewPijValue = null;
    ((TextView) viewPijTendValue).removeTextChangedListener(viewPijTendValueTextWatcher);
    viewPijTendValueTextWatcher = null;
    viewPijTendValue = null;
    // Click listeners are dropped the same way, which also ends each DebouncingOnClickListener's
    // reference to the fragment.
    viewPijSdate.setOnClickListener(null);
    viewPijSdate = null;
    viewPijEdate.setOnClickListener(null);
    viewPijEdate = null;
    viewPijBidDue.setOnClickListener(null);
    viewPijBidDue = null;
    viewEstimatedCloseDate.setOnClickListener(null);
    viewEstimatedCloseDate = null;
    viewCloseDate.setOnClickListener(null);
    viewCloseDate = null;
    viewCompanyName.setOnClickListener(null);
    viewCompanyName = null;
    viewClientOfficeName.setOnClickListener(null);
    viewClientOfficeName = null;
    viewContactName.setOnClickListener(null);
    viewContactName = null;
    viewSalesRepName.setOnClickListener(null);
    // The last field is cleared, so this object no longer refers to any view or listener and holds
    // nothing from the layout.
    viewSalesRepName = null;
  }
}
