/*
 * Keeps the Priorities lookup table of priority codes and descriptions. create and drop manage the
 * table, savePriorities writes a list of priorities keyed by code, and deleteRows empties it for
 * modes 2 and 3.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.activity.model.Priority;
import app.communication.BaseDao;

import java.util.List;

public class JournalTable extends BaseDao implements PriorityTable2 {

    public JournalTable() {
        super(PriorityTable2.class, true);
    }

    /**
     * Each priority is first updated by code and is inserted only when no row changed. code is
     * UNIQUE and NOCASE, so "HIGH" and "high" share one row. An empty list changes nothing.
     */
    public void savePriorities(final List<Priority> data) {

        for (int i = 0; i < data.size(); i++) {
            final Priority priority = data.get(i);
            final ContentValues values = new ContentValues();
            values.put("code", priority.code);
            values.put("descr", priority.description);
            int affectedRowCount = database.update("Priorities", values, "Priorities.code=?", new String[] { priority.code });
            if (affectedRowCount <= 0) {
                database.insertWithOnConflict("Priorities", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    @Override
    public void drop(SQLiteDatabase db) {

        database = db;
        db.execSQL("DROP TABLE IF EXISTS Priorities");
    }

    @Override
    public int deleteRows(int mode) {

        // Modes 2 and 3 both clear every priority; any other mode returns 0.
        switch (mode) {
            case 2:
            case 3: {
                return database.delete("Priorities", "1", null);
            }
        }
        return 0;
    }

    @Override
    public void create(SQLiteDatabase db) {

        database = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS Priorities" +
                " ( " +
                "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "descr TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                " UNIQUE (code)" +
                ");");
    }
}
