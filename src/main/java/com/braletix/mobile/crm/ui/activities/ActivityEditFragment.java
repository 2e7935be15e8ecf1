/*
 * Edits one Activity2, either a task or an event, in a form. onCreate takes the activity from the
 * arguments or from saved state, and onCreateView shows or hides each row by activity kind and
 * field-security settings, fills it, and starts loader 1 to read journal types, statuses and
 * priorities off the main thread for populateSpinners. Widget listeners, the selection-dialog
 * callbacks and handleEvent (which receives picker results) all write into the shared `activity`
 * field and refresh the matching text views. Selection dialogs get their cursors from
 * ContactLoader, CompanyLoader or OpportunityLoader, which createSelectionLoader chooses by
 * request code. prepareCall with request code 1 hands an activity to the sync handler.
 */
package com.braletix.mobile.crm.ui.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.Opportunity;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.coinsglobal.crm.R;

import app.communication.AsyncCursorLoader;
import app.communication.BaseDao;
import app.communication.CursorLoaderBase;
import app.formatting.DateUtils2;
import app.activity.model.Activity2;
import app.activity.model.JournalType;
import app.activity.model.Priority;
import app.activity.model.Status;
import app.crm.screens.CrmAppHelper;
import app.crm.mobile.core.screens.EditableDateSupport;
import app.crm.opportunity.store.ContactRepository;
import app.crm.opportunity.store.ContactTable;
import app.crm.opportunity.store.GradeTable;
import app.crm.sync.response.CompaniesContract;
import app.crm.sync.response.ContactsContract;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.sync.response.FieldSecurityHelper;
import app.crm.sync.response.JournalTypesContract;
import app.crm.sync.response.OpportunitiesContract;
import app.crm.sync.response.PrioritiesContract;
import app.crm.sync.response.StatusesContract;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Fragment that contains controls for editing an Activity, Task or Event.
 */
public class ActivityEditFragment extends CrmAppHelper implements LoaderManager.LoaderCallbacks, CursorSelectionListDialogFragment.OnSelectionDialogListener {

    @BindView(R.id.description) public EditText description;

    @BindView(R.id.pcentComplete) public EditText pcentComplete;

    @BindView(R.id.typeSpinner) public Spinner typeSpinner;

    @BindView(R.id.statusSpinner) public Spinner statusSpinner;

    @BindView(R.id.prioritySpinner) public Spinner prioritySpinner;

    @BindView(R.id.startTime) public TextView startTime;

    @BindView(R.id.startDate) public TextView startDate;

    @BindView(R.id.type) public TextView type;

    @BindView(R.id.endTime) public TextView endTime;

    @BindView(R.id.endDate) public TextView endDate;

    @BindView(R.id.subject) public EditText subject;

    @BindView(R.id.location) public EditText location;

    @BindView(R.id.dueDate) public TextView dueDate;

    @BindView(R.id.contactTextView) public TextView contactTextView;

    @BindView(R.id.companyTextView) public TextView companyTextView;

    @BindView(R.id.projectOpportunityTextView) public TextView projectOpportunityTextView;

    @BindView(R.id.projectOpportunityTextViewOnly) public TextView projectOpportunityTextViewOnly;

    @BindView(R.id.reminder) public Switch reminder;

    @BindView(R.id.recurrence) public Switch recurrence;

    @BindView(R.id.complete) public Switch complete;

    @BindView(R.id.recurrenceDate) public TextView recurrenceDate;

    @BindView(R.id.reminderDate) public TextView reminderDate;

    @BindView(R.id.reminderTime) public TextView reminderTime;

    @BindView(R.id.typeLabel) public TextView typeLabel;

    @BindView(R.id.subjectLabel) public TextView subjectLabel;

    @BindView(R.id.descriptionLabel) public TextView descriptionLabel;

    @BindView(R.id.locationLabel) public TextView locationLabel;

    @BindView(R.id.contactLabel) public TextView contactLabel;

    @BindView(R.id.companyLabel) public TextView companyLabel;

    @BindView(R.id.projectOpportunityLabel) public TextView projectOpportunityLabel;

    @BindView(R.id.recurrenceLabel) public TextView recurrenceLabel;

    @BindView(R.id.reminderLabel) public TextView reminderLabel;

    @BindView(R.id.dueDateLabel) public TextView dueDateLabel;

    @BindView(R.id.statusLabel) public TextView statusLabel;

    @BindView(R.id.priorityLabel) public TextView priorityLabel;

    @BindView(R.id.pcentCompleteLabel) public TextView pcentCompleteLabel;

    @BindView(R.id.completeLabel) public TextView completeLabel;

    @BindView(R.id.locationRow) public TableRow locationRow;

    @BindView(R.id.recurrenceRow) public TableRow recurrenceRow;

    @BindView(R.id.reminderRow) public TableRow reminderRow;

    @BindView(R.id.descriptionRow) public TableRow descriptionRow;

    @BindView(R.id.projectOpportunityRow) public TableRow projectOpportunityRow;

    @BindView(R.id.contactRow) public TableRow contactRow;

    @BindView(R.id.companyRow) public TableRow companyRow;

    @BindView(R.id.dueDateRow) public TableRow dueDateRow;

    @BindView(R.id.statusRow) public TableRow statusRow;

    @BindView(R.id.priorityRow) public TableRow priorityRow;

    @BindView(R.id.pcentCompleteRow) public TableRow pcentCompleteRow;

    @BindView(R.id.completeRow) public TableRow completeRow;

    @BindView(R.id.endDateTimeRow) public TableRow endDateTimeRow;

    /**
     * handleEvent indexes this array with the Integer a recurrence-type picker returns, so index 1
     * yields "Monthly", 2 "Weekly" and 3 "Yearly".
     */
    public static final String[] recurrenceTypes = {"placeholder", "Monthly", "Weekly", "Yearly"};

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the fragment drops
     * its view references when its view is destroyed.
     */
    public Unbinder unbinder;

    /**
     * Holds the recurrence type picked in the first step until the request-7 date result copies it
     * into activity.recurrenceType. It is saved with the instance state so the pending choice
     * survives recreation between the two steps.
     */
    public String selectedRecurrenceType;

    /**
     * Copy of the activity as it was received in the arguments.
     */
    public Activity2 originalActivity;

    /**
     * on create load.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // On first creation the activity comes from the arguments; on recreation the saved copy is
        // used so edits made before recreation are kept.
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // create new instance
            activity = (Activity2) getArguments().getParcelable("activity");
            // A missing "activity" argument fails here, before onCreateView dereferences the
            // field.
            if (activity == null) {
                throw new NullPointerException();
            }
            // A separate Activity2 built from the incoming one, kept as the state before any UI
            // edits while `activity` receives the changes.
            originalActivity = new Activity2(activity);
        } else {
            // These keys must match the ones written in onSaveInstanceState; the arguments are not
            // read again here.
            activity = (Activity2) savedInstanceState.getParcelable("activity");
            selectedRecurrenceType = savedInstanceState.getString("selected_recurrence_type");
            // The baseline copy is restored too, so it still reflects the state before the user's
            // edits.
            originalActivity = (Activity2) savedInstanceState.getParcelable("original_activity");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the edited and the baseline activity are saved so onCreate can restore each of them
        // separately.
        outState.putParcelable("activity", activity);
        outState.putParcelable("original_activity", originalActivity);
        outState.putString("selected_recurrence_type", selectedRecurrenceType);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Views are inflated without attaching to the container; the fragment framework attaches
        // the returned root.
        View rootView = inflater.inflate(R.layout.activity_edit, container, false);
        // Binds every @BindView field and the @OnClick, @OnItemSelected and @OnCheckedChanged
        // handlers to this layout; none of them work before this call.
        unbinder = ButterKnife.bind(this, rootView);

        FieldSecurityHelper fieldSecurityHelper = FieldSecurityHelper.getInstance();

        // isTask decides which rows appear: location, reminder, recurrence and end date/time only
        // for events; due date, status, priority and percent complete only for tasks.
        boolean isTask = activity.isTask;
        // True only for an activity that is neither persisted nor synced. Only then can the type
        // be chosen from the spinner; otherwise it is shown read-only in `type`.
        boolean mustSelectType = !activity.isPersisted() && !activity.isSynced();

        // Type
        typeLabel.setText(fieldSecurityHelper.getLabel("mjt_desc", getString(R.string.type)));
        // Falls back to the raw typeCode when no JournalType object is attached, so an existing
        // activity still shows its type.
        type.setText(activity.journalType == null ? activity.typeCode : activity.journalType.typeDescr);
        if (mustSelectType) {
            type.setVisibility(View.GONE);
            typeSpinner.setVisibility(View.VISIBLE);
            // The label starts red; populateSpinners and onTypeItemSelected recolour it once a
            // type is selected.
            typeLabel.setTextColor(getResources().getColor(R.color.coins_flat_red));
            DateUtils2.instance.setNameColor(getResources(), false, subjectLabel);
        } else {
            type.setVisibility(View.VISIBLE);
            typeSpinner.setVisibility(View.GONE);
        }

        // Subject
        subjectLabel.setText(fieldSecurityHelper.getLabel("hsa_subject", getString(R.string.subject)));
        subject.setText(activity.subject);
        // The colour helper is told whether the subject already has text, so an empty subject gets
        // the unfilled label colour.
        DateUtils2.instance.setNameColor(getResources(), !TextUtils.isEmpty(activity.subject), subjectLabel);

        // Location
        if (!fieldSecurityHelper.isHidden("hsa_location") && !isTask) {
            locationRow.setVisibility(View.VISIBLE);
            locationLabel.setText(fieldSecurityHelper.getLabel("hsa_location", getString(R.string.location)));
            location.setText(activity.location);
        }
        // Description
        if (!fieldSecurityHelper.isHidden("hsa_desc")) {
            descriptionRow.setVisibility(View.VISIBLE);
            descriptionLabel.setText(fieldSecurityHelper.getLabel("hsa_desc", getString(R.string.description)));
            description.setText(activity.description);
            // Lets a long description scroll inside the field instead of growing the form.
            description.setMovementMethod(new ScrollingMovementMethod());
        }
        // Date
        startDate.setText(activity.formatActivityDate(getContext()));
        if (!fieldSecurityHelper.isHidden("hsa_acttimeDesc")) {
            startTime.setVisibility(View.VISIBLE);
            startTime.setText(activity.formatStartDateTime(getContext()));
        }

        // Contact
        if (!fieldSecurityHelper.isHidden("RO_ppc_searchname") && !isContactFixed()) {
            contactRow.setVisibility(View.VISIBLE);
            contactLabel.setText(fieldSecurityHelper.getLabel("RO_ppc_searchname", getString(R.string.contact)));
            contactTextView.setText(activity.contactName);
        }
        // Company
        if (!fieldSecurityHelper.isHidden("RO_cim_name") && !isCompanyFixed()) {
            companyRow.setVisibility(View.VISIBLE);
            companyLabel.setText(fieldSecurityHelper.getLabel("RO_cim_name", getString(R.string.company)));
            companyTextView.setText(activity.companyName);
        }
        // Project And Opportunity
        if (!fieldSecurityHelper.isHidden("RO_pij_name") && !isProjectFixed()) {
            projectOpportunityRow.setVisibility(View.VISIBLE);
            // The same row reads "opportunity" for tasks and "project" for events.
            projectOpportunityLabel.setText(fieldSecurityHelper.getLabel("RO_pij_name", isTask ? getString(R.string.opportunity) : getString(R.string.project)));
            // For a posted activity the link is shown in the separate read-only view and the
            // normal view, which has the touch listener, is hidden.
            if (activity.isPosted) {
                projectOpportunityTextViewOnly.setVisibility(View.VISIBLE);
                projectOpportunityTextViewOnly.setText(activity.opportunityName);
                projectOpportunityTextView.setVisibility(View.GONE);
            } else {
                projectOpportunityTextView.setText(activity.opportunityName);
                projectOpportunityTextView.setVisibility(View.VISIBLE);
                projectOpportunityTextViewOnly.setVisibility(View.GONE);
            }
        }
        // Reminder
        if (!fieldSecurityHelper.isHidden("hsa_reminder") && !isTask) {
            reminderRow.setVisibility(View.VISIBLE);
            reminderLabel.setText(fieldSecurityHelper.getLabel("hsa_reminder", getString(R.string.reminder)));
            reminderDate.setText(activity.formatReminderDate(getContext()));
            reminderTime.setText(activity.formatReminderDateTime(getContext()));
            reminder.setChecked(activity.reminder);
        }
        // Recurrence
        if (!fieldSecurityHelper.isHidden("recurrence") && !isTask && mustSelectType) {
            recurrenceRow.setVisibility(View.VISIBLE);
            recurrenceLabel.setText(fieldSecurityHelper.getLabel("recurrence", getString(R.string.recurrence)));
            recurrence.setChecked(activity.recurrence);
            // A null recurrence end date shows as an empty field rather than going through the
            // date formatter.
            recurrenceDate.setText(activity.recurrenceEndDate == null ? ""
                : DateUtils2.instance.formatDateWithPattern(getContext(), activity.recurrenceEndDate));
        }

        // Due Date
        if (!fieldSecurityHelper.isHidden("hsa_duedate") && isTask) {
            dueDateRow.setVisibility(View.VISIBLE);
            dueDateLabel.setText(fieldSecurityHelper.getLabel("hsa_duedate", getString(R.string.due_date)));
            dueDate.setText(activity.formatDueDate(getContext()));
        }
        // Status
        if (!fieldSecurityHelper.isHidden("hsa_status") && isTask) {
            statusRow.setVisibility(View.VISIBLE);
            statusLabel.setText(fieldSecurityHelper.getLabel("hsa_status", getString(R.string.status)));
        }
        // Priority
        if (!fieldSecurityHelper.isHidden("hsa_priority") && isTask) {
            priorityRow.setVisibility(View.VISIBLE);
            priorityLabel.setText(fieldSecurityHelper.getLabel("hsa_priority", getString(R.string.priority)));
        }
        // %Complete
        if (!fieldSecurityHelper.isHidden("hsa_pcentcomp") && isTask) {
            pcentCompleteRow.setVisibility(View.VISIBLE);
            pcentCompleteLabel.setText(fieldSecurityHelper.getLabel("hsa_pcentcomp", getString(R.string.pcnt_complete)));
            // Shown through String.valueOf, so a value of 100 displays as "100.0", the same text
            // the completion handlers write.
            pcentComplete.setText(String.valueOf(activity.percentComplete));
        }
        // Complete
        if (!fieldSecurityHelper.isHidden("hsa_complete")) {
            completeRow.setVisibility(View.VISIBLE);
            // Tasks label the switch as mark-complete and events as complete; both write
            // activity.complete.
            completeLabel.setText(fieldSecurityHelper.getLabel("hsa_complete", getString(isTask ? R.string.mark_complete : R.string.complete)));
            complete.setChecked(activity.complete);
        }
        // Event End Date/Time
        boolean visibleEndDate = !fieldSecurityHelper.isHidden("hsa_enddate");
        boolean visibleEndTime = !fieldSecurityHelper.isHidden("hsa_endtimeDesc");
        if (!isTask && (visibleEndDate || visibleEndTime)) {
            endDateTimeRow.setVisibility(View.VISIBLE);
            if (visibleEndDate) {
                endDate.setVisibility(View.VISIBLE);
                endDate.setText(activity.formatEndDate(getContext()));
            }
            if (visibleEndTime) {
                endTime.setVisibility(View.VISIBLE);
                endTime.setText(activity.formatEndDateTime(getContext()));
            }
        }

        // The shared touch listener moves focus off any edited text field before a spinner or
        // selection field reacts to the touch.
        typeSpinner.setOnTouchListener(touchListener);
        statusSpinner.setOnTouchListener(touchListener);
        prioritySpinner.setOnTouchListener(touchListener);
        contactTextView.setOnTouchListener(touchListener);
        companyTextView.setOnTouchListener(touchListener);
        projectOpportunityTextView.setOnTouchListener(touchListener);

        // The loader gets the task flag and workbench key so FormDataLoader can filter journal
        // types; a missing workbench key becomes "".
        Bundle args = new Bundle();
        args.putBoolean("is_task", activity.isTask);
        args.putString("workbench_key", getArguments().getString("workbench_key", ""));
        // initLoader reuses an existing loader 1 across recreation, so onLoadFinished may deliver
        // cached data without querying again.
        getLoaderManager().initLoader(1, args, this);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; any handler running after this would see null view fields.
        unbinder.unbind();
    }

    /**
     * Clears focus from the first focused field, checking subject, location, description and then
     * percent complete. It always returns false, so the touch is not consumed and the touched view
     * still opens its spinner or dialog.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(final View v, final MotionEvent event) {
            if (subject.hasFocus()) {
                subject.clearFocus();
                return false;
            }
            if (location.hasFocus()) {
                location.clearFocus();
                return false;
            }
            if (description.hasFocus()) {
                description.clearFocus();
                return false;
            }
            if (pcentComplete.hasFocus()) {
                pcentComplete.clearFocus();
            }
            return false;
        }
    };

    /**
     * Activity details, including any changes made in the UI.
     */
    public Activity2 activity;

    @Override
    public void prepareCall(final Object... args) {
        // args[0] must be an Integer request code; any other type fails this cast.
        int iReqCode = (Integer) args[0];
        // Request code 1 carries the Activity2 to save in args[1]; it is pushed through the sync
        // handler rather than passed to the host.
        if (iReqCode == 1) {
            // save the form
            Activity2 act = (Activity2) args[1];

            // Do Sync post operation
            final CrmSyncHandler synchHandler = (CrmSyncHandler) getSyncHandler();
            synchHandler.pushActivity(act);
        } else {
            // Every other request goes to the host, or is only logged when the fragment is not
            // attached.
            if (host != null) {
                host.prepareCall(args);
            } else {
                logNotAttached("submitToComm");
            }
        }
    }

    /**
     * Each spinner list gets a prompt entry at index 0 with an empty code, so loaded item i sits
     * at position i + 1 and position 0 means nothing chosen; the item-selected handlers clear the
     * field for position 0. Runs on each onLoadFinished, replacing the lists and adapters.
     */
    public void populateSpinners(FormData data) {
        Context context = getContext();
        List<JournalType> result5 = data.types;
        // JOURNAL TYPES
        {
            // Wrap list and add an empty entry
            String prompt = context.getString(R.string.please_select);
            // typeList is rebuilt on each load, replacing the list that onTypeItemSelected reads
            // through the adapter.
            typeList = new ArrayList<>();
            JournalType dummy = new JournalType();
            dummy.typeCode = "";
            dummy.typeDescr = prompt;
            typeList.add(dummy);
            typeList.addAll(result5);

            ArrayAdapter<JournalType> typeAdapter = new ArrayAdapter<>(context,
                    R.layout.mcm_simple_spinner_item, typeList);
            typeSpinner.setAdapter(typeAdapter);
            // Stays 0, the prompt entry, when the activity has no journal type yet.
            int position = 0;
            if (activity.journalType != null) {
                // Set default selection, i.e. the previous selection
                position = typeList.indexOf(activity.journalType);
                typeSpinner.setSelection(position);
            }
            // Recolours the type label only for a new activity, the same condition onCreateView
            // uses to show the spinner.
            if (!activity.isPersisted() && !activity.isSynced()) {
                DateUtils2.instance.setNameColor(getResources(), position != 0, typeLabel);
            }
        }
         {
            // STATUSES
            List<Status> result3 = data.statuses;
            {
                // Wrap list and add empty entry at front of list
                String prompt = context.getString(R.string.please_select);
                // statusList is also searched by onCompleteCheckedChanged, so it is null until
                // this first load completes.
                statusList = new ArrayList<>();
                Status dummy = new Status("", prompt);
                statusList.add(dummy);
                statusList.addAll(result3);

                ArrayAdapter<Status> statusAdapter = new ArrayAdapter<>(context,
                        R.layout.mcm_simple_spinner_item, statusList);
                statusSpinner.setAdapter(statusAdapter);
                int position = 0;
                if (activity.status != null) {
                    // Set default selection
                    position = statusList.indexOf(activity.status);
                    statusSpinner.setSelection(position);
                }
                // Unlike the type label, the status label is coloured for every activity, new or
                // existing.
                DateUtils2.instance.setNameColor(getResources(), position != 0, statusLabel);
            }
            // PRIORITIES
            List<Priority> result4 = data.priorities;
            {
                // Wrap list and add empty entry
                String prompt = context.getString(R.string.please_select);
                // Rebuilt the same way as the status list: prompt entry first, loaded priorities
                // after it.
                priorityList = new ArrayList<>();
                Priority dummy = new Priority();
                dummy.code = "";
                dummy.description = prompt;
                priorityList.add(dummy);
                priorityList.addAll(result4);

                ArrayAdapter<Priority> priorityAdapter = new ArrayAdapter<>(context,
                        R.layout.mcm_simple_spinner_item, priorityList);
                prioritySpinner.setAdapter(priorityAdapter);
                int position = 0;
                if (activity.priority != null) {
                    // Set default selection
                    position = priorityList.indexOf(activity.priority);
                    prioritySpinner.setSelection(position);
                }

                // Coloured by whether a real priority was preselected, position 0 being the
                // prompt.
                DateUtils2.instance.setNameColor(getResources(), position != 0, priorityLabel);
            }
        }
    }

    /**
     * Returning true keeps the project or opportunity link: its row stays hidden and contact or
     * company changes no longer clear it.
     */
    public boolean isProjectFixed() {
        return false;
    }

    /**
     * Returning true hides the company row; selection callbacks here never clear the company link
     * on their own.
     */
    public boolean isCompanyFixed() {
        return false;
    }

    /**
     * Returning true hides the contact row and keeps a company change from clearing the contact.
     */
    public boolean isContactFixed() {
        return false;
    }

    // region Call backs from CursorSelectionListDialogFragment

    @Override
    public void onSelectionConfirmed(final int position, final Parcelable item) {
        // `position` is the request code passed to CursorSelectionListDialogFragment.show, not a
        // list index: 0 contact, 1 opportunity, 2 company.
        switch (position) {
            case 0: { // contact
                Contact contact = (Contact) item;
                // Choosing a contact also takes that contact's company, so contact and company
                // stay consistent.
                activity.linkContact(contact);
                contactTextView.setText(contact.fullContName);
                activity.companyId = contact.companyId;
                activity.companyRef = contact.cimIntref;
                activity.companyName = contact.companyName;
                companyTextView.setText(activity.companyName);
                // Any opportunity chosen earlier is unlinked unless the project is fixed, so it is
                // not kept alongside a different contact.
                if (!isProjectFixed()) {
                    activity.linkOpportunity(null);
                    projectOpportunityTextView.setText("");
                }
                break;
            }
        case 2: // company
            Company company = (Company) item;
            // A new company unlinks the contact and opportunity unless they are fixed, since both
            // were chosen under the previous company.
            activity.linkCompany(company);
            companyTextView.setText(company.name);
            if (!isContactFixed()) {
                activity.linkContact(null);
                contactTextView.setText("");
            }
            if (!isProjectFixed()) {
                projectOpportunityTextView.setText("");
                activity.linkOpportunity(null);
            }
            break;
        case 1: // opportunity
            Opportunity opport = (Opportunity) item;
            // An opportunity drives the other two links: its client contact and client company are
            // copied onto the activity and shown.
            activity.linkOpportunity(opport);
            if (opport == null) {
                activity.contactId = -1L;
                activity.contactSeq = 0L;
                activity.contactName = "";
            } else {
                // Copies id, sequence and name from the opportunity's client contact.
                activity.contactId = opport.contactId;
                activity.contactSeq = opport.ppcSeq;
                activity.contactName = opport.clientContactName;
            }
            contactTextView.setText(opport.clientContactName);
            // The company link is copied from the opportunity the same way, overwriting any
            // company chosen before.
            activity.companyId = opport.companyId;
            activity.companyRef = opport.cimIntRef;
            activity.companyName = opport.clientName;
            companyTextView.setText(activity.companyName);
            projectOpportunityTextView.setText(opport.pijName);
            break;
        }
    }

    @Override
    public void onSelectionCleared(final int position) {
        // Clearing follows the same cascade as selecting: clearing a contact unlinks the
        // opportunity, clearing a company unlinks contact and opportunity, each unless fixed, and
        // clearing an opportunity touches nothing else.
        switch (position) {
        case 0: // contact
            activity.linkContact(null);
            contactTextView.setText("");
            if (!isProjectFixed()) {
                activity.linkOpportunity(null);
                projectOpportunityTextView.setText("");
            }
            break;
        case 2: // company
            activity.linkCompany(null);
            companyTextView.setText("");
            if (!isContactFixed()) {
                activity.linkContact(null);
                contactTextView.setText("");
            }
            if (!isProjectFixed()) {
                activity.linkOpportunity(null);
                projectOpportunityTextView.setText("");
            }
            break;
        case 1: // opportunity
            activity.linkOpportunity(null);
            projectOpportunityTextView.setText("");
            break;
        }
    }

    //endregion

    // region Listeners

    @OnCheckedChanged(R.id.complete)
    public void onCompleteCheckedChanged(final boolean checked) {
        // Returns when the switch already matches the model. This covers the setChecked call in
        // onCreateView and the setChecked(true) from onStatusItemSelected, which would otherwise
        // run this logic a second time.
        if (checked == activity.complete) {
            return;
        }
        // User picked a new action
        activity.complete = checked;
        // set percent complete to 100 when mark as complete checked
        if (activity.isTask && checked) {
            // Only a task marked complete is forced to 100 percent; unchecking leaves the
            // percentage as it is.
            if (activity.percentComplete != 100.0) {
                activity.percentComplete = 100.0;
                pcentComplete.setText(String.valueOf(100.0));
            }
            // Built only for comparison with equals; it is the same status onStatusItemSelected
            // treats as completed.
            Status newJourStatus = new Status("2", "");
            // mark as completed marks task as completed
            if (!(activity.status != null && activity.status.equals(newJourStatus))) {
                // Selecting the completed status fires onStatusItemSelected, which then finds
                // percent already 100 and complete already true, so the two handlers do not loop.
                int position = statusList.indexOf(newJourStatus);
                statusSpinner.setSelection(position);
            }
        }
    }

    @OnItemSelected(R.id.typeSpinner)
    public void onTypeItemSelected(final AdapterView parent, final int position) {
        // Position 0 is the prompt entry added in populateSpinners, so choosing it clears both the
        // type object and the code.
        if (position == 0) {
            activity.journalType = null;
            activity.typeCode = "";
        } else {
            @SuppressWarnings("unchecked")
            JournalType current = (JournalType) parent.getAdapter().getItem(position);
            activity.journalType = current;
            if (activity.journalType == null) {
                activity.typeCode = "";
            } else {
                activity.typeCode = current.typeCode;
            }
        }
        // The label colour follows whether a real type is now selected.
        DateUtils2.instance.setNameColor(getResources(), position != 0, typeLabel);
    }

    @OnItemSelected(R.id.priority)
    public void onPriorityItemSelected(final AdapterView parent, final int position) {
        // The prompt entry clears the priority and turns the label red; any loaded entry turns it
        // green.
        if (position == 0) {
            activity.priority = null;
            activity.priorityCode = "";
            priorityLabel.setTextColor(getResources().getColor(R.color.coins_flat_red));
        } else {
            @SuppressWarnings("unchecked")
            Priority current = (Priority) parent.getAdapter().getItem(position);
            activity.priority = current;
            if (activity.priority == null) {
                activity.priorityCode = "";
            } else {
                // The code is stored next to the object, so both stay in step.
                activity.priorityCode = current.code;
            }
            priorityLabel.setTextColor(getResources().getColor(R.color.coins_flat_green));
        }
    }

    @OnItemSelected(R.id.status)
    public void onStatusItemSelected(final AdapterView parent, final int position) {
        // The prompt entry clears status and code and marks the label red.
        if (position == 0) {
            activity.status = null;
            activity.statusCode = "";
            statusLabel.setTextColor(getResources().getColor(R.color.coins_flat_red));
        } else {
            @SuppressWarnings("unchecked")
            Status current = (Status) parent.getAdapter().getItem(position);

            // An unchanged status stops here, so restoring the saved selection in populateSpinners
            // leaves percent and the complete switch as they are.
            if (current.equals(activity.status)) {
                return;
            }

            activity.status = current;
            activity.statusCode = current.code;
            statusLabel.setTextColor(getResources().getColor(R.color.coins_flat_green));
            // completed
            if (current.equals(new Status("2", ""))) {
                // set percent complete to 100 when mark as status completed
                if (activity.percentComplete != 100) {
                    activity.percentComplete = 100;
                    pcentComplete.setText(String.valueOf(100.0));
                }
                // task mark as complete field should also be checked when status changed to completed
                if (!activity.complete) {
                    complete.setChecked(true);
                }
            }
        }
    }

    @OnClick(R.id.company)
    public void onCompanyClick() {
        // Request code 2 matches the company case in the selection callbacks, and 4 matches the
        // CompanyLoader branch of createSelectionLoader.
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 2, "name", new Company.Factory(), getString(R.string.select_company), 4);
    }

    @OnClick(R.id.contact)
    public void onContactClick() {
        // When a company is linked its name goes into the title; ContactLoader also restricts the
        // list to that company.
        String title = TextUtils.isEmpty(activity.companyName) ? getString(R.string.select_contact)
                : getString(R.string.select_contact_for_company, activity.companyName);
        // Request code 0 returns to the contact case; 2 selects ContactLoader.
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 0, "fullContName", new Contact.Factory(), title, 2);
    }

    @OnClick(R.id.projectOpportunity)
    public void onOpportunityClick() {
        // Request code 1 returns to the opportunity case; 3 selects OpportunityLoader.
        CursorSelectionListDialogFragment.show(getChildFragmentManager(), 1, "pij_name", new Opportunity.Factory(), getString(R.string.select_opportunity), 3);
    }

    // endregion

    //region Init Loader

    @Override
    public Loader<Cursor> createSelectionLoader(final int requestCode, final Bundle args) {

        // Every selection loader is limited to the current user's id, taken from the application
        // object.
        CrmApplication mobApp = (CrmApplication) getContext().getApplicationContext();
        String userId = mobApp.getCurrentUser().id;
        // The search text may be absent; each loader checks it with TextUtils.isEmpty, so null and
        // "" behave the same.
        String searchText = args.getString("search_text");

        // Each loader is built from the activity's links at the time the dialog asks, so the list
        // reflects links chosen earlier in the form.
        if (requestCode == 2) {
            return new ContactLoader(getContext(), userId, activity.companyId, activity.companyRef, searchText);
        }
        else if (requestCode == 4) {
            return new CompanyLoader(getContext(), userId, searchText, activity.contactId);
        }
        else if (requestCode == 3) {
            return new OpportunityLoader(getContext(), userId, activity.companyId, activity.contactId, searchText);
        }

        // Unknown request codes yield null; only 2, 3 and 4 are used by the click handlers above.
        return null; // don't know about others
    }

    /**
     * Chooses one filter in order: a linked company id (not -1) first, then a non-zero company
     * intref, then all of the user's contacts. Each adds an escaped LIKE on fullContName when
     * search text is given. For example, companyId -1, cimIntref 42 and search "Sm" use the second
     * query with arguments userId, "42", the escaped text and "\\".
     */
    public static class ContactLoader extends CursorLoaderBase {
        public String userId;
        public long companyId;
        public long cimIntref;
        public String searchText;

        public ContactLoader(Context context, String userId, long companyId, long cimIntref, String searchText) {
            super(context);
            this.userId = userId;
            this.companyId = companyId;
            this.cimIntref = cimIntref;
            this.searchText = searchText;
        }

        @Override
        public Cursor loadInBackground() {
            final GradeTable gradeTable = DateUtils2.instance.getCacheHelper(context).gradeTable;
            if (companyId != -1L) {
                if (TextUtils.isEmpty(searchText)) {
                    // This branch filters by company id alone, without the userId condition the
                    // other branches add.
                    return gradeTable.database.query("Contacts", ContactsContract.projection, "Contacts.company_id=?",
                            new String[]{String.valueOf(companyId)}, null, null, null);
                }
                // The escaped search text goes in as a bound argument, with backslash declared as
                // the escape character through the ESCAPE parameter.
                String likeArg = DateUtils2.instance.escapeLike(searchText);
                return gradeTable.database.query("Contacts", ContactsContract.projection,
                        "Contacts.company_id=? AND Contacts.fullContName LIKE ? ESCAPE ?",
                        new String[]{String.valueOf(companyId), likeArg, "\\"}, null, null, null);
            }
            if (cimIntref != 0L) {
                if (TextUtils.isEmpty(searchText)) {
                    return gradeTable.database.query("Contacts", ContactsContract.projection,
                            "Contacts.userId=? AND Contacts.cim_intref=?",
                            new String[]{userId, String.valueOf(cimIntref)}, null, null, null);
                }
                String likeArg = DateUtils2.instance.escapeLike(searchText);
                return gradeTable.database.query("Contacts", ContactsContract.projection,
                        "Contacts.userId=? AND Contacts.cim_intref=? AND Contacts.fullContName LIKE ? ESCAPE ?",
                        new String[]{userId, String.valueOf(cimIntref), likeArg, "\\"}, null, null, null);
            }
            if (TextUtils.isEmpty(searchText)) {
                // No link and no search text returns the table's own per-user query instead of
                // building one here.
                return gradeTable.queryByUserId(userId);
            }
            String likeArg = DateUtils2.instance.escapeLike(searchText);
            return gradeTable.database.query("Contacts", ContactsContract.projection,
                    "Contacts.userId=? AND Contacts.fullContName LIKE ? ESCAPE ?",
                    new String[]{userId, likeArg, "\\"}, null, null, null);
        }
    }

    /**
     * With no contact linked (contactId -1) this searches all of the user's companies; otherwise
     * it returns only the company of the linked contact and ignores the search text.
     */
    public static class CompanyLoader extends CursorLoaderBase {
        public String userId;
        public String searchText;
        public Long contactId;

        public CompanyLoader(Context context, String userId, String searchText, Long contactId) {
            super(context);
            this.userId = userId;
            this.searchText = searchText;
            this.contactId = contactId;
        }

        @Override
        public Cursor loadInBackground() {
            final ContactTable contactTable = DateUtils2.instance.getCacheHelper(context).contactTable;
            // contactId is a Long and is unboxed here, so it must be non-null.
            if (contactId.longValue() != -1L) {
                // only the company of the selected contact
                long companyIntref = contactTable.registry.resolve(ContactRepository.class).getCimIntrefById(contactId);
                // Companies are left-joined to their favourite office, matched by intref when
                // non-zero or by id. Each lookup table joins on the office's code when an office
                // row matched, else on the company's own code. CompanyType matches when the comma
                // list contains the type: "A,B" becomes ",A,B," and is LIKE "%,B,%". Grouping by
                // Companies._id keeps one row per company when several types match.
                return contactTable.database.query("Companies LEFT OUTER JOIN Offices ON Companies._id=Offices.company_id AND (Companies.favouriteOfficeIntref!=0 AND Companies.favouriteOfficeIntref=Offices.cioIntref OR Companies.favouriteOfficeId=Offices._id) LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=CASE WHEN Offices._id ISNULL THEN Companies.officeType ELSE Offices.cot_code END LEFT OUTER JOIN Country ON Country.code=CASE WHEN Offices._id ISNULL THEN Companies.country ELSE Offices.cio_MainCountry END LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups2.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups2.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups3.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups3.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END AND SubWorkGroups3.mk3_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup3 ELSE Offices.mk3_code END LEFT OUTER JOIN CompanyType ON ',' || Companies.companyType || ',' LIKE '%,' || CompanyType.type || ',%'",
                        CompaniesContract.allProjection, "Companies.userId=? AND Companies.cimIntref=?",
                        new String[]{userId, String.valueOf(companyIntref)}, "Companies._id", null, null);
            }
            // Without a linked contact the table's own search is used with the user id and search
            // text.
            return contactTable.searchCompanies(userId, searchText);
        }
    }

    /**
     * Filters opportunities by user and, when set, by linked company, linked contact and an
     * escaped LIKE on pij_name. Each opportunity row is left-joined to its status and sub-status
     * lookups, so opportunities without them still appear.
     */
    public static class OpportunityLoader extends CursorLoaderBase {

        public String userId;
        public final long companyId;
        public final long contactId;
        public String searchText;

        public OpportunityLoader(Context context, String userId, long companyId, long contactId,
                String searchText)
        {
            super(context);
            this.userId = userId;
            this.companyId = companyId;
            this.contactId = contactId;
            this.searchText = searchText;
        }

        @Override
        public Cursor loadInBackground() {
            final BaseDao opportunityDao = DateUtils2.instance.getCacheHelper(context).activityTable;
            // With no search text and neither link set, the plain per-user query is run.
            if (TextUtils.isEmpty(searchText) && companyId == -1L && contactId == -1L) {
                return opportunityDao.database.query("Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type",
                        OpportunitiesContract.projection, "Opportunities.userId = ?", new String[]{userId}, null, null, null);
            }
            String likeArg = DateUtils2.instance.escapeLike(searchText);
            String selection = "Opportunities.userId = ?";
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(userId);
            if (companyId != -1L) {
                // Company is always the first optional condition, so it can replace the base
                // selection instead of appending to it.
                selection = "Opportunities.userId = ?" + " AND " + "Opportunities.companyId=?";
                selectionArgs.add(String.valueOf(companyId));
            }
            if (contactId != -1L) {
                // For example, companyId 7, contactId 12 and no search text give
                // "Opportunities.userId = ? AND Opportunities.companyId=? AND
                // Opportunities.contactId=?" with arguments userId, "7", "12".
                selection = selection + " AND " + "Opportunities.contactId=?";
                selectionArgs.add(String.valueOf(contactId));
            }
            if (!TextUtils.isEmpty(searchText)) {
                // Adds two arguments, the escaped text and the backslash escape character,
                // matching the two placeholders appended here.
                selection = selection + " AND Opportunities.pij_name LIKE ? ESCAPE ?";
                selectionArgs.add(likeArg);
                selectionArgs.add("\\");
            }
            return opportunityDao.database.query("Opportunities LEFT OUTER JOIN ProjectStatuses ON ProjectStatuses.code=Opportunities.pty_type LEFT OUTER JOIN ProjectSubStatuses ON ProjectSubStatuses.code=Opportunities.pst_type",
                    OpportunitiesContract.projection, selection, selectionArgs.toArray(new String[selectionArgs.size()]), null, null, null);
        }
    }
    //endregion

    //region Date and time pickers

    @OnClick(R.id.startDate)
    public void onStartDateClick() {
        // Each picker handler calls EditableDateSupport.prepare before using the date helper, as
        // handleEvent does before parsing the result.
        EditableDateSupport.prepare();
        Object[] params = new Object[] {
            DateUtils2.instance.formatDateOrNow("yyyy-MM-dd'T'HH:mm:ss", activity.activityDate), 1
        };
        // Event -5 with request code 1 comes back to handleEvent as the start-date result; the
        // current value goes out formatted with the same pattern handleEvent parses.
        sendEvent(-5, 1, params);
    }

    @OnClick(R.id.startTime)
    public void onStartTimeClick() {
        EditableDateSupport.prepare();
        // The second parameter is chosen by the device's 24-hour setting.
        Object[] params2 = new Object[] {
            DateUtils2.instance.formatTimeWithPattern("yyyy-MM-dd'T'HH:mm:ss", activity.startTime),
            DateFormat.is24HourFormat(getContext()) ? 6 : 2, 0L, 0L
        };
        // Request code 2 returns as the start-time result, which updates only activity.startTime.
        sendEvent(-5, 2, params2);
    }

    @OnClick(R.id.endDate)
    public void onEndDateClick() {
        EditableDateSupport.prepare();
        Object[] params = new Object[] {
            DateUtils2.instance.formatDateOrNow("yyyy-MM-dd'T'HH:mm:ss", activity.endDate), 1, 0L, 0L
        };
        // Request code 3 returns as the end-date result.
        sendEvent(-5, 3, params);
    }

    @OnClick(R.id.endTime)
    public void onEndTimeClick() {
        EditableDateSupport.prepare();
        Object[] params2 = new Object[] {
            DateUtils2.instance.formatTimeWithPattern("yyyy-MM-dd'T'HH:mm:ss", activity.endTime),
            DateFormat.is24HourFormat(getContext()) ? 6 : 2, 0L, 0L
        };
        // Request code 5 returns as the end-time result.
        sendEvent(-5, 5, params2);
    }

    @OnClick(R.id.dueDate)
    public void onDueDateClick() {
        EditableDateSupport.prepare();
        Object[] params = new Object[] {
            DateUtils2.instance.formatDateOrNow("yyyy-MM-dd'T'HH:mm:ss", activity.dueDate), 1, 0L, 0L, true
        };
        // Request code 4 returns as the due-date result; this call passes one more parameter,
        // true, than the end-date call.
        sendEvent(-5, 4, params);
    }

    //endregion

    @Override
    public boolean handleEvent(final int iEventCode, final int iReqCode, final Object param) {
        // Event -4 with request 1 is the recurrence-type pick: it stores the type and opens a date
        // picker with request 7, whose result commits both.
        if (iEventCode == -4) {
            // recurrence type picked, ask for the recurrence end date next
            if (iReqCode == 1) {
                // (Integer) param indexes recurrenceTypes directly, so it must be between 0 and 3
                // inclusive.
                selectedRecurrenceType = recurrenceTypes[(Integer) param].toString();

                EditableDateSupport.prepare();
                Object[] params2 = new Object[] {
                   DateUtils2.instance.formatDateOrNow("yyyy-MM-dd'T'HH:mm:ss", activity.recurrenceEndDate), 1
                };
                sendEvent(-5, 7, params2);
                return true;
            }

        }
        // Event -5 carries the picked value as a string in the "yyyy-MM-dd'T'HH:mm:ss" pattern,
        // from which both an epoch day and a time of day are taken.
        if (iEventCode == -5) {
            String editable = (String) param;
            EditableDateSupport.prepare();
            // Date results use this epoch day; time results use the minute count computed below.
            Long epochDay = DateUtils2.instance.parseDateToEpochDay("yyyy-MM-dd'T'HH:mm:ss", editable);

            // minutes since midnight, -1 when nothing was picked
            int time;
            // An empty result gives time -1, stored as the minute value for no time picked.
            if (TextUtils.isEmpty(editable)) {
                time = -1;
            } else {
                LocalTime localTime = LocalDateTime.parse(editable,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).toLocalTime();
                // Minutes since midnight: a value ending in T14:30:00 gives 14 * 60 + 30 = 870.
                time = localTime.getHour() * 60 + localTime.getMinute();
            }
            Context context = getContext();
            switch (iReqCode) {
                case 1: // start date
                    // A new start date also moves the event's end to the same day with the end
                    // time equal to the start time, or the task's due date to that day.
                    activity.activityDate = epochDay;
                    startDate.setText(activity.formatActivityDate(context));
                    if (!activity.isTask) {
                        activity.endDate = epochDay;
                        endDate.setText(activity.formatEndDate(context));
                        activity.endTime = activity.startTime;
                        endTime.setText(activity.formatEndDateTime(context));
                    } else {
                        activity.dueDate = epochDay;
                        dueDate.setText(activity.formatDueDate(context));
                    }
                    return true;
                case 2: // start time
                    // Only the minute value is used; the date part of the picked string is ignored
                    // here.
                    activity.startTime = time;
                    startTime.setText(activity.formatStartDateTime(context));
                    return true;
                case 3: // end date
                    activity.endDate = epochDay;
                    endDate.setText(activity.formatEndDate(context));
                    return true;
                case 4: // due date
                    activity.dueDate = epochDay;
                    dueDate.setText(activity.formatDueDate(context));
                    return true;
                case 5: // end time
                    activity.endTime = time;
                    endTime.setText(activity.formatEndDateTime(context));
                    return true;
                case 6: // reminder date and time
                    // The reminder result sets date, time and the reminder flag together and
                    // checks the switch to match.
                    activity.reminderDate = epochDay;
                    reminderDate.setText(activity.formatReminderDate(context));
                    activity.reminderTime = time;
                    reminderTime.setText(activity.formatReminderDateTime(context));
                    activity.reminder = true;
                    reminder.setChecked(true);
                    return true;
                case 7: // recurrence end date
                    // The type stored by the -4 step is committed only now, together with the end
                    // date, and recurrence is switched on.
                    activity.recurrenceType = selectedRecurrenceType;
                    activity.recurrenceEndDate = epochDay;
                    // A null epoch day leaves the field empty, as onCreateView does for an
                    // activity without a recurrence end date.
                    recurrenceDate.setText(epochDay == null ? ""
                            : DateUtils2.instance.formatDateWithPattern(context, epochDay.longValue()));
                    activity.recurrence = true;
                    recurrence.setChecked(true);
                    return true;
            }
        }
        // Unmatched event or request codes return false, marking the event as not handled here.
        return false;
    }

    // region Add Spinner adapters to layout
    public List<JournalType> typeList;
    /**
     * Like typeList, these are built in populateSpinners with the prompt at index 0 and stay null
     * until the first load finishes.
     */
    public List<Status> statusList;
    public List<Priority> priorityList;

    /**
     * Result of FormDataLoader: the loaded journal types, statuses and priorities, passed to
     * populateSpinners.
     */
    public static class FormData {
        public final List<JournalType> types;
        public final List<Status> statuses;
        public final List<Priority> priorities;

        public FormData(List<JournalType> types, List<Status> statuses, List<Priority> priorities) {
            this.types = types;
            this.statuses = statuses;
            this.priorities = priorities;
        }
    }

    @Override
    public Loader<FormData> onCreateLoader(final int id, final Bundle args) {
        // Only loader id 1 is started, from onCreateView, so the id is not checked; the bundle
        // keys must match the ones put there.
        boolean isTask = args.getBoolean("is_task");
        String workbenchKey = args.getString("workbench_key");
        return new FormDataLoader(getContext(), isTask, workbenchKey);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object dataObj) {
        // The result is always a FormData built by FormDataLoader.
        FormData data = (FormData) dataObj;
        // Each delivery, including a cached one after view recreation, rebuilds all three spinner
        // lists and adapters.
        populateSpinners(data);
    }

    @Override
    public void onLoaderReset(final Loader loader) {

    }

    /**
     * Runs three queries one after another on a background thread, reads each cursor fully into
     * model objects and closes it before the next query.
     */
    public static class FormDataLoader extends AsyncCursorLoader {

        public boolean isTask;
        public String workbenchKey;

        public FormDataLoader(Context context, boolean isTask, String workbenchKey) {
            super(context);
            this.isTask = isTask;
            this.workbenchKey = workbenchKey;
        }

        @Override
        public Object loadInBackground() {
            Context context = this.context;
            // Each DAO field is used only for its database handle; the table actually read is the
            // one named in each query.
            BaseDao journalTypeDao = DateUtils2.instance.getCacheHelper(context).companyTable;
            BaseDao statusDao = DateUtils2.instance.getCacheHelper(context).priorityTable;
            BaseDao priorityDao = DateUtils2.instance.getCacheHelper(context).journalTable;
            int taskFlag = isTask ? 1 : 0;

            List<JournalType> typeList = new ArrayList<>();
            // Keeps journal types for the same kind (task 1, event 0) that are not dormant and are
            // either open to all workbenches ('' list) or contain the workbench key. instr is a
            // substring test: list "AB,CD" with key "CD" gives 4 > 0 and matches.
            Cursor typeCursor = journalTypeDao.database.query("JournalTypes", JournalTypesContract.projection,
                    "JournalTypes.isTask=? AND JournalTypes.dormant=0 AND (instr(allowedWorkbenches, ?) > 0 OR allowedWorkbenches ='')",
                    new String[]{String.valueOf(taskFlag), workbenchKey}, null, null, null);
            while (typeCursor.moveToNext()) {
                // Each row is turned into a JournalType by its cursor constructor, keeping query
                // order.
                typeList.add(new JournalType(typeCursor));
            }
            BaseDao.closeCursor(typeCursor);

            List<Status> statusList = new ArrayList<>();
            // Statuses and priorities are read unfiltered, whether the activity is a task or an
            // event.
            Cursor statusCursor = statusDao.database.query("Statuses", StatusesContract.projection, null, null, null, null, null);
            while (statusCursor.moveToNext()) {
                statusList.add(new Status(statusCursor));
            }
            BaseDao.closeCursor(statusCursor);

            List<Priority> priorityList = new ArrayList<>();
            Cursor priorityCursor = priorityDao.database.query("Priorities", PrioritiesContract.projection, null, null, null, null, null);
            while (priorityCursor.moveToNext()) {
                priorityList.add(new Priority(priorityCursor));
            }
            BaseDao.closeCursor(priorityCursor);

            // Returning FormData ends the background work; the loader framework delivers it to
            // onLoadFinished.
            return new FormData(typeList, statusList, priorityList);
        }

    }
    // endregion
}
