/*
 * Owns the Entity_Associated_Data table, keyed case-insensitively by entity_key, and clears it on
 * request while enabled is set. The database handle is assigned in create or drop, so one of them
 * must run before deleteRows.
 */
package app.communication;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseApplication;
import app.log.Logger;
import e.j.b.sync.EntityMapFeature;

public class EntityAssociatedDataTable extends BaseDao implements EntityMapFeature, DatabaseTable {
    public EntityAssociatedDataTable() {
        super(EntityMapFeature.class, BaseApplication.crmEnabled);
    }

    @Override
    public int deleteRows(int clearDataType) {
        int rows = 0;
        if (enabled) {
            // Only clear type 3 deletes. The "1" where clause removes every row and makes SQLite
            // return how many were removed, while other types return 0.
            switch (clearDataType) {
                case 3:
                    if (enabled)
                        rows = database.delete("Entity_Associated_Data", "1", null);
                    else
                        Logger.log("EntityAssocDelegate", "Entity map data is not enabled");
                    break;
            }
        }
        return rows;
    }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        database.execSQL("CREATE TABLE IF NOT EXISTS Entity_Associated_Data (entity_key TEXT COLLATE NOCASE PRIMARY KEY,value1 TEXT NOT NULL,value2 TEXT NULL,value3 TEXT NULL);");
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        database.execSQL("DROP TABLE IF EXISTS Entity_Associated_Data");
    }
}
