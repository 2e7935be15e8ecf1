/*
 * Persists saved search criteria in the Filter table, one row per filter id, using the names and
 * SQL from FilterFeature. create assigns the database handle that the save, load and delete
 * methods use, so it must run first. Saving flattens a SearchCriteria into text and integer
 * columns, and loading passes the matching row back to SearchCriteria(Cursor).
 */
package app.communication;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.search2.SearchCriteria;
import e.j.b.sync.FilterFeature;

import java.util.ArrayList;
import java.util.List;

public class FilterTable extends BaseDao implements FilterFeature, DatabaseTable {
    public FilterTable() {
        super(FilterFeature.class, true);
    }

    @Override
    public int deleteRows(int clearDataType) {
        int rows = 0;
        // Only clear type 3 removes rows, and it removes all of them; every other type returns 0.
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
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so each flag column that
        // table lacks is added here separately.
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

    /**
     * Stores the criteria under the filter id, in the form that SearchCriteria(Cursor) reads.
     *
     * @return the row id
     */
    public Long saveSearchCriteria(long filterId, SearchCriteria criteria) {
        // Conditions become key|value pairs joined by commas, so filters a=1 and b=2 store
        // "a|1,b|2". Sort fields are joined the same way through toKeyString.
        List<String> conditions = new ArrayList<>();
        for (SearchCriteria.FilterEntry entry : criteria.filters.values()) {
            conditions.add(entry.key + "|" + entry.value);
        }
        List<String> sorts = new ArrayList<>();
        for (SearchCriteria.SortField sortField : criteria.sortFields) {
            sorts.add(sortField.toKeyString());
        }
        ContentValues values = new ContentValues();
        values.put(COL_FILTER_ID, filterId);
        values.put(COL_SEARCH_TEXT, criteria.textQuery);
        values.put(COL_GROUP_BY, criteria.groupBy.toKeyString());
        values.put(COL_SORT_BY, TextUtils.join(",", sorts));
        values.put(COL_CONDITION, TextUtils.join(",", conditions));
        values.put(COL_BOOLEAN_FILTER, criteria.booleanFilter ? 1 : 0);
        values.put(COL_BOOLEAN_FILTER_2, criteria.anotherBooleanFilter ? 1 : 0);
        // filter_id is the primary key, so saving an existing id replaces the whole row. The
        // return is -1 if the insert fails.
        return database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the criteria stored under the filter id, or null
     */
    public SearchCriteria loadSearchCriteria(long filterId) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, null, COL_FILTER_ID + "=?", new String[]{String.valueOf(filterId)},
                    null, null, null);
            // Only the first matching row is read, and finally closes the cursor both on return
            // and on any exception.
            return cursor.moveToFirst() ? new SearchCriteria(cursor) : null;
        } finally {
            closeCursor(cursor);
        }
    }
}
