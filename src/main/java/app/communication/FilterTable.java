package app.communication;

import android.database.sqlite.SQLiteDatabase;

import com.belroren.mcommons.controller.datahandling.Preferences;

import e.j.b.sync.FilterFeature;

public class FilterTable extends BaseDao implements FilterFeature, DatabaseTable {
    public FilterTable() {
        // Always passes true, and deleteRows here has no enabled check.
        super(FilterFeature.class, true);
    }

    @Override
    public int deleteRows(int clearDataType) {
        int rows = 0;
        switch (clearDataType) {
            case 3:
                rows = database.delete(TABLE, "1", null);
                break;
        }
        return rows;
    }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        database.execSQL(SQL_CREATE);
        // A Filter table that already exists without these columns is left as is by SQL_CREATE.
        // The hasColumn checks add the columns only when absent, because adding an existing column
        // makes ALTER TABLE fail.
        if (!Preferences.hasColumn(db, TABLE, "boolean_filter")) {
            db.execSQL("ALTER TABLE Filter ADD COLUMN boolean_filter INTEGER DEFAULT 0");
        }

        if (!Preferences.hasColumn(db, TABLE, "another_boolean_filter")) {
            db.execSQL("ALTER TABLE Filter ADD COLUMN another_boolean_filter INTEGER DEFAULT 0");
        }
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        database.execSQL(SQL_DROP);
    }
}
