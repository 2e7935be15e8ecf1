/*
 * Stores activities in the SQLite Activities table and reads them back joined with their journal
 * type, priority and status. create builds the table and its indexes and drop removes it, and both
 * first switch the DAO to the given database handle. The query methods return joined cursors that
 * the caller must close, while getActivity maps a single row into an Activity2. saveActivity
 * updates an activity by row id, uuid or sequence number before falling back to an insert. The
 * OpportunityChangeNotifier methods rewrite the contact, company and opportunity fields copied
 * into activity rows, and deleteRows clears either all rows or only those not flagged as the
 * user's own.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.activity.model.Activity2;
import app.crm.sync.response.ActivitiesContract;
import app.crm.sync.response.JournalTypesContract;
import app.crm.sync.response.PrioritiesContract;
import app.crm.sync.response.StatusesContract;
import app.communication.BaseDao;

import com.belroren.mcommons.controller.datahandling.Preferences;

/**
 * Data access for activities.
 */
public class ActivitiesDao extends BaseDao implements OpportunityChangeNotifier {

    /** Projection for mapping cursors to activity data objects. */
    public static final String[] projection = Preferences.concatArrays(new String[][] {
            ActivitiesContract.projection, JournalTypesContract.projection,
            StatusesContract.projection, PrioritiesContract.projection
    });

    public ActivitiesDao() {
        super(OpportunityChangeNotifier.class, true);
    }

    /**
     * Returns all activities of one contact, ordered by activityDate then startTime. The INNER
     * JOIN drops activities whose typeCode has no JournalTypes row. The outer joins keep
     * activities with an unknown priority or status and leave those columns null. The caller owns
     * the cursor and must close it.
     */
    public Cursor queryByContactId(long contactId) {

        final String table = "Activities INNER JOIN JournalTypes ON JournalTypes.typeCode=Activities.typeCode LEFT OUTER JOIN Priorities ON Priorities.code=Activities.priority LEFT OUTER JOIN Statuses ON Statuses.code=Activities.status";
        final String selection = "Activities.contactId=?";
        final String[] selectionArguments = new String[] { String.valueOf(contactId)};
        return database.query(table, projection, selection, selectionArguments, null, null, "activityDate,startTime");
    }

    /**
     * Loads one activity by its row id, or returns null when no row matches. Because of the inner
     * join, an activity whose typeCode has no JournalTypes entry also gives null. The cursor is
     * closed on both paths before returning.
     */
    public Activity2 getActivity(final long activityId) {

        final String table = "Activities INNER JOIN JournalTypes ON JournalTypes.typeCode=Activities.typeCode LEFT OUTER JOIN Priorities ON Priorities.code=Activities.priority LEFT OUTER JOIN Statuses ON Statuses.code=Activities.status";
        final String selection = "Activities._id=?";
        final String[] selectionArgs = new String[] { String.valueOf(activityId)};
        final Cursor cursor = database.query(table, projection, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            final Activity2 activity = new Activity2(cursor);
            BaseDao.closeCursor(cursor);
            return activity;
        }
        else {
            BaseDao.closeCursor(cursor);
            return null;
        }
    }

    /**
     * Uses the same join and ordering as queryByContactId, filtered by companyId; the caller must
     * close the returned cursor.
     */
    public Cursor queryByCompanyId(long companyId) {

        final String table = "Activities INNER JOIN JournalTypes ON JournalTypes.typeCode=Activities.typeCode LEFT OUTER JOIN Priorities ON Priorities.code=Activities.priority LEFT OUTER JOIN Statuses ON Statuses.code=Activities.status";
        final String[] str = new String[] { String.valueOf(companyId )};
        return database.query(table, projection, "Activities.companyId=?", str, null, null,  "activityDate,startTime");
    }

    /**
     * Uses the same join and ordering, filtered by opportunityId; the caller closes the cursor.
     */
    public Cursor queryByOpportunityId(long opportunityId) {

        final String table = "Activities INNER JOIN JournalTypes ON JournalTypes.typeCode=Activities.typeCode LEFT OUTER JOIN Priorities ON Priorities.code=Activities.priority LEFT OUTER JOIN Statuses ON Statuses.code=Activities.status";
        final String[] str = new String[] { String.valueOf(opportunityId) };
        return database.query(table, projection, "Activities.opportunityId=?", str, null, null, "activityDate,startTime");
    }

    /**
     * Updates or inserts an activity.
     *
     * @return -1 if an existing row was updated, the new row id if one was inserted, -2 otherwise
     */
    public long saveActivity(Activity2 activity) {
        // -2 means no row has matched yet. Each lookup below runs only while it is still -2, and
        // the insert is the last resort.
        long id = -2l;

        final ContentValues values = new ContentValues();
        values.put("uuid", activity.uuid);
        values.put("seq", activity.activitySeq);
        values.put("userId", activity.userId);
        values.put("contactId", activity.contactId);
        values.put("companyId", activity.companyId);
        values.put("opportunityId", activity.opportunityId);
        values.put("pij_num", activity.opportunityNum);
        values.put("cim_intref", activity.companyRef);
        values.put("ppcSeq", activity.contactSeq);
        values.put("actType", activity.activityType);
        values.put("subject", activity.subject);
        values.put("typeCode", activity.typeCode);
        values.put("contactName", activity.contactName);
        values.put("companyName", activity.companyName);
        values.put("opportunityName", activity.opportunityName);
        values.put("location", activity.location);
        values.put("startTime", activity.startTime);
        values.put("endTime", activity.endTime);
        values.put("description", activity.description);
        values.put("reminder", activity.reminder ? 1 : 0);
        values.put("reminderTime", activity.reminderTime);
        values.put("reminderDate", activity.reminderDate);
        values.put("recurrence", activity.recurrence ? 1 : 0);
        values.put("recurrenceType", activity.recurrenceType);
        values.put("recurrenceEndDate", activity.recurrenceEndDate);
        values.put("complete", activity.complete ? 1 : 0);
        // myData is written only for the user's own activities. Updating a row with isMine false
        // therefore leaves an existing 1 in place, and an insert without it takes the column
        // default 0.
        int mine = activity.isMine ? 1 : 0;
        if(mine != 0) {
            values.put("myData", 1);
        }
        values.put("activityDate", activity.activityDate);
        values.put("dueDate", activity.dueDate);
        values.put("endDate", activity.endDate);
        values.put("status", activity.statusCode);
        values.put("priority", activity.priorityCode);
        values.put("pcentComplete", activity.percentComplete);
        // Packs two flags into one value, where posted adds 1 and locked adds 2. Posted and locked
        // gives 3, locked only gives 2, posted only gives 1 and neither gives 0.
        values.put("internal_status", activity.isPosted ? activity.isLocked ? 3 : 1 : activity.isLocked ? 2 : 0);

        int updatedRowCount = 0;
        // For a persisted activity the stored row id is the only key tried. If that update touches
        // no row, id stays -2 and the activity is inserted as a new row.
        if (activity.isPersisted()) { // update by primary key
            updatedRowCount = database.update("Activities", values, "Activities._id=?", new String[]{String.valueOf(activity.rowId)});
            if (updatedRowCount > 0) {
                id = -1l;
            }
        }
        else {
            // uuid and userId are NOCASE columns, so this match ignores case; an empty uuid skips
            // this step.
            if (!TextUtils.isEmpty(activity.uuid)) { // update by UUID
                updatedRowCount = database.update("Activities", values, "Activities.userId=? AND Activities.uuid=?", new String[] { activity.userId, activity.uuid });
                if (updatedRowCount > 0) {
                    id = -1l;
                }
            }
            // Falls back to the sequence number only when isSynced() is true and the uuid step
            // found no row; the userIdSeqIndex covers this lookup.
            if (id == -2l && activity.isSynced()) { // update by sequence number
                updatedRowCount = database.update("Activities", values, "Activities.userId=? AND Activities.seq=?", new String[] { activity.userId, String.valueOf(activity.activitySeq)});
                if (updatedRowCount > 0) {
                    id = -1l;
                }
            }
        }
        if (id == -2l) {
            // With CONFLICT_IGNORE an ignored conflict returns -1 instead of a row id, which
            // leaves the result at -2.
            final long insertedId = database.insertWithOnConflict("Activities", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (insertedId > -1l) {
                id = insertedId;
            }
        }
        return id;
    }

    /**
     * Updates the cached opportunity number and name of all activities of an opportunity.
     */
    @Override
    public void updateOpportunityDetails(final long opportunityId, final String projectNum, final String name) {

        // Matches by opportunityId alone, so the rows of every user are changed.
        final ContentValues values = new ContentValues();
        values.put("pij_num", projectNum);
        values.put("opportunityName", name);
        database.update("Activities", values, "Activities.opportunityId=?", new String[] { String.valueOf(opportunityId) });
    }

    /**
     * Sets the contact id and name of a user's activities with the given contact sequence.
     */
    @Override
    public void updateContactForPpcSeq(final long id, final String userId, final long seq, final String contactName) {

        final ContentValues values = new ContentValues();
        values.put("contactId", id);
        values.put("contactName", contactName);
        // Links a user's activities to a local contact by the contact sequence they carry. For
        // example, user "u1" with seq 42 sets contactId and contactName on each u1 row whose
        // ppcSeq is 42.
        database.update("Activities", values, "userId=? AND ppcSeq=?", new String[] { userId, String.valueOf(seq) });
    }

    /**
     * Sets the opportunity id and name of a user's activities with the given opportunity number.
     */
    @Override
    public void updateOpportunityForPij(long opportunityId, final String userId, final String pijNum, final String name) {

        final ContentValues values = new ContentValues();
        values.put("opportunityId", opportunityId);
        values.put("opportunityName", name);
        // pij_num is a NOCASE column, so the number matches regardless of case.
        database.update("Activities", values, "userId=? AND pij_num=?", new String[] { userId, pijNum });
    }

    /**
     * Update the company id for all activities with a given CIM reference number.
     */
    @Override
    public void updateCompanyByCimRef(final String userId, final long companyRef, final long companyId) {

        final ContentValues values = new ContentValues();
        values.put("companyId", companyId);
        // Only companyId changes; the cached companyName keeps its value.
        database.update("Activities", values, "Activities.userId=? AND Activities.cim_intref=?", new String[] { userId, String.valueOf(companyRef) });
    }

    /**
     * Drops the activities table.
     *
     * @param db Database to migrate
     */
    @Override
    public void drop(SQLiteDatabase db) {

        // Points this DAO at the handle being migrated, so later calls use that handle.
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS Activities");
    }

    /**
     * Sets contactName on every activity of the contact, whatever its user.
     */
    @Override
    public void updateContactName(final long id, final String name) {

        final ContentValues values = new ContentValues();
        values.put("contactName", name);
        database.update("Activities", values, "Activities.contactId=?", new String[] { String.valueOf(id) });
    }

    /**
     * Runs the same update as updateContactName: every activity with this contactId gets the new
     * contactName.
     */
    @Override
    public void renameContact(final long id, final String name) {

        final ContentValues values = new ContentValues();
        values.put("contactName", name);
        database.update("Activities", values, "Activities.contactId=?", new String[] { String.valueOf(id) });
    }

    /**
     * Updates the cached opportunity name of all activities of an opportunity.
     */
    @Override
    public void updateOpportunityName(final long id, final String name) {

        // Leaves pij_num untouched, unlike updateOpportunityDetails.
        final ContentValues values = new ContentValues();
        values.put("opportunityName", name);
        database.update("Activities", values, "Activities.opportunityId=?", new String[] { String.valueOf(id) });
    }

    @Override
    public int deleteRows(final int mode) {

        // Mode 3 deletes every row. Mode 2 deletes only rows whose myData flag is 0, so the user's
        // own activities stay. Any other mode deletes nothing and returns 0; otherwise the result
        // is the number of deleted rows.
        switch (mode) {
            case 3: { // all rows
                return database.delete("Activities", "1", null);
            }
            case 2: { // rows not marked as the user's data
                return database.delete("Activities", "Activities.myData=0", null);
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Creates the activities table and its indexes.
     */
    @Override
    public void create(SQLiteDatabase db) {

        this.database = db;
        
        // Text keys such as uuid, userId and pij_num use NOCASE, so the updates above match them
        // without regard to case, and -1 is the default for unset ids and times. activityDate is
        // NOT NULL with a NULL default, so an insert whose activityDate is null fails that
        // constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS Activities ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uuid TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "seq INTEGER NOT NULL DEFAULT 0," +
                "userId TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "companyId INTEGER NOT NULL DEFAULT -1," +
                "contactId INTEGER NOT NULL DEFAULT -1," +
                "opportunityId INTEGER NOT NULL DEFAULT -1," +
                "pij_num TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "cim_intref INTEGER NOT NULL DEFAULT 0," +
                "ppcSeq INTEGER NOT NULL DEFAULT 0," +
                "typeCode TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "subject TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "actType TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "contactName TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "companyName TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "opportunityName TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "location TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "startTime INTEGER NOT NULL DEFAULT -1," +
                "endTime INTEGER NOT NULL DEFAULT -1," +
                "description TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "reminder INTEGER NOT NULL DEFAULT 0," +
                "reminderTime INTEGER NOT NULL DEFAULT -1," +
                "reminderDate INTEGER DEFAULT NULL," +
                "recurrence INTEGER NOT NULL DEFAULT 0," +
                "recurrenceType TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "recurrenceEndDate INTEGER DEFAULT NULL," +
                "complete INTEGER NOT NULL DEFAULT 0," +
                "myData INTEGER NOT NULL DEFAULT 0," +
                "activityDate INTEGER NOT NULL DEFAULT NULL," +
                "dueDate INTEGER DEFAULT NULL," +
                "endDate INTEGER DEFAULT NULL," +
                "status TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "priority TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "pcentComplete REAL NOT NULL DEFAULT 0.0," +
                "internal_status INTEGER NOT NULL DEFAULT 0" +
                ");");
        
        // myDataIndex matches the filter of deleteRows mode 2, userIdSeqIndex the user-and-seq
        // update in saveActivity, and uuidIndex the uuid lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS myDataIndex ON Activities (myData);");
        db.execSQL("CREATE INDEX IF NOT EXISTS userIdSeqIndex ON Activities (userId,seq);");
        db.execSQL("CREATE INDEX IF NOT EXISTS uuidIndex ON Activities (uuid);");
    }

    /**
     * Updates the contact sequence and name on all activities of a contact.
     */
    @Override
    public void updateContactPpcSeq(final long id, final long seq, final String contactName) {

        // Keyed on the local contactId, the reverse of updateContactForPpcSeq, which matches on
        // ppcSeq to set contactId.
        final ContentValues values = new ContentValues();
        values.put("ppcSeq", seq);
        values.put("contactName", contactName);
        database.update("Activities", values, "Activities.contactId=?", new String[] { String.valueOf(id) });
    }
}
