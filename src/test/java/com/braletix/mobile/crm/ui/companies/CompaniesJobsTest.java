package com.braletix.mobile.crm.ui.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.crm.sync.response.CrmSyncHandler;
import app.geocode.GoogleGeocoder;
import app.res.ViewIds;
import app.search.SearchFilterFragment;
import app.search2.SearchCriteria;

import com.belroren.comms.M1xBufferFlushService;
import com.belroren.mcommons.location.LocationService;
import com.braletix.mobile.crm.CrmTestSupport;
import com.braletix.mobile.crm.DeviceGeocoderShadow;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.companies.activities.CompanyActivitiesFragment;
import com.braletix.mobile.crm.ui.companies.contacts.CompanyContactsFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsActivity;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficeEditFragment;
import com.braletix.mobile.crm.ui.companies.offices.OfficesFragment;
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
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Companies jobs, each from the start of the app, logged in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesJobsTest {

    private static final double[] LONDON = {51.5045, -0.0865}, MANCHESTER = {53.4794, -2.2453}, DUBLIN = {53.3498, -6.2603};

    private CrmTestSupport crm;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        DeviceGeocoderShadow.places.clear();
        DeviceGeocoderShadow.places.put("SE1 9AA", LONDON);
        DeviceGeocoderShadow.places.put("M1 3HE", MANCHESTER);
        DeviceGeocoderShadow.places.put("D02 X285", DUBLIN);
        GoogleGeocoder.instance = null;
        LocationService.bestLocation = null;
        crm = CrmTestSupport.start();
    }

    @After
    public void tearDown() {
        crm.stop();
    }

    private void login() {
        main = crm.loginAndDownload();
    }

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
        main.drawerHelper.navigateTo(1);
        crm.idle();
        return (CompaniesFragment) main.getSupportFragmentManager().findFragmentById(ViewIds.mcm_activity_content);
    }

    /** The list's rows in order, all laid out. */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("No row " + text + " in " + texts(list, id));
    }

    private String query(String sql, String... args) {
        try (Cursor cursor = crm.database().database.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private void flush() {
        M1xBufferFlushService.flushBuffer(crm.application);
        crm.idle();
    }

    private JsonNode server(String table, String field, String value) {
        for (JsonNode record : crm.server.store().records(table)) {
            if (record.path(field).asText().equals(value)) {
                return record;
            }
        }
        return null;
    }

    private SearchFilterFragment<?> openSearch(Fragment owner) {
        shadowOf(main).clickMenuItem(ViewIds.mcm_menu_search);
        crm.idle();
        return (SearchFilterFragment<?>) owner.getChildFragmentManager().findFragmentByTag("SearchFilterFragment");
    }

    private CompanySummaryFragment openCompany(CompaniesFragment list, String name) {
        row(list.companyList, R.id.company_name, name).findViewById(R.id.company_card).performClick();
        crm.idle();
        return (CompanySummaryFragment) main.getSupportFragmentManager().findFragmentByTag("CompanySummaryFragment");
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(CompanySummaryFragment summary, Class<T> type) {
        for (int i = 0; i < summary.tabs.length; i++) {
            if (summary.tabs[i].fragmentClass == type) {
                summary.viewPager.setCurrentItem(i);
            }
        }
        crm.idle();
        for (Fragment fragment : summary.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("No tab " + type.getSimpleName());
    }

    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("No " + label + " to select");
    }

    private static CharSequence alert(FragmentActivity screen) {
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-7");
        return dialog == null ? null : dialog.getArguments().getCharSequence("alertMessage");
    }

    @Test
    public void browseSearchesAndSortsCompaniesAndKeepsTheCriteria() {
        deviceAt(DUBLIN);
        login();
        CompaniesFragment list = companies();
        // by distance first (the default sort), then by name
        assertEquals(Arrays.asList("Harbour Engineering", "Northwind Builders"), texts(list.companyList, R.id.company_name));
        assertFalse(texts(list.companyList, R.id.distance).get(0).isEmpty());

        SearchFilterFragment<?> search = openSearch(list);
        search.onItemsSelected(2, Arrays.asList(new SearchCriteria.SortField("Companies.name", false)));
        crm.idle();
        assertEquals(Arrays.asList("Northwind Builders", "Harbour Engineering"), texts(list.companyList, R.id.company_name));
        search.searchText.setText("quay road");
        crm.idle();
        assertEquals(Arrays.asList("Harbour Engineering"), texts(list.companyList, R.id.company_name));

        // the criteria are saved: the list comes back filtered and sorted
        main.drawerHelper.navigateTo(0);
        crm.idle();
        list = companies();
        assertEquals("quay road", list.searchController.searchCriteria.textQuery);
        assertEquals(Arrays.asList("Harbour Engineering"), texts(list.companyList, R.id.company_name));
    }

    @Test
    public void globalSearchSavesAndShowsTheServersCompanies() {
        login();
        CompaniesFragment list = companies();
        SearchFilterFragment<?> search = openSearch(list);
        search.searchText.setText("gr");
        crm.idle();
        search.getView().findViewById(ViewIds.search_filter_button).performClick();
        crm.idle();
        assertNotNull(alert(main));
        assertNull(query("SELECT name FROM Companies WHERE cimIntref=1003"));

        search.searchText.setText("greenfield");
        crm.idle();
        search.getView().findViewById(ViewIds.search_filter_button).performClick();
        crm.idle();
        assertEquals(Arrays.asList("Greenfield Estates"), texts(list.companyList, R.id.company_name));
        assertEquals("0", query("SELECT myData FROM Companies WHERE cimIntref=1003"));
    }

    @Test
    public void starAndUnstarACompany() {
        login();
        CompaniesFragment list = companies();
        row(list.companyList, R.id.company_name, "Harbour Engineering").findViewById(R.id.company_is_my_star).performClick();
        crm.idle();
        assertEquals("0", query("SELECT myData FROM Companies WHERE cimIntref=1002"));
        flush();
        assertFalse(crm.server.store().isMine(CrmTestSupport.USER, "companies", "1002"));

        row(list.companyList, R.id.company_name, "Harbour Engineering").findViewById(R.id.company_is_my_star).performClick();
        crm.idle();
        flush();
        assertEquals("1", query("SELECT myData FROM Companies WHERE cimIntref=1002"));
        assertTrue(crm.server.store().isMine(CrmTestSupport.USER, "companies", "1002"));
    }

    @Test
    public void viewACompanyWithItsTabsHiddenFieldsAndLabels() {
        login();
        CompanySummaryFragment summary = openCompany(companies(), "Northwind Builders");
        assertEquals(5, summary.tabLayout.getTabCount());
        CompanyDetailsFragment details = tab(summary, CompanyDetailsFragment.class);
        assertEquals("Northwind Builders", details.name.getText().toString());
        assertEquals("+44 20 7946 0101", details.phoneTextView.getText().toString());
        assertEquals("Homepage", details.webSiteLabel.getText().toString());
        assertEquals(View.VISIBLE, details.webSiteRow.getVisibility());
        assertEquals(View.GONE, details.faxRow.getVisibility());
        assertEquals("Northwind Builders", main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void addACompanyRefusedWithoutANameThenSavedAndPushed() {
        login();
        CompaniesFragment list = companies();
        list.getView().findViewById(R.id.add_button).performClick();
        crm.idle();
        CompanyAddActivity add = crm.next(CompanyAddActivity.class);
        // MK/OFFTYPE gives the office type
        assertEquals("Head office", add.officeTypeSpinner.getSelectedItem().toString());
        add.officeName.setText("Atlas Leeds");
        add.address1.setText("1 Park Row");
        add.postcode.setText("LS1 5AB");
        select(add.countrySpinner, "United Kingdom");
        add.type.performClick();
        crm.idle();
        Fragment types = add.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-13");
        ListView options = types.getView().findViewById(ViewIds.mcm_list_dialog_list);
        options.performItemClick(options.getChildAt(0), 0, 0);
        types.getView().findViewById(ViewIds.dialog_ok).performClick();
        crm.idle();
        assertEquals("Customer", add.type.getText().toString());

        add.saveButton.performClick();
        crm.idle();
        assertTrue(alert(add).toString().contains(add.getString(R.string.company_name_not_set_message)));
        assertFalse(add.isFinishing());

        add.name.setText("Atlas Construction");
        add.saveButton.performClick();
        crm.idle();
        assertTrue(add.isFinishing());
        assertEquals("0", query("SELECT cimIntref FROM Companies WHERE name='Atlas Construction'"));
        flush();
        JsonNode company = server("companies", "cim_name", "Atlas Construction");
        assertEquals("CUST", company.path("cim_typelist").asText());
        String ref = company.path("cim_intref").asText();
        assertEquals(ref, query("SELECT cimIntref FROM Companies WHERE name='Atlas Construction'"));
        assertEquals(server("offices", "cio_knownas", "Atlas Leeds").path("cio_intref").asText(),
                query("SELECT cioIntref FROM Offices WHERE cio_knownas='Atlas Leeds'"));
        assertTrue(texts(companies().companyList, R.id.company_name).contains("Atlas Construction"));
    }

    @Test
    public void officesByDistanceWithAFavouriteViewedAddedAndEdited() {
        deviceAt(MANCHESTER);
        login();
        CompanySummaryFragment summary = openCompany(companies(), "Northwind Builders");
        OfficesFragment offices = tab(summary, OfficesFragment.class);
        assertEquals(Arrays.asList("Northwind Manchester", "Northwind London"), texts(offices.officesList, R.id.office_name));

        row(offices.officesList, R.id.office_name, "Northwind London").findViewById(R.id.office_is_favourite_star).performClick();
        crm.idle();
        assertEquals("2001", query("SELECT favouriteOfficeIntref FROM Companies WHERE cimIntref=1001"));

        row(offices.officesList, R.id.office_name, "Northwind Manchester").findViewById(R.id.office_card).performClick();
        crm.idle();
        OfficeDetailsActivity view = crm.next(OfficeDetailsActivity.class);
        OfficeDetailsFragment shown = (OfficeDetailsFragment) view.getSupportFragmentManager().findFragmentByTag("OfficeDetailsFragment");
        assertEquals("Northwind Manchester", shown.officeName.getText().toString());
        view.editButton.performClick();
        crm.idle();
        OfficeEditFragment edit = (OfficeEditFragment) view.getSupportFragmentManager().findFragmentByTag("OfficeEditFragment");
        edit.phone.setText("+44 161 496 0999");
        view.saveButton.performClick();
        crm.idle();
        flush();
        assertEquals("+44 161 496 0999", server("offices", "cio_intref", "2002").path("cio_MainPhone").asText());

        summary.addFab.performClick();
        crm.idle();
        OfficeDetailsActivity add = crm.next(OfficeDetailsActivity.class);
        edit = (OfficeEditFragment) add.getSupportFragmentManager().findFragmentByTag("OfficeEditFragment");
        edit.officeName.setText("Northwind Leeds");
        select(edit.officeTypeSpinner, "Branch");
        select(edit.countrySpinner, "United Kingdom");
        crm.idle();
        add.saveButton.performClick();
        crm.idle();
        flush();
        JsonNode office = server("offices", "cio_knownas", "Northwind Leeds");
        assertEquals("1001", office.path("cim_intref").asText());
        assertEquals(office.path("cio_intref").asText(), query("SELECT cioIntref FROM Offices WHERE cio_knownas='Northwind Leeds'"));
        assertTrue(texts(offices.officesList, R.id.office_name).contains("Northwind Leeds"));
    }

    @Test
    public void companyActivitiesGetMoreAndContactsSearchInTheCompany() {
        login();
        CompanySummaryFragment summary = openCompany(companies(), "Northwind Builders");
        CompanyActivitiesFragment activities = tab(summary, CompanyActivitiesFragment.class);
        assertFalse(texts(activities.activitiesRecyclerView, R.id.activity_subject).contains("First meeting at Northwind"));
        activities.getMore.performClick();
        crm.idle();
        assertTrue(texts(activities.activitiesRecyclerView, R.id.activity_subject).contains("First meeting at Northwind"));

        main.getSupportFragmentManager().popBackStackImmediate();
        summary = openCompany(companies(), "Harbour Engineering");
        CompanyContactsFragment contacts = tab(summary, CompanyContactsFragment.class);
        assertEquals(Arrays.asList("Ciara Byrne"), texts(contacts.recyclerView, R.id.person_name));
    }

    @Test
    public void companyNotesListedViewedAddedEditedAndFetched() {
        login();
        CompanySummaryFragment summary = openCompany(companies(), "Northwind Builders");
        NotesFragment notes = tab(summary, NotesFragment.class);
        assertEquals(Arrays.asList("Prefers contact by email before site visits."), texts(notes.notesList, R.id.notesTextView));
        notes.getMore.performClick();
        crm.idle();
        assertTrue(texts(notes.notesList, R.id.notesTextView).contains("Credit check passed."));

        summary.addFab.performClick();
        crm.idle();
        NotesDetailsActivity add = crm.next(NotesDetailsActivity.class);
        NotesEditFragment edit = (NotesEditFragment) add.getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG);
        add.saveButton.performClick();
        crm.idle();
        assertFalse(add.isFinishing());
        edit.notesEditText.setText("Site access from the river side.");
        add.saveButton.performClick();
        crm.idle();
        flush();
        JsonNode note = server("notes", "col_text_extended", "Site access from the river side.");
        assertEquals("1001", note.path("cim_intref").asText());
        assertEquals(note.path("col_page").asText(), query("SELECT colPage FROM Notes WHERE text=?", "Site access from the river side."));

        row(notes.notesList, R.id.notesTextView, "Credit check passed.").findViewById(R.id.note_item).performClick();
        crm.idle();
        NotesDetailsActivity view = crm.next(NotesDetailsActivity.class);
        NotesDetailsFragment shown = (NotesDetailsFragment) view.getSupportFragmentManager().findFragmentByTag(NotesDetailsFragment.TAG);
        assertEquals("Credit check passed.", shown.notesTextView.getText().toString());
        view.editButton.performClick();
        crm.idle();
        edit = (NotesEditFragment) view.getSupportFragmentManager().findFragmentByTag(NotesEditFragment.TAG);
        edit.notesEditText.setText("Credit check passed, limit 50k.");
        view.saveButton.performClick();
        crm.idle();
        flush();
        assertNotNull(server("notes", "col_text_extended", "Credit check passed, limit 50k."));
        assertTrue(texts(notes.notesList, R.id.notesTextView).contains("Credit check passed, limit 50k."));
    }

    @Test
    public void companiesWithoutCoordinatesAreGeocodedAfterASync() {
        DeviceGeocoderShadow.places.remove("D02 X285");
        deviceAt(DUBLIN);
        login();
        crm.waitFor(() -> query("SELECT latitude FROM Companies WHERE cimIntref=1001") != null);
        assertNull(query("SELECT latitude FROM Companies WHERE cimIntref=1002"));

        DeviceGeocoderShadow.places.put("D02 X285", DUBLIN);
        GoogleGeocoder.instance = null;
        ((CrmSyncHandler) crm.application.commHelper).syncCompaniesNeedingLocation(crm.application.commHelper.currentUser.id);
        assertEquals(DUBLIN[0], Double.parseDouble(query("SELECT latitude FROM Companies WHERE cimIntref=1002")), 1e-6);
        assertEquals(DUBLIN[1], Double.parseDouble(query("SELECT longitude FROM Offices WHERE cioIntref=2003")), 1e-6);
        assertEquals(Arrays.asList("Harbour Engineering", "Northwind Builders"), texts(companies().companyList, R.id.company_name));
    }
}
