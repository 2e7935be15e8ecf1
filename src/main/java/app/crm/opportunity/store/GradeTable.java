package app.crm.opportunity.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.communication.BaseDao;
import app.crm.sync.response.ContactsContract;

import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.Office;

import java.util.ArrayList;

/**
 * Data access object for {@link Contact} entities.
 *
 * Manages the Contacts table
 * and uses LEFT OUTER JOINs with the work group, sub work group and grade tables
 * to read contacts with their related names in a single query.
 *
 */
public class GradeTable extends BaseDao implements ContactRepository {

    public final Context context;

    public GradeTable(Context ctx) { super(
            ContactRepository.class, true);
        this.context = ctx; }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        // company_id and office_id use -1 for "not resolved locally", and cim_intref and
        // cio_intref use 0 for "no reference"; upsert tests exactly these values. Apart from _id
        // there is no unique key, so only upsert's update-before-insert order keeps uuid and
        // userId/seq from repeating.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Contacts ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uuid TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "company_id INTEGER NOT NULL DEFAULT -1,"
                        + "office_id INTEGER NOT NULL DEFAULT -1,"
                        + "cim_intref INTEGER NOT NULL DEFAULT 0,"
                        + "cio_intref INTEGER NOT NULL DEFAULT 0,"
                        + "seq INTEGER NOT NULL DEFAULT 0,"
                        + "userId TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "myData INTEGER NOT NULL DEFAULT 0,"
                        + "fullContName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "photo TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "title TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "name TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "middleName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "surname TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "letters TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "nick TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "positionTitle TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "phone TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "extension TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "mobile TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "fax TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "email TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "notMail INTEGER NOT NULL DEFAULT 0,"
                        + "notMailReason TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "linkedin TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "facebook TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "twitter1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "twitter2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "youtube TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "companyName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "officeName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "address1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "address2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "address3 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "address4 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "postCode TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "country TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "marketeer TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "ppo_seq TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "workgroup TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "subGroup TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "subGroup2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "subGroup3 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "internal_status INTEGER NOT NULL DEFAULT 0,"
                        + "gradeCode TEXT NOT NULL DEFAULT '' COLLATE NOCASE);"
        );

        // Supports the myData=0 delete in clearData.
        db.execSQL(
                "CREATE INDEX IF NOT EXISTS myDataIndex ON Contacts (myData);"
        );
        // To find ppl for user by contact's seq
        db.execSQL(
                "CREATE INDEX IF NOT EXISTS userIdSeqIndex ON Contacts (userId,seq);"
        );
        // Supports the uuid match in upsert.
        db.execSQL(
                "CREATE INDEX IF NOT EXISTS uuidIndex ON Contacts (uuid);"
        );
    }

    @Override
    public int deleteRows(int oldVersion) {
        // oldVersion 3 removes all contacts; 2 removes only rows with myData=0 and keeps the
        // user's own; other values delete nothing.
        switch (oldVersion) {

            case 3:
                return database.delete("Contacts", "1", null);

            case 2:
                return database.delete("Contacts", "myData=0", null);
        }
        return 0; // Nothing deleted
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "DROP TABLE IF EXISTS Contacts"
        );
    }

    /**
     * LEFT OUTER JOINs keep contacts that have no matching work group, sub group or grade, with
     * those joined columns null. Each sub group level matches on the full chain of parent codes,
     * so a code is only looked up within its parents. A null orderBy leaves the order unspecified,
     * and the caller must close the cursor.
     */
    public final Cursor queryJoined(
            String orderBy, String selection, String[] selectionArgs
    ) {
        return database.query(
                "Contacts LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Contacts.workgroup LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Contacts.workgroup AND SubWorkGroups.msg_code=Contacts.subGroup LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Contacts.workgroup AND SubWorkGroups2.msg_code=Contacts.subGroup AND SubWorkGroups2.mk2_code=Contacts.subGroup2 LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Contacts.workgroup AND SubWorkGroups3.msg_code=Contacts.subGroup AND SubWorkGroups3.mk2_code=Contacts.subGroup2 AND SubWorkGroups3.mk3_code=Contacts.subGroup3 LEFT OUTER JOIN Grade ON Contacts.gradeCode=Grade.code",
                ContactsContract.allProjection,
                selection, selectionArgs,
                null, null, orderBy
        );
    }

    /**
     * The caller must close the returned cursor.
     */
    public final Cursor queryByUserId(String uid) {
        return queryJoined(
                null, "Contacts.userId=?", new String[]{ uid }
        );
    }

    /**
     * Inserts or updates a contact record with full relationship resolution.
     *
     * Resolution flow:
     * - If {@link Contact#cimIntref} is present, look up the matching local company
     * and set {@link Contact#companyId} accordingly.
     * - If the company is found and {@link Contact#cioIntref} is present, look up
     * the matching local office and set {@link Contact#officeId}.
     *
     * After resolution, a contact with a seq but no local row id is stored using a two-phase lookup:
     * - First try UUID match
     * - Fall back to seq match
     * - If seq also not found, insert as a new record
     *
     * @return the new row id after an insert, -1 after an update, -2 on failure
     */
    public long upsert(String userId, Contact contact) {
        // The references are read before companyId and officeId are changed below.
        long ccim = contact.cimIntref;
        long ccio = contact.cioIntref;

        // Try resolve company and office
        if (ccim != 0) {
            // If no company matches, companyId keeps whatever value the contact already had.
            Company company = registry.resolve(CompanyRepository.class).findCompany(userId, ccim);
            if (company != null) contact.companyId = company.id;
        }
        // An office is only looked up within a known company, so a contact whose companyId is
        // still -1 keeps its officeId.
        if (contact.companyId != -1 && ccio != 0) {
            Office office = registry.resolve(OfficeLinkDao.class).findOffice(contact.companyId, ccio);
            if (office != null) contact.officeId = office.rowId;
        }

        // Both are used only in the update paths and in the insert after a failed seq match, not
        // in the plain insert at the end.
        OpportunityChangeNotifier notifier = registry.resolve(OpportunityChangeNotifier.class);
        OfficeChangeListener cascade = registry.resolve(OfficeChangeListener.class);

        ContentValues values = new ContentValues();
        values.put("uuid", contact.uuid);
        values.put("userId", contact.userId);
        values.put("company_id", contact.companyId);
        values.put("office_id", contact.officeId);
        // myData is written only when true, so an update never clears a flag that is already set,
        // and an insert gets the default 0.
        if (contact.isMyData) values.put("myData", 1);

        values.put("seq", contact.seq);
        values.put("fullContName", contact.fullContName);
        values.put("photo", contact.photo);
        values.put("title", contact.title);
        values.put("name", contact.name);
        values.put("middleName", contact.middleName);
        values.put("surname", contact.surname);
        values.put("letters", contact.letters);
        values.put("nick", contact.nick);
        values.put("positionTitle", contact.positionTitle);

        values.put("phone", contact.phone);
        values.put("extension", contact.extension);
        values.put("mobile", contact.mobile);
        values.put("fax", contact.fax);

        values.put("email", contact.email);
        values.put("notMail", contact.isNotMail);
        values.put("notMailReason", contact.notMailReason);

        values.put("linkedin", contact.linkedin);
        values.put("facebook", contact.facebook);
        values.put("twitter1", contact.twitter1);
        values.put("twitter2", contact.twitter2);
        values.put("youtube", contact.youtube);

        values.put("cim_intref", contact.cimIntref);
        values.put("companyName", contact.companyName);
        values.put("cio_intref", contact.cioIntref);
        values.put("officeName", contact.officeName);

        values.put("address1", contact.address1);
        values.put("address2", contact.address2);
        values.put("address3", contact.address3);
        values.put("address4", contact.address4);
        values.put("postCode", contact.postCode);
        values.put("country", contact.country);

        values.put("marketeer", contact.marketeer);

        values.put("ppo_seq", contact.ppoSeq);

        values.put("workgroup", contact.workgroup);
        values.put("subGroup", contact.subGroup);
        values.put("subGroup2", contact.subGroup2);
        values.put("subGroup3", contact.subGroup3);

        // Bit 0 means active and bit 1 means linked: active and linked gives 3, active only 1,
        // linked only 2, neither 0.
        int iStatus;
        if (contact.isInternalActive) {
            iStatus = contact.isInternalLinked ? 3 : 1;
        } else {
            iStatus = contact.isInternalLinked ? 2 : 0;
        }
        values.put("internal_status", iStatus);
        values.put("gradeCode", contact.gradeCode);

        long rc;

        // Known seq but no local row id: match by uuid, then by seq
        if (!contact.hasId() && contact.hasSeq()) {

            long k = 0L;
            // Lookup a known contact by either uuid or seq
            if (!TextUtils.isEmpty(contact.uuid)) {
                // update returns the number of rows changed, which can be more than one if several
                // rows share the uuid.
                k = database.update(
                        "Contacts", values,
                        "Contacts.userId=? AND Contacts.uuid=?",
                        new String[]{ userId, contact.uuid });
            }

            // Falls back to seq when the uuid is empty or no row had it.
            if (k == 0L) {
                k = database.update(
                        "Contacts", values,
                        "Contacts.userId=? AND Contacts.seq=?",
                        new String[]{ userId, String.valueOf(contact.seq) }
                );
            }

            if (k > 0L) {
                // Update OK, get the row id
                k = findIdBySeq(userId, contact.seq);
                // Cascade the name change
                String name = contact.fullContName;
                // The name is passed on after every successful update, whether or not it changed.
                notifier.renameContact(k, name);
                cascade.onCompanyRenamed(k, name);
                // An update returns -1, not the row id; a caller that needs the id must look it
                // up.
                return -1L; // -> Leave the rest of the DB alone
            }
            // Cannot be sure if k == 0L is due to failure or simply missing
            // in this case insert is the last resort
            rc = database.insertWithOnConflict(
                    "Contacts", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE
            );
            if (rc != -1L) {
                // Successful insert, cascade
                notifier.updateContactForPpcSeq(rc, userId, contact.seq, contact.fullContName);
                cascade.onOfficeUpdated(rc, userId, contact.seq, contact.fullContName);
                return rc;
            }
        }
        else if (contact.hasId() || contact.hasSeq()) { // Row already known
            int k;
            if (contact.hasId() && !contact.hasSeq()) {
                k = database.update(
                        "Contacts", values,
                        "_id=? ", new String[]{ String.valueOf(contact.id) }
                );
                // If no row has this _id, the result is -2 and nothing is inserted.
                if (k <= 0) return -2L;
                // Cascade ...
                notifier.updateContactName(contact.id, contact.fullContName);
                cascade.onCompanyRenamed(contact.id, contact.fullContName);
            } else {
                if (!contact.hasId() || !contact.hasSeq()) return -2L;
                // Here both the id and the seq are set, so the cascade passes the seq along with
                // the name.
                k = database.update(
                        "Contacts", values,
                        "_id=? ", new String[]{ String.valueOf(contact.id) }
                );
                if (k <= 0) return -2L;
                // Cascade ...
                notifier.updateContactPpcSeq(contact.id, contact.seq, contact.fullContName);
                cascade.onOfficeKnownAsChanged(contact.id, contact.seq, contact.fullContName);
            }
            return -1L; // -> Leave the rest of the DB alone
        } else {
            // Neither row id nor seq: plain insert
            rc = database.insertWithOnConflict(
                    "Contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE
            );
            if (rc != -1L) return rc;
        }
        // Reached only when one of the two inserts failed.
        return -2L;
    }

    /**
     * Sets the internal status of a single contact to 1.
     *
     * @param contactId the local row ID of the contact
     */
    public void resetStatus(long contactId) {
        ContentValues cv = new ContentValues();
        // In the internal_status encoding, 1 means active and not linked.
        cv.put("internal_status", 1);
        database.update(
                "Contacts", cv, "_id=? ",
                new String[]{ String.valueOf(contactId) }
        );
    }

    @Override
    public void updateOfficeInfo(
            String userId, long newCioIntref, long oldOfficeId, String newOfficeName
    ) {
        ContentValues values = new ContentValues();
        values.put("cio_intref", newCioIntref);
        values.put("officeName", newOfficeName);
        // office_id itself is left unchanged. An oldOfficeId of -1 would update every contact of
        // the user that has no resolved office.
        database.update(
                "Contacts", values,
                "Contacts.userId=? AND Contacts.office_id=?",
                new String[]{ userId, String.valueOf(oldOfficeId) }
        );
    }

    @Override
    public void updateCompanyId(String userId, long cimIntref, long newCompanyId) {
        ContentValues values = new ContentValues();
        values.put("company_id", newCompanyId);
        // A cimIntref of 0 would update every contact of the user that has no company reference.
        database.update(
                "Contacts", values,
                "Contacts.userId=? AND Contacts.cim_intref=?",
                new String[]{ userId, String.valueOf(cimIntref) }
        );
    }

    public Contact getById(long id) {
        // Uses the joined query, so the result includes the related names; getBySeq uses the
        // unjoined projection.
        Cursor cursor = queryJoined(
                null, "Contacts._id=?",
                new String[]{ String.valueOf(id) }
        );
        if (!cursor.moveToFirst()) {
            closeCursor(cursor);
            return null;
        }

        Contact contact = new Contact(cursor);
        closeCursor(cursor);
        return contact;
    }

    /**
     * Looks up a contact by its numeric {@link Contact#seq}.
     *
     * @param userId the user ID assigned to a contact
     * @param seq the seq of the contact
     * @return the matching contact, or null if not found
     */
    @Override
    public Contact getBySeq(String userId, long seq) {
        Cursor cursor = database.query(
                "Contacts", ContactsContract.projection,
                "Contacts.userId=? AND Contacts.seq=?",
                new String[]{ userId, String.valueOf(seq) },
                null, null, null
        );
        if (!cursor.moveToFirst()) {
            closeCursor(cursor);
            return null;
        }

        Contact item = new Contact(cursor);
        closeCursor(cursor);
        return item;
    }

    /**
     * Returns the seq for the contact with the given row ID.
     *
     * @param id the row ID of the contact
     * @return the seq of the contact, or 0 if not found
     */
    public long getSeqById(long id) {
        Cursor cursor = database.query(
                "Contacts", new String[]{ "Contacts.seq" },
                "Contacts._id=?",
                new String[]{ String.valueOf(id) },
                null, null, null
        );
        if (!cursor.moveToFirst()) {
            closeCursor(cursor);
            return 0L;
        }

        // A result of 0 is the same for "not found" and for a stored seq of 0, which is the column
        // default.
        long seq = cursor.getLong(cursor.getColumnIndex("seq"));
        closeCursor(cursor);
        return seq;
    }

    /**
     * Returns the company internal reference (the {@code cim_intref} column) for the contact with the given row ID.
     *
     * @param id the row ID of the contact
     * @return the company internal reference, or 0 if not found
     */
    @Override
    public long getCimIntrefById(long id) {
        Cursor cursor = database.query(
                "Contacts", new String[]{ "Contacts.cim_intref" },
                "Contacts._id=?",
                new String[]{ String.valueOf(id) },
                null, null, null
        );
        if (!cursor.moveToFirst()) {
            closeCursor(cursor);
            return 0L;
        }

        // A result of 0 is the same for "not found" and for a contact with no company reference.
        long intref = cursor.getLong(cursor.getColumnIndex("cim_intref"));
        closeCursor(cursor);
        return intref;
    }

    /**
     * Finds the local contact row ID for a given user and seq.
     *
     * @param userId the user ID
     * @param seq the contact's seq
     * @return the local {@code _id} of the matching contact, or 0 if not found
     */
    public long findIdBySeq(String userId, long seq) {
        // Starts as null, so the finally block receives null if query throws.
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "Contacts", new String[]{ "Contacts._id" },
                    "Contacts.userId=? AND Contacts.seq=?",
                    new String[]{ userId, String.valueOf(seq) },
                    null, null, null
            );
            if (cursor.moveToFirst()) {
                // With AUTOINCREMENT, _id values start at 1, so a returned 0 always means no
                // match. With several matches, the first row in unspecified order is returned.
                return cursor.getLong(cursor.getColumnIndex("_id"));
            }
            return 0L;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns all contact seqs for the given user.
     *
     * @param userId the user ID
     * @return list of contact seq strings, may be empty but never null
     */
    public ArrayList<String> getSeqsByUserId(String userId) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "Contacts", new String[]{ "seq" },
                    "Contacts.userId = ?",
                    new String[]{ userId }, null, null, null
            );
            while (cursor.moveToNext()) {
                // seq is stored as INTEGER, and getString returns its decimal text, for example 42
                // becomes "42".
                list.add(
                        cursor.getString(cursor.getColumnIndex("seq"))
                );
            }
        } finally {
            closeCursor(cursor);
        }
        return list;
    }
}
