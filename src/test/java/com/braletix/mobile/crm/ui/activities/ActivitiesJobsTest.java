/*
 * Before each test the harness logs in and runs the first download, and each test then works the
 * Activities screens the way a user would. It opens the agenda, adds a meeting or a task, and
 * edits the fields through their pickers and spinners. It then saves, checking either the refusal
 * text in the -7 dialog or the saved result in the agenda, the local Activities table and the
 * records the server received. The list helpers force a measure and layout so that the
 * RecyclerViews bind rows before a test reads or clicks them. The agenda, the company list and the
 * contact picker are loaded off the main thread, so the helpers poll with waitFor before they read
 * them.
 */
package com.braletix.mobile.crm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crm.screens.activities.ActivityEditSubFragment;

import com.braletix.mobile.crm.CrmTestSupport;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.companies.CompaniesAdapter;
import com.braletix.mobile.crm.ui.companies.CompaniesFragment;
import com.braletix.mobile.crm.ui.companies.CompanySummaryFragment;
import com.braletix.mobile.crm.ui.companies.activities.CompanyActivityDetailsActivity;
import com.belroren.comms.M1xBufferFlushService;
import com.coinsglobal.crm.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The Activities jobs: the agenda, add a meeting or task, view and edit an activity, save and sync. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {

    private CrmTestSupport app;
    /**
     * The main screen after the first download, shared by every test and its helpers.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = CrmTestSupport.start();
        main = app.loginAndDownload();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The agenda, once its loader (on its own thread) has filled it. */
    private ActivitiesFragment agenda() {
        ActivitiesFragment list = (ActivitiesFragment) main.getSupportFragmentManager().findFragmentByTag("ActivitiesFragment");
        // The agenda's loader runs on its own thread, so this polls until an adapter with at least
        // one item is set.
        app.waitFor(() -> list.activitiesRecyclerView.getAdapter() != null && list.activitiesRecyclerView.getAdapter().getItemCount() > 0);
        return list;
    }

    private ActivityEditFragment editor(ActivityDetailsActivity screen) {
        return (ActivityEditFragment) screen.getSupportFragmentManager().findFragmentByTag("ActivityEditFragment");
    }

    /**
     * Returns null when no -7 dialog is shown; a dialog without an alertMessage argument gives the
     * string "null" through String.valueOf.
     */
    private String dialogText(ActivityDetailsActivity screen) {
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-7");
        return dialog == null ? null : String.valueOf(dialog.getArguments().get("alertMessage"));
    }

    /**
     * Measures and lays out the list at exactly 480 px wide and the given height, so it binds as
     * many rows as fit; a height of 20000 binds far more of a list than a height of 800.
     */
    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    @Test
    public void browseScrollsToTodayUnderTheStickyHeader() {
        ActivitiesFragment list = agenda();
        RecyclerView recycler = list.activitiesRecyclerView;
        layout(recycler, 800);
        // Called by hand after the forced layout, so the header is set from the rows that are now
        // visible.
        list.scrollListener.updateStickyHeader();

        int first = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
        ActivitiesAdapter.ViewHolder row = (ActivitiesAdapter.ViewHolder) recycler.findViewHolderForAdapterPosition(first);
        LocalDate today = LocalDate.now();
        assertEquals(today.toEpochDay(), row.activity.activityDate);
        // Today is the first visible row but not position 0, so earlier days lie above it, and the
        // header shows today's day of month, e.g. "7" on the 7th.
        assertTrue(first > 0);
        assertEquals(String.valueOf(today.getDayOfMonth()), list.stickyHeaderDay.getText().toString());
    }

    @Test
    public void addOpensTheEditScreenOfTheOpenContext() {
        main.findViewById(R.id.add_task).performClick();
        ActivityDetailsActivity screen = app.next(ActivityDetailsActivity.class);
        assertTrue(screen.editMode && screen.activity.isTask);
        assertEquals(View.VISIBLE, screen.saveButton.getVisibility());
        assertEquals(View.VISIBLE, editor(screen).statusRow.getVisibility());
        assertEquals(main.getString(R.string.task_details),
                ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        // Drawer position 1 opens the companies list; the cast fails if another fragment comes
        // back.
        CompaniesFragment companies = app.navigateTo(main, 1);
        // the list is loaded on the loader's own thread
        app.waitFor(() -> companies.companyList.getAdapter() != null && companies.companyList.getAdapter().getItemCount() > 0);
        layout(companies.companyList, 2000);
        ((CompaniesAdapter.ViewHolder) companies.companyList.findViewHolderForAdapterPosition(0)).companyCard.performClick();
        app.idle();
        CompanySummaryFragment summary = (CompanySummaryFragment) main.getSupportFragmentManager().findFragmentByTag("CompanySummaryFragment");
        // Moves the company summary to its page at index 3; from there, add_meeting opens the
        // company's own activity screen with the company already filled in.
        summary.viewPager.setCurrentItem(3);
        app.idle();
        main.findViewById(R.id.add_meeting).performClick();
        CompanyActivityDetailsActivity inCompany = app.next(CompanyActivityDetailsActivity.class);
        ActivityEditFragment edit = editor(inCompany);
        assertTrue(edit instanceof ActivityEditSubFragment && !edit.activity.isTask);
        assertEquals(summary.company.name, edit.activity.companyName);
        assertEquals(View.GONE, edit.companyRow.getVisibility());
    }

    /** The agenda's card of the activity with that subject, or null. */
    private ActivitiesAdapter.ViewHolder card(String subject) {
        RecyclerView recycler = agenda().activitiesRecyclerView;
        // A tall layout binds most of the agenda; the loop keeps the last bound card with that
        // subject, and returns null if none is bound.
        layout(recycler, 20000);
        ActivitiesAdapter.ViewHolder card = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ActivitiesAdapter.ViewHolder holder = (ActivitiesAdapter.ViewHolder) recycler.getChildViewHolder(recycler.getChildAt(i));
            if (subject.equals(holder.activity.subject)) {
                card = holder;
            }
        }
        return card;
    }

    @Test
    public void viewThenEditWithThePickersAndMoveTheMeetingToAnotherDay() {
        card("Design review with Alice").activityCard.performClick();
        ActivityDetailsActivity screen = app.next(ActivityDetailsActivity.class);
        ActivityDetailsFragment details = (ActivityDetailsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("ActivityDetailsFragment");
        assertEquals("Design review with Alice", details.subject.getText().toString());

        screen.editButton.performClick();
        app.idle();
        ActivityEditFragment edit = editor(screen);
        assertEquals("Design review with Alice", edit.subject.getText().toString());

        edit.contactTextView.performClick();
        app.idle();
        CursorSelectionListDialogFragment picker = (CursorSelectionListDialogFragment) edit.getChildFragmentManager()
                .findFragmentByTag("CursorSelectionListDialogFragment");
        // The picker's list loads off the main thread; other stays null, and the click fails, if
        // no bound row reads "Bob Turner".
        app.waitFor(() -> picker.adapter.getItemCount() > 0);
        RecyclerView choices = picker.selectionListRecyclerView;
        layout(choices, 800);
        View other = null;
        for (int i = 0; i < choices.getChildCount(); i++) {
            View item = choices.getChildAt(i);
            if ("Bob Turner".equals(
                    ((TextView) item.findViewById(R.id.selection_list_item_descr)).getText().toString())) {
                other = item;
            }
        }
        other.performClick();
        app.idle();
        picker.getView().findViewById(R.id.dialog_ok).performClick();
        app.idle();
        assertEquals("Bob Turner", edit.contactTextView.getText().toString());
        assertEquals("Bob Turner", edit.activity.contactName);
        // Choosing the contact also fills in the company: Bob Turner belongs to Northwind
        // Builders.
        assertEquals("Northwind Builders", edit.companyTextView.getText().toString());

        // Three days ahead, so activityDate becomes today's epoch day plus 3, e.g. 19000 becomes
        // 19003.
        LocalDate later = LocalDate.now().plusDays(3);
        app.pickDate(screen, edit.startDate, later);
        assertEquals(later.toEpochDay(), edit.activity.activityDate);
        assertEquals(edit.activity.formatActivityDate(screen), edit.startDate.getText().toString());

        // an end before the start is refused; the meeting moved whole saves and reaches the server
        app.pickDate(screen, edit.endDate, LocalDate.now());
        screen.saveButton.performClick();
        app.idle();
        assertEquals(main.getString(R.string.start_time_is_before_end_message), dialogText(screen));
        app.pickDate(screen, edit.endDate, later);
        screen.saveButton.performClick();
        app.idle();
        assertTrue(screen.isFinishing());
        // The saved date reaches the agenda asynchronously; the card is looked up again on each
        // poll because the rebinding replaces its holder.
        app.waitFor(() -> card("Design review with Alice") != null
                && card("Design review with Alice").activity.activityDate == later.toEpochDay());
        app.flush();
        for (JsonNode record : app.server.store().records("activities")) {
            if ("Design review with Alice".equals(record.path("hsa_subject").asText())) {
                // The server stores dates as LocalDate.toString gives them, e.g. "2024-05-03".
                assertEquals(later.toString(), record.path("hsa_actdate").asText());
                assertEquals(later.toString(), record.path("hsa_enddate").asText());
            }
        }
    }

    @Test
    public void completedStatusAndMarkCompleteGoTogether() {
        main.findViewById(R.id.add_task).performClick();
        ActivityEditFragment edit = editor(app.next(ActivityDetailsActivity.class));
        app.select(edit.statusSpinner, "Completed");
        assertTrue(edit.complete.isChecked());
        // Choosing Completed checks the complete box and sets the percentage to "100.0"; the
        // second task tests the other direction.
        assertEquals("100.0", edit.pcentComplete.getText().toString());

        main.findViewById(R.id.add_task).performClick();
        ActivityEditFragment other = editor(app.next(ActivityDetailsActivity.class));
        other.complete.setChecked(true);
        app.idle();
        // Checking the box sets status code "2" and moves the spinner to Completed.
        assertEquals("2", other.activity.statusCode);
        assertEquals("Completed", String.valueOf(other.statusSpinner.getSelectedItem()));
    }

    private ActivityDetailsActivity newMeeting() {
        main.findViewById(R.id.add_meeting).performClick();
        ActivityDetailsActivity screen = app.next(ActivityDetailsActivity.class);
        // Position 1 of the type spinner is enough to pass the type check, so a save without a
        // subject is refused for the subject alone; the idle lets the selection's listener run.
        editor(screen).typeSpinner.setSelection(1);
        app.idle();
        return screen;
    }

    @Test
    public void saveSyncsAMeetingAndRefusesOneWithoutSubject() {
        int shown = agenda().adapter.getItemCount();
        ActivityDetailsActivity screen = newMeeting();
        editor(screen).subject.setText("Site visit with the architects");
        screen.saveButton.performClick();
        app.idle();
        assertTrue(screen.isFinishing());

        Intent flush;
        do {
            flush = shadowOf(app.application).getNextStartedService();
        } while (!M1xBufferFlushService.class.getName().equals(flush.getComponent().getClassName()));
        Robolectric.buildService(M1xBufferFlushService.class, flush).create().get().onHandleIntent(flush);
        JsonNode sent = null;
        for (JsonNode record : app.server.store().records("activities")) {
            if ("Site visit with the architects".equals(record.path("hsa_subject").asText())) {
                sent = record;
            }
        }
        try (Cursor row = app.database().database.rawQuery(
                "SELECT seq, typeCode FROM Activities WHERE subject = ?", new String[]{"Site visit with the architects"})) {
            assertTrue(row.moveToFirst());
            // The local row carries the sequence number and type code that the server record
            // holds.
            assertEquals(sent.path("mkj_seq").asLong(), row.getLong(0));
            assertEquals(sent.path("mjt_code").asText(), row.getString(1));
        }
        // The agenda gains one row; shown was counted before the save.
        app.waitFor(() -> agenda().adapter.getItemCount() == shown + 1);

        ActivityDetailsActivity second = newMeeting();
        second.saveButton.performClick();
        app.idle();
        assertEquals(main.getString(R.string.subject_not_set_message), dialogText(second));
        assertFalse(second.isFinishing());
        // The refused meeting is not saved, so the agenda keeps its count from before.
        assertEquals(shown + 1, agenda().adapter.getItemCount());
    }

    @Test
    public void saveRefusesATaskDueBeforeItStartsWithAllItsMessages() {
        main.findViewById(R.id.add_task).performClick();
        ActivityDetailsActivity screen = app.next(ActivityDetailsActivity.class);
        ActivityEditFragment edit = editor(screen);
        edit.subject.setText("Order samples");
        // Due yesterday, which is before the task's start, so the start check fails too.
        app.pickDate(screen, edit.dueDate, LocalDate.now().minusDays(1));

        screen.saveButton.performClick();
        app.idle();
        // Every missing or wrong field appears in one dialog, one message per line, in this order:
        // type, priority, status, then the start after the end.
        assertEquals(main.getString(R.string.type_not_set_message) + "\n" + main.getString(R.string.priority_not_set_message)
                + "\n" + main.getString(R.string.status_not_set_message)
                + "\n" + main.getString(R.string.start_time_is_before_end_message), dialogText(screen));
        assertFalse(screen.isFinishing());
    }
}
