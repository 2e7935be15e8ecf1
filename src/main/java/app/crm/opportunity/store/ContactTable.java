/*
 * Stores companies in the SQLite Companies table and reads them back joined with each company's
 * favourite office and the lookup tables that office (or the company itself, when no office
 * matches) points to. create and drop assign the database field that the other methods then use,
 * besides building or removing the table. Joined reads share FROM_CLAUSE and group by
 * Companies._id, so each company comes back as one row. saveCompany updates a matching row or
 * inserts a new one and, after an insert, passes the new row id to three collaborators.
 * updateCompanyLocation geocodes the stored address and writes the coordinates back.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.text.TextUtils;

import app.communication.BaseDao;
import app.crm.sync.response.CompaniesContract;
import app.formatting.DateUtils2;

import com.braletix.mobile.crm.model.Company;
import com.belroren.mcommons.controller.datahandling.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ContactTable extends BaseDao implements CompanyRepository {

    // Companies joined with their favourite office and the lookup tables resolved from it
    private static final String FROM_CLAUSE = "Companies LEFT OUTER JOIN Offices ON Companies._id=Offices.company_id AND (Companies.favouriteOfficeIntref!=0 AND Companies.favouriteOfficeIntref=Offices.cioIntref OR Companies.favouriteOfficeId=Offices._id) LEFT OUTER JOIN OfficeTypes ON OfficeTypes.code=CASE WHEN Offices._id ISNULL THEN Companies.officeType ELSE Offices.cot_code END LEFT OUTER JOIN Country ON Country.code=CASE WHEN Offices._id ISNULL THEN Companies.country ELSE Offices.cio_MainCountry END LEFT OUTER JOIN WorkGroups ON WorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END LEFT OUTER JOIN SubWorkGroups ON SubWorkGroups.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END LEFT OUTER JOIN SubWorkGroups2 ON SubWorkGroups2.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups2.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups2.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END LEFT OUTER JOIN SubWorkGroups3 ON SubWorkGroups3.mkg_code=CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AND SubWorkGroups3.msg_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AND SubWorkGroups3.mk2_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END AND SubWorkGroups3.mk3_code=CASE WHEN Offices._id ISNULL THEN Companies.subGroup3 ELSE Offices.mk3_code END LEFT OUTER JOIN CompanyType ON ',' || Companies.companyType || ',' LIKE '%,' || CompanyType.type || ',%'";

    /**
     * Used only by updateCompanyLocation, which passes it to the geocoder.
     */
    public final Context context;

    public ContactTable(final Context context) {
        super(CompanyRepository.class, true);
        this.context = context;
    }

    /**
     * Returns 0 when no row has this _id. Since 0 is also the column default and getCimIntrefs
     * treats 0 as "no intref", a caller cannot tell a missing company from one without an intref.
     */
    public long getCimIntref(long companyId) {
        Cursor c = database.query("Companies", new String[]{
                "cimIntref"
        }, "Companies._id=?", new String[]{
                String.valueOf(companyId)
        }, null, null, null);
        if (!c.moveToFirst()) {
            closeCursor(c);
            return 0;
        }
        long cimIntref = c.getLong(c.getColumnIndex("cimIntref"));
        closeCursor(c);
        return cimIntref;
    }

    /**
     * Rows whose intref is 0 or NULL are skipped. With no ORDER BY, the list order is whatever
     * SQLite yields, and a user with no such rows gets an empty list.
     */
    public List<Long> getCimIntrefs(String userId) {
        List<Long> intrefs = new ArrayList<Long>();
        Cursor c = database.query("Companies", new String[]{
                "cimIntref"
        }, "Companies.userId=? AND Companies.cimIntref!=0 AND Companies.cimIntref NOTNULL", new String[]{
                userId
        }, null, null, null);
        while (c.moveToNext()) {
            intrefs.add(c.getLong(c.getColumnIndex("cimIntref")));
        }
        closeCursor(c);
        return intrefs;
    }

    /**
     * GROUP BY Companies._id collapses the extra rows the CompanyType join can produce. For
     * example, companyType "A,B" becomes ",A,B," and matches both type A and type B. The caller
     * owns the returned cursor and must close it.
     */
    public Cursor queryCompaniesWithOffices(String userId) {
        return database.query(FROM_CLAUSE,
                CompaniesContract.allProjection,
                "Companies.userId=?",
                new String[]{
                        userId
                },
                "Companies._id",
                null, null
        );
    }

    /**
     * A null or empty filter falls back to the unfiltered list, so no LIKE with an empty pattern
     * is run.
     */
    public Cursor searchCompanies(String userId, String where) {
        if (TextUtils.isEmpty(where)) {
            return queryCompaniesWithOffices(userId);
        }

        where = DateUtils2.instance.escapeLikePattern(where);
        // backslash is the LIKE escape character
        return database.query(FROM_CLAUSE,
                CompaniesContract.allProjection,
                "Companies.userId=? AND Companies.name LIKE ? ESCAPE ?",
                new String[]{
                        userId, where, "\\"
                },
                "Companies._id",
                null, null
        );
    }

    /**
     * Returns null when no row matches; otherwise the Company is built from the first row of the
     * joined projection.
     */
    public Company getCompanyById(long companyId) {
        Cursor c = database.query(FROM_CLAUSE,
                CompaniesContract.allProjection,
                "Companies._id=?",
                new String[]{
                        String.valueOf(companyId)
                },
                "Companies._id",
                null, null
        );
        if (!c.moveToFirst()) {
            closeCursor(c);
            return null;
        }
        Company company = new Company(c);
        closeCursor(c);
        return company;
    }

    /**
     * Returns 0 when this user has no row with the intref. The finally block closes the cursor on
     * both the found and not-found paths.
     */
    public long getIdByCimIntref(String userId, long companyCimIntref) {
        Cursor c = null;
        try {
            c = database.query("Companies", new String[]{
                    "Companies._id"
            }, "Companies.userId=? AND Companies.cimIntref=?", new String[]{
                    userId, String.valueOf(companyCimIntref)
            }, null, null, null);

            long id = 0;
            if (c.moveToFirst()) {
                id = c.getLong(c.getColumnIndex("_id"));
            }
            return id;
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Returns -1 when an existing row was updated, the new row id after an insert, and -2 when the
     * insert produced no row id.
     */
    public long saveCompany(Company company) {
        if (company == null) throw new NullPointerException();
        ContentValues cv = new ContentValues();
        // Without an id the key is left out, so an insert lets AUTOINCREMENT assign _id.
        if (company.id != -1) {
            cv.put("_id", company.id);
        }
        cv.put("uuid", company.externalRef);
        cv.put("cimIntref", company.cimIntref);
        cv.put("userId", company.userId);
        // myData is written only when true. An update therefore never resets it to 0, and an
        // insert without it gets the column default 0.
        if (company.myData) {
            cv.put("myData", 1);
        }
        cv.put("name", company.name);
        cv.put("logo", company.logo);
        cv.put("officeType", company.officeType);
        cv.put("officeName", company.officeName);
        cv.put("address1", company.address1);
        cv.put("address2", company.address2);
        cv.put("address3", company.address3);
        cv.put("address4", company.address4);
        cv.put("postalCode", company.postalCode);
        cv.put("country", company.country);
        cv.put("phone", company.phone);
        cv.put("fax", company.fax);
        cv.put("website", company.website);
        cv.put("companyType", company.companyType);
        cv.put("workgroup", company.workgroup);
        cv.put("subGroup", company.subGroup);
        cv.put("subGroup2", company.subGroup2);
        cv.put("subGroup3", company.subGroup3);
        cv.put("salesRep", company.salesRep);
        cv.put("ppoSeq", company.ppoSeq);
        cv.put("numOfContacts", company.numOfContacts);
        cv.put("numOffices", company.numOffices);
        cv.put("linkedin", company.linkedin);
        cv.put("facebook", company.facebook);
        cv.put("twitter", company.twitter);
        cv.put("youtube", company.youtube);
        cv.put("longitude", company.longitude);
        cv.put("latitude", company.latitude);
        cv.put("inserted", company.inserted ? 1 : 0);
        cv.put("isMyDataUpdatePending", company.isMyDataUpdatePending ? 1 : 0);

        // If a known id matches no row, control falls through to the insert below with that
        // explicit _id. For example, id 42 with no row 42 inserts row 42.
        boolean updateMode = company.id != -1;
        if (updateMode) {
            int updated = database.update("Companies", cv, "Companies._id=?", new String[]{
                    String.valueOf(company.id)
            });
            if (updated > 0) return -1;
        } else {
            // An empty uuid is skipped because it would match every row stored with the column's
            // '' default.
            if (!TextUtils.isEmpty(company.externalRef)) {
                int updated = database.update("Companies", cv, "Companies.userId=? AND Companies.uuid=?", new String[]{
                        company.userId, company.externalRef
                });
                if (updated > 0) return -1;
            }
            // Fallback match for a new company with no uuid match: the same user's row with the
            // same intref is overwritten.
            if (company.hasCimIntref()) {
                int updated = database.update("Companies", cv, "Companies.userId=? AND Companies.cimIntref=?", new String[]{
                        company.userId, String.valueOf(company.cimIntref)
                });
                if (updated > 0) return -1;
            }
        }

        // With CONFLICT_IGNORE, a conflicting insert does not throw. It yields no row id, which
        // ends in the -2 return.
        final long id = database.insertWithOnConflict("Companies", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        if (id > -1) {
            // The three collaborators are given the userId, the intref and the new row id only
            // when the company has an intref.
            if (company.hasCimIntref()) {
                registry.resolve(OpportunityChangeNotifier.class)
                        .updateCompanyByCimRef(company.userId, company.cimIntref, id);

                registry.resolve(ContactRepository.class)
                        .updateCompanyId(company.userId, company.cimIntref, id);

                registry.resolve(OfficeChangeListener.class)
                        .onOfficeRemoved(company.userId, company.cimIntref, id);
            }
            return id;
        }
        return -2;
    }

    /***
     * Geocodes company main address (company.address 1-4 + postal code + country).
     *
     * @return true if the company row has been updated, false otherwise
     */
    public boolean updateCompanyLocation(Company company) {
        // Returns false for null without touching the database.
        if (company == null) return false;

        Double latitude = null;
        Double cosLatitude = null;
        Double longitude = null;

        // If no address part, country or postal code is set, or the geocoder returns null, all
        // three coordinates stay null. The update below then writes NULL over any stored
        // coordinates.
        boolean addressRequired = !TextUtils.isEmpty(company.address1) ||
                !TextUtils.isEmpty(company.address2) ||
                !TextUtils.isEmpty(company.address3) ||
                !TextUtils.isEmpty(company.address4) ||
                !TextUtils.isEmpty(company.country) ||
                !TextUtils.isEmpty(company.postalCode);

        if (addressRequired) {
            String addressStr = Preferences.joinNonEmpty(",", company.address1, company.address2, company.address3, company.address4);
            // A resolved country code is preferred over the raw country column.
            String countryCode = company.hasCountryInfo() ? company.countryInfo.code : company.country;
            Address address = Preferences.geocodeAddress(context, addressStr, company.postalCode, countryCode);
            if (address != null) {
                latitude = address.getLatitude();
                longitude = address.getLongitude();
                // The cosine of the latitude is stored next to it; latitude 60 gives 0.5. At
                // exactly ±90 the value is set to 1 instead of the near-zero cosine.
                if (latitude != 90 && latitude != -90) {
                    cosLatitude = Math.cos(Math.toRadians(latitude));
                } else {
                    cosLatitude = 1D;
                }
            }
        } else {
            String err = "No address found for company " + company;
        }

        ContentValues cv = new ContentValues();
        cv.put("longitude", longitude);
        cv.put("latitude", latitude);
        cv.put("cosLatitude", cosLatitude);

        // Matches only by _id, so a company with id -1 or an id that has no row returns false.
        int updated = database.update("Companies", cv, "Companies._id=?", new String[]{
                String.valueOf(company.id)
        });
        return updated > 0;
    }

    @Override
    public void drop(SQLiteDatabase database) {
        this.database = database;
        database.execSQL("DROP TABLE IF EXISTS Companies");
    }

    /**
     * Type 2 removes every row not flagged myData, type 3 removes all rows, and any other type
     * deletes nothing and returns 0.
     */
    @Override
    public int deleteRows(int type) {
        int a = 0;
        switch (type) {
            case 2:
                // keep only the user's own data
                return database.delete("Companies", "myData=0", null);
            // The always-true clause "1" removes every row while still returning the deleted
            // count.
            case 3:
                return database.delete("Companies", "1", null);
            default:
                return a;
        }

    }

    /**
     * NOCASE on the text columns makes comparisons such as userId=? and uuid=? ignore ASCII case.
     * favouriteOfficeId -1 and favouriteOfficeIntref 0 mean no favourite: FROM_CLAUSE uses the
     * intref only when it is nonzero, and -1 never equals an AUTOINCREMENT Offices._id.
     */
    @Override
    public void create(SQLiteDatabase database) {
        this.database = database;
        final String utf8 = " COLLATE NOCASE";
        database.execSQL("CREATE TABLE IF NOT EXISTS Companies ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uuid TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "cimIntref INTEGER NOT NULL DEFAULT 0," +
                "userId TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "myData INTEGER NOT NULL DEFAULT 0," +
                "name TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "logo TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "officeType TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "officeName TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "address1 TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "address2 TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "address3 TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "address4 TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "postalCode TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "country TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "phone TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "fax TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "website TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "companyType TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "workgroup TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "subGroup TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "subGroup2 TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "subGroup3 TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "salesRep TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "ppoSeq TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "numOfContacts INTEGER NOT NULL DEFAULT 0," +
                "numOffices INTEGER NOT NULL DEFAULT 0," +
                "linkedin TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "facebook TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "twitter TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "youtube TEXT NOT NULL DEFAULT ''" + utf8 + "," +
                "longitude REAL DEFAULT NULL," +
                "latitude REAL DEFAULT NULL," +
                "cosLatitude REAL DEFAULT NULL," +
                "inserted INTEGER NOT NULL DEFAULT 0," +
                "isMyDataUpdatePending INTEGER NOT NULL DEFAULT 0," +
                "favouriteOfficeId INTEGER NOT NULL DEFAULT -1," +
                "favouriteOfficeIntref INTEGER NOT NULL DEFAULT 0" +
                ");");
        // Serves the myData=0 delete in deleteRows type 2.
        database.execSQL("CREATE INDEX IF NOT EXISTS myDataIndex ON Companies (" +
                "myData)" +
                ";");
        // Serves the userId plus cimIntref lookups in getIdByCimIntref, findCompany and
        // saveCompany.
        database.execSQL("CREATE INDEX IF NOT EXISTS userIdCimIntrefIndex ON Companies (" +
                "userId," +
                "cimIntref)" +
                ";");
        database.execSQL("CREATE INDEX IF NOT EXISTS uuidIndex ON Companies (" +
                "uuid)" +
                ";");
    }

    /**
     * Works like getCompanyById but keyed on user and intref. Returns null when absent; if several
     * rows share the pair, the first grouped row is used.
     */
    @Override
    public Company findCompany(String userId, long cimIntref) {
        Cursor c = database.query(FROM_CLAUSE,
                CompaniesContract.allProjection,
                "Companies.userId=? AND Companies.cimIntref=?",
                new String[]{
                        userId, String.valueOf(cimIntref)
                },
                "Companies._id",
                null, null
        );
        if (!c.moveToFirst()) {
            closeCursor(c);
            return null;
        }
        Company company = new Company(c);
        closeCursor(c);
        return company;
    }

}
