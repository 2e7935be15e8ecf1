package app.crm.opportunity.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.communication.BaseDao;
import app.crm.sync.response.SalesReportersContract;
import app.formatting.DateUtils2;

import com.braletix.mobile.crm.model.SalesReporter;

/**
 * Data access object for {@link SalesReporter} entities.
 *
 * Manages the SalesReporters table
 * and provides search/lookup functionality for sales reporters.
 *
 */
public class ProjectStatusTable extends BaseDao implements SalesReporterDao {

    /**
     * Registers this table object under SalesReporterDao rather than under its own class.
     */
    public ProjectStatusTable() { super(SalesReporterDao.class, true); }

    @Override
    public void create(SQLiteDatabase db) {
        // Keeps the handle, because clearData and the lookups use this field, not a parameter;
        // createTable or dropTable must run first.
        database = db;
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS SalesReporters ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "ppo_seq TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "ppo_search_name TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "imageUrl TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "userId TEXT NOT NULL DEFAULT '' COLLATE NOCASE, "
                        + "UNIQUE (ppo_seq));"
        );
    }

    @Override
    public int deleteRows(int oldVersion) {
        // Only oldVersion 3 empties the table; 2 and any other value keep every row and return 0.
        switch (oldVersion) {

            case 3:
                // A where clause of "1" matches every row and, unlike null, makes delete return
                // the number removed.
                return database.delete("SalesReporters", "1", null);

            case 2:
                break;
        }
        return 0; // Nothing deleted
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "DROP TABLE IF EXISTS SalesReporters"
        );
    }

    /**
     * Looks up a {@link SalesReporter} by its user ID.
     *
     * @param userId the user whose sales reporter to find
     * @return the first sales reporter matching the given userId, or null
     */
    public SalesReporter findByUserId(String userId) {
        Cursor cursor = database.query(
                "SalesReporters", SalesReportersContract.projection,
                "userId=?", new String[]{ userId },
                null, null, null
        );
        try {
            // userId is not unique here and no order is given, so with several matches it is
            // unspecified which row is returned.
            if (!cursor.moveToFirst()) return null;
            return new SalesReporter(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Searches sales reporters by name using a LIKE query.
     *
     * The search term is escaped via {@link DateUtils2#escapeLikePattern(String)}
     * and matched with a backslash as escape character.
     *
     */
    public Cursor searchByName(String name) {
        // A null or empty term returns every row; the caller owns and must close either cursor.
        if (TextUtils.isEmpty(name)) {
            // Return all sales reporters if no search term
            return database.query(
                    "SalesReporters", SalesReportersContract.projection,
                    null, null,
                    null, null, null
            );
        }

        // The second argument makes backslash the ESCAPE character, so the escaping helper and
        // this argument have to agree on it.
        String s = DateUtils2.INSTANCE.escapeLikePattern(name);
        return database.query(
                "SalesReporters", SalesReportersContract.projection,
                "SalesReporters.ppo_search_name LIKE ? ESCAPE ?",
                new String[]{ s, "\\" },
                null, null, null
        );
    }
}
