/*
 * Keeps a Country lookup table of code and description pairs, where each code is unique regardless
 * of case. The create and drop methods store the handle they receive in the inherited database
 * field. deleteRows and getAllCountries then use that field, so one of the first two must run
 * before them. getAllCountries reads every row in one unfiltered, unordered query and turns each
 * cursor row into a Country.
 */
package app.crm.opportunity.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.activity.model.Country;
import app.communication.BaseDao;
import app.crm.sync.response.CountryContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for {@link Country} entities.
 *
 * Manages the Country table
 * and provides a full list of countries.
 *
 */
public class ActivityNoteTable extends BaseDao implements CountryDao {

    public ActivityNoteTable() { super(CountryDao.class, true); }

    @Override
    public void create(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Country ( "
                        + "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
                        + "description TEXT NOT NULL DEFAULT '' COLLATE NOCASE, "
                        + "UNIQUE (code));"
        );
    }

    @Override
    public int deleteRows(int oldVersion) {
        switch (oldVersion) {

            // Old versions 2 and 3 both clear the table: the where clause "1" matches every row,
            // and the deleted row count is returned.
            case 3:
            case 2:
                return database.delete("Country", "1", null);
        }
        return 0; // Nothing deleted
    }

    @Override
    public void drop(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "DROP TABLE IF EXISTS Country"
        );
    }

    public List<Country> getAllCountries() {
        List<Country> countries = new ArrayList<>();
        Cursor cursor = database.query(
                "Country", CountryContract.projection,
                null, null, null, null, null
        );
        while (cursor.moveToNext()) {
            countries.add(new Country(cursor));
        }
        closeCursor(cursor);
        return countries;
    }
}
