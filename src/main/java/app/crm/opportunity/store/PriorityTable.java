package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.activity.model.Status;
import app.communication.BaseDao;

import java.util.List;

/**
 * Data access object for {@link Status} entities.
 *
 * Manages the Statuses table.
 *
 */
public class PriorityTable extends BaseDao implements StatusDao {

    public PriorityTable() { super(StatusDao.class, true); }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        // code is unique, which is what lets CONFLICT_REPLACE in insertStatuses overwrite an
        // existing status by its code.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Statuses ( "
                        + "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "descr TEXT NOT NULL DEFAULT '' COLLATE NOCASE, "
                        + "UNIQUE (code));"
        );
    }

    @Override
    public int deleteRows(int oldVersion) {
        // Both oldVersion 3 and 2 empty the table; other values keep it.
        switch (oldVersion) {

            case 3:
            case 2:
                return database.delete("Statuses", "1", null);
        }
        return 0; // Nothing deleted
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "DROP TABLE IF EXISTS Statuses"
        );
    }

    /**
     * Inserts or replaces a list of statuses into the Statuses table.
     *
     * Uses {@code CONFLICT_REPLACE} so existing statuses with the same code are
     * updated.
     *
     *
     * @param statuses the list of {@link Status} entities to insert
     */
    public void insertStatuses(List<Status> statuses) {
        // Each status is written as its own statement with no transaction here, so a failure
        // partway leaves the earlier rows written. An empty list writes nothing.
        for (int n = 0; n < statuses.size(); ++n) {
            Status status = statuses.get(n);
            // Build the content values
            ContentValues values = new ContentValues();
            values.put("code", status.code);
            values.put("descr", status.description);
            // Insert into database
            database.insertWithOnConflict(
                    "Statuses", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE
            );
        }
    }
}
