/*
 * Company record holding its main office, classification codes, marketeer and social links. It can
 * be filled from a database cursor row, which may also carry joined country, workgroup,
 * sub-workgroup and office-type columns. It can also be filled from a server JSON object, or set
 * to blank defaults for a new local entry. toJson turns it back into an upload payload that is
 * marked insert or update depending on whether cimIntref is set. It travels between components as
 * a Parcelable, and Factory lets generic cursor code build it. equals and hashCode compare values
 * case-insensitively and ignore the local id and the resolved lookup objects.
 */
package com.braletix.mobile.crm.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.activity.model.Country;
import app.activity.model.OfficeType;
import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.formatting.DateUtils2;
import app.util.common.text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Company implements Parcelable {

    // entity id (not json)
    public long id;

    //uuid
    public String externalRef;

    // intref (cim)
    public long cimIntref;

    // user id
    public String userId;

    // mydata
    public boolean myData;

    // name
    public String name;

    public String logo;

    // main office type (code)
    public String officeType;

    //main office name
    public String officeName;

    //main office address line 1
    public String address1;

    // main office address line 2
    public String address2;

    // main office address line 3
    public String address3;

    //main office address line 4
    public String address4;

    // main office postal code
    public String postalCode;

    // main office country
    public String country;

    /**
     * Country built from the joined columns only when Country_code is non-null; when set,
     * formatAddress and toJson use its code instead of the country string.
     */
    public Country countryInfo;

    //main office phone
    public String phone;

    //main office fax
    public String fax;

    //main office website
    public String website;

    //company type (code)
    public String companyType;

    //company type with descriptions
    public String companyTypeDescriptions;

    //company workgroup (code)
    public String workgroup;

    /**
     * Set by the cursor constructor only when the joined WorkGroups__id column is non-null;
     * otherwise it stays null.
     */
    public WorkGroup workGroups;

    //company sub workgroup (code)
    public String subGroup;

    /**
     * Set only when the joined SubWorkGroups__id column is non-null.
     */
    public SubWorkGroup subWorkGroups;

    //company sub workgroup 2 (code)
    public String subGroup2;

    /**
     * Set only when the joined SubWorkGroups2__id column is non-null.
     */
    public SubWorkGroup2 subWorkGroups2;

    //company sub workgroup 3 (code)
    public String subGroup3;

    /**
     * Set only when the joined SubWorkGroups3__id column is non-null.
     */
    public SubWorkGroup3 subWorkGroups3;

    //company marketeer
    public String salesRep;

    //company marketeer ppo
    public String ppoSeq;

    //number of associated contacts
    public long numOfContacts;

    //number of associated offices
    public long numOffices;

    //social links
    public String linkedin;
    public String facebook;
    public String twitter;
    public String youtube;

    /**
     * Boxed so a missing coordinate stays null; only the cursor and Parcel constructors fill these
     * fields, and the JSON and new-company constructors leave them null.
     */
    public Double longitude;
    public Double latitude;

    /**
     * Resolved from the joined OfficeTypes_code column, or from OfficeType.withCode in the
     * new-company constructor.
     */
    public OfficeType officeTypes;

    /**
     * Only the cursor and Parcel constructors set this flag and isMyDataUpdatePending; other
     * constructors leave them false.
     */
    public boolean inserted;

    public boolean isMyDataUpdatePending;

    /**
     * The JSON and new-company constructors start these at -1 and 0, while cursor rows carry their
     * stored values.
     */
    public long favouriteOfficeId;
    public long favouriteOfficeIntref;

    /**
     * Joins the non-empty address parts with line breaks. Each flag, when true, drops one part:
     * onlyCity drops address1, fillNoValue drops address2, noCheckbox drops address3, noAddress3
     * drops address4, noPCode drops the postal code and noCountry drops the country. For example,
     * address1 "1 Main St", an empty address2, address3 and address4, postal code "1000", country
     * "BE" and all flags false give "1 Main St", "1000" and "BE" on three lines.
     */
    public String formatAddress(boolean onlyCity, boolean fillNoValue,
                                boolean noCheckbox,
                                boolean noAddress3,
                                boolean noPCode,
                                boolean noCountry) {
        String separator = System.getProperty("line.separator");

        StringBuilder buff = new StringBuilder();

        if(!TextUtils.isEmpty(address1) && !onlyCity){
            buff.append(address1);
        }
        if (!TextUtils.isEmpty(address2) && !fillNoValue) {
            // A separator is added only when something precedes it, so empty or dropped parts
            // leave no leading or doubled line breaks.
            if(buff.length() > 0) {
                buff.append(separator);
            }
            buff.append(address2);
        }
        if(!TextUtils.isEmpty(address3) && !noCheckbox) {
            if (buff.length() > 0) {
                buff.append(separator);
            }
            buff.append(address3);
        }
        if(!TextUtils.isEmpty(address4) && !noAddress3) {
            if (buff.length() > 0) {
                buff.append(separator);
            }
            buff.append(address4);
        }
        if (!TextUtils.isEmpty(postalCode) && !noPCode){
            if (buff.length() > 0) {
                buff.append(separator);
            }
            buff.append(postalCode);
        }
        if (!TextUtils.isEmpty(country) && !noCountry){
            if (buff.length() > 0) {
                buff.append(separator);
            }
            // The joined country's code takes precedence over the raw country string.
            buff.append(hasCountryInfo() ? countryInfo.code : country);
        }
        // Returns an empty string when every part is empty or suppressed.
        return buff.toString();
    }


    /**
     * toJson relies on this check: a non-zero value sends the record as an update, and zero sends
     * it as an insert.
     */
    public boolean hasCimIntref() {
        return cimIntref != 0;
    }

    public boolean hasCountryInfo() {
        return countryInfo != null;
    }

    public boolean hasSubWorkGroup() {
        return subWorkGroups != null;
    }

    public boolean hasWorkGroup() {
        return workGroups != null;
    }

    /**
     * Reads one row by column name, so the projection must include every column named here,
     * including the joined ones that the Country, WorkGroup, SubWorkGroup and OfficeType
     * constructors read from the same row.
     */
    public Company(Cursor cursor) {

        // entity id
        id = cursor.getLong(cursor.getColumnIndex("_id"));

        // uuid
        externalRef =  cursor.getString(cursor.getColumnIndex("uuid"));

        // internal reference
        cimIntref =  cursor.getLong(cursor.getColumnIndex("cimIntref"));

        // user id
        userId =  cursor.getString(cursor.getColumnIndex("userId"));

        // mydata
        myData =  cursor.getInt(cursor.getColumnIndex("myData")) > 0;

        //name
        name =  cursor.getString(cursor.getColumnIndex("name"));

        // logo
        logo =  cursor.getString(cursor.getColumnIndex("logo"));

        // main office type
        officeType =  cursor.getString(cursor.getColumnIndex("officeType"));

        // main office name
        officeName = cursor.getString(cursor.getColumnIndex("officeName"));

        // main office address 1
        address1 =  cursor.getString(cursor.getColumnIndex("address1"));

        // main office address 2
        address2 =  cursor.getString(cursor.getColumnIndex("address2"));

        // main office address 3
        address3 =  cursor.getString(cursor.getColumnIndex("address3"));

        // main office address 4
        address4 =  cursor.getString(cursor.getColumnIndex("address4"));

        //main office postal code
        postalCode =  cursor.getString(cursor.getColumnIndex("postalCode"));

        //main office country
        country =  cursor.getString(cursor.getColumnIndex("country"));

        //main office country info
        int columnIndex = cursor.getColumnIndex("Country_code");
        // A null Country_code means there is no joined country, so countryInfo stays null and
        // formatAddress and toJson fall back to the country string.
        if (!cursor.isNull(columnIndex)) {
            countryInfo = new Country(cursor);
        }

        //main office phone
        phone =  cursor.getString(cursor.getColumnIndex("phone"));

        //main office fax
        fax =  cursor.getString(cursor.getColumnIndex("fax"));

        // main office website
        website =  cursor.getString(cursor.getColumnIndex("website"));

        // company type code
        companyType =  cursor.getString(cursor.getColumnIndex("companyType"));

        //company type with descriptions
        columnIndex = cursor.getColumnIndex("CompanyType_descriptions");
        // A null description becomes an empty string, so this field is never null after a cursor
        // load.
        if (cursor.isNull(columnIndex)) {
            companyTypeDescriptions = "";
        } else {
            companyTypeDescriptions = cursor.getString(columnIndex);
        }

        // main office workgroup
        workgroup =  cursor.getString(cursor.getColumnIndex("workgroup"));

        // Each lookup object is built from the same row only when its joined id column is
        // non-null; the true argument is passed through as is.
        columnIndex = cursor.getColumnIndex("WorkGroups__id");
        if (!cursor.isNull(columnIndex)) {
            workGroups = new app.activity.model.WorkGroup(cursor, true);
        }

        // main office subworkgroup
        subGroup =  cursor.getString(cursor.getColumnIndex("subGroup"));

        columnIndex = cursor.getColumnIndex("SubWorkGroups__id");
        if (!cursor.isNull(columnIndex)) {
            subWorkGroups = new app.activity.model.SubWorkGroup(cursor, true);
        }

        //main office subworkgroup2
        subGroup2 =  cursor.getString(cursor.getColumnIndex("subGroup2"));

        columnIndex = cursor.getColumnIndex("SubWorkGroups2__id");
        if (!cursor.isNull(columnIndex)) {
            subWorkGroups2 = new SubWorkGroup2(cursor, true);
        }

        //main office subworkgroup3
        subGroup3 =  cursor.getString(cursor.getColumnIndex("subGroup3"));

        columnIndex = cursor.getColumnIndex("SubWorkGroups3__id");
        if (!cursor.isNull(columnIndex)) {
            subWorkGroups3 = new SubWorkGroup3(cursor, true);
        }

        //company marketeer
        salesRep =  cursor.getString(cursor.getColumnIndex("salesRep"));

        //company marketeer ppo
        ppoSeq =  cursor.getString(cursor.getColumnIndex("ppoSeq"));

        //number of associated contacts
        numOfContacts =  cursor.getLong(cursor.getColumnIndex("numOfContacts"));

        //number of associated offices
        numOffices =  cursor.getLong(cursor.getColumnIndex("numOffices"));

        //social links
        linkedin =  cursor.getString(cursor.getColumnIndex("linkedin"));
        facebook =  cursor.getString(cursor.getColumnIndex("facebook"));
        twitter =  cursor.getString(cursor.getColumnIndex("twitter"));
        youtube =  cursor.getString(cursor.getColumnIndex("youtube"));

        int lonIndex = cursor.getColumnIndex("longitude");
        int latIndex = cursor.getColumnIndex("latitude");

        // The isNull check keeps a missing coordinate as null rather than reading a number from a
        // null column.
        longitude = cursor.isNull(lonIndex) ? null : cursor.getDouble(lonIndex);
        latitude = cursor.isNull(latIndex) ? null : cursor.getDouble(latIndex);

        //office types
        columnIndex = cursor.getColumnIndex("OfficeTypes_code");
        if (!cursor.isNull(columnIndex)) {
            officeTypes = new OfficeType(cursor);
        }

        // Flags are stored as integers, and any value above zero reads as true.
        inserted = cursor.getInt(cursor.getColumnIndex("inserted")) > 0;
        isMyDataUpdatePending = cursor.getInt(cursor.getColumnIndex("isMyDataUpdatePending")) > 0;

        favouriteOfficeId = cursor.getLong(cursor.getColumnIndex("favouriteOfficeId"));
        favouriteOfficeIntref = cursor.getLong(cursor.getColumnIndex("favouriteOfficeIntref"));
    }

    /**
     * Builds the record from a server JSON object. The id is -1 because there is no local row.
     * Strings go through getStringOrEmpty, and the lookup objects, coordinates and local flags are
     * not filled from JSON.
     */
    public Company(String userId, boolean myData, JSONObject json) {
        id = -1;
        externalRef = DateUtils2.instance.getStringOrEmpty(json, "externalRef");
        // optInt yields 0 when the key is absent or not numeric, which hasCimIntref then reads as
        // having no intref.
        cimIntref = json.optInt("cim_intref");

        this.userId = userId;
        this.myData = myData;

        //name
        name = DateUtils2.instance.getStringOrEmpty(json, "cim_name");

        // logo
        logo = DateUtils2.instance.getStringOrEmpty(json, "cim_logo");

        // main office type
        officeType = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffType");

        // main office name
        officeName = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffName");

        // main office address 1
        address1 = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffAdd__1");

        // main office address 2
        address2 = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffAdd__2");

        // main office address 3
        address3 = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffAdd__3");

        //main office address 4
        address4 = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffAdd__4");

        //main office postal code
        postalCode = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffPCode");

        //main office country
        country = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffCountry");

        //main office phone
        phone = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffPhone");

        //main office fax
        fax = DateUtils2.instance.getStringOrEmpty(json, "cim_MainOffFax");

        //main office website
        website = DateUtils2.instance.getStringOrEmpty(json, "cim_website");

        // company type
        companyType = DateUtils2.instance.getStringOrEmpty(json, "cim_typelist");

        // company type with descriptions
        companyTypeDescriptions = "";
        // main office workgroup
        workgroup = DateUtils2.instance.getStringOrEmpty(json, "mkg_code");

        // main office subworkgroup
        subGroup = DateUtils2.instance.getStringOrEmpty(json, "msg_code");

        //main office subworkgroup2
        subGroup2 = DateUtils2.instance.getStringOrEmpty(json, "mk2_code");

        //main office subworkgroup3
        subGroup3 = DateUtils2.instance.getStringOrEmpty(json, "mk3_code");

        //company marketeer
        salesRep = DateUtils2.instance.getStringOrEmpty(json, "RO_ppo_marketeer");

        //company marketeer ppo
        ppoSeq = DateUtils2.instance.getStringOrEmpty(json, "ppo_seq");

        //number of associated contacts
        numOfContacts = json.optInt("RO_NumOfContacts");

        //number of associated offices
        numOffices = json.optInt("RO_NumOffices");

        //social links
        linkedin = DateUtils2.instance.getStringOrEmpty(json, "cim_linkedin");
        facebook = DateUtils2.instance.getStringOrEmpty(json, "cim_facebook");
        twitter = DateUtils2.instance.getStringOrEmpty(json, "cim_twitter");
        youtube = DateUtils2.instance.getStringOrEmpty(json, "cim_youtube");

        favouriteOfficeId = -1;
        favouriteOfficeIntref = 0;
    }

    /**
     * Blank local company for the given user. It gets a freshly generated externalRef and
     * cimIntref 0, so toJson sends it as an insert, and myData is true. Every string field except
     * userId is set to an empty string rather than null, so equals and formatAddress can work on
     * them.
     */
    public Company(String userId, String officeType) {
        id = -1;
        externalRef = DateUtils2.instance.generateUuid();
        cimIntref = 0;

        this.userId = userId;
        myData = true;

        name = "";

        logo = "";

        this.officeType = officeType;
        // The office-type lookup is resolved only for a non-empty code; otherwise officeTypes
        // stays null.
        if (!TextUtils.isEmpty(this.officeType)) {
            officeTypes = OfficeType.withCode(this.officeType);
        }

        officeName = "";

        address1 = "";

        address2 = "";

        address3 = "";

        address4 = "";

        postalCode = "";

        country = "";

        phone = "";

        fax = "";

        website = "";

        companyType = "";

        companyTypeDescriptions = "";

        workgroup = "";

        subGroup = "";

        subGroup2 = "";

        subGroup3 = "";

        salesRep = "";

        linkedin = "";
        facebook = "";
        twitter = "";
        youtube = "";
        ppoSeq = "";

        favouriteOfficeId = -1;
        favouriteOfficeIntref = 0;
    }

    /**
     * A null reporter clears both marketeer fields to empty strings rather than null, because
     * equals calls equalsIgnoreCase on salesRep and ppoSeq.
     */
    public void setSalesReporter(SalesReporter mSalesReporter) {
        if (mSalesReporter == null) {
            this.salesRep = "";
            this.ppoSeq = "";
        } else {
            this.salesRep = mSalesReporter.searchName;
            this.ppoSeq = mSalesReporter.ppoSeq;
        }
    }

    /**
     * Builds the upload payload. rsp_action is "U" and cim_intref is included when the intref is
     * non-zero; otherwise rsp_action is "I" and the intref key is left out. For example, a company
     * from the new-company constructor has cimIntref 0, so it goes out as "I" identified only by
     * its generated externalRef. org.json's put drops a key when its value is null, so null string
     * fields are absent from the payload.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();

        boolean hasCimIntref = hasCimIntref();
        String action = hasCimIntref ? "U" : "I";

        data.put("rsp_action", action);

        if(hasCimIntref) {
            data.put("cim_intref", cimIntref);
        }

        data.put("externalRef", externalRef);
        data.put("cim_name", name);
        data.put("cim_MainOffType", officeType);
        data.put("cim_MainOffName", officeName);
        data.put("cim_MainOffAdd__1", address1);
        data.put("cim_MainOffAdd__2", address2);
        data.put("cim_MainOffAdd__3", address3);
        data.put("cim_MainOffAdd__4", address4);
        data.put("cim_MainOffPCode", postalCode);
        // The country goes out as countryInfo's code, or the country string field ("" when that is
        // null) when countryInfo is null.
        data.put("cim_MainOffCountry", (countryInfo == null) ? (country == null ? "" : country) : countryInfo.code);
        data.put("cim_MainOffPhone", phone);
        data.put("cim_MainOffFax", fax);
        data.put("cim_website", website);
        data.put("cim_typelist", companyType);
        data.put("mkg_code", workgroup);
        data.put("msg_code", subGroup);
        data.put("mk2_code", subGroup2);
        data.put("mk3_code", subGroup3);
        // For the marketeer only ppo_seq is sent; salesRep, logo, phone-independent extras such as
        // counts, social links and coordinates are not part of the payload.
        data.put("ppo_seq", ppoSeq);

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor read for read, or every later field
     * is read into the wrong slot. Lookup objects and coordinates go through writeValue, which
     * records a type tag and accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.externalRef);
        dest.writeLong(this.cimIntref);
        dest.writeString(this.userId);
        // Booleans are written as a single byte, 1 or 0, and read back as non-zero.
        dest.writeByte(myData ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.officeType);
        dest.writeString(this.officeName);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.address4);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeString(this.website);
        dest.writeString(this.companyType);
        dest.writeString(this.companyTypeDescriptions);
        dest.writeString(this.workgroup);
        dest.writeValue(this.workGroups);
        dest.writeString(this.subGroup);
        dest.writeValue(this.subWorkGroups);
        dest.writeString(this.subGroup2);
        dest.writeValue(this.subWorkGroups2);
        dest.writeString(this.subGroup3);
        dest.writeValue(this.subWorkGroups3);
        dest.writeString(this.salesRep);
        dest.writeString(this.ppoSeq);
        dest.writeLong(this.numOfContacts);
        dest.writeLong(this.numOffices);
        dest.writeString(this.linkedin);
        dest.writeString(this.facebook);
        dest.writeString(this.twitter);
        dest.writeString(this.youtube);
        dest.writeValue(this.longitude);
        dest.writeValue(this.latitude);
        dest.writeValue(this.officeTypes);
        dest.writeValue(this.countryInfo);
        dest.writeByte(inserted ? (byte) 1 : (byte) 0);
        dest.writeByte(isMyDataUpdatePending ? (byte) 1 : (byte) 0);
        dest.writeLong(this.favouriteOfficeId);
        dest.writeLong(this.favouriteOfficeIntref);
    }

    /**
     * Reads fields in exactly the writeToParcel order; a new field must be added at the same
     * position in both methods.
     */
    public Company(Parcel in) {
        this.id = in.readLong();
        this.externalRef = in.readString();
        this.cimIntref = in.readLong();
        this.userId = in.readString();
        this.myData = in.readByte() != 0;
        this.name = in.readString();
        this.logo = in.readString();
        this.officeType = in.readString();
        this.officeName = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.address4 = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
        this.phone = in.readString();
        this.fax = in.readString();
        this.website = in.readString();
        this.companyType = in.readString();
        this.companyTypeDescriptions = in.readString();
        this.workgroup = in.readString();
        // readValue with the class's loader restores each lookup object, or null if none was
        // written.
        this.workGroups = (WorkGroup) in.readValue(WorkGroup.class.getClassLoader());
        this.subGroup = in.readString();
        this.subWorkGroups = (app.activity.model.SubWorkGroup) in.readValue(SubWorkGroup.class.getClassLoader());
        this.subGroup2 = in.readString();
        this.subWorkGroups2 = (SubWorkGroup2) in.readValue(SubWorkGroup2.class.getClassLoader());
        this.subGroup3 = in.readString();
        this.subWorkGroups3 = (SubWorkGroup3) in.readValue(SubWorkGroup3.class.getClassLoader());
        this.salesRep = in.readString();
        this.ppoSeq = in.readString();
        this.numOfContacts = in.readLong();
        this.numOffices = in.readLong();
        this.linkedin = in.readString();
        this.facebook = in.readString();
        this.twitter = in.readString();
        this.youtube = in.readString();
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.officeTypes = (OfficeType) in.readValue(OfficeType.class.getClassLoader());
        this.countryInfo = (Country) in.readValue(Country.class.getClassLoader());
        this.inserted = in.readByte() != 0;
        this.isMyDataUpdatePending = in.readByte() != 0;
        this.favouriteOfficeId = in.readLong();
        this.favouriteOfficeIntref = in.readLong();
    }

    /**
     * Creator that Android's Parcelable contract uses to unparcel Company instances and arrays.
     */
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    /**
     * Cursor factory that lets generic loading code build Company rows through EntityFactory
     * without knowing the type.
     */
    public static class Factory implements EntityFactory {
        @Override
        public Parcelable fromCursor(Cursor cursor) {
            return new Company(cursor);
        }
    }

    /**
     * Compares cimIntref, myData, the counts and most text fields, with the text compared ignoring
     * case. id, externalRef, logo, companyTypeDescriptions, coordinates, lookup objects,
     * favourite-office ids and the local flags are ignored. Each compared string on this object
     * must be non-null, because equalsIgnoreCase is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Company)) return false;

        Company company = (Company) o;

        return cimIntref == company.cimIntref
                && userId.equalsIgnoreCase(company.userId)
                && myData == company.myData
                && name.equalsIgnoreCase(company.name)
                && officeType.equalsIgnoreCase(company.officeType)
                && officeName.equalsIgnoreCase(company.officeName)
                && address1.equalsIgnoreCase(company.address1)
                && address2.equalsIgnoreCase(company.address2)
                && address3.equalsIgnoreCase(company.address3)
                && address4.equalsIgnoreCase(company.address4)
                && postalCode.equalsIgnoreCase(company.postalCode)
                && country.equalsIgnoreCase(company.country)
                && phone.equalsIgnoreCase(company.phone)
                && fax.equalsIgnoreCase(company.fax)
                && website.equalsIgnoreCase(company.website)
                && companyType.equalsIgnoreCase(company.companyType)
                && workgroup.equalsIgnoreCase(company.workgroup)
                && subGroup.equalsIgnoreCase(company.subGroup)
                && subGroup2.equalsIgnoreCase(company.subGroup2)
                && subGroup3.equalsIgnoreCase(company.subGroup3)
                && salesRep.equalsIgnoreCase(company.salesRep)
                && numOfContacts == company.numOfContacts
                && numOffices == company.numOffices
                && linkedin.equalsIgnoreCase(company.linkedin)
                && facebook.equalsIgnoreCase(company.facebook)
                && twitter.equalsIgnoreCase(company.twitter)
                && youtube.equalsIgnoreCase(company.youtube)
                && ppoSeq.equalsIgnoreCase(company.ppoSeq);
    }

    /**
     * Mixes only cimIntref, myData, name and the two counts, all of which equals also compares, so
     * equal companies hash alike. name is hashed ignoring case to match equalsIgnoreCase, and the
     * long fields fold their high and low halves together. For example, cimIntref 5, myData true,
     * a name hash of h and zero counts give 961 * (4836 + h), with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = (int) (cimIntref ^ (cimIntref >>> 32));
        result = 31 * result + (myData ? 1 : 0);
        result = 31 * result + StringUtils.hashIgnoreCase(name);
        result = 31 * result + (int) (numOfContacts ^ (numOfContacts >>> 32));
        result = 31 * result + (int) (numOffices ^ (numOffices >>> 32));
        return result;
    }

    /**
     * Formats the id and name, e.g. id 7 and name X give "7: X".
     */
    @Override
    public String toString() {
        return new StringBuilder().append(id).append(": ").append(name).toString();
    }
}
