/*
 * Holds one office of a company as public fields and converts it between storage forms. An office
 * can be created from scratch, copied, built from a Company, read from a joined Cursor row or a
 * JSON entity, or rebuilt from a Parcel. A rowId of -1 marks a record with no local row, and a
 * cioIntref of 0 marks one with no server reference. toJsonObject turns the office back into JSON
 * and uses cioIntref to choose action "U" or "I". writeToParcel and Office(Parcel) must handle the
 * fields in the same order.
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

import org.json.JSONException;
import org.json.JSONObject;

public class Office implements Parcelable {

	/**
	 * Local database row id; -1 means not stored yet, which hasRowId tests.
	 */
	public long rowId;


	/**
	 * Sent as "externalRef" in JSON; new offices get a value from
	 * DateUtils2.instance.generateUuid(), while offices built from a Company reuse the company's.
	 */
	public String externalRef;

	public long companyId;
	public long cimIntref;

	/**
	 * Server-side office reference; 0 means none, so toJsonObject sends action "I" and leaves out
	 * "cio_intref".
	 */
	public long cioIntref;
	public String knownAs;
	public String cotCode;
	/**
	 * Resolved from cotCode; stays null when the code is empty, or, on the cursor path, when
	 * OfficeTypes_code is null.
	 */
	public OfficeType officeType;
	public String mainAddress1;
	public String mainAddress2;
	public String mainAddress3;
	public String mainAddress4;
	public String mainPostCode;
	/**
	 * Raw country value; getCountryName uses it only when country is null.
	 */
	public String mainCountryName;

	public Country country;
	public String mainPhone;
	public String mainFax;
	/**
	 * Each code below is paired with the lookup object after it: marketingCode with workGroup,
	 * msgCode with subWorkGroup, mk2Code with subWorkGroup2, mk3Code with subWorkGroup3. Only the
	 * cursor, copy and parcel paths fill those objects.
	 */
	public String marketingCode;
	public WorkGroup workGroup;
	public String msgCode;
	public SubWorkGroup subWorkGroup;
	public String mk2Code;
	public SubWorkGroup2 subWorkGroup2;
	public String mk3Code;
	public SubWorkGroup3 subWorkGroup3;

	/**
	 * salesRep and ppoSeq are set together by setSalesReporter; only ppoSeq is written to JSON.
	 */
	public String salesRep;
	public String ppoSeq;

	/**
	 * Boxed so that a missing coordinate stays null rather than becoming 0.0; only the cursor,
	 * copy and parcel paths set them.
	 */
	public Double longitude;
	public Double latitude;

	/**
	 * Decoded from Offices_internal_status in the Cursor constructor.
	 */
	public boolean statusFlagOne;
	public boolean statusFlagTwo;

	/**
	 * New unsaved office: rowId -1, cioIntref 0, a generated externalRef, and every text field
	 * except the caller's cotCode set to "", which matters because equals calls equalsIgnoreCase
	 * on those fields.
	 */
	public Office(long companyId, long cimIntref, String cotCode) {
		this.companyId = companyId;
		this.cimIntref = cimIntref;
		this.rowId = -1;

		this.externalRef = DateUtils2.instance.generateUuid();

		this.cioIntref = 0;
		this.knownAs = "";
		this.cotCode = cotCode;
		// OfficeType.withCode runs only for a non-empty code; otherwise officeType stays null.
		if (!TextUtils.isEmpty(this.cotCode)) {
			this.officeType = OfficeType.withCode(this.cotCode);
		}
		this.mainAddress1 = "";
		this.mainAddress2 = "";
		this.mainAddress3 = "";
		this.mainAddress4 = "";
		this.mainPostCode = "";
		this.mainCountryName = "";
		this.mainPhone = "";
		this.mainFax = "";
		this.marketingCode = "";
		this.msgCode = "";
		this.mk2Code = "";
		this.mk3Code = "";
		this.salesRep = "";
		this.ppoSeq = "";
	}

	/**
	 * Shallow copy that keeps rowId and externalRef, so the copy refers to the same record; lookup
	 * objects and boxed coordinates are shared references, not duplicates.
	 */
	public Office(Office other) {
		this.rowId = other.rowId;
		this.externalRef = other.externalRef;

		this.companyId = other.companyId;
		this.cimIntref = other.cimIntref;
		this.cioIntref = other.cioIntref;
		this.knownAs = other.knownAs;
		this.cotCode = other.cotCode;
		this.officeType = other.officeType;
		this.mainAddress1 = other.mainAddress1;
		this.mainAddress2 = other.mainAddress2;
		this.mainAddress3 = other.mainAddress3;
		this.mainAddress4 = other.mainAddress4;
		this.mainPostCode = other.mainPostCode;
		this.mainCountryName = other.mainCountryName;
		this.country = other.country;
		this.mainPhone = other.mainPhone;
		this.mainFax = other.mainFax;
		this.marketingCode = other.marketingCode;
		this.workGroup = other.workGroup;
		this.msgCode = other.msgCode;
		this.subWorkGroup = other.subWorkGroup;
		this.mk2Code = other.mk2Code;
		this.subWorkGroup2 = other.subWorkGroup2;
		this.mk3Code = other.mk3Code;
		this.subWorkGroup3 = other.subWorkGroup3;
		this.salesRep = other.salesRep;
		this.ppoSeq = other.ppoSeq;
		this.longitude = other.longitude;
		this.latitude = other.latitude;
		this.statusFlagTwo = other.statusFlagTwo;
		this.statusFlagOne = other.statusFlagOne;
	}

	/**
	 * Seeds an unsaved office (rowId -1, cioIntref 0) from the company's office fields and reuses
	 * the company's externalRef; country, work group lookups and coordinates stay null.
	 */
	public Office(Company company) {
		this.companyId = company.id;
		this.cimIntref = company.cimIntref;
		this.rowId = -1;

		this.externalRef = company.externalRef;

		this.cioIntref = 0;
		this.knownAs = company.officeName;
		this.cotCode = company.officeType;
		if (!TextUtils.isEmpty(this.cotCode)) {
			this.officeType = OfficeType.withCode(this.cotCode);
		}
		this.mainAddress1 = company.address1;
		this.mainAddress2 = company.address2;
		this.mainAddress3 = company.address3;
		this.mainAddress4 = company.address4;
		this.mainPostCode = company.postalCode;
		// Stores the code of company.countryInfo; since country is not set here, getCountryName
		// and buildAddress show this code.
		this.mainCountryName = company.countryInfo.code;
		this.mainPhone = company.phone;
		this.mainFax = company.fax;
		this.marketingCode = company.workgroup;
		this.msgCode = company.subGroup;
		this.mk2Code = company.subGroup2;
		this.mk3Code = company.subGroup3;
		this.salesRep = company.salesRep;
		this.ppoSeq = company.ppoSeq;
	}

	/**
	 * Reads one row whose columns carry table prefixes (Offices_, OfficeTypes_, Country_,
	 * WorkGroups_ and so on). Each lookup object is built from the same row only when its key
	 * column is not null, so a row with no joined match leaves that field null.
	 */
	public Office(Cursor cursor) {
		rowId = cursor.getLong(cursor.getColumnIndex("Offices__id"));
		externalRef = cursor.getString(cursor.getColumnIndex("Offices_uuid"));
		companyId = cursor.getLong(cursor.getColumnIndex("Offices_company_id"));
		cimIntref = cursor.getLong(cursor.getColumnIndex("Offices_cimIntref"));
		cioIntref = cursor.getLong(cursor.getColumnIndex("Offices_cioIntref"));
		knownAs = cursor.getString(cursor.getColumnIndex("Offices_cio_knownas"));
		cotCode = cursor.getString(cursor.getColumnIndex("Offices_cot_code"));
		if (!cursor.isNull(cursor.getColumnIndex("OfficeTypes_code"))) {
			officeType = new OfficeType(cursor);
		}
		mainAddress1 = cursor.getString(cursor.getColumnIndex("Offices_cio_MainAdd__1"));
		mainAddress2 = cursor.getString(cursor.getColumnIndex("Offices_cio_MainAdd__2"));
		mainAddress3 = cursor.getString(cursor.getColumnIndex("Offices_cio_MainAdd__3"));
		mainAddress4 = cursor.getString(cursor.getColumnIndex("Offices_cio_MainAdd__4"));
		mainPostCode = cursor.getString(cursor.getColumnIndex("Offices_cio_MainPCode"));
		mainCountryName = cursor.getString(cursor.getColumnIndex("Offices_cio_MainCountry"));
		if (!cursor.isNull(cursor.getColumnIndex("Country_code"))) {
			country = new Country(cursor);
		}
		mainPhone = cursor.getString(cursor.getColumnIndex("Offices_cio_MainPhone"));
		mainFax = cursor.getString(cursor.getColumnIndex("Offices_cio_MainFax"));
		marketingCode = cursor.getString(cursor.getColumnIndex("Offices_mkg_code"));
		if (!cursor.isNull(cursor.getColumnIndex("WorkGroups__id"))) {
			workGroup = new WorkGroup(cursor, true);
		}
		msgCode = cursor.getString(cursor.getColumnIndex("Offices_msg_code"));
		if (!cursor.isNull(cursor.getColumnIndex("SubWorkGroups__id"))) {
			subWorkGroup = new SubWorkGroup(cursor, true);
		}
		mk2Code = cursor.getString(cursor.getColumnIndex("Offices_mk2_code"));
		if (!cursor.isNull(cursor.getColumnIndex("SubWorkGroups2__id"))) {
			this.subWorkGroup2 = new SubWorkGroup2(cursor, true);
		}
		mk3Code = cursor.getString(cursor.getColumnIndex("Offices_mk3_code"));
		if (!cursor.isNull(cursor.getColumnIndex("SubWorkGroups3__id"))) {
			subWorkGroup3 = new SubWorkGroup3(cursor, true);
		}
		salesRep = cursor.getString(cursor.getColumnIndex("Offices_salesRep"));
		ppoSeq = cursor.getString(cursor.getColumnIndex("Offices_ppoSeq"));

		int longitudeIndex = cursor.getColumnIndex("Offices_longitude");
		int latitudeIndex = cursor.getColumnIndex("Offices_latitude");
		// A SQL NULL stays null instead of reading as 0.0 through getDouble.
		longitude = cursor.isNull(longitudeIndex) ? null : cursor.getDouble(longitudeIndex);
		latitude = cursor.isNull(latitudeIndex) ? null : cursor.getDouble(latitudeIndex);

		// status 3 sets both flags, 1 only the first, 2 only the second
		int internalStatus = cursor.getInt(cursor.getColumnIndex("Offices_internal_status"));
		// Any other status, such as 0, clears both flags.
		statusFlagOne = (internalStatus == 3 || internalStatus == 1);
		statusFlagTwo = (internalStatus == 3 || internalStatus == 2);
	}

	/**
	 * Uses the joined Country's description when present, otherwise the raw mainCountryName, which
	 * may be a code when the office came from a Company.
	 */
	public String getCountryName() {
		if (country != null) {
			return country.description;
		}
		return mainCountryName;
	}

	public String buildAddress(boolean ignoreAdd1, boolean ignoreAdd2, boolean ignoreAdd3, boolean ignoreAdd4, boolean ignorePostalCode, boolean ignoreCountry) {
		String lineSep = System.getProperty("line.separator");
		StringBuilder address = new StringBuilder();
		if (!TextUtils.isEmpty(mainAddress1) && !ignoreAdd1) {
			address.append(mainAddress1);
		}
		if (!TextUtils.isEmpty(mainAddress2) && !ignoreAdd2) {
			// A separator is added only after text already written, so skipped parts leave no
			// blank lines.
			if (address.length() > 0) {
				address.append(lineSep);
			}
			address.append(mainAddress2);
		}
		if (!TextUtils.isEmpty(mainAddress3) && !ignoreAdd3) {
			if (address.length() > 0) {
				address.append(lineSep);
			}
			address.append(mainAddress3);
		}
		if (!TextUtils.isEmpty(mainAddress4) && !ignoreAdd4) {
			if (address.length() > 0) {
				address.append(lineSep);
			}
			address.append(mainAddress4);
		}
		if (!TextUtils.isEmpty(mainPostCode) && !ignorePostalCode) {
			if (address.length() > 0) {
				address.append(lineSep);
			}
			address.append(mainPostCode);
		}
		if (!TextUtils.isEmpty(mainCountryName) && !ignoreCountry) {
			if (address.length() > 0) {
				address.append(lineSep);
			}
			address.append(getCountryName());
		}
		return address.toString();
	}

	/**
	 * 0 is the value the new-office constructors set, and the value optInt returns when
	 * "cio_intref" is missing from JSON.
	 */
	public boolean hasCioIntref() {
		return cioIntref != 0;
	}

	/**
	 * Returns a shallow copy through the copy constructor rather than super.clone().
	 */
	@Override
	public Object clone() {
		return new Office(this);
	}

	public boolean hasRowId() {
		return this.rowId != -1;
	}

	/**
	 * Compares the ids exactly and the text fields ignoring case. externalRef, officeType,
	 * country, the work groups, the coordinates and the status flags are not compared. Every
	 * compared string is dereferenced on this object, so each must be non-null here.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Office)) return false;

		Office that = (Office) o;

		if (rowId != that.rowId) return false;
		if (companyId != that.companyId) return false;
		if (cioIntref != that.cioIntref) return false;
		if (cimIntref != that.cimIntref) return false;
		if (!knownAs.equalsIgnoreCase(that.knownAs)) return false;
		if (!cotCode.equalsIgnoreCase(that.cotCode)) return false;
		if (!mainAddress1.equalsIgnoreCase(that.mainAddress1)) return false;
		if (!mainAddress2.equalsIgnoreCase(that.mainAddress2)) return false;
		if (!mainAddress3.equalsIgnoreCase(that.mainAddress3)) return false;
		if (!mainAddress4.equalsIgnoreCase(that.mainAddress4)) return false;
		if (!mainPostCode.equalsIgnoreCase(that.mainPostCode)) return false;
		if (!mainCountryName.equalsIgnoreCase(that.mainCountryName)) return false;
		if (!mainPhone.equalsIgnoreCase(that.mainPhone)) return false;
		if (!mainFax.equalsIgnoreCase(that.mainFax)) return false;
		if (!marketingCode.equalsIgnoreCase(that.marketingCode)) return false;
		if (!msgCode.equalsIgnoreCase(that.msgCode)) return false;
		if (!mk2Code.equalsIgnoreCase(that.mk2Code)) return false;

		return mk3Code.equalsIgnoreCase(that.mk3Code)
				&& salesRep.equalsIgnoreCase(that.salesRep)
				&& ppoSeq.equalsIgnoreCase(that.ppoSeq);
	}

	public boolean hasWorkGroup() {
		return workGroup!=null;
	}

	/**
	 * A null reporter sets both fields to "" rather than null, which keeps them usable in equals.
	 */
	public void setSalesReporter(SalesReporter salesReporter) {
		if (salesReporter == null) {
			salesRep = "";
			ppoSeq = "";
		} else {
			salesRep = salesReporter.searchName;
			ppoSeq = salesReporter.ppoSeq;
		}
	}

	/**
	 * Builds the outgoing payload. With cioIntref 0 it writes "rsp_action":"I" and no
	 * "cio_intref"; with 42 it writes "U" and "cio_intref":42. rowId, companyId, salesRep,
	 * lookups, coordinates and flags are not written.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		boolean hasCioIntref = hasCioIntref();
		jsonObject.put("rsp_action", hasCioIntref ? "U" : "I");
		if (hasCioIntref) {
			jsonObject.put("cio_intref", cioIntref);
		}
		jsonObject.put("externalRef", externalRef);
		jsonObject.put("cim_intref", cimIntref);
		jsonObject.put("cio_knownas", knownAs);
		jsonObject.put("cot_code", cotCode);
		jsonObject.put("cio_MainAdd__1", mainAddress1);
		jsonObject.put("cio_MainAdd__2", mainAddress2);
		jsonObject.put("cio_MainAdd__3", mainAddress3);
		jsonObject.put("cio_MainAdd__4", mainAddress4);
		jsonObject.put("cio_MainPCode", mainPostCode);
		// Sends the resolved country's description, or mainCountryName ("" when that is null)
		// when country is null.
		jsonObject.put("cio_MainCountry", country==null ? (mainCountryName==null ? "" : mainCountryName) : country.description);
		jsonObject.put("cio_MainPhone", mainPhone);
		jsonObject.put("cio_MainFax", mainFax);
		jsonObject.put("mkg_code", marketingCode);
		jsonObject.put("msg_code", msgCode);
		jsonObject.put("mk2_code", mk2Code);
		jsonObject.put("mk3_code", mk3Code);
		jsonObject.put("ppo_seq", ppoSeq);
		return jsonObject;
	}

	/**
	 * Builds an Office through the EntityFactory interface by passing the cursor to the Cursor
	 * constructor.
	 */
	public static class Factory implements EntityFactory {

		@Override
		public Parcelable fromCursor(Cursor cursor) {
			return new Office(cursor);
		}
	}

	/**
	 * Builds an office from a received JSON entity; the caller supplies the company ids, and rowId
	 * is -1 so hasRowId is false. Text fields are read through
	 * DateUtils2.instance.getStringOrEmpty2, and a missing cio_intref reads as 0 through optInt.
	 * salesRep comes from "RO_ppo_marketeer", ppoSeq is set to "", and officeType, country and the
	 * work group lookups stay null.
	 */
	public Office(long companyId, long cimIntref, JSONObject joEntity) {
		this.companyId = companyId;
		this.cimIntref = cimIntref;

		rowId = -1;

		externalRef = DateUtils2.instance.getStringOrEmpty2(joEntity, "externalRef");

		cioIntref = joEntity.optInt("cio_intref");
		knownAs = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_knownas");
		cotCode = DateUtils2.instance.getStringOrEmpty2(joEntity, "cot_code");

		mainAddress1 = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainAdd__1");
		mainAddress2 = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainAdd__2");
		mainAddress3 = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainAdd__3");
		mainAddress4 = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainAdd__4");
		mainPostCode = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainPCode");
		mainCountryName = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainCountry");
		mainPhone = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainPhone");
		mainFax = DateUtils2.instance.getStringOrEmpty2(joEntity, "cio_MainFax");

		marketingCode = DateUtils2.instance.getStringOrEmpty2(joEntity, "mkg_code");
		msgCode = DateUtils2.instance.getStringOrEmpty2(joEntity, "msg_code");
		mk2Code = DateUtils2.instance.getStringOrEmpty2(joEntity, "mk2_code");
		mk3Code = DateUtils2.instance.getStringOrEmpty2(joEntity, "mk3_code");
		salesRep = DateUtils2.instance.getStringOrEmpty2(joEntity, "RO_ppo_marketeer");
		ppoSeq = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the parcel layout that Office(Parcel) reads back, so adding or
	 * moving a field means changing both methods. Lookup objects and coordinates use writeValue,
	 * so null values survive the round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.rowId);
		dest.writeString(this.externalRef);

		dest.writeLong(this.companyId);
		dest.writeLong(this.cimIntref);
		dest.writeLong(this.cioIntref);
		dest.writeString(this.knownAs);
		dest.writeString(this.cotCode);
		dest.writeValue(this.officeType);
		dest.writeString(this.mainAddress1);
		dest.writeString(this.mainAddress2);
		dest.writeString(this.mainAddress3);
		dest.writeString(this.mainAddress4);
		dest.writeString(this.mainPostCode);
		dest.writeString(this.mainCountryName);
		dest.writeValue(this.country);
		dest.writeString(this.mainPhone);
		dest.writeString(this.mainFax);
		dest.writeString(this.marketingCode);
		dest.writeValue(this.workGroup);
		dest.writeString(this.msgCode);
		dest.writeValue(this.subWorkGroup);
		dest.writeString(this.mk2Code);
		dest.writeValue(this.subWorkGroup2);
		dest.writeString(this.mk3Code);
		dest.writeValue(this.subWorkGroup3);
		dest.writeString(this.salesRep);
		dest.writeString(this.ppoSeq);
		dest.writeValue(this.longitude);
		dest.writeValue(this.latitude);
		dest.writeInt((byte) (this.statusFlagOne ? 1 : 0));
		dest.writeInt((byte) (this.statusFlagTwo ? 1 : 0));
	}

	/**
	 * Reads fields in writeToParcel's order; each readValue uses that type's class loader to
	 * recreate the object.
	 */
	public Office(Parcel in) {
		this.rowId = in.readLong();
		this.externalRef = in.readString();
		this.companyId = in.readLong();
		this.cimIntref = in.readLong();
		this.cioIntref = in.readLong();
		this.knownAs = in.readString();
		this.cotCode = in.readString();
		this.officeType = (OfficeType) in.readValue(OfficeType.class.getClassLoader());
		this.mainAddress1 = in.readString();
		this.mainAddress2 = in.readString();
		this.mainAddress3 = in.readString();
		this.mainAddress4 = in.readString();
		this.mainPostCode = in.readString();
		this.mainCountryName = in.readString();
		this.country = (Country) in.readValue(Country.class.getClassLoader());
		this.mainPhone = in.readString();
		this.mainFax = in.readString();
		this.marketingCode = in.readString();
		this.workGroup = (WorkGroup) in.readValue(WorkGroup.class.getClassLoader());
		this.msgCode = in.readString();
		this.subWorkGroup = (SubWorkGroup) in.readValue(SubWorkGroup.class.getClassLoader());
		this.mk2Code = in.readString();
		this.subWorkGroup2 = (SubWorkGroup2) in.readValue(SubWorkGroup2.class.getClassLoader());
		this.mk3Code = in.readString();
		this.subWorkGroup3 = (SubWorkGroup3) in.readValue(SubWorkGroup3.class.getClassLoader());
		this.salesRep = in.readString();
		this.ppoSeq = in.readString();
		this.longitude = (Double) in.readValue(Double.class.getClassLoader());
		this.latitude = (Double) in.readValue(Double.class.getClassLoader());
		this.statusFlagOne = in.readByte() != 0;
		this.statusFlagTwo = in.readByte() != 0;
	}

	/**
	 * Android uses this to rebuild Office instances from a Parcel; newArray only allocates the
	 * array.
	 */
	public static final Creator<Office> CREATOR = new Creator<Office>() {
		@Override
		public Office createFromParcel(Parcel source) {
			return new Office(source);
		}

		@Override
		public Office[] newArray(int size) {
			return new Office[size];
		}
	};
}
