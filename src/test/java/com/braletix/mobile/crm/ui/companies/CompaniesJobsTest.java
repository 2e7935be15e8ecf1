/*
 * Robolectric tests that drive the companies screens end to end, each starting from a fresh app
 * and a login with a full download. A test clicks list rows, summary tabs and edit screens through
 * the shared `crm` helper. It then checks the outcome twice: in the local database through SQL
 * text queries, and in the server store after `crm.flush()`. `setUp` seeds the shadow geocoder's
 * postcode table and clears the static geocoder and location values, so distance ordering depends
 * only on the fixed coordinates. Calls must run in order: `deviceAt` before `login`, `login`
 * before `companies()`, `openCompany` before `tab`, and `flush` before any server-side check.
 */
package com.braletix.mobile.crm.ui.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.braletix.mobile.crm.CrmTestSupport.alert;
import static com.braletix.mobile.crm.CrmTestSupport.rows;
import static com.braletix.mobile.crm.CrmTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.crm.sync.response.CrmSyncHandler;
import app.geocode.GoogleGeocoder;
import app.res.ViewIds;
import app.search.SearchFilterFragment;
import app.search2.SearchCriteria;

import com.belroren.mcommons.location.LocationService;
import com.braletix.mobile.crm.CrmTestSupport;
import com.braletix.mobile.crm.DeviceGeocoderShadow;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.companies.activities.CompanyActivitiesFragment;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactsDetailsActivity;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactsFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsActivity;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficeEditFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficesFragment;
import com.braletix.mobile.crm.ui.contacts.ContactDetailsFragment;
import com.braletix.mobile.crm.ui.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.notes.NotesDetailsFragment;
import com.braletix.mobile.crm.ui.notes.NotesEditFragment;
import com.braletix.mobile.crm.ui.notes.NotesFragment;
import com.coinsglobal.crm.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The Companies jobs, each from the start of the app, logged in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesJobsTest {

    /**
     * Latitude and longitude pairs: `deviceAt` reads index 0 as latitude and index 1 as longitude.
     * `setUp` maps each pair to a postcode, so a test can predict which record lands where. For
     * example, company 1002 ends up at `DUBLIN`'s latitude.
     */
    private static final double[] LONDON = {51.5045, -0.0865}, MANCHESTER = {53.4794, -2.2453}, DUBLIN = {53.3498, -6.2603};

    /**
     * Created anew in every `setUp`; `main` stays null until `login()` runs.
     */
    private CrmTestSupport crm;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The place table is a static field, so it is emptied before refilling to drop entries a
        // previous test may have left.
        DeviceGeocoderShadow.places.clear();
        DeviceGeocoderShadow.places.put("SE1 9AA", LONDON);
        DeviceGeocoderShadow.places.put("M1 3HE", MANCHESTER);
        DeviceGeocoderShadow.places.put("D02 X285", DUBLIN);
        // Both fields are static and outlive a single test; resetting them keeps a geocoder
        // instance or device fix from an earlier test out of this one.
        GoogleGeocoder.instance = null;
        LocationService.bestLocation = null;
        // spinners tell their listener after a layout pass, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Started last, once the shadow places, the static resets and the spinner property are all
        // in place.
        crm = CrmTestSupport.start();
    }

    @After
    public void tearDown() {
        // The app is stopped before the spinner property is cleared, so it never runs with the
        // property removed.
        crm.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void login() {
        // Tests that look at distances call `deviceAt` before this, so the fix already exists when
        // the download runs.
        main = crm.loginAndDownload();
    }

    /** After the first download the app geocodes, in the background, what lacks coordinates. */
    private void awaitGeocoding() {
        // Sums the two null-latitude counts into one text value and waits until it is "0". For
        // example, one company and two offices still missing coordinates give "3", and the wait
        // goes on.
        crm.waitFor(() -> "0".equals(crm.query("SELECT (SELECT count(*) FROM Companies WHERE latitude IS NULL)"
                + " + (SELECT count(*) FROM Offices WHERE latitude IS NULL)")));
    }

    private void awaitRow(RecyclerView list, int id, String text) {
        // The list fills asynchronously, so this polls the row texts instead of asserting once.
        crm.waitFor(() -> texts(list, id).contains(text));
    }

    /**
     * Installs a GPS fix with 10 m accuracy and the current time as the last known location on the
     * shadow `LocationManager`. The fresh timestamp keeps the fix from looking stale.
     */
    private void deviceAt(double[] place) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) crm.application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private CompaniesFragment companies() {
        // Drawer position 1 is the companies list; the search test uses position 0 to leave it and
        // come back.
        return crm.navigateTo(main, 1);
    }

    /**
     * Returns the first row whose TextView with that id shows exactly the text. It does not wait,
     * so callers use `awaitRow` first when the list may still be loading. With no match it throws
     * an `AssertionError` that lists the texts actually shown.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("No row " + text + " in " + texts(list, id));
    }

    /**
     * Linear scan of the server store for the first record whose field text equals the value; it
     * returns null when none matches. Jackson's `path` yields a missing node for an absent field,
     * so `asText` gives an empty string rather than throwing.
     */
    private JsonNode server(String table, String field, String value) {
        for (JsonNode record : crm.server.store().records(table)) {
            if (record.path(field).asText().equals(value)) {
                return record;
            }
        }
        return null;
    }

    private CompanySummaryFragment openCompany(CompaniesFragment list, String name) {
        // The click goes to the card view inside the row, not to the row itself; `idle` lets the
        // fragment transaction finish before the lookup by tag.
        row(list.companyList, R.id.company_name, name).findViewById(R.id.company_card).performClick();
        crm.idle();
        return (CompanySummaryFragment) main.getSupportFragmentManager().findFragmentByTag("CompanySummaryFragment");
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(CompanySummaryFragment summary, Class<T> type) {
        // Compares classes exactly, so a subclass tab would not match. The loop does not break:
        // with two matching tabs the later one ends up selected, and with none the current page
        // stays.
        for (int i = 0; i < summary.tabs.length; i++) {
            if (summary.tabs[i].fragmentClass == type) {
                summary.viewPager.setCurrentItem(i);
            }
        }
        // Idling lets the pager create the selected page's fragment before the child fragment
        // manager is searched.
        crm.idle();
        for (Fragment fragment : summary.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("No tab " + type.getSimpleName());
    }

    @Test
    public void browseSearchesAndSortsCompaniesAndKeepsTheCriteria() {
        // The device is placed at Dublin's coordinates, where company 1002 (Harbour Engineering)
        // is geocoded, so Harbour must sort first by distance.
        deviceAt(DUBLIN);
        login();
        awaitGeocoding();
        CompaniesFragment list = companies();
        crm.assertRows(list.companyList, R.id.company_name, "Harbour Engineering", "Northwind Builders"); // by distance
        // A non-empty distance text on the first row shows that both the device fix and the
        // company coordinates reached the list.
        assertFalse(texts(list.companyList, R.id.distance).get(0).isEmpty());

        SearchFilterFragment<?> search = crm.openSearch(main, list);
        // Replaces the distance order with a sort on `Companies.name`; the expected result puts
        // Northwind Builders before Harbour Engineering.
        search.onItemsSelected(2, Arrays.asList(new SearchCriteria.SortField("Companies.name", false)));
        crm.assertRows(list.companyList, R.id.company_name, "Northwind Builders", "Harbour Engineering");
        // The text filter is applied live as the text changes, and only Harbour Engineering
        // matches "quay road".
        search.searchText.setText("quay road");
        crm.assertRows(list.companyList, R.id.company_name, "Harbour Engineering");

        // the criteria are saved: the list comes back filtered
        crm.navigateTo(main, 0);
        // A new fragment instance is built after leaving the screen, so its filtered rows and text
        // query can only come from the stored criteria.
        list = companies();
        crm.assertRows(list.companyList, R.id.company_name, "Harbour Engineering");
        assertEquals("quay road", list.searchController.searchCriteria.textQuery);
    }

    @Test
    public void globalSearchSavesAndShowsTheServersCompanies() {
        login();
        CompaniesFragment list = companies();
        SearchFilterFragment<?> search = crm.openSearch(main, list);
        // Two characters are below the server search minimum. The check below confirms the alert
        // appears and that company 1003 was not fetched into the local table.
        crm.searchServer(search, "gr");
        assertEquals(main.getString(R.string.three_chars_required), alert(main));
        assertNull(crm.query("SELECT name FROM Companies WHERE cimIntref=1003"));

        crm.searchServer(search, "greenfield");
        crm.assertRows(list.companyList, R.id.company_name, "Greenfield Estates");
        // A company found on the server is stored locally with `myData` "0", unlike the downloaded
        // ones that the star test shows as "1".
        assertEquals("0", crm.query("SELECT myData FROM Companies WHERE cimIntref=1003"));
    }

    @Test
    public void starAndUnstarACompany() {
        login();
        CompaniesFragment list = companies();
        awaitRow(list.companyList, R.id.company_name, "Harbour Engineering");
        // Harbour Engineering starts as the user's company. The first star click clears `myData`
        // locally at once, but the server only learns of it after `flush`.
        row(list.companyList, R.id.company_name, "Harbour Engineering").findViewById(R.id.company_is_my_star).performClick();
        crm.idle();
        assertEquals("0", crm.query("SELECT myData FROM Companies WHERE cimIntref=1002"));
        crm.flush();
        assertFalse(crm.server.store().isMine(CrmTestSupport.USER, "companies", "1002"));

        // The row is looked up again because the list may have rebound its views after the first
        // change.
        row(list.companyList, R.id.company_name, "Harbour Engineering").findViewById(R.id.company_is_my_star).performClick();
        crm.idle();
        crm.flush();
        assertEquals("1", crm.query("SELECT myData FROM Companies WHERE cimIntref=1002"));
        assertTrue(crm.server.store().isMine(CrmTestSupport.USER, "companies", "1002"));
    }

    @Test
    public void viewACompanyWithItsTabsHiddenFieldsAndLabels() {
        login();
        CompaniesFragment list = companies();
        awaitRow(list.companyList, R.id.company_name, "Northwind Builders");
        CompanySummaryFragment summary = openCompany(list, "Northwind Builders");
        assertEquals(5, summary.tabLayout.getTabCount());
        assertEquals("Northwind Builders", main.getSupportActionBar().getSubtitle());
        CompanyDetailsFragment details = tab(summary, CompanyDetailsFragment.class);
        // The details tab loads its fields asynchronously, so the checks below wait until the name
        // is filled in.
        crm.waitFor(() -> details.name.getText().length() > 0);
        assertEquals("Northwind Builders", details.name.getText().toString());
        assertEquals("+44 20 7946 0101", details.phoneTextView.getText().toString());
        // The label and the visibility come from the downloaded field settings, not from fixed
        // layout text.
        assertEquals("Homepage", details.webSiteLabel.getText().toString()); // field settings: label
        assertEquals(View.GONE, details.faxRow.getVisibility());              // and hidden field
    }

    @Test
    public void addACompanyRefusedWithoutANameThenSavedAndPushed() {
        login();
        companies().getView().findViewById(R.id.add_button).performClick();
        crm.idle();
        CompanyAddActivity add = crm.next(CompanyAddActivity.class);
        // The form's lookups load in the background; `companyTypes` being set marks the point
        // where the spinners and defaults are ready.
        crm.waitFor(() -> add.companyTypes != null);
        // config defaults: MK/OFFTYPE the office type, MK/USERMKTR the user as sales rep, MK/EXCDENTITY
        // (not naming ci_company) the user's filtered work groups only
        assertEquals("Head office", add.officeTypeSpinner.getSelectedItem().toString());
        assertEquals("John Smith", add.salesRep.getText().toString());
        assertEquals(2, add.workGroupSpinner.getCount());
        add.officeName.setText("Atlas Leeds");
        add.address1.setText("1 Park Row");
        crm.select(add.countrySpinner, "United Kingdom");
        add.type.performClick();
        crm.idle();
        // The type picker is a dialog found by its fragment tag; the first list item is clicked,
        // then OK confirms it.
        Fragment types = add.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-13");
        ListView options = types.getView().findViewById(ViewIds.mcm_list_dialog_list);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        types.getView().findViewById(ViewIds.dialog_ok).performClick();
        crm.idle();
        assertEquals("Customer", add.type.getText().toString());

        // The first save leaves out the name so the refusal path runs. The activity must stay open
        // with the alert shown.
        add.saveButton.performClick();
        crm.idle();
        assertEquals(add.getString(R.string.company_name_not_set_message), alert(add));
        assertFalse(add.isFinishing());

        add.name.setText("Atlas Construction");
        add.saveButton.performClick();
        crm.idle();
        assertTrue(add.isFinishing());
        // Before the push the new company is stored with `cimIntref` 0. After `flush` the local
        // row carries the id the server assigned, and the same holds for its office.
        assertEquals("0", crm.query("SELECT cimIntref FROM Companies WHERE name='Atlas Construction'"));
        crm.flush();
        JsonNode company = server("companies", "cim_name", "Atlas Construction");
        assertEquals("CUST", company.path("cim_typelist").asText());
        assertEquals("101", company.path("ppo_seq").asText());
        assertEquals(company.path("cim_intref").asText(), crm.query("SELECT cimIntref FROM Companies WHERE name='Atlas Construction'"));
        assertEquals(server("offices", "cio_knownas", "Atlas Leeds").path("cio_intref").asText(),
                crm.query("SELECT cioIntref FROM Offices WHERE cio_knownas='Atlas Leeds'"));
        // A fresh `companies()` call re-navigates, so the new company must show up in a newly
        // built list.
        awaitRow(companies().companyList, R.id.company_name, "Atlas Construction");
    }

    @Test
    public void anOfficeOpenedBeforeTheScreenIsRecreatedStillOpensForEditing() {
        login();
        CompaniesFragment list = companies();
        awaitRow(list.companyList, R.id.company_name, "Northwind Builders");
        OfficesFragment offices = tab(openCompany(list, "Northwind Builders"), OfficesFragment.class);
        awaitRow(offices.officesList, R.id.office_name, "Northwind Manchester");
        row(offices.officesList, R.id.office_name, "Northwind Manchester").findViewById(R.id.office_card).performClick();
        crm.idle();
        // Builds the office screen from the intent the card click started, then recreates it. The
        // edit button must still work on an activity that was torn down and rebuilt.
        OfficeDetailsActivity view = Robolectric.buildActivity(OfficeDetailsActivity.class,
                shadowOf(crm.application).getNextStartedActivity()).setup().recreate().get();
        crm.idle();
        view.editButton.performClick();
        crm.idle();
        OfficeEditFragment edit = (OfficeEditFragment) view.getSupportFragmentManager().findFragmentByTag("OfficeEditFragment");
        // A non-null spinner adapter shows that the edit form has finished loading its lookups.
        crm.waitFor(() -> edit.officeTypeSpinner.getAdapter() != null);
        assertEquals("Northwind Manchester", edit.officeName.getText().toString());
    }

    @Test
    public void officesByDistanceWithAFavouriteViewedAddedAndEdited() {
        // From Manchester, office 2002 (Northwind Manchester, geocoded to `MANCHESTER`) must sort
        // before Northwind London.
        deviceAt(MANCHESTER);
        login();
        awaitGeocoding();
        CompaniesFragment list = companies();
        awaitRow(list.companyList, R.id.company_name, "Northwind Builders");
        CompanySummaryFragment summary = openCompany(list, "Northwind Builders");
        OfficesFragment offices = tab(summary, OfficesFragment.class);
        crm.assertRows(offices.officesList, R.id.office_name, "Northwind Manchester", "Northwind London");
        // Starring Northwind London records its id, 2001, as the favourite office of company 1001
        // (Northwind Builders).
        row(offices.officesList, R.id.office_name, "Northwind London").findViewById(R.id.office_is_favourite_star).performClick();
        crm.idle();
        assertEquals("2001", crm.query("SELECT favouriteOfficeIntref FROM Companies WHERE cimIntref=1001"));

        row(offices.officesList, R.id.office_name, "Northwind Manchester").findViewById(R.id.office_card).performClick();
        crm.idle();
        OfficeDetailsActivity view = crm.next(OfficeDetailsActivity.class);
        OfficeDetailsFragment shown = (OfficeDetailsFragment) view.getSupportFragmentManager().findFragmentByTag("OfficeDetailsFragment");
        assertEquals("Northwind Manchester", shown.officeName.getText().toString());
        view.editButton.performClick();
        crm.idle();
        OfficeEditFragment edit = (OfficeEditFragment) view.getSupportFragmentManager().findFragmentByTag("OfficeEditFragment");
        crm.waitFor(() -> edit.officeTypeSpinner.getAdapter() != null);
        edit.phone.setText("+44 161 496 0999");
        view.saveButton.performClick();
        crm.idle();
        crm.flush();
        // The edited office is 2002, the Northwind Manchester record, and its new phone must reach
        // the server after `flush`.
        assertEquals("+44 161 496 0999", server("offices", "cio_intref", "2002").path("cio_MainPhone").asText());

        // With the offices tab current, the summary's add button opens a new office form rather
        // than another kind of record.
        summary.addFab.performClick();
        crm.idle();
        OfficeDetailsActivity add = crm.next(OfficeDetailsActivity.class);
        OfficeEditFragment form = (OfficeEditFragment) add.getSupportFragmentManager().findFragmentByTag("OfficeEditFragment");
        crm.waitFor(() -> form.officeTypeSpinner.getAdapter() != null);
        form.officeName.setText("Northwind Leeds");
        crm.select(form.officeTypeSpinner, "Branch");
        crm.select(form.countrySpinner, "United Kingdom");
        add.saveButton.performClick();
        crm.idle();
        crm.flush();
        JsonNode office = server("offices", "cio_knownas", "Northwind Leeds");
        // The new office must be sent under company 1001, the company whose summary it was added
        // from.
        assertEquals("1001", office.path("cim_intref").asText());
        assertEquals(office.path("cio_intref").asText(), crm.query("SELECT cioIntref FROM Offices WHERE cio_knownas='Northwind Leeds'"));
        awaitRow(offices.officesList, R.id.office_name, "Northwind Leeds");
    }

    @Test
    public void companyActivitiesTabGetsOlderActivitiesFromTheServer() {
        login();
        CompaniesFragment list = companies();
        awaitRow(list.companyList, R.id.company_name, "Northwind Builders");
        CompanyActivitiesFragment activities = tab(openCompany(list, "Northwind Builders"), CompanyActivitiesFragment.class);
        crm.assertRows(activities.activitiesRecyclerView, R.id.activity_subject,
                "First meeting at Northwind", "Price review at Northwind", "Design review with Alice", "Call Bob about access");
        // Fetching older activities from the server adds "Tender kick-off at Northwind", which the
        // list then shows first.
        activities.getMore.performClick();
        crm.idle();
        crm.assertRows(activities.activitiesRecyclerView, R.id.activity_subject, "Tender kick-off at Northwind",
                "First meeting at Northwind", "Price review at Northwind", "Design review with Alice", "Call Bob about access");
    }

    @Test
    public void companyContactsTabSearchesTheCompanyOnTheServer() {
        login();
        CompaniesFragment list = companies();
        crm.searchServer(crm.openSearch(main, list), "greenfield");
        awaitRow(list.companyList, R.id.company_name, "Greenfield Estates");
        CompanyContactsFragment contacts = tab(openCompany(list, "Greenfield Estates"), CompanyContactsFragment.class);
        // A company fetched through server search has no local contacts, so the contacts tab
        // starts empty.
        assertEquals(0, contacts.recyclerView.getAdapter().getItemCount());

        // The contact search runs on the server from inside the company's tab and returns David
        // Green.
        crm.searchServer(crm.openSearch(main, contacts), "green");
        crm.assertRows(contacts.recyclerView, R.id.person_name, "David Green");
        row(contacts.recyclerView, R.id.person_name, "David Green").findViewById(R.id.contact_card).performClick();
        crm.idle();
        CompanyContactsDetailsActivity details = crm.next(CompanyContactsDetailsActivity.class);
        ContactDetailsFragment shown = (ContactDetailsFragment) details.getSupportFragmentManager()
                .findFragmentByTag("CompanyContactsDetailsFragment");
        // The contact details load asynchronously, so this waits for the surname instead of
        // asserting at once.
        crm.waitFor(() -> "Green".equals(shown.contactLastName.getText().toString()));
    }

    @Test
    public void companyNotesListedFetchedAddedViewedAndEdited() {
        login();
        CompaniesFragment list = companies();
        awaitRow(list.companyList, R.id.company_name, "Northwind Builders");
        CompanySummaryFragment summary = openCompany(list, "Northwind Builders");
        NotesFragment notes = tab(summary, NotesFragment.class);
        crm.assertRows(notes.notesList, R.id.notesTextView, "Prefers contact by email before site visits.");
        notes.getMore.performClick();
        crm.idle();
        // "Credit check passed." arrives only through the fetch, after the initially downloaded
        // note.
        crm.assertRows(notes.notesList, R.id.notesTextView, "Prefers contact by email before site visits.", "Credit check passed.");

        summary.addFab.performClick();
        crm.idle();
        NotesDetailsActivity add = crm.next(NotesDetailsActivity.class);
        // Saving an empty note is refused with the `enter_notes` alert.
        add.saveButton.performClick();
        crm.idle();
        assertEquals(add.getString(R.string.enter_notes), alert(add));
        ((NotesEditFragment) add.getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG))
                .notesEditText.setText("Site access from the river side.");
        add.saveButton.performClick();
        crm.idle();
        assertTrue(add.isFinishing());
        crm.flush();
        JsonNode note = server("notes", "col_text_extended", "Site access from the river side.");
        assertEquals("1001", note.path("cim_intref").asText());
        // After the push the local `colPage` equals the server's `col_page`, linking the local row
        // to the server record.
        assertEquals(note.path("col_page").asText(), crm.query("SELECT colPage FROM Notes WHERE text=?", "Site access from the river side."));

        row(notes.notesList, R.id.notesTextView, "Credit check passed.").findViewById(R.id.note_item).performClick();
        crm.idle();
        NotesDetailsActivity view = crm.next(NotesDetailsActivity.class);
        NotesDetailsFragment shown = (NotesDetailsFragment) view.getSupportFragmentManager().findFragmentByTag(NotesDetailsFragment.TAG);
        assertEquals("Credit check passed.", shown.notesTextView.getText().toString());
        view.editButton.performClick();
        crm.idle();
        ((NotesEditFragment) view.getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG))
                .notesEditText.setText("Credit check passed, limit 50k.");
        view.saveButton.performClick();
        crm.idle();
        crm.flush();
        assertNotNull(server("notes", "col_text_extended", "Credit check passed, limit 50k."));
        awaitRow(notes.notesList, R.id.notesTextView, "Credit check passed, limit 50k.");

        // The already-edited note is opened and edited again, so a second update of the same note
        // must also reach the server.
        row(notes.notesList, R.id.notesTextView, "Credit check passed, limit 50k.").findViewById(R.id.note_item).performClick();
        crm.idle();
        NotesDetailsActivity again = crm.next(NotesDetailsActivity.class);
        again.editButton.performClick();
        crm.idle();
        ((NotesEditFragment) again.getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG))
                .notesEditText.setText("Credit check passed, limit 60k.");
        again.saveButton.performClick();
        crm.idle();
        crm.flush();
        assertNotNull(server("notes", "col_text_extended", "Credit check passed, limit 60k."));
    }

    @Test
    public void theNotesSyncServiceStoresTheCompanyNotesItFetches() {
        login();
        // Local notes are deleted first, so the count of exactly "1" shows that the fetch stored
        // the note, and stored it only once.
        crm.database().database.delete("Notes", null, null);
        ((CrmSyncHandler) crm.application.commHelper).fetchServiceData("mku028", false);
        assertEquals("1", crm.query("SELECT count(*) FROM Notes WHERE text=?", "Prefers contact by email before site visits."));
    }

    @Test
    public void aCompanyNewToThisDeviceComesWithItsNotes() {
        login();
        // as if Harbour Engineering had been made the user's elsewhere after the first download
        crm.database().database.delete("Notes", null, null);
        // Company 1002 and all notes are removed locally, so the fetch below sees Harbour
        // Engineering as a company it does not yet hold.
        crm.database().database.delete("Companies", "cimIntref=1002", null);
        crm.database().putValue("", 0, "Companies", CrmTestSupport.USER, "");
        ((CrmSyncHandler) crm.application.commHelper).fetchServiceData("mku022", false);
        // The note belongs to company 1002 and must arrive along with the company.
        assertEquals("1", crm.query("SELECT count(*) FROM Notes WHERE text=?", "Invoices go to the Dublin office only."));
    }

    @Test
    public void companiesAndOfficesAreGeocodedAfterTheFirstSync() {
        deviceAt(LONDON);
        login();
        awaitGeocoding();
        // Coordinates are compared within 1e-6 of the seeded values, since they come back from the
        // database as parsed text.
        assertEquals(DUBLIN[0], Double.parseDouble(crm.query("SELECT latitude FROM Companies WHERE cimIntref=1002")), 1e-6);
        assertEquals(MANCHESTER[1], Double.parseDouble(crm.query("SELECT longitude FROM Offices WHERE cioIntref=2002")), 1e-6);
        CompaniesFragment list = companies();
        // From London, Northwind Builders sorts first, ahead of Harbour Engineering at Dublin.
        crm.assertRows(list.companyList, R.id.company_name, "Northwind Builders", "Harbour Engineering");
        // The first row's point coincides with the device fix, so its distance text equals
        // `miles_away` formatted with 0.
        assertEquals(main.getString(R.string.miles_away, 0f), texts(list.companyList, R.id.distance).get(0));
    }
}
