/*
 * Owns the Location_Updates table of position fixes and events. create and drop build and remove
 * the table and also assign the database handle that deleteRows uses.
 */
package app.communication;

import android.database.sqlite.SQLiteDatabase;

import e.j.b.sync.LocationFeature;

public class LocationUpdatesTable extends BaseDao implements LocationFeature, DatabaseTable {

    public LocationUpdatesTable() {
        super(LocationFeature.class, false);
    }

    @Override
    public int deleteRows(int clearDataType) {
        int rows = 0;
        // Rows are removed only for clear type 3 and only while enabled is set. The "1" clause
        // deletes every row and yields their count.
        if (clearDataType == 3 && enabled) {
            rows += database.delete("Location_Updates", "1", null);
        }
        return rows;
    }

    @Override
    public void create(SQLiteDatabase db) {
        this.database = db;
        database.execSQL("CREATE TABLE IF NOT EXISTS Location_Updates (domain TEXT NOT NULL COLLATE NOCASE,kco INTEGER NULL,latitude REAL,longitude REAL,fixDT INTEGER,eventType TEXT NOT NULL,altitude REAL,speed REAL,acceleration REAL,fixQuality REAL,fixAccuracy REAL,eventDT INTEGER,ref1 NULL,ref2 NULL,ref3 NULL,ref4 NULL,ref5 NULL);");
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        database.execSQL("DROP TABLE IF EXISTS Location_Updates");
    }
}
