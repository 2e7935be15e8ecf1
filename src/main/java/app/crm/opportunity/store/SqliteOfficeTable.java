/*
 * Keeps offices in a SQLite Offices table and reads them through a join that adds country,
 * office-type and three levels of work-group lookup rows. create and drop assign the inherited
 * database field before running their SQL. saveOffice updates a matching row, tried by row id,
 * then company plus uuid, then company plus cioIntref, and inserts only when none matched,
 * announcing a new row with a cioIntref to the resolved OfficeChangeListener and
 * ContactRepository. Geocoding turns the address text into longitude, latitude and cosLatitude,
 * for one office or for a company's offices that lack coordinates.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.braletix.mobile.crm.model.Office;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.communication.BaseDao;
import app.crm.sync.response.OfficesContract;
import app.formatting.DateUtils2;

/**
 * Implements OfficeLinkDao over the Offices table; the database handle it queries is the inherited
 * BaseDao field, not one opened here.
 */
public class SqliteOfficeTable extends BaseDao implements OfficeLinkDao {
    /**
     * Passed to the geocoder in updateGeoLocation; no other method in this class uses it.
     */
    public final Context context;

    public SqliteOfficeTable(final Context context) {
        super(OfficeLinkDao.class, true);
        this.context = context;
    }

    public Office findById(final long id) {
        // The LEFT OUTER JOINs keep an office even when its country, type or work-group codes
        // match no lookup row, leaving those projected columns null; _id is the primary key, so at
        // most one row matches, null is returned when none does, and the cursor is closed on both
        // paths.
        final Cursor cursor = this.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                OfficesContract.allProjection,
                "Offices._id=?", new String[]{String.valueOf(id)}, null, null, null
        );
        if (!cursor.moveToFirst()) {
            BaseDao.closeCursor(cursor);
            return null;
        }

        final Office office = new Office(cursor);
        BaseDao.closeCursor(cursor);
        return office;
    }

    /**
     * Returns an open cursor over every office of the company in no set order; the caller owns it
     * and must close it, and an unknown company gives an empty cursor rather than null.
     */
    public Cursor queryByCompany(final long companyId) {
        return this.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                OfficesContract.allProjection, "Offices.company_id=?",
                new String[]{String.valueOf(companyId)}, null, null, null);
    }

    public Cursor searchByCompanyAndName(final Long companyId, final String searchTerm) {
        // A null or empty term drops the name filter and gives the same rows as queryByCompany;
        // companyId is unboxed by Long.toString, so a null companyId throws NullPointerException.
        if (TextUtils.isEmpty(searchTerm)) {
            return this.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                    OfficesContract.allProjection, "Offices.company_id=?",
                    new String[]{Long.toString(companyId)}, null, null, null);
        }
        // The term reaches LIKE exactly as escapeLikePattern returns it, with backslash declared
        // as the escape character so an escaped percent sign or underscore matches literally;
        // SQLite LIKE ignores ASCII case by default.
        final String escapedSearchTerm = DateUtils2.instance.escapeLikePattern(searchTerm);
        return this.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                OfficesContract.allProjection, "Offices.company_id=? AND Offices.cio_knownas LIKE ? ESCAPE ?",
                new String[]{Long.toString(companyId), escapedSearchTerm, "\\"}, null, null, null);
    }

    /**
     * Returns -1 when an existing row was updated, the new row id after an insert, and -2 when
     * insertWithOnConflict reports -1; source is only forwarded to the two notified components.
     */
    public long saveOffice(final String source, Office office) {
        final ContentValues values = new ContentValues();
        // A rowId of -1 means none; any other value is written as _id, so the insert reached after
        // a failed update by row id reuses that id.
        if (office.rowId != -1L) {
            values.put(BaseColumns._ID, office.rowId);
        }
        values.put("uuid", office.externalRef);
        values.put("company_id", office.companyId);
        values.put("cimIntref", office.cimIntref);
        values.put("cioIntref", office.cioIntref);
        values.put("cio_knownas", office.knownAs);
        values.put("cot_code", office.cotCode);
        values.put("cio_MainAdd__1", office.mainAddress1);
        values.put("cio_MainAdd__2", office.mainAddress2);
        values.put("cio_MainAdd__3", office.mainAddress3);
        values.put("cio_MainAdd__4", office.mainAddress4);
        values.put("cio_MainPCode", office.mainPostCode);
        values.put("cio_MainCountry", office.mainCountryName);
        values.put("cio_MainPhone", office.mainPhone);
        values.put("cio_MainFax", office.mainFax);
        values.put("mkg_code", office.marketingCode);
        values.put("msg_code", office.msgCode);
        values.put("mk2_code", office.mk2Code);
        values.put("mk3_code", office.mk3Code);
        values.put("salesRep", office.salesRep);
        values.put("ppoSeq", office.ppoSeq);
        values.put("longitude", office.longitude);
        values.put("latitude", office.latitude);

        // bit 0: locally modified, bit 1: remotely modified
        int status = 0;
        // Example: statusFlagOne true with statusFlagTwo false gives 1, both true gives 3, only
        // statusFlagTwo gives 2, and neither leaves 0.
        if (office.statusFlagOne) {
            status = office.statusFlagTwo
                    ? 3
                    : 1;
        } else if (office.statusFlagTwo) {
            status = 2;
        }

        values.put("internal_status", status);
        // With a row id only that row is tried; if no row has it, nothing returns here and the
        // code falls through to the insert below.
        if (office.hasRowId()) {
            final int updateCount = this.database.update("Offices", values, "Offices._id=?", new String[]{String.valueOf(office.rowId)});
            if (updateCount > 0) {
                return -1L;
            }
        } else {
            // Without a row id, a non-empty uuid is matched inside the same company first, because
            // uuids are only compared together with company_id.
            if (!TextUtils.isEmpty(office.externalRef) && this.database.update("Offices", values, "Offices.company_id=? AND Offices.uuid=?",
                    new String[]{String.valueOf(office.companyId), office.externalRef}) > 0) {
                return -1L;
            }

            // The cioIntref match runs only when the uuid step updated nothing, and only when the
            // office has a cioIntref at all.
            if (office.hasCioIntref()) {
                if (this.database.update("Offices", values, "Offices.company_id=? AND Offices.cioIntref=?",
                        new String[]{String.valueOf(office.companyId), String.valueOf(office.cioIntref)}) > 0) {
                    return -1L;
                }
            }
        }
        // With CONFLICT_IGNORE a constraint clash, such as a reused _id, does not throw; a result
        // of -1 leads to the -2 return.
        final long rowId = this.database.insertWithOnConflict("Offices", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (rowId > -1L) {
            // Only inserts that carry a cioIntref are announced, with the new local row id and
            // knownAs; every update path returned earlier and notifies nobody.
            if (office.hasCioIntref()) {
                registry.resolve(OfficeChangeListener.class).onOfficeAdded(source, office.cioIntref, rowId, office.knownAs);
                registry.resolve(ContactRepository.class).updateOfficeInfo(source, office.cioIntref, rowId, office.knownAs);
            }
            return rowId;
        }
        return -2L;
    }

    /**
     * Geocodes the office address and stores longitude, latitude and cosLatitude. Returns false
     * for null, or when no row has office.rowId.
     */
    public boolean updateGeoLocation(final Office office) {
        if (office == null) {
            return false;
        }
        // Any one non-empty address line, country or postcode is enough to geocode; when all are
        // empty the stored coordinates are cleared to null.
        final boolean calculateGeoLocation = !TextUtils.isEmpty(office.mainAddress1) || !TextUtils.isEmpty(office.mainAddress2)
                || !TextUtils.isEmpty(office.mainAddress3) || !TextUtils.isEmpty(office.mainAddress4)
                || !TextUtils.isEmpty(office.mainCountryName) || !TextUtils.isEmpty(office.mainPostCode);

        final Double longitude;
        final Double latitude;
        final Double cosLatitude;

        if (calculateGeoLocation) {
            // The address lines are joined with commas, skipping empty ones, while the country
            // passed is getCountryName() rather than the mainCountryName tested above; a null
            // result also clears the coordinates.
            final Address geoLocation = Preferences.geocodeAddress(context,
                    Preferences.joinNonEmpty(",", office.mainAddress1, office.mainAddress2, office.mainAddress3, office.mainAddress4),
                    office.mainPostCode, office.getCountryName());
            if (geoLocation != null) {
                longitude = geoLocation.getLongitude();
                latitude = geoLocation.getLatitude();
                // cosLatitude holds the cosine of the latitude, e.g. latitude 60 gives cos(60°) =
                // 0.5; a latitude of exactly 90 or 270 stores 1 instead of computing it.
                if (latitude != 90 && latitude != 270) {
                    cosLatitude = Math.cos(Math.toRadians(latitude));
                } else {
                    cosLatitude = 1d;
                }
            } else {
                longitude = null;
                latitude = null;
                cosLatitude = null;
            }
        } else {
            longitude = null;
            latitude = null;
            cosLatitude = null;
        }

        // ContentValues.put with a null Double writes SQL NULL, so every path overwrites all three
        // coordinate columns, either with values or with nulls.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("longitude", longitude);
        contentValues.put("latitude", latitude);
        contentValues.put("cosLatitude", cosLatitude);
        return this.database.update("Offices", contentValues, "Offices._id=?", new String[]{String.valueOf(office.rowId)}) > 0;
    }

    @Override
    public Office findOffice(final long companyId, final long cioIntref) {
        // Matches by company and cioIntref together; if several rows share that pair only the
        // first returned row is built into an Office, and null means no row matched.
        final Cursor cursor = this.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                OfficesContract.allProjection,
                "Offices.company_id=? AND Offices.cioIntref=?",
                new String[]{String.valueOf(companyId), String.valueOf(cioIntref)}, null, null, null
        );
        if (!cursor.moveToFirst()) {
            BaseDao.closeCursor(cursor);
            return null;
        }
        final Office office = new Office(cursor);
        BaseDao.closeCursor(cursor);
        return office;
    }

    // Geocodes the company's offices that have an address but no coordinates yet.
    @Override
    public void deleteOffice(final long companyId) {
        // A row qualifies when it belongs to the company, has at least one non-empty address line,
        // country or postcode, and lacks latitude or longitude; inside the parentheses AND binds
        // tighter than OR.
        final String selection = "Offices.company_id=? AND (Offices.cio_MainAdd__1 IS NOT NULL AND Offices.cio_MainAdd__1 !='' OR Offices.cio_MainAdd__2 IS NOT NULL AND Offices.cio_MainAdd__2 !='' OR Offices.cio_MainAdd__3 IS NOT NULL AND Offices.cio_MainAdd__3 !='' OR Offices.cio_MainAdd__4 IS NOT NULL AND Offices.cio_MainAdd__4 !='' OR Offices.cio_MainCountry IS NOT NULL AND Offices.cio_MainCountry !='' OR Offices.cio_MainPCode IS NOT NULL AND Offices.cio_MainPCode !='') AND (Offices.latitude IS NULL OR Offices.longitude IS NULL)";
        final Cursor cursor = this.database.query("Offices LEFT OUTER JOIN Country ON Offices.cio_MainCountry=Country.code LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=Offices.cot_code LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=Offices.mkg_code LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=Offices.mkg_code AND SubWorkGroups.msg_code=Offices.msg_code LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=Offices.mkg_code AND SubWorkGroups2.msg_code=Offices.msg_code AND SubWorkGroups2.mk2_code=Offices.mk2_code LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=Offices.mkg_code AND SubWorkGroups3.msg_code=Offices.msg_code AND SubWorkGroups3.mk2_code=Offices.mk2_code AND SubWorkGroups3.mk3_code=Offices.mk3_code",
                OfficesContract.allProjection, selection, new String[]{String.valueOf(companyId)}, null, null, null);
        // Each row is geocoded and updated while the cursor is still open; finally closes the
        // cursor even when geocoding or an update throws.
        try {
            while (cursor.moveToNext()) {
                updateGeoLocation(new Office(cursor));
            }
        } finally {
            BaseDao.closeCursor(cursor);
        }
    }

    @Override
    public void drop(final SQLiteDatabase database) {
        // Storing the handle first lets later calls on this object, including create, use the
        // connection passed here.
        this.database = database;
        this.database.execSQL("DROP TABLE IF EXISTS " + "Offices");
    }

    // 2: remove offices of companies that are not my data, 3: remove all offices
    @Override
    public int deleteRows(final int whereToDelete) {
        // Returns the number of deleted rows; any code other than 2 or 3 deletes nothing and
        // returns 0.
        switch (whereToDelete) {
            case 2:
                // An office survives only when its company row exists with myData=1, so offices
                // whose company_id matches no company are removed as well.
                return this.database.delete("Offices",
                        "NOT EXISTS (SELECT Companies._id FROM Companies WHERE Companies._id=Offices.company_id AND Companies.myData=1)",
                        null);
            case 3:
                // The where clause 1 matches every row, and passing it instead of null makes
                // SQLiteDatabase.delete report the real count.
                return this.database.delete("Offices", "1", null);
            default:
                return 0;
        }
    }

    @Override
    public void create(final SQLiteDatabase database) {
        // All text columns are NOT NULL with default '' and all except uuid use COLLATE NOCASE, so
        // comparisons on them ignore ASCII case; only the three coordinate columns may hold NULL,
        // which is what the geocoding selection tests.
        this.database = database;
        this.database.execSQL("CREATE TABLE IF NOT EXISTS Offices ( _id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL DEFAULT '',company_id INTEGER NOT NULL DEFAULT -1,cimIntref INTEGER NOT NULL DEFAULT 0,cioIntref INTEGER NOT NULL DEFAULT 0,cio_knownas TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cot_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainAdd__1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainAdd__2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainAdd__3 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainAdd__4 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainPCode TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainCountry TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainPhone TEXT NOT NULL DEFAULT '' COLLATE NOCASE,cio_MainFax TEXT NOT NULL DEFAULT '' COLLATE NOCASE,mkg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,msg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,mk2_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,mk3_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,salesRep TEXT NOT NULL DEFAULT '' COLLATE NOCASE,ppoSeq TEXT NOT NULL DEFAULT '' COLLATE NOCASE,longitude REAL DEFAULT NULL,latitude REAL DEFAULT NULL,cosLatitude REAL DEFAULT NULL,internal_status INTEGER NOT NULL DEFAULT 0);");

        // The company_id index serves each per-company query and update here; the uuid index
        // serves the uuid match in saveOffice.
        this.database.execSQL("CREATE INDEX IF NOT EXISTS companyIdIndex ON Offices (company_id);");
        this.database.execSQL("CREATE INDEX IF NOT EXISTS uuidIndex ON Offices (uuid);");
    }

}
