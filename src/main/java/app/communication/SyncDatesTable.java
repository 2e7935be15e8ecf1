/*
 * Keeps sync dates as text rows in Sync_Dates; CacheHelper creates and drops the table and reads
 * and writes dates through getValue and putValue. The table's four-column primary key, together
 * with the replace-on-conflict insert, means a put overwrites the earlier date for the same
 * domain, company, name and key. The domain column uses NOCASE collation, so domains that differ
 * only in letter case share the same rows.
 */
package app.communication;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sync.SetupDataStore;

/**
 * The dates up to which data was synced, by domain, company, name and key. A configuration's
 * dates are kept under its id as the name.
 */
public class SyncDatesTable extends BaseDao implements SetupDataStore, DatabaseTable {

    public SyncDatesTable() {
        super(SetupDataStore.class, true);
    }

    @Override
    public void create(SQLiteDatabase db) {
        // The queries and writes below go through this field, so it must hold an open database
        // before they are called.
        database = db;
        database.execSQL("CREATE TABLE IF NOT EXISTS Sync_Dates ("
                + "domain TEXT NOT NULL COLLATE NOCASE,"
                + "kco INTEGER NOT NULL,"
                + "name TEXT NOT NULL,"
                + "key TEXT NOT NULL,"
                + "value TEXT NOT NULL,"
                + "PRIMARY KEY (domain, kco, name, key));");
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        database.execSQL("DROP TABLE IF EXISTS Sync_Dates");
    }

    @Override
    public int deleteRows(int clearDataType) {
        int rows = 0;
        // Only clear type 3 removes sync dates; every other type leaves the rows in place and
        // returns 0.
        if (clearDataType == 3) {
            // The where clause "1" matches every row, so all rows are deleted and their count is
            // returned.
            rows = database.delete("Sync_Dates", "1", null);
        }
        return rows;
    }

    /**
     * @return the stored date, or "" when none is stored
     */
    public String getValue(String domain, int kco, String name, String key) {
        Cursor cursor = null;
        try {
            // kco is bound as text; the column's INTEGER affinity converts it for the comparison,
            // so "5" matches the stored 5.
            cursor = database.query("Sync_Dates", new String[]{"value"},
                    "domain=? AND kco=? AND name=? AND key=?",
                    new String[]{domain, String.valueOf(kco), name, key}, null, null, null);
            // Only the first row is read; the primary key allows at most one match.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            closeCursor(cursor);
        }
    }

    public void putValue(String domain, int kco, String name, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        values.put("kco", kco);
        values.put("name", name);
        values.put("key", key);
        values.put("value", value);
        // On a key clash SQLite deletes the old row and inserts this one, so the last put wins.
        database.insertWithOnConflict("Sync_Dates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes every date stored under the name.
     */
    public int clearTable(String name) {
        // The match is on name alone, across every domain and company.
        return database.delete("Sync_Dates", "name=?", new String[]{name});
    }

    @Override
    public int deleteForConfig(int configId) {
        // Example: CacheHelper.CONFIG_ID -1 deletes the rows named "-1".
        return clearTable(String.valueOf(configId));
    }
}
