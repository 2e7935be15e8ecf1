/*
 * Robolectric tests for the contacts screens; each test starts logged in on the main activity with
 * the download done. Local helpers read row texts sorted, so list checks ignore order but keep
 * duplicates, and they poll until the loaders deliver. Other helpers push queued submits and
 * collect the matching server records, and drive the picker dialogs and the duplicate-check dialog
 * that comes before a new contact. Tests check results locally by SQL text query and on the server
 * after `flush`, which must come first.
 */
package com.braletix.mobile.crm.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.braletix.mobile.crm.CrmTestSupport.alert;
import static com.braletix.mobile.crm.CrmTestSupport.layout;
import static com.braletix.mobile.crm.CrmTestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.contacts.ui.ContactActivitiesFragment;
import app.res.ViewIds;
import app.search.SearchFilterFragment;

import com.braletix.mobile.crm.CrmTestSupport;
import com.braletix.mobile.crm.ui.CursorSelectionListDialogFragment;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.companies.CompaniesFragment;
import com.braletix.mobile.crm.ui.companies.CompanySummaryFragment;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactsDetailsActivity;
import com.braletix.mobile.crm.ui.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.notes.NotesEditFragment;
import com.braletix.mobile.crm.ui.notes.NotesFragment;
import com.coinsglobal.crm.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The Contacts jobs, each from the start of the app, logged in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    private CrmTestSupport crm;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The property is set before `start` and login, so every spinner on every screen behaves
        // this way from the first layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        crm = CrmTestSupport.start();
        main = crm.loginAndDownload();
    }

    @After
    public void tearDown() {
        crm.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private ContactsFragment contacts() {
        // Drawer position 2 is the contacts list.
        return crm.navigateTo(main, 2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Sorting makes comparisons order-free but keeps duplicates; the add test expects "Alice
        // Walker" twice.
        return rows(list).stream().map(row -> text(row, id)).sorted().collect(Collectors.toList());
    }

    /** The row that shows the text, once the list's loader has delivered it. */
    private View row(RecyclerView list, int id, String text) {
        crm.waitFor(() -> texts(list, id).contains(text));
        return rows(list).stream().filter(row -> text(row, id).equals(text)).findFirst().get();
    }

    /** Waits until the list shows exactly these rows, in any order. */
    private void assertRows(RecyclerView list, int id, String... expected) {
        // Sorts the expected texts to match the sorted actual ones. If the wait ends in an
        // `AssertionError`, `assertEquals` repeats the comparison so the failure shows both lists.
        List<String> want = Arrays.stream(expected).sorted().collect(Collectors.toList());
        try {
            crm.waitFor(() -> texts(list, id).equals(want));
        } catch (AssertionError timedOut) {
            assertEquals(want, texts(list, id));
        }
    }

    /** Sends the queued submits; returns the server's contact (or note) records with the field's value. */
    private List<JsonNode> flush(String field, String value) {
        crm.flush();
        List<JsonNode> found = new ArrayList<>();
        // The table is chosen from the field name: fields starting with "col" are looked up in
        // notes, all others in contacts.
        for (JsonNode record : crm.server.store().records(field.startsWith("col") ? "notes" : "contacts")) {
            if (record.path(field).asText().equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    private void click(View view) {
        view.performClick();
        crm.idle();
    }

    private <T extends Fragment> T tab(Fragment summary, Class<T> type, int index) {
        ((ViewPager) summary.getView().findViewById(ViewIds.viewPager)).setCurrentItem(index);
        crm.idle();
        return type.cast(summary.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Opens a picker with the view and confirms the entry with that description. */
    private void pick(Fragment owner, View opener, String description) {
        click(opener);
        // The picker is a child of the owning fragment, so it is looked up in that fragment's
        // child manager, not the activity's.
        CursorSelectionListDialogFragment picker = (CursorSelectionListDialogFragment) owner.getChildFragmentManager()
                .findFragmentByTag("CursorSelectionListDialogFragment");
        click(row(picker.selectionListRecyclerView, R.id.selection_list_item_descr, description));
        click(picker.getView().findViewById(R.id.dialog_ok));
    }

    private ContactsEditFragment editor(ContactsDetailsActivity screen) {
        ContactsEditFragment edit = (ContactsEditFragment) screen.getSupportFragmentManager().findFragmentByTag(screen.getEditFragmentTag());
        // Fields are read and written only after `loadedData` is set; before that, the loaded
        // values could overwrite what a test types.
        crm.waitFor(() -> edit.loadedData != null);
        return edit;
    }

    /** Presses the add button, types the names into the duplicate check, presses OK; returns the screen it opened. */
    private <T extends FragmentActivity> T add(Fragment owner, View add, String dialog, String name, String surname, Class<T> opens) {
        click(add);
        ContactSearchCriteriaDialogFragment criteria = (ContactSearchCriteriaDialogFragment) owner.getChildFragmentManager().findFragmentByTag(dialog);
        criteria.firstNameTextView.setText(name);
        criteria.lastNameTextView.setText(surname);
        click(criteria.getView().findViewById(R.id.dialog_ok));
        // Pressing OK starts the next screen asynchronously, so this waits for a started activity
        // before taking it.
        crm.waitFor(() -> shadowOf(crm.application).peekNextStartedActivity() != null);
        return crm.next(opens);
    }

    @Test
    public void browseSearchLocallyAndOnTheServerWithTheCardsActions() {
        ContactsFragment list = contacts();
        assertRows(list.recyclerView, R.id.person_name, "Alice Walker", "Bob Turner", "Ciara Byrne");
        SearchFilterFragment<?> search = crm.openSearch(main, list);
        // The local text filter keeps only the two Northwind contacts.
        search.searchText.setText("northwind");
        assertRows(list.recyclerView, R.id.person_name, "Alice Walker", "Bob Turner");
        search.searchText.setText("gr");
        // The server search needs the filter button; "gr" has fewer than three characters and is
        // refused with an alert.
        click(search.getView().findViewById(ViewIds.search_filter_button));
        assertEquals(main.getString(R.string.three_chars_required), alert(main));
        search.searchText.setText("green");
        click(search.getView().findViewById(ViewIds.search_filter_button));
        assertRows(list.recyclerView, R.id.person_name, "David Green");
        // A contact found on the server is stored with `myData` "0", as it is not the user's.
        assertEquals("0", crm.query("SELECT myData FROM Contacts WHERE seq=3004"));

        // Clearing the text brings back the local list, so the card actions below act on Bob and
        // Alice.
        search.searchText.setText("");
        click(row(list.recyclerView, R.id.person_name, "Bob Turner").findViewById(R.id.email));
        // Bob is flagged not to be emailed, so the email action shows the reason instead of
        // starting mail.
        assertEquals(main.getString(R.string.dont_email_the_contact, "Asked not to be mailed"), alert(main));
        click(row(list.recyclerView, R.id.person_name, "Alice Walker").findViewById(R.id.phone_number));
        // The phone action opens a choice of numbers; choosing mobile starts a dial intent with a
        // `tel:` URI.
        click(list.getChildFragmentManager().findFragmentByTag("ContactPhonesDialogFragment").getView().findViewById(R.id.contact_mobile));
        assertEquals("tel:+44 7700 900111", shadowOf(crm.application).getNextStartedActivity().getDataString());
        click(row(list.recyclerView, R.id.person_name, "Alice Walker").findViewById(R.id.linkedin));
        Intent link = shadowOf(crm.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the ending is checked, so the scheme and host prefix of the link do not matter.
        assertTrue(link.getDataString().endsWith("linkedin.com/in/alicewalker"));
    }

    @Test
    public void starAndUnstarAContact() {
        ContactsFragment list = contacts();
        // Ciara Byrne starts as the user's contact; the first click clears `myData` locally before
        // any push.
        click(row(list.recyclerView, R.id.person_name, "Ciara Byrne").findViewById(R.id.contact_is_my_star));
        assertEquals("0", crm.query("SELECT myData FROM Contacts WHERE seq=3003"));
        // Called only to push the queued change; the records it returns are ignored.
        flush("", "");
        assertFalse(crm.server.store().isMine(CrmTestSupport.USER, "contacts", "3003"));

        click(row(list.recyclerView, R.id.person_name, "Ciara Byrne").findViewById(R.id.contact_is_my_star));
        flush("", "");
        assertEquals("1", crm.query("SELECT myData FROM Contacts WHERE seq=3003"));
        assertTrue(crm.server.store().isMine(CrmTestSupport.USER, "contacts", "3003"));
    }

    @Test
    public void viewAContactWithItsDetailsActivitiesAndNotes() {
        click(row(contacts().recyclerView, R.id.person_name, "Alice Walker").findViewById(R.id.contact_card));
        Fragment summary = main.getSupportFragmentManager().findFragmentByTag("ContactSummaryFragment");
        assertEquals("Alice Walker", main.getSupportActionBar().getSubtitle());
        ContactDetailsFragment details = tab(summary, ContactDetailsFragment.class, 0);
        crm.waitFor(() -> "Walker".equals(details.contactLastName.getText().toString()));
        // The nickname row is hidden by the downloaded field settings.
        assertEquals(View.GONE, details.contactNickNameRow.getVisibility()); // a hidden contact field

        ContactActivitiesFragment activities = tab(summary, ContactActivitiesFragment.class, 1);
        assertRows(activities.activitiesRecyclerView, R.id.activity_subject, "First meeting at Northwind", "Design review with Alice");
        // Fetching older activities adds "Trade fair chat with Alice" from the server.
        click(activities.getMore);
        assertRows(activities.activitiesRecyclerView, R.id.activity_subject,
                "Trade fair chat with Alice", "First meeting at Northwind", "Design review with Alice");

        NotesFragment notes = tab(summary, NotesFragment.class, 2);
        assertRows(notes.notesList, R.id.notesTextView, "Back from leave next month.");
        click(summary.getView().findViewById(ViewIds.addFab));
        NotesDetailsActivity add = crm.next(NotesDetailsActivity.class);
        ((NotesEditFragment) add.getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG))
                .notesEditText.setText("Prefers morning calls.");
        click(add.saveButton);
        // The new note must be sent under contact 3001, Alice Walker's `seq`.
        assertEquals("3001", flush("col_text_extended", "Prefers morning calls.").get(0).path("ppc_seq").asText());
        assertRows(notes.notesList, R.id.notesTextView, "Back from leave next month.", "Prefers morning calls.");
    }

    @Test
    public void addAMatchingContactThroughTheMatchesAndANewOneRefusedWithoutSurname() {
        ContactsFragment list = contacts();
        View fab = list.getView().findViewById(R.id.add_button);
        String dialog = "ContactSearchCriteriaDialogFragment";
        // Alice Walker already exists, so the duplicate check opens the matching screen.
        // Continuing from there still creates a second contact, giving two Walker records on the
        // server.
        MatchingContactsActivity matching = add(list, fab, dialog, "Alice", "Walker", MatchingContactsActivity.class);
        MatchingContactsFragment found = (MatchingContactsFragment) matching.getSupportFragmentManager().findFragmentByTag("ContactsFragment");
        assertRows(found.recyclerView, R.id.person_name, "Alice Walker");
        click(matching.findViewById(R.id.coninue_create_contact));
        ContactsDetailsActivity screen = crm.next(ContactsDetailsActivity.class);
        assertEquals("Walker", editor(screen).contactLastName.getText().toString());
        click(screen.saveButton);
        assertEquals(2, flush("ppc_surname", "Walker").size());

        // Emma Stone matches no one, so OK goes straight to the details screen.
        screen = add(list, fab, dialog, "Emma", "Stone", ContactsDetailsActivity.class);
        ContactsEditFragment edit = editor(screen);
        pick(edit, edit.contactCompanyName, "Northwind Builders");
        // The office is picked after the company.
        pick(edit, edit.officeName, "Northwind London");
        // The surname is cleared so the save is refused; the screen must stay open.
        edit.contactLastName.setText("");
        click(screen.saveButton);
        assertEquals(main.getString(R.string.surname_not_set_message), alert(screen));
        assertFalse(screen.isFinishing());
        edit.contactLastName.setText("Stone");
        click(screen.saveButton);
        assertTrue(screen.isFinishing());
        // The local `seq` is 0 until the push; afterwards it equals the server's `ppc_seq`.
        assertEquals("0", crm.query("SELECT seq FROM Contacts WHERE surname='Stone'"));
        JsonNode sent = flush("ppc_surname", "Stone").get(0);
        // Office 2001 is Northwind London, the office picked above.
        assertEquals("2001", sent.path("cio_intref").asText());
        assertEquals(sent.path("ppc_seq").asText(), crm.query("SELECT seq FROM Contacts WHERE surname='Stone'"));
        assertRows(list.recyclerView, R.id.person_name, "Alice Walker", "Alice Walker", "Bob Turner", "Ciara Byrne", "Emma Stone");
    }

    @Test
    public void addAContactFromACompanyKeepsTheCompany() {
        // The company's add button uses its own duplicate-check dialog tag and opens the company
        // variant of the contact screen.
        CompaniesFragment companies = crm.navigateTo(main, 1);
        click(row(companies.companyList, R.id.company_name, "Northwind Builders").findViewById(R.id.company_card));
        CompanySummaryFragment summary = (CompanySummaryFragment) main.getSupportFragmentManager().findFragmentByTag("CompanySummaryFragment");
        summary.viewPager.setCurrentItem(2); // contacts
        crm.idle();
        ContactsDetailsActivity screen = add(summary, summary.addFab, "CompanyContactSearchCriteriaDialogFragment",
                "Frank", "Hill", CompanyContactsDetailsActivity.class);
        editor(screen);
        click(screen.saveButton);
        // The contact must be sent with company 1001, Northwind Builders, without the test ever
        // picking it.
        assertEquals("1001", flush("ppc_surname", "Hill").get(0).path("cim_intref").asText());
    }

    @Test
    public void editAContactWithItsPickersAndPushIt() {
        click(row(contacts().recyclerView, R.id.person_name, "Bob Turner").findViewById(R.id.contact_card));
        Fragment summary = main.getSupportFragmentManager().findFragmentByTag("ContactSummaryFragment");
        click(summary.getView().findViewById(ViewIds.editFab));
        ContactsDetailsActivity screen = crm.next(ContactsDetailsActivity.class);
        ContactsEditFragment edit = editor(screen);
        assertEquals("Turner", edit.contactLastName.getText().toString());
        // Each spinner and the marketeer picker change one field; the joined check below compares
        // all five sent values at once.
        crm.select(edit.contactTitleSpinner, "Dr");
        crm.select(edit.gradeSpinner, "Key contact");
        crm.select(edit.subGroupSpinner, "Commercial");
        pick(edit, edit.marketeer, "Mary Jones");
        edit.contactJobTitle.setText("Operations Manager");
        click(screen.saveButton);
        // The new job title is stored locally at save time, before any push.
        assertEquals("Operations Manager", crm.query("SELECT positionTitle FROM Contacts WHERE seq=3002"));
        JsonNode sent = flush("ppc_seq", "3002").get(0);
        assertEquals("Operations Manager|Dr|A|COM|102", String.join("|", sent.path("pcc_title").asText(),
                sent.path("ppc_title").asText(), sent.path("ppc_grade").asText(), sent.path("msg_code").asText(), sent.path("ppo_seq").asText()));
    }
}
