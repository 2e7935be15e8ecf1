/*
 * Creates, drops and clears the ProjectStatuses and ProjectSubStatuses lookup tables. create and
 * drop also store the database handle that deleteRows later uses.
 */
package app.crm.opportunity.store;

import android.database.sqlite.SQLiteDatabase;

import app.communication.BaseDao;

public class NoteTable extends BaseDao implements StatusTable {

    public NoteTable() {
        super(StatusTable.class, true);
    }

    @Override
    public void drop(SQLiteDatabase database) {
        this.database = database;
        database.execSQL("DROP TABLE IF EXISTS ProjectStatuses");
        database.execSQL("DROP TABLE IF EXISTS ProjectSubStatuses");
    }

    /**
     * Only type 3 clears the tables; the result is the sum of rows removed from both. Any other
     * type returns 0.
     */
    @Override
    public int deleteRows(int type) {
        int a = 0;
        if (type == 3) {
            a += database.delete("ProjectStatuses", "1", null);
            a += database.delete("ProjectSubStatuses", "1", null);
        }
        return a;
    }

    @Override
    public void create(SQLiteDatabase database) {
        this.database = database;

        final String utf8 = " COLLATE NOCASE";

        // Because code is UNIQUE and NOCASE, two codes that differ only in ASCII case conflict on
        // insert.
        database.execSQL("CREATE TABLE IF NOT EXISTS ProjectStatuses ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "desc TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "userAllowed INTEGER DEFAULT 0 ," +
                "dormant INTEGER DEFAULT 0 , UNIQUE (code)" +
                ");");

        // The status column is plain text with no foreign key, so sub-statuses are not removed
        // when a status row is.
        database.execSQL("CREATE TABLE IF NOT EXISTS ProjectSubStatuses ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "status TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "sub_desc TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "def_win_prob TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "defaultCloseDateToToday INTEGER NOT NULL DEFAULT 0," +
                "dormant INTEGER DEFAULT 0 ," +
                "stageSequence INTEGER NOT NULL DEFAULT 0 ," +
                "stageQualifier TEXT NOT NULL DEFAULT ''" + utf8 + ", UNIQUE (code)" +
                ");");
    }
}
