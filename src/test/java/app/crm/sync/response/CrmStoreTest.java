/*
 * Feeds JSON sync replies through ResponseDataSaver into a new CrmDatabase, then reads the rows
 * back through the tables' queries or raw SQL. Before each test the singleton is cleared so
 * getInstance builds a new database; after each test it is closed and cleared again. The tests
 * cover a company with its office and its later deletion, a note keyed by company and page with
 * the reply's end date, an activity sent without a percentage, and a dormant sub work group.
 */
package app.crm.sync.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import app.activity.model.Note;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.NoteType;
import com.braletix.mobile.crm.model.Office;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrmStoreTest {

    private CrmDatabase db;
    private ResponseDataSaver saver;

    @Before
    public void open() {
        // Without clearing, getInstance could hand back the database left over from an earlier
        // test.
        CrmDatabase.instance = null;
        db = CrmDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.ensureOpen();
        saver = new ResponseDataSaver(db, RuntimeEnvironment.getApplication());
    }

    /** The app's tests that follow open the database for their own application. */
    @After
    public void close() {
        db.close();
        // Clearing after close stops a later getInstance from returning this closed instance.
        CrmDatabase.instance = null;
    }

    @Test
    public void companyReplyIsStoredWithItsOfficesAndADeletedCompanyIsNoLongerMine() {
        // One company for user U1 with server reference 101, holding one office with reference
        // 201. The company is found again by user and reference 101.
        saver.saveCompanyChanges("U1", "{\"updatedCompanies\":[{\"externalRef\":\"c-1\",\"cim_intref\":101,"
                + "\"cim_name\":\"Acme\",\"offices\":[{\"externalRef\":\"o-1\",\"cio_intref\":201,"
                + "\"cio_knownas\":\"Head office\"}]}]}", null, null, true);

        Company company = db.contactTable.findCompany("U1", 101);
        assertEquals("Acme", company.name);
        assertTrue(company.myData);
        // Offices are looked up by the company's local row id, not by its server reference.
        Cursor offices = db.opportunityTable.queryByCompany(company.id);
        assertTrue(offices.moveToFirst());
        Office office = new Office(offices);
        offices.close();
        assertEquals("Head office", office.knownAs);
        assertEquals(201, office.cioIntref);

        // A deletedCompanies entry carries only the reference. The row is still found afterwards,
        // but myData is now false.
        saver.saveCompanyChanges("U1", "{\"deletedCompanies\":[{\"cim_intref\":101}]}", null, null, true);
        assertFalse(db.contactTable.findCompany("U1", 101).myData);
    }

    @Test
    public void notesReplyIsStoredUnderItsCompanyKeepsItsEndDateAndDeletesByPage() throws Exception {
        // The company must exist first, because the notes are queried under its local id.
        saver.saveCompanyChanges("U1", "{\"updatedCompanies\":[{\"externalRef\":\"c-1\",\"cim_intref\":101,"
                + "\"cim_name\":\"Acme\"}]}", null, null, true);
        long companyId = db.contactTable.findCompany("U1", 101).id;

        // The note is keyed by kco 1, company 101, page 5 and library L. The reply's endDate E1 is
        // stored in syncDates under the table name of the COMPANY note type.
        saver.saveOldNotes(NoteType.COMPANY, "U1", "{\"updatedNotes\":[{\"externalRef\":\"n-1\",\"kco\":1,"
                + "\"cim_intref\":101,\"col_page\":5,\"cld_library\":\"L\",\"col_text_extended\":\"Call back\","
                + "\"col_date\":\"2024-01-02\"}],\"endDate\":\"E1\"}");

        Cursor notes = db.projectSubStatusTable.queryNotesByType(companyId, NoteType.COMPANY);
        assertTrue(notes.moveToFirst());
        Note note = new Note(notes);
        notes.close();
        assertEquals("Call back", note.text);
        assertEquals(5, note.page);
        assertEquals("E1", db.syncDates.getValue("", 0, NoteType.COMPANY.getTableName(), ""));

        // A delete through saveNotes with the same four key fields removes the row that
        // saveOldNotes stored; the text and date are not needed.
        saver.saveNotes(NoteType.COMPANY, "U1", "{\"deletedNotes\":[{\"kco\":1,\"cim_intref\":101,"
                + "\"col_page\":5,\"cld_library\":\"L\"}]}");
        notes = db.projectSubStatusTable.queryNotesByType(companyId, NoteType.COMPANY);
        assertEquals(0, notes.getCount());
        notes.close();
    }

    @Test
    public void activityWithoutAPercentCompleteIsStoredAtZero() throws Exception {
        // The reply has no percentage field, yet the activity is stored and pcentComplete reads
        // back as 0.0.
        saver.parseAndSaveActivities("U1", false, "{\"updatedActivities\":[{\"externalRef\":\"a-1\",\"mkj_seq\":7,"
                + "\"hsa_subject\":\"Site visit\",\"hsa_actdate\":\"2024-01-02\"}]}");

        // Read with raw SQL by user U1 and the mkj_seq 7 sent in the reply.
        Cursor activities = db.companyTypeTable.database.rawQuery(
                "SELECT subject, pcentComplete FROM Activities WHERE userId=? AND seq=?", new String[]{"U1", "7"});
        assertTrue(activities.moveToFirst());
        assertEquals("Site visit", activities.getString(0));
        assertEquals(0.0, activities.getDouble(1), 0.0);
        activities.close();
    }

    @Test
    public void dormantSubWorkGroupIsStoredDormant() {
        // msg_dormant true is read back from the dormant column as the integer 1.
        saver.saveWorkGroups("{\"updatedSubGroups\":[{\"mkg_code\":\"CON\",\"msg_code\":\"RES\","
                + "\"msg_desc\":\"Residential\",\"msg_dormant\":true}]}", false);

        Cursor groups = db.companyTypeTable.database.rawQuery(
                "SELECT dormant FROM SubWorkGroups WHERE mkg_code='CON' AND msg_code='RES'", null);
        assertTrue(groups.moveToFirst());
        assertEquals(1, groups.getInt(0));
        groups.close();
    }
}
