/*
 * Shows one activity's fields as read-only rows. The activity comes from the fragment arguments on
 * first creation and from saved state afterwards. onCreateView binds the views, then fills each
 * row. A row is made visible only when field security does not hide its field key and the row
 * applies to the activity kind: location, reminder and end date/time are for meetings; status,
 * priority, percent complete and due date are for tasks. Labels come from field security with a
 * string resource as fallback.
 */
package com.braletix.mobile.crm.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.coinsglobal.crm.R;

import app.activity.model.Activity2;
import app.crm.screens.CrmAppHelper;
import app.crm.sync.response.FieldSecurityHelper;
import app.util.common.text.StringUtils;

/**
 * The hidden-row hooks at the bottom combine with the field security checks in onCreateView to
 * decide which rows appear.
 */
public class ActivityDetailsFragment extends CrmAppHelper {

    /**
     * These fields are valid only between onCreateView and onDestroyView. Rows are only ever
     * switched to VISIBLE here, so a row that is not switched on keeps the visibility its layout
     * gives it.
     */
    @BindView(R.id.activity_subject) public TextView subject;
    @BindView(R.id.activity_subject_label) public TextView subjectLabel;
    @BindView(R.id.activity_type) public TextView type;
    @BindView(R.id.activity_type_label) public TextView typeLabel;
    @BindView(R.id.activity_project_opportunity_row) public TableRow projectOpportunityRow;
    @BindView(R.id.activity_project_opportunity) public TextView projectOpportunity;
    @BindView(R.id.activity_project_opportunity_label) public TextView projectOpportunityLabel;
    @BindView(R.id.activity_status_row) public TableRow statusRow;
    @BindView(R.id.activity_status) public TextView status;
    @BindView(R.id.activity_status_label) public TextView statusLabel;
    @BindView(R.id.activity_location_row) public TableRow locationRow;
    @BindView(R.id.activity_location) public TextView location;
    @BindView(R.id.activity_location_label) public TextView locationLabel;
    @BindView(R.id.activity_priority_row) public TableRow priorityRow;
    @BindView(R.id.activity_priority) public TextView priority;
    @BindView(R.id.activity_priority_label) public TextView priorityLabel;
    @BindView(R.id.activity_pcent_complete_row) public TableRow pcentCompleteRow;
    @BindView(R.id.activity_pcent_complete) public TextView pcentComplete;
    @BindView(R.id.activity_pcent_complete_label) public TextView pcentCompleteLabel;
    @BindView(R.id.activity_description_row) public TableRow descriptionRow;
    @BindView(R.id.activity_description) public TextView description;
    @BindView(R.id.activity_description_label) public TextView descriptionLabel;
    @BindView(R.id.activity_start_date_time) public TextView startDateTime;
    @BindView(R.id.activity_complete_row) public TableRow completeRow;
    @BindView(R.id.activity_complete) public CompoundButton complete;
    @BindView(R.id.activity_complete_label) public TextView completeLabel;
    @BindView(R.id.activity_due_date_row) public TableRow dueDateRow;
    @BindView(R.id.activity_due_date) public TextView dueDate;
    @BindView(R.id.activity_due_date_label) public TextView dueDateLabel;
    @BindView(R.id.activity_contact_row) public TableRow contactRow;
    @BindView(R.id.activity_contact) public TextView contact;
    @BindView(R.id.activity_contact_label) public TextView contactLabel;
    @BindView(R.id.activity_end_date_time_row) public TableRow endDateTimeRow;
    @BindView(R.id.activity_end_date_time) public TextView endDateTime;
    @BindView(R.id.activity_company_row) public TableRow companyRow;
    @BindView(R.id.activity_company) public TextView company;
    @BindView(R.id.activity_company_label) public TextView companyLabel;
    @BindView(R.id.activity_reminder_row) public TableRow reminderRow;
    @BindView(R.id.activity_reminder_date_time) public TextView reminderDateTime;
    @BindView(R.id.activity_reminder) public CompoundButton reminder;
    @BindView(R.id.activity_reminder_label) public TextView reminderLabel;

    /**
     * Must be set before onCreateView runs, since that method reads it without a null check.
     */
    public Activity2 activity;

    public Unbinder unbinder;

    /**
     * Stops the parent from taking over the gesture so the description can scroll itself with the
     * movement method set in onCreateView. Returning false still lets the view handle the touch.
     */
    @OnTouch(R.id.activity_description)
    public boolean onDescriptionTouch(View view) {

        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The argument key matches the one ActivityDetailsActivity uses when it builds this
            // fragment.
            activity = getArguments().getParcelable("activity");
        }
        else {
            activity = savedInstanceState.getParcelable("activity");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_details, container, false);
        // The unbinder is kept so onDestroyView can release these view references.
        unbinder = ButterKnife.bind(this, view);

        // Every optional row follows the same pattern: isHidden on a field key decides visibility,
        // and getLabel on the same key supplies the label or falls back to the given string.
        FieldSecurityHelper helper = FieldSecurityHelper.getInstance();

        boolean isTask = activity.isTask;

        typeLabel.setText(
                helper.getLabel("mjt_desc", getString(R.string.type)));
        // Without a resolved journal type the raw type code is shown.
        type.setText(
                (activity.journalType != null)
                ? activity.journalType.typeDescr
                : activity.typeCode);

        subjectLabel.setText(
                helper.getLabel("hsa_subject", getString(R.string.subject)));
        subject.setText(activity.subject);

        if (!helper.isHidden("hsa_location") && !isTask) {

            locationRow.setVisibility(View.VISIBLE);
            locationLabel.setText(
                    helper.getLabel("hsa_location", getString(R.string.location)));
            location.setText(activity.location);

        }

        if (!helper.isHidden("hsa_desc")) {

            descriptionRow.setVisibility(View.VISIBLE);
            descriptionLabel.setText(
                    helper.getLabel("hsa_desc", getString(R.string.description)));
            description.setText(activity.description);
            description.setMovementMethod(new ScrollingMovementMethod());

        }

        boolean showStartTime = !helper.isHidden("hsa_acttimeDesc");
        Context context = getContext();
        // The start date is always shown. The time is appended after a space only when its field
        // is not hidden, giving "date time" or just "date".
        startDateTime.setText(
                activity.formatActivityDate(context)
                + (showStartTime
                   ? StringUtils.newBuilder(" ").append(activity.formatStartDateTime(context)).toString()
                   : ""));

        // Each row here needs both the security check and the matching hook below to pass.
        if (!helper.isHidden("RO_ppc_searchname") && !isContactHidden()) {

            contactRow.setVisibility(View.VISIBLE);
            contactLabel.setText(
                    helper.getLabel("RO_ppc_searchname", getString(R.string.contact)));
            contact.setText(activity.contactName);

        }

        if (!helper.isHidden("RO_cim_name") && !isCompanyHidden()) {

            companyRow.setVisibility(View.VISIBLE);
            companyLabel.setText(
                    helper.getLabel("RO_cim_name", getString(R.string.company)));
            company.setText(activity.companyName);

        }

        if (!helper.isHidden("RO_pij_name") && !isProjectHidden()) {

            projectOpportunityRow.setVisibility(View.VISIBLE);
            // The same field key gets an opportunity label for tasks and a project label for
            // meetings.
            projectOpportunityLabel.setText(
                    helper.getLabel("RO_pij_name",
                        getString(isTask ? R.string.opportunity : R.string.project)));
            projectOpportunity.setText(activity.opportunityName);

        }

        if (!helper.isHidden("hsa_reminder") && !isTask) {

            reminderRow.setVisibility(View.VISIBLE);
            reminderLabel.setText(
                    helper.getLabel("hsa_reminder", getString(R.string.reminder)));
            // Reminder date and time are always joined with one space when the row is shown.
            reminderDateTime.setText(
                    activity.formatReminderDate(context)
                    + " "
                    + activity.formatReminderDateTime(context));
            reminder.setChecked(activity.reminder);

        }

        if (!helper.isHidden("hsa_status") && isTask) {

            statusRow.setVisibility(View.VISIBLE);
            statusLabel.setText(
                    helper.getLabel("hsa_status", getString(R.string.status)));
            // Status and priority fall back to their raw codes when no resolved object is present.
            status.setText(
                    (activity.status != null)
                    ? activity.status.description
                    : activity.statusCode);

        }

        if (!helper.isHidden("hsa_priority") && isTask) {

            priorityRow.setVisibility(View.VISIBLE);
            priorityLabel.setText(
                    helper.getLabel("hsa_priority", getString(R.string.priority)));
            priority.setText(
                    (activity.priority != null)
                    ? activity.priority.description
                    : activity.priorityCode);

        }

        if (!helper.isHidden("hsa_pcentcomp") && isTask) {

            pcentCompleteRow.setVisibility(View.VISIBLE);
            pcentCompleteLabel.setText(
                    helper.getLabel("hsa_pcentcomp", getString(R.string.pcnt_complete)));
            pcentComplete.setText(String.valueOf(activity.percentComplete));

        }

        // The complete row appears for both kinds; only its label differs between task and
        // meeting.
        if (!helper.isHidden("hsa_complete")) {

            completeRow.setVisibility(View.VISIBLE);
            completeLabel.setText(
                    helper.getLabel("hsa_complete",
                            getString(isTask ? R.string.mark_complete : R.string.complete)));
            complete.setChecked(activity.complete);

        }

        if (!helper.isHidden("hsa_duedate") && isTask) {

            dueDateRow.setVisibility(View.VISIBLE);
            dueDateLabel.setText(
                    helper.getLabel("hsa_duedate", getString(R.string.due_date)));
            dueDate.setText(activity.formatDueDate(context));

        }

        boolean showEndDate = !helper.isHidden("hsa_enddate");
        boolean showEndTime = !helper.isHidden("hsa_endtimeDesc");

        // Meetings show the end row if either part is allowed. With only the date allowed, the
        // text ends in a trailing space.
        if (!isTask && (showEndDate || showEndTime)) {

            endDateTimeRow.setVisibility(View.VISIBLE);

            endDateTime.setText(
                    (showEndDate ? activity.formatEndDate(context) + " " :"")
                    +(showEndTime ? activity.formatEndDateTime(context) : ""));

        }

        return view;

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Releases the bound views; the binding rejects a second unbind, so this must run once per
        // onCreateView.
        unbinder.unbind();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads on recreation.
        outState.putParcelable("activity", activity);

    }

    /**
     * Always false here, so field security alone decides whether the contact row appears; the two
     * hooks below work the same way for company and project.
     */
    public boolean isContactHidden() {

        return false;

    }

    public boolean isCompanyHidden() {

        return false;

    }

    public boolean isProjectHidden() {

        return false;

    }

}
