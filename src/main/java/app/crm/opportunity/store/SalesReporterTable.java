/*
 * Stores opportunity notes in the OpportunityNotes table. create and drop manage the table and its
 * uuid index, upsertNote writes one OpportunityPin, and deleteRows clears the table only for mode
 * 3.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.activity.model.OpportunityPin;
import app.communication.BaseDao;

public class SalesReporterTable extends BaseDao implements OpportunityStoreContract {

    public SalesReporterTable() {
        super(OpportunityStoreContract.class, true);
    }

    /**
     * A note whose id is -1 and that has both pinSeq and uuid set is first updated by opportunity
     * and uuid. Every other note, and any update that changes no row, goes to an insert that
     * replaces a row with the same opportunity_id and pin_seq. For example, a note with id 5 skips
     * the update and is inserted. Returns whether a row was updated or inserted.
     */
    public boolean upsertNote(final OpportunityPin note) {

        ContentValues noteValues = note.toContentValues();
        boolean success = false;
        int updated = note.id != -1l ? 0 : TextUtils.isEmpty(note.pinSeq) || TextUtils.isEmpty(note.uuid)
                ? 0 : database.update("OpportunityNotes", noteValues, "OpportunityNotes.opportunity_id=? AND OpportunityNotes.uuid=?",
                        new String[] { String.valueOf(note.opportunityId), note.uuid });
        if (updated <= 0) {
            noteValues = note.toContentValues();
            success = database.insertWithOnConflict("OpportunityNotes", null, noteValues,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1l;
        }
        else {
            success = true;
        }
        return success;
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        db.execSQL("DROP TABLE IF EXISTS OpportunityNotes");
    }

    @Override
    public int deleteRows(int mode) {
        switch (mode) {
            case 3: {
                return database.delete("OpportunityNotes", "1", null);
            }
        }
        return 0;
    }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        // CONFLICT_REPLACE in upsertNote acts on the UNIQUE (opportunity_id, pin_seq) pair. Rows
        // with a null pin_seq never collide, because SQLite treats nulls as distinct in unique
        // constraints.
        db.execSQL("CREATE TABLE IF NOT EXISTS OpportunityNotes" +
                " ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uuid TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "pij_num TEXT DEFAULT NULL," +
                "opportunity_id INTEGER NOT NULL DEFAULT -1," +
                "pin_date INTEGER DEFAULT NULL," +
                "ppo_seq TEXT DEFAULT NULL COLLATE NOCASE," +
                "pin_notes TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "pin_seq TEXT DEFAULT NULL COLLATE NOCASE," +
                "UNIQUE (opportunity_id, pin_seq)" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS uuidIndex ON OpportunityNotes (uuid);");
    }
}
