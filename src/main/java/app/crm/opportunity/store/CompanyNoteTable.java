/*
 * Creates and drops a CompanyType table keyed by type, with a description, a module and a dormant
 * flag that defaults to 0, and clears it during upgrades. The create and drop methods store the
 * handle that deleteRows later uses.
 */
package app.crm.opportunity.store;

import android.database.sqlite.SQLiteDatabase;

import app.communication.BaseDao;

public class CompanyNoteTable extends BaseDao implements SchemaMarker {

    public CompanyNoteTable() { super(SchemaMarker.class, true); }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS CompanyType ( "
                        + "type TEXT PRIMARY KEY, "
                        + "description TEXT NOT NULL DEFAULT '', "
                        + "module TEXT NOT NULL DEFAULT '', "
                        + "dormant INTEGER NOT NULL DEFAULT 0);"
        );
    }

    @Override
    public int deleteRows(int oldVersion) {
        switch (oldVersion) {

            // Only old version 3 clears the rows; version 2 and any other version keep them and
            // report 0.
            case 3:
                return database.delete("CompanyType", "1", null);

            case 2:
                break;
        }
        return 0; // Nothing deleted
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "DROP TABLE IF EXISTS CompanyType"
        );
    }
}
