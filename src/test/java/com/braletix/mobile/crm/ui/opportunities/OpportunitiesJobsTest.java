/*
 * Drives the app's Opportunities screens end to end under Robolectric. Each test logs in and
 * downloads through CrmTestSupport against an in-process server, then works the real views. It
 * checks the local database through crm.query and the server's records through crm.server.store().
 * Private helpers cover the steps the tests share: reaching the list, clicking a row found by its
 * text, opening a summary and switching its tabs, choosing in a spinner, and saving a form. Every
 * check on the server's store comes after crm.flush().
 */
package com.braletix.mobile.crm.ui.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.braletix.mobile.crm.CrmTestSupport.alert;
import static com.braletix.mobile.crm.CrmTestSupport.layout;
import static com.braletix.mobile.crm.CrmTestSupport.rows;
import static com.braletix.mobile.crm.CrmTestSupport.texts;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.opportunity.activities.OpportunityActivitiesFragment;
import app.res.ViewIds;
import app.search.SearchFilterFragment;
import app.search2.SearchCriteria;

import com.braletix.mobile.crm.CrmTestSupport;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.opportunities.notes.NoteDetailsFragment;
import com.braletix.mobile.crm.ui.opportunities.notes.NoteEditFragment;
import com.braletix.mobile.crm.ui.opportunities.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.opportunities.notes.NotesFragment;
import com.coinsglobal.crm.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

/** The Opportunities jobs, each from the start, logged in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OpportunitiesJobsTest {

    private CrmTestSupport crm;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Set before CrmTestSupport.start() so the property is already in place when the app's
        // views are built.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        crm = CrmTestSupport.start();
        // Every test starts from this activity, already logged in and holding the downloaded data.
        main = crm.loginAndDownload();
    }

    @After
    public void tearDown() {
        crm.stop();
        // Cleared after crm.stop() so the property does not carry over to other test classes run
        // in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private OpportunitiesFragment opportunities() {
        return crm.navigateTo(main, 3);
    }

    /**
     * Waits until some row shows the text, then clicks the target view in the row at the same
     * index, so texts(list, id) and rows(list) must list the rows in the same order. When several
     * rows show the text, the first one is clicked.
     */
    private void click(RecyclerView list, int id, String text, int target) {
        crm.waitFor(() -> texts(list, id).contains(text));
        rows(list).get(texts(list, id).indexOf(text)).findViewById(target).performClick();
        crm.idle();
    }

    private JsonNode server(String table, String field, String value) {
        // Takes the first live server record whose field reads exactly as value. Optional.get()
        // throws NoSuchElementException when none matches, which fails the test.
        return crm.server.store().records(table).stream().filter(r -> r.path(field).asText().equals(value)).findFirst().get();
    }

    private OpportunitySummaryFragment open(String name) {
        click(opportunities().recyclerView, R.id.pij_name, name, R.id.opportunity_item);
        // The summary is looked up by its tag only after the click has been idled. If the row
        // click opened nothing, this returns null.
        return (OpportunitySummaryFragment) main.getSupportFragmentManager().findFragmentByTag(OpportunitySummaryFragment.TAG);
    }

    private <T extends Fragment> T tab(OpportunitySummaryFragment summary, int index, Class<T> type) {
        summary.viewPager.setCurrentItem(index);
        // Idling lets the pager create the page's fragment before the child fragments are
        // searched.
        crm.idle();
        // Takes the first child fragment of the asked type, so this relies on the pager holding
        // one fragment of each type.
        return type.cast(summary.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The spinner tells its listener after a layout pass, as on a device. */
    private void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        layout(spinner, 200);
        crm.idle();
    }

    private OpportunityEditFragment form(OpportunityEditActivity screen) {
        OpportunityEditFragment form = (OpportunityEditFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // The callers read the spinners and views at once, so they only get the form once formData
        // is set.
        crm.waitFor(() -> form.formData != null);
        return form;
    }

    private void save(FragmentActivity screen) {
        screen.findViewById(R.id.toolbar_save_button).performClick();
        // Idling after the click lets the validation alert show, or the activity finish, before
        // the callers assert.
        crm.idle();
    }

    @Test
    public void browseSortsSearchesAndFiltersByStage() {
        OpportunitiesFragment list = opportunities();
        crm.assertRows(list.recyclerView, R.id.pij_name, "Riverside Housing", "Dublin Port Upgrade"); // by stage
        SearchFilterFragment<?> search = crm.openSearch(main, list);
        // Sorts by pij_name with the true flag, which gives A-to-Z order: Dublin now comes before
        // Riverside.
        search.onItemsSelected(2, Arrays.asList(new SearchCriteria.SortField("Opportunities.pij_name", true)));
        crm.assertRows(list.recyclerView, R.id.pij_name, "Dublin Port Upgrade", "Riverside Housing");

        // The first row of the multi-filter list holds the stage spinner.
        Spinner stage = rows(search.getView().findViewById(ViewIds.search_multi_filter_list)).get(0)
                .findViewById(ViewIds.search_filter_spinner);
        select(stage, 2); // stage qualifier "active submitted"
        crm.assertRows(list.recyclerView, R.id.pij_name, "Dublin Port Upgrade");
        // The stage filter goes back to position 0 first, so the text search below runs across all
        // stages.
        select(stage, 0);
        search.searchText.setText("forty new homes");
        // Neither name contains the text, so the match on Riverside Housing comes from another of
        // its fields.
        crm.assertRows(list.recyclerView, R.id.pij_name, "Riverside Housing");
    }

    @Test
    public void globalSearchSavesTheServersOpportunityWithItsNotes() {
        OpportunitiesFragment list = opportunities();
        SearchFilterFragment<?> search = crm.openSearch(main, list);
        crm.searchServer(search, "le");
        // Two letters are refused with an alert, before any server search is shown.
        assertEquals(main.getString(R.string.three_chars_required), alert(main));
        crm.searchServer(search, "leeds");
        // The opportunity found on the server is saved locally, but is_my "0" shows it is not
        // starred for the user.
        assertEquals("0", crm.query("SELECT is_my FROM Opportunities WHERE pij_num='5003'"));
        // The opportunity's note 7003 is stored locally along with it.
        assertEquals("Planning permission granted.", crm.query("SELECT pin_notes FROM OpportunityNotes WHERE pin_seq='7003'"));
        crm.assertRows(list.recyclerView, R.id.pij_name, "Leeds Retail Park");
    }

    @Test
    public void starAndUnstarAnOpportunity() {
        RecyclerView list = opportunities().recyclerView;
        click(list, R.id.pij_name, "Riverside Housing", R.id.opportunity_is_my_star);
        // Riverside Housing starts starred, so the first click unstars it. The local row changes
        // before anything is flushed.
        assertEquals("0", crm.query("SELECT is_my FROM Opportunities WHERE pij_num='5001'"));
        crm.flush();
        // The server's own flag follows only after the flush.
        assertFalse(crm.server.store().isMine(CrmTestSupport.USER, "opportunities", "5001"));

        // A second click on the same star sets the flag back on, both locally and on the server.
        click(list, R.id.pij_name, "Riverside Housing", R.id.opportunity_is_my_star);
        crm.flush();
        assertEquals("1", crm.query("SELECT is_my FROM Opportunities WHERE pij_num='5001'"));
        assertTrue(crm.server.store().isMine(CrmTestSupport.USER, "opportunities", "5001"));
    }

    @Test
    public void viewAnOpportunityWithDetailsAndActivitiesGettingMore() {
        // another opportunity's get-more first: each opportunity pages from its own date
        OpportunityActivitiesFragment first = tab(open("Riverside Housing"), 1, OpportunityActivitiesFragment.class);
        first.getMore.performClick();
        crm.idle();
        crm.assertRows(first.activitiesRecyclerView, R.id.activity_subject, "Planning meeting for the riverside", "Design review with Alice");

        OpportunitySummaryFragment summary = open("Dublin Port Upgrade");
        OpportunityDetailsFragment details = tab(summary, 0, OpportunityDetailsFragment.class);
        crm.waitFor(() -> details.nameView.getText().length() > 0);
        // Once the name has loaded, the status text shows "Tender" for this opportunity.
        assertEquals("Tender", details.statusView.getText().toString());
        assertEquals("Contract value", details.pijValueLabel.getText().toString()); // field settings: label
        assertEquals("Tender ref", details.pijTendernoLabel.getText().toString());
        assertEquals(View.GONE, details.pijTendValueRow.getVisibility());          // and hidden field

        OpportunityActivitiesFragment activities = tab(summary, 1, OpportunityActivitiesFragment.class);
        // Before any get-more, only the recent activity is listed.
        crm.assertRows(activities.activitiesRecyclerView, R.id.activity_subject, "Send tender documents");
        activities.getMore.performClick();
        crm.idle();
        // The first get-more adds the older activity above the recent one.
        crm.assertRows(activities.activitiesRecyclerView, R.id.activity_subject, "Quay survey with the port", "Send tender documents");
        activities.getMore.performClick();
        crm.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-3")); // no error
        // A second get-more finds nothing older, so the rows stay the same.
        crm.assertRows(activities.activitiesRecyclerView, R.id.activity_subject, "Quay survey with the port", "Send tender documents");
    }

    @Test
    public void addAnOpportunityRefusedWithoutANameThenSavedAndNumbered() {
        // The add button opens a new OpportunityEditActivity, taken with crm.next.
        opportunities().addButton.performClick();
        crm.idle();
        OpportunityEditActivity add = crm.next(OpportunityEditActivity.class);
        OpportunityEditFragment form = form(add);
        // defaults: MK/PRSTAT the status, MK/PRTYPE the stage, MK/USERMKTR the user as sales rep
        assertEquals("Lead", form.statusSpinner.getSelectedItem().toString());
        assertEquals("First contact", form.subStatusSpinner.getSelectedItem().toString());
        assertEquals("John Smith", form.salesRepNameView.getText().toString());
        // The lead number field is disabled on the form.
        assertFalse(form.pijLeadnoView.isEnabled()); // MK/GENLN: the server numbers leads

        save(add);
        // Saving without a name shows the name_not_set_message alert and keeps the screen open.
        assertEquals(add.getString(R.string.name_not_set_message), alert(add));
        assertFalse(add.isFinishing());
        form.nameView.setText("Harbour Bridge");
        save(add);
        assertTrue(add.isFinishing());
        crm.flush();
        JsonNode sent = server("opportunities", "pij_name", "Harbour Bridge");
        // The number the server gave the new opportunity; the local row is checked against it
        // below.
        String number = sent.path("pij_num").asText();
        // The local row holds both the server's number and its lead number "L" plus that number.
        // For example, number 5004 would give "5004 L5004".
        assertEquals(number + " L" + number, crm.query("SELECT pij_num || ' ' || pij_leadno FROM Opportunities WHERE pij_name=?", "Harbour Bridge"));
        // The list, fetched again, includes the new opportunity.
        assertTrue(texts(opportunities().recyclerView, R.id.pij_name).contains("Harbour Bridge"));
    }

    @Test
    public void editChecksTheTenderNumberAndTheDateOrderThenPushes() {
        OpportunitySummaryFragment summary = open("Riverside Housing");
        summary.editFab.performClick();
        crm.idle();
        OpportunityEditActivity edit = crm.next(OpportunityEditActivity.class);
        OpportunityEditFragment form = form(edit);
        // Position 2 of the status spinner is Tender.
        select(form.statusSpinner, 2); // Tender
        crm.pickDate(edit, form.closeDateView, LocalDate.now().plusDays(100));
        // A bid due date before the start, combined with Tender and no tender number, breaks two
        // rules at once.
        crm.pickDate(edit, form.pijBidDueView, LocalDate.now().minusDays(30)); // before the start
        save(edit);
        // Both messages come in one alert, joined by a newline, in this order: the tender number
        // message first, then the date order message.
        assertEquals(edit.getString(R.string.tender_num_not_set_message) + "\n" + edit.getString(R.string.date_order_error), alert(edit));
        assertFalse(edit.isFinishing());

        // Setting a tender number and a later bid due date clears both errors.
        form.pijTendernoView.setText("T-77");
        crm.pickDate(edit, form.pijBidDueView, LocalDate.now().plusDays(20));
        save(edit);
        assertTrue(edit.isFinishing());
        crm.flush();
        JsonNode sent = server("opportunities", "pij_num", "5001");
        // The server receives "T" in pty_type for the Tender choice, with the tender number and
        // the close date picked above.
        assertEquals("T", sent.path("pty_type").asText());
        assertEquals("T-77", sent.path("pij_tenderno").asText());
        assertEquals(LocalDate.now().plusDays(100).toString(), sent.path("closeDate").asText());
    }

    @Test
    public void opportunityNotesListedFetchedAddedEditedAndViewed() {
        // Riverside's notes are fetched first, so Dublin's list below must not show them.
        NotesFragment first = tab(open("Riverside Housing"), 2, NotesFragment.class);
        first.getMore.performClick();
        crm.waitFor(() -> texts(first.recyclerView, R.id.notesTextView).contains("Outline budget agreed."));

        OpportunitySummaryFragment summary = open("Dublin Port Upgrade");
        NotesFragment notes = tab(summary, 2, NotesFragment.class);
        // Passing no texts asserts that Dublin shows no notes before a get-more.
        crm.assertRows(notes.recyclerView, R.id.notesTextView);
        notes.getMore.performClick();
        crm.idle();
        // After a get-more, Dublin lists only its own older note.
        crm.assertRows(notes.recyclerView, R.id.notesTextView, "Tender pack received.");

        // The summary's add button opens the note screen for this opportunity.
        summary.addFab.performClick();
        crm.idle();
        NotesDetailsActivity add = crm.next(NotesDetailsActivity.class);
        save(add);
        // Saving an empty note shows the enter_notes alert.
        assertEquals(add.getString(R.string.enter_notes), alert(add));
        NoteEditFragment form = (NoteEditFragment) add.getSupportFragmentManager().findFragmentByTag("NoteEditFragment");
        form.notesTextView.setText("Price agreed with the port.");
        crm.pickDate(add, form.dateTextView, LocalDate.now().minusDays(1));
        save(add);
        // A date in the past is refused with the date_in_the_past alert, even with the text filled
        // in.
        assertEquals(add.getString(R.string.date_in_the_past), alert(add));
        // (Robolectric's framework clock is not today's: the note is dated tomorrow)
        crm.pickDate(add, form.dateTextView, LocalDate.now().plusDays(1));
        save(add);
        assertTrue(add.isFinishing());
        crm.flush();
        JsonNode pin = server("pins", "pin_notes", "Price agreed with the port.");
        // The note reaches the server linked to 5002, the opportunity whose summary was open.
        assertEquals("5002", pin.path("pij_num").asText());
        // The local note carries the pin_seq the server gave it.
        assertEquals(pin.path("pin_seq").asText(), crm.query("SELECT pin_seq FROM OpportunityNotes WHERE pin_notes=?", "Price agreed with the port."));

        click(notes.recyclerView, R.id.notesTextView, "Tender pack received.", R.id.note_item);
        NotesDetailsActivity view = crm.next(NotesDetailsActivity.class);
        NoteDetailsFragment shown = (NoteDetailsFragment) view.getSupportFragmentManager().findFragmentByTag("NoteDetailsFragment");
        assertEquals("Tender pack received.", shown.notesTextView.getText().toString());
        // Opening a listed note shows its text and its author's name.
        assertEquals("Mary Jones", shown.notesByTextView.getText().toString());
    }
}
