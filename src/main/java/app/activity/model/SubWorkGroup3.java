/*
 * Fourth and deepest level, keyed by code, msgCode, mk2Code and mk3Code, with its description and
 * dormant flag taken from mk3_ columns and keys. Every constructor delegates up the chain first.
 * For cursor input, each level re-reads the description through the mk3 override, so the stored
 * value is the mk3_desc column.
 */
package app.activity.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.formatting.DateUtils2;

public class SubWorkGroup3 extends SubWorkGroup2 {

	public String mk3Code;

	/**
	 * Returns the entries that belong to the given work group, sub work group and second-level sub work group.
	 */
	public static List<SubWorkGroup3> filterSubWorkGroups3(List<SubWorkGroup3> subActivityGroups, WorkGroup activityGroup, SubWorkGroup subWorkGroup, SubWorkGroup2 subWorkGroup2) {
		List<SubWorkGroup3> returnList = new ArrayList<>();
		for (SubWorkGroup3 subActivityGroup : subActivityGroups) {
			// An entry is kept only when every argument's own equals accepts it. Example: with
			// parents "A", ("A","M1") and ("A","M1","K2"), entry ("a","m1","k2","Z") is kept and
			// ("A","M1","K9","Z") is dropped.
			if (activityGroup.equals(subActivityGroup) && subWorkGroup.equals(subActivityGroup) && subWorkGroup2.equals(subActivityGroup)) {
				returnList.add(subActivityGroup);
			}
		}
		return returnList;
	}

	public SubWorkGroup3(Cursor cursor, boolean addprefix) {

		super(cursor, addprefix);

		String prefix = addprefix ? this.getPrefix() : "";

		// With addprefix the column is "SubWorkGroups3_mk3_code". The same prefix was applied to
		// every inherited column, including mkg_code, msg_code and mk2_code.
		this.mk3Code = cursor.getString(cursor.getColumnIndex(prefix + "mk3_code"));
		this.readDescription(cursor, addprefix);
	}

	@Override
	public String getPrefix() {
		return "SubWorkGroups3_";
	}

	@Override
	public void readDescription(Cursor cursor, boolean addprefix) {
		String prefix = addprefix ? this.getPrefix() : "";
		this.description = cursor.getString(cursor.getColumnIndex(prefix + "mk3_desc"));
	}

	@Override
	public void readJson(JSONObject json) {
		try {
			this.description = DateUtils2.instance.getStringOrEmpty2(json, "mk3_desc");
		} catch (Exception e) {
			this.description = "";
		}
		this.dormant = json.optBoolean("mk3_dormant");
	}

	public SubWorkGroup3(JSONObject obj, boolean filtered) {

		super(obj, filtered);
		this.mk3Code = DateUtils2.instance.getStringOrEmpty2(obj, "mk3_code");
	}

	@Override
	public void putDescription(ContentValues cv) {
		cv.put("mk3_desc", this.description);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SubWorkGroup3)) {
			return false;
		}
		SubWorkGroup3 subWorkGroup = (SubWorkGroup3) o;
		return this.code.equalsIgnoreCase(subWorkGroup.code)
				&& this.msgCode.equalsIgnoreCase(subWorkGroup.msgCode)
				&& this.mk2Code.equalsIgnoreCase(subWorkGroup.mk2Code)
				&& this.mk3Code.equalsIgnoreCase(subWorkGroup.mk3Code);

	}

	public ContentValues toContentValues() {

		// The inherited chain has already added mkg_code, dormant, msg_code, mk2_code and, through
		// the overridden putDescription, mk3_desc. The put of mk3_desc below rewrites that key, so
		// the result carries no other description column.
		ContentValues cv = super.toContentValues();
		cv.put("mk3_code", this.mk3Code);
		cv.put("mk3_desc", this.description);
		return cv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// for Parcelable
	@Override
	public void writeToParcel(Parcel out, int flags) {

		super.writeToParcel(out, flags);
		out.writeString(this.mk3Code);
	}

	public SubWorkGroup3(Parcel in) {
		super(in);

		this.mk3Code = in.readString();
	}

	public static final Parcelable.Creator<SubWorkGroup3> CREATOR = new Parcelable.Creator<SubWorkGroup3>() {
		@Override
		public SubWorkGroup3 createFromParcel(Parcel in) {
			return new SubWorkGroup3(in);
		}

		@Override
		public SubWorkGroup3[] newArray(int size) {
			return new SubWorkGroup3[size];
		}
	};

	public SubWorkGroup3(String code, String msgCode, String mk2Code, String mk3Code, String description) {
		super(code, msgCode, mk2Code, description);

		this.mk3Code = mk3Code;
		this.description = description;
	}

}
