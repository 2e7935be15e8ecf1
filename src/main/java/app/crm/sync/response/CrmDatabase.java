/*
 * Owns the local CRM cache database as one shared instance. getTables builds one object per table
 * and keeps each in a field, and the other methods read and write through those objects after
 * ensureOpen. Any schema version change drops every table, so cached rows are discarded rather
 * than migrated. Both upgrade and downgrade then save a null session on the application.
 */
package app.crm.sync.response;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.braletix.mobile.crm.CrmApplication;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.communication.CacheHelper;
import app.communication.DatabaseTable;
import app.communication.EntityAssociatedDataTable;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.opportunity.store.ActivityNoteTable;
import app.crm.opportunity.store.CompanyNoteTable;
import app.crm.opportunity.store.ContactTable;
import app.crm.opportunity.store.FieldLabelsTable;
import app.crm.opportunity.store.GradeTable;
import app.crm.opportunity.store.HiddenFieldsTable;
import app.crm.opportunity.store.JournalTable;
import app.crm.opportunity.store.JournalTypesTable;
import app.crm.opportunity.store.MarketSectorsTable;
import app.crm.opportunity.store.NoteTable;
import app.crm.opportunity.store.NotesTable;
import app.crm.opportunity.store.OfficeTypesTable;
import app.crm.opportunity.store.OpportunityStore;
import app.crm.opportunity.store.PriorityTable;
import app.crm.opportunity.store.ProjectStatusTable;
import app.crm.opportunity.store.SalesReporterTable;
import app.crm.opportunity.store.SqliteOfficeTable;
import app.crm.opportunity.store.WorkGroupTable;
import app.log.Logger;
import app.search2.ReferenceTriple;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class CrmDatabase extends CacheHelper {
    /**
     * Assigned by getInstance on its first call and returned to every later caller.
     */
    public static CrmDatabase instance;
    /**
     * These fields stay null until getTables runs, and each later call to getTables replaces them
     * with new objects.
     */
    public OpportunityStore activityTable;
    public ActivityNoteTable activityNoteTable;
    public PriorityTable priorityTable;
    public ContactTable contactTable;
    public SqliteOfficeTable opportunityTable;
    public JournalTable journalTable;
    public GradeTable gradeTable;
    public JournalTypesTable companyTable;
    public FieldLabelsTable officeTable;
    public NotesTable projectSubStatusTable;
    public ProjectStatusTable projectStatusTable;
    public HiddenFieldsTable opportunityNoteTable;
    public MarketSectorsTable countryTable;
    public WorkGroupTable officeTypeTable;
    public NoteTable noteTable;
    public SalesReporterTable salesReporterTable;
    public OfficeTypesTable statusTable;
    public CompanyNoteTable companyNoteTable;
    public ActivitiesDao companyTypeTable;
    public EntityAssociatedDataTable entityAssocDao;

    /**
     * The constructor is public, so code can build its own instance alongside the one getInstance
     * shares.
     */
    public CrmDatabase(Context context) {
        super(context, "CrmCache", 58);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context from the
     * first call is the one kept; context arguments on later calls are ignored.
     */
    public static synchronized CrmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CrmDatabase(context);
        }
        return instance;
    }

    @Override
    public List<DatabaseTable> getTables() {
        // Each call builds new table objects and overwrites the fields, so references taken
        // earlier still point at the old objects.
        this.activityTable = new OpportunityStore(this.context);
        this.companyTable = new JournalTypesTable();
        this.officeTypeTable = new WorkGroupTable();
        this.companyTypeTable = new ActivitiesDao();
        this.contactTable = new ContactTable(this.context);
        this.opportunityTable = new SqliteOfficeTable(this.context);
        this.gradeTable = new GradeTable(this.context);
        this.priorityTable = new PriorityTable();
        this.journalTable = new JournalTable();
        this.noteTable = new NoteTable();
        this.countryTable = new MarketSectorsTable();
        this.projectStatusTable = new ProjectStatusTable();
        this.opportunityNoteTable = new HiddenFieldsTable();
        this.officeTable = new FieldLabelsTable();
        this.salesReporterTable = new SalesReporterTable();
        this.statusTable = new OfficeTypesTable();
        this.companyNoteTable = new CompanyNoteTable();
        this.activityNoteTable = new ActivityNoteTable();
        this.projectSubStatusTable = new NotesTable();
        this.entityAssocDao = new EntityAssociatedDataTable();
        // Returns the twenty objects just created, one list entry per field.
        return Arrays.asList(this.activityTable, this.companyTable, this.companyTypeTable, this.officeTypeTable, this.contactTable, this.opportunityTable, this.gradeTable, this.priorityTable, this.journalTable, this.noteTable, this.countryTable, this.projectStatusTable, this.opportunityNoteTable, this.officeTable, this.salesReporterTable, this.statusTable, this.companyNoteTable, this.activityNoteTable, this.projectSubStatusTable, this.entityAssocDao);
    }

    /**
     * Stores a sync date: the date sent back as updateSince or startDate next time.
     */
    public void putValue(String domain, int kco, String name, String key, String value) {
        // Called before syncDates is touched, matching getReference, so the database is open for
        // the write.
        ensureOpen();
        this.syncDates.putValue(domain, kco, name, key, value);
    }

    /**
     * The local row (ref1) and parent reference (ref2) recorded under a request's client id when
     * a new record was pushed; null when none was recorded.
     */
    public ReferenceTriple getReference(String clientId) {
        // entityAssocDao is assigned only in getTables, so getTables must have run before this
        // query. Only the first matching row is read. No order is given, so when several rows
        // share one key, which of them comes first is not fixed.
        ensureOpen();
        Cursor cursor = this.entityAssocDao.database.query("Entity_Associated_Data", new String[]{"value1", "value2", "value3"},
                "entity_key=?", new String[]{clientId}, null, null, null);
        try {
            // Returns null for a client id with no row. The finally block closes the cursor even
            // if reading a column throws.
            return cursor.moveToFirst() ? new ReferenceTriple(cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table before the superclass handles the downgrade, so no rows written under
        // the newer schema remain.
        super.dropTables(db);
        super.onDowngrade(db, oldVersion, newVersion);
        ((CrmApplication) this.context.getApplicationContext()).saveSession(null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, whatever the versions, drops all tables and recreates them empty. After
        // the branch below, the session is saved as null in all cases.
        super.dropTables(db);
        Logger.trace();
        createTables(db);
        // The extra reset applies only to databases at version 56 or older. For example, upgrading
        // from 55 runs it and upgrading from 57 skips it.
        if (oldVersion <= 56) {
            Context applicationContext = (CrmApplication) this.context.getApplicationContext();
            // The sync marker is reset alongside the emptied tables.
            Preferences.setSyncMarker(applicationContext, "");
            // a locked host setup keeps its master host and domain
            if (Preferences.isConnectionDetailsLocked(applicationContext)) {
                Logger.info("Preferences", "Ignoring master host / domain change");
            } else {
                // Otherwise both domain and masterHost are blanked in the default shared
                // preferences. apply writes them asynchronously.
                Logger.trace();
                PreferenceManager.getDefaultSharedPreferences(applicationContext.getApplicationContext()).edit()
                        .putString("domain", "").putString("masterHost", "").apply();
            }
        }
        ((CrmApplication) this.context.getApplicationContext()).saveSession(null);
    }
}
