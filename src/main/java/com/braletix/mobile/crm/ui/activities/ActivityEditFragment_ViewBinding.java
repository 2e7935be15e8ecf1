/*
 * Binds ActivityEditFragment's fields to views in an inflated layout and routes their events into
 * the fragment and its activity model. The constructor finds each required view by id, stores it
 * in the matching fragment field and attaches listeners. Text watchers copy the subject, location,
 * description and percent text straight into fragment.activity. Click listeners forward to the
 * fragment's date, time and link handlers, while the reminder and recurrence switches are handled
 * inline. Every view that gets a listener is also kept in this object's own fields, so that unbind
 * can detach those listeners after it has nulled the fragment's references.
 */
package com.braletix.mobile.crm.ui.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coinsglobal.crm.R;

import app.formatting.DateUtils2;
import app.activity.model.Activity2;
import app.activity.model.Status;
import app.crm.mobile.core.screens.EditableDateSupport;

/**
 * Holds the bound fragment and every view that was given a listener. For text fields it also holds
 * the watcher instance, because unbind needs both the view and the exact watcher to detach it.
 */
public class ActivityEditFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind runs. unbind treats null here as proof that it was
     * already called once.
     */
    public ActivityEditFragment target;

    public View typeSpinnerView;

    public View subjectView;
    /**
     * Kept because removeTextChangedListener matches by instance, so only this same watcher object
     * can be removed later. The same applies to the other watcher fields.
     */
    public TextWatcher subjectWatcher;

    public View locationView;
    public TextWatcher locationWatcher;

    public View descriptionView;
    public TextWatcher descriptionWatcher;

    public View startDateView;
    public View startTimeView;
    public View dueDateView;
    public View endDateView;
    public View endTimeView;
    public View contactView;
    public View companyView;
    public View opportunityView;
    public View reminderView;
    public View recurrenceView;

    public View statusSpinnerView;

    public View prioritySpinnerView;

    public View pcentCompleteView;
    public TextWatcher pcentCompleteWatcher;

    public View completeView;

    /**
     * Each findRequiredView or findRequiredViewAsType call throws if its id is missing from source
     * or has the wrong type. A layout lacking any of these ids therefore cannot be bound at all.
     */
    public ActivityEditFragment_ViewBinding(final ActivityEditFragment fragment, View source) {
        this.target = fragment;
        // The description string names both the field and the handler method, so a failure message
        // points at everything tied to this id.
        View view = Utils.findRequiredView(source, R.id.activity_type_spinner, "field 'typeSpinner' and method 'onTypeItemSelected'");
        fragment.typeSpinner = Utils.castView(view, R.id.activity_type_spinner, "field 'typeSpinner'", Spinner.class);
        this.typeSpinnerView = view;
        ((AdapterView<?>) this.typeSpinnerView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the parent and position reach the fragment; the row view and the id are
                // dropped.
                fragment.onTypeItemSelected(parent, position);
            }

            // An empty selection is ignored, so the fragment keeps whatever it last recorded.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fragment.typeLabel = Utils.findRequiredViewAsType(source, R.id.activity_type_label, "field 'typeLabel'", TextView.class);
        fragment.type = Utils.findRequiredViewAsType(source, R.id.activity_type, "field 'type'", TextView.class);
        fragment.subjectLabel = Utils.findRequiredViewAsType(source, R.id.activity_subject_label, "field 'subjectLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_subject, "field 'subject' and method 'subjectChanged'");
        fragment.subject = Utils.castView(view, R.id.activity_subject, "field 'subject'", EditText.class);
        this.subjectView = view;
        this.subjectWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextWatcher also fires on programmatic setText, so filling this field from a
                // saved activity writes the same text back into the model. fragment.activity must
                // therefore be set before the field's text changes.
                fragment.activity.subject = s.toString();
                // Passes whether the subject is non-empty, so the label is restyled as soon as the
                // field goes from empty to filled or back.
                DateUtils2.instance.setNameColor(fragment.getResources(), !TextUtils.isEmpty(s), fragment.subjectLabel);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        fragment.subject.addTextChangedListener(this.subjectWatcher);
        fragment.locationRow = Utils.findRequiredViewAsType(source, R.id.activity_location_row, "field 'locationRow'", TableRow.class);
        fragment.locationLabel = Utils.findRequiredViewAsType(source, R.id.activity_location_label, "field 'locationLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_location, "field 'location' and method 'locationChanged'");
        fragment.location = Utils.castView(view, R.id.activity_location, "field 'location'", EditText.class);
        this.locationView = view;
        this.locationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copied on every change like the subject, but the label is not restyled here.
                fragment.activity.location = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        fragment.location.addTextChangedListener(this.locationWatcher);
        view = Utils.findRequiredView(source, R.id.activity_description, "field 'description' and method 'descriptionChanged'");
        fragment.description = Utils.castView(view, R.id.activity_description, "field 'description'", EditText.class);
        this.descriptionView = view;
        this.descriptionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The model's description always mirrors the field, including an empty string when
                // the field is cleared.
                fragment.activity.description = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        fragment.description.addTextChangedListener(this.descriptionWatcher);
        fragment.descriptionRow = Utils.findRequiredViewAsType(source, R.id.activity_description_row, "field 'descriptionRow'", TableRow.class);
        fragment.descriptionLabel = Utils.findRequiredViewAsType(source, R.id.activity_description_label, "field 'descriptionLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_start_date, "field 'startDate' and method 'onStartDateClick'");
        fragment.startDate = Utils.castView(view, R.id.activity_start_date, "field 'startDate'", TextView.class);
        this.startDateView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending. A fast double tap therefore calls onStartDateClick only once.
        this.startDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onStartDateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_start_time, "field 'startTime' and method 'onStartTimeClick'");
        fragment.startTime = Utils.castView(view, R.id.activity_start_time, "field 'startTime'", TextView.class);
        this.startTimeView = view;
        this.startTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onStartTimeClick();
            }
        });
        fragment.dueDateRow = Utils.findRequiredViewAsType(source, R.id.activity_due_date_row, "field 'dueDateRow'", TableRow.class);
        fragment.dueDateLabel = Utils.findRequiredViewAsType(source, R.id.activity_due_date_label, "field 'dueDateLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_due_date, "field 'dueDate' and method 'onDueDateClick'");
        fragment.dueDate = Utils.castView(view, R.id.activity_due_date, "field 'dueDate'", TextView.class);
        this.dueDateView = view;
        this.dueDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Forwards to the fragment with no arguments; the fragment reads any current value
                // itself.
                fragment.onDueDateClick();
            }
        });
        fragment.endDateTimeRow = Utils.findRequiredViewAsType(source, R.id.activity_end_datetime_row, "field 'endDateTimeRow'", TableRow.class);
        view = Utils.findRequiredView(source, R.id.activity_end_date, "field 'endDate' and method 'onEndDateClick'");
        fragment.endDate = Utils.castView(view, R.id.activity_end_date, "field 'endDate'", TextView.class);
        this.endDateView = view;
        this.endDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onEndDateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_end_time, "field 'endTime' and method 'onEndTimeClick'");
        fragment.endTime = Utils.castView(view, R.id.activity_end_time, "field 'endTime'", TextView.class);
        this.endTimeView = view;
        this.endTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onEndTimeClick();
            }
        });
        fragment.contactRow = Utils.findRequiredViewAsType(source, R.id.activity_contact_row, "field 'contactRow'", TableRow.class);
        fragment.contactLabel = Utils.findRequiredViewAsType(source, R.id.activity_contact_label, "field 'contactLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_contact, "field 'contactTextView' and method 'onContactClick'");
        fragment.contactTextView = Utils.castView(view, R.id.activity_contact, "field 'contactTextView'", TextView.class);
        this.contactView = view;
        this.contactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onContactClick();
            }
        });
        fragment.companyRow = Utils.findRequiredViewAsType(source, R.id.activity_company_row, "field 'companyRow'", TableRow.class);
        fragment.companyLabel = Utils.findRequiredViewAsType(source, R.id.activity_company_label, "field 'companyLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_company, "field 'companyTextView' and method 'onCompanyClick'");
        fragment.companyTextView = Utils.castView(view, R.id.activity_company, "field 'companyTextView'", TextView.class);
        this.companyView = view;
        this.companyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onCompanyClick();
            }
        });
        fragment.projectOpportunityRow = Utils.findRequiredViewAsType(source, R.id.activity_project_opportunity_row, "field 'projectOpportunityRow'", TableRow.class);
        fragment.projectOpportunityLabel = Utils.findRequiredViewAsType(source, R.id.activity_project_opportunity_label, "field 'projectOpportunityLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_project_opportunity, "field 'projectOpportunityTextView' and method 'onOpportunityClick'");
        fragment.projectOpportunityTextView = Utils.castView(view, R.id.activity_project_opportunity, "field 'projectOpportunityTextView'", TextView.class);
        this.opportunityView = view;
        this.opportunityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onOpportunityClick();
            }
        });
        // This is the view-only counterpart of the opportunity link, and it is bound with no
        // listener.
        fragment.projectOpportunityTextViewOnly = Utils.findRequiredViewAsType(source, R.id.activity_project_opportunity_viewonly, "field 'projectOpportunityTextViewOnly'", TextView.class);
        fragment.reminderRow = Utils.findRequiredViewAsType(source, R.id.activity_reminder_row, "field 'reminderRow'", TableRow.class);
        fragment.reminderLabel = Utils.findRequiredViewAsType(source, R.id.activity_reminder_label, "field 'reminderLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_reminder, "field 'reminder' and method 'onReminderClick'");
        fragment.reminder = Utils.castView(view, R.id.activity_reminder, "field 'reminder'", Switch.class);
        this.reminderView = view;
        this.reminderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam narrows the clicked view to CompoundButton, which the Switch bound
                // below is, so its checked state can be read.
                CompoundButton button = Utils.castParam(v, "doClick", 0, "onReminderClick", 0, CompoundButton.class);
                // These defaults are what reach formatDateTime when the activity has no start
                // time: a null day and minutes of -1.
                Long day = null;
                int minutes = -1;
                // A Switch toggles itself before its click listener runs, so a checked state here
                // means the user has just tried to turn the reminder on.
                if (button.isChecked()) {
                    // The toggle is reverted at once, so this branch never leaves the switch on;
                    // it only raises the event below.
                    button.setChecked(false);
                    // A startTime of -1 marks an unset start time, matching the -1 that the off
                    // branch writes into reminderTime.
                    if (fragment.activity.startTime != -1) {
                        Activity2 activity = fragment.activity;
                        int start = activity.startTime;
                        day = activity.activityDate;
                        // Suggest a reminder 15 minutes before the start, wrapping into the previous day
                        if (start < 15) {
                            // 1425 is 1440 minutes in a day minus the 15-minute lead. For example,
                            // a start of 5 (00:05) gives 1430 (23:50) on the previous day, and a
                            // start of 600 (10:00) gives 585 on the same day.
                            minutes = start + 1425;
                            day = day - 1L;
                        } else {
                            minutes = start - 15;
                        }
                    }
                    Object[] args = new Object[2];
                    DateUtils2 dateUtils = DateUtils2.instance;
                    EditableDateSupport.prepare();
                    // The suggested day and minutes are passed with this fixed pattern rather than
                    // a locale format. EditableDateSupport.prepare() is called just before this
                    // call.
                    args[0] = dateUtils.formatDateTime("yyyy-MM-dd'T'HH:mm:ss", day, minutes);
                    // This value depends only on the device's 24-hour setting: it is 7 (6|1) when
                    // that setting is on and 3 (2|1) when it is off.
                    args[1] = (DateFormat.is24HourFormat(fragment.getContext()) ? 6 : 2) | 1;
                    fragment.sendEvent(-5, 6, args);
                } else {
                    // Turning the switch off clears the stored reminder right away, with no event.
                    // The date becomes null, the time goes back to the -1 marker, both text views
                    // are blanked and the flag becomes false.
                    Activity2 activity = fragment.activity;
                    activity.reminderDate = null;
                    activity.reminderTime = -1;
                    fragment.reminderDate.setText("");
                    fragment.reminderTime.setText("");
                    fragment.activity.reminder = false;
                }
            }
        });
        fragment.reminderDate = Utils.findRequiredViewAsType(source, R.id.activity_reminder_date, "field 'reminderDate'", TextView.class);
        fragment.reminderTime = Utils.findRequiredViewAsType(source, R.id.activity_reminder_time, "field 'reminderTime'", TextView.class);
        fragment.recurrenceRow = Utils.findRequiredViewAsType(source, R.id.activity_recurrence_row, "field 'recurrenceRow'", TableRow.class);
        fragment.recurrenceLabel = Utils.findRequiredViewAsType(source, R.id.activity_recurrence_label, "field 'recurrenceLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_recurrence, "field 'recurrence' and method 'onRecurrenceClick'");
        fragment.recurrence = Utils.castView(view, R.id.activity_recurrence, "field 'recurrence'", Switch.class);
        this.recurrenceView = view;
        this.recurrenceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This is the same narrowing as in the reminder handler, and it relies on the
                // Switch having already toggled before this code runs.
                CompoundButton button = Utils.castParam(v, "doClick", 0, "onRecurrenceClick", 0, CompoundButton.class);
                if (button.isChecked()) {
                    button.setChecked(false);
                    // recurrenceTypes is static and shared by every instance. Slot 0 is
                    // overwritten with the localized prompt on each open, so it follows the
                    // current resources.
                    ActivityEditFragment.recurrenceTypes[0] = fragment.getString(R.string.please_select);
                    // The shared array, with its refreshed first slot, is passed as the list of
                    // choices. As in the reminder branch, the switch itself stays off here.
                    fragment.sendEvent(-4, 1, fragment.getString(R.string.type), ActivityEditFragment.recurrenceTypes);
                } else {
                    // Turning recurrence off resets the type to an empty string and the end date
                    // to null, blanks its text view and clears the flag.
                    Activity2 activity = fragment.activity;
                    activity.recurrenceType = "";
                    activity.recurrenceEndDate = null;
                    fragment.recurrenceDate.setText("");
                    fragment.activity.recurrence = false;
                }
            }
        });
        fragment.recurrenceDate = Utils.findRequiredViewAsType(source, R.id.activity_recurrence_date, "field 'recurrenceDate'", TextView.class);
        fragment.statusRow = Utils.findRequiredViewAsType(source, R.id.activity_status_row, "field 'statusRow'", TableRow.class);
        fragment.statusLabel = Utils.findRequiredViewAsType(source, R.id.activity_status_label, "field 'statusLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_status_spinner, "field 'statusSpinner' and method 'onStatusItemSelected'");
        fragment.statusSpinner = Utils.castView(view, R.id.activity_status_spinner, "field 'statusSpinner'", Spinner.class);
        this.statusSpinnerView = view;
        ((AdapterView<?>) this.statusSpinnerView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Forwards only the parent and position, like the type spinner. Selections made in
                // code with setSelection also end up here when the position changes.
                fragment.onStatusItemSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fragment.priorityRow = Utils.findRequiredViewAsType(source, R.id.activity_priority_row, "field 'priorityRow'", TableRow.class);
        fragment.priorityLabel = Utils.findRequiredViewAsType(source, R.id.activity_priority_label, "field 'priorityLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_priority_spinner, "field 'prioritySpinner' and method 'onPriorityItemSelected'");
        fragment.prioritySpinner = Utils.castView(view, R.id.activity_priority_spinner, "field 'prioritySpinner'", Spinner.class);
        this.prioritySpinnerView = view;
        ((AdapterView<?>) this.prioritySpinnerView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fragment.onPriorityItemSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fragment.pcentCompleteRow = Utils.findRequiredViewAsType(source, R.id.activity_pcnt_complete_row, "field 'pcentCompleteRow'", TableRow.class);
        fragment.pcentCompleteLabel = Utils.findRequiredViewAsType(source, R.id.activity_pcnt_complete_label, "field 'pcentCompleteLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_pcnt_complete, "field 'pcentComplete' and method 'pcntCompleteChanged'");
        fragment.pcentComplete = Utils.castView(view, R.id.activity_pcnt_complete, "field 'pcentComplete'", EditText.class);
        this.pcentCompleteView = view;
        this.pcentCompleteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text counts as 0.0, and text with a leading dot gets a 0 prepended before
                // parsing. For example, "" gives 0.0, ".5" gives 0.5 and "75" gives 75.0.
                String text = s.toString();
                double percent;
                if (TextUtils.isEmpty(text)) {
                    percent = 0.0;
                } else if (text.startsWith(".")) {
                    percent = Double.parseDouble("0" + text);
                } else {
                    percent = Double.parseDouble(text);
                }
                Activity2 activity = fragment.activity;
                // Only a changed value reaches the status and switch updates. Retyping 50 as 50.0
                // leaves everything as it was.
                if (percent != activity.percentComplete) {
                    activity.percentComplete = percent;
                    // Only exactly 100.0 counts as complete; values such as 99.9 or 100.5 take the
                    // else branch.
                    if (percent == 100.0) {
                        // A fully complete activity moves to the completed status
                        Status doneStatus = new Status("2", "");
                        // Status equality decides whether the spinner needs to move. The index
                        // comes from fragment.statusList, so the spinner's items must follow that
                        // list's order.
                        if (fragment.activity.status == null || !fragment.activity.status.equals(doneStatus)) {
                            int index = fragment.statusList.indexOf(doneStatus);
                            fragment.statusSpinner.setSelection(index);
                        }
                        // setChecked fires the checked-change listener bound at the end of this
                        // constructor, so this also runs onCompleteCheckedChanged(true).
                        if (!fragment.activity.complete) {
                            fragment.complete.setChecked(true);
                        }
                    } else {
                        // Every other new value, such as a change from 50 to 60, moves the status
                        // spinner to its first entry. It also unchecks complete, which calls
                        // onCompleteCheckedChanged(false) if the switch was checked.
                        fragment.statusSpinner.setSelection(0);
                        fragment.complete.setChecked(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        fragment.pcentComplete.addTextChangedListener(this.pcentCompleteWatcher);
        fragment.completeRow = Utils.findRequiredViewAsType(source, R.id.activity_complete_row, "field 'completeRow'", TableRow.class);
        fragment.completeLabel = Utils.findRequiredViewAsType(source, R.id.activity_complete_label, "field 'completeLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_complete, "field 'complete' and method 'onCompleteCheckedChanged'");
        fragment.complete = Utils.castView(view, R.id.activity_complete, "field 'complete'", Switch.class);
        this.completeView = view;
        ((CompoundButton) this.completeView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the reminder and recurrence switches, complete uses a checked-change
                // listener, so the programmatic setChecked calls in the percent watcher reach the
                // fragment too.
                fragment.onCompleteCheckedChanged(isChecked);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityEditFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.typeSpinner = null;
        target.typeLabel = null;
        target.type = null;
        target.subjectLabel = null;
        target.subject = null;
        target.locationRow = null;
        target.locationLabel = null;
        target.location = null;
        target.description = null;
        target.descriptionRow = null;
        target.descriptionLabel = null;
        target.startDate = null;
        target.startTime = null;
        target.dueDateRow = null;
        target.dueDateLabel = null;
        target.dueDate = null;
        target.endDateTimeRow = null;
        target.endDate = null;
        target.endTime = null;
        target.contactRow = null;
        target.contactLabel = null;
        target.contactTextView = null;
        target.companyRow = null;
        target.companyLabel = null;
        target.companyTextView = null;
        target.projectOpportunityRow = null;
        target.projectOpportunityLabel = null;
        target.projectOpportunityTextView = null;
        target.projectOpportunityTextViewOnly = null;
        target.reminderRow = null;
        target.reminderLabel = null;
        target.reminder = null;
        target.reminderDate = null;
        target.reminderTime = null;
        target.recurrenceRow = null;
        target.recurrenceLabel = null;
        target.recurrence = null;
        target.recurrenceDate = null;
        target.statusRow = null;
        target.statusLabel = null;
        target.statusSpinner = null;
        target.priorityRow = null;
        target.priorityLabel = null;
        target.prioritySpinner = null;
        target.pcentCompleteRow = null;
        target.pcentCompleteLabel = null;
        target.pcentComplete = null;
        target.completeRow = null;
        target.completeLabel = null;
        target.complete = null;

        ((AdapterView<?>) this.typeSpinnerView).setOnItemSelectedListener(null);
        this.typeSpinnerView = null;
        ((TextView) this.subjectView).removeTextChangedListener(this.subjectWatcher);
        this.subjectWatcher = null;
        this.subjectView = null;
        ((TextView) this.locationView).removeTextChangedListener(this.locationWatcher);
        this.locationWatcher = null;
        this.locationView = null;
        ((TextView) this.descriptionView).removeTextChangedListener(this.descriptionWatcher);
        this.descriptionWatcher = null;
        this.descriptionView = null;
        // Setting the click listener to null also removes the debouncing wrapper. After this,
        // clicks on the start date view no longer reach onStartDateClick.
        this.startDateView.setOnClickListener(null);
        this.startDateView = null;
        this.startTimeView.setOnClickListener(null);
        this.startTimeView = null;
        this.dueDateView.setOnClickListener(null);
        this.dueDateView = null;
        this.endDateView.setOnClickListener(null);
        this.endDateView = null;
        this.endTimeView.setOnClickListener(null);
        this.endTimeView = null;
        this.contactView.setOnClickListener(null);
        this.contactView = null;
        this.companyView.setOnClickListener(null);
        this.companyView = null;
        this.opportunityView.setOnClickListener(null);
        this.opportunityView = null;
        // Only the click listener is cleared for the reminder and recurrence switches, since that
        // is the only listener set on them in the constructor.
        this.reminderView.setOnClickListener(null);
        this.reminderView = null;
        this.recurrenceView.setOnClickListener(null);
        this.recurrenceView = null;
        ((AdapterView<?>) this.statusSpinnerView).setOnItemSelectedListener(null);
        this.statusSpinnerView = null;
        ((AdapterView<?>) this.prioritySpinnerView).setOnItemSelectedListener(null);
        this.prioritySpinnerView = null;
        ((TextView) this.pcentCompleteView).removeTextChangedListener(this.pcentCompleteWatcher);
        this.pcentCompleteWatcher = null;
        this.pcentCompleteView = null;
        ((CompoundButton) this.completeView).setOnCheckedChangeListener(null);
        this.completeView = null;
    }
}
