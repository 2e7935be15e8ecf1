/*
 * Third level of the hierarchy, adding mk2Code beneath a work-group code and msgCode. Construction
 * runs through SubWorkGroup and WorkGroup, whose calls to getPrefix, readDescription and readJson
 * reach the overrides here. The prefix therefore becomes "SubWorkGroups2_", and the description
 * and dormant flag come from mk2_ keys. Parcel fields are appended after the parent's, and the
 * Parcel constructor reads them back in that same order.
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

public class SubWorkGroup2 extends SubWorkGroup {

	public String mk2Code;

	/**
	 * Returns the entries that belong to both the given work group and sub work group.
	 */
	public static List<SubWorkGroup2> filterSubWorkGroups2(List<SubWorkGroup2> subActivityGroups, WorkGroup activityGroup, SubWorkGroup subWorkGroup) {
		List<SubWorkGroup2> returnList = new ArrayList<>();
		for (SubWorkGroup2 subActivityGroup : subActivityGroups) {
			// Each parent is checked with its own equals, and SubWorkGroup.equals compares code
			// and msgCode. Example: with parents "A" and ("a","M1"), child ("A","m1","X") is kept
			// and ("A","M2","Y") is dropped.
			if (activityGroup.equals(subActivityGroup) && subWorkGroup.equals(subActivityGroup)) {
				returnList.add(subActivityGroup);
			}
		}
		return returnList;
	}

	public SubWorkGroup2(Cursor cursor, boolean addprefix) {

		super(cursor, addprefix);

		String prefix = addprefix ? this.getPrefix() : "";

		this.mk2Code = cursor.getString(cursor.getColumnIndex(prefix + "mk2_code"));
		this.readDescription(cursor, addprefix);
	}

	@Override
	public String getPrefix() {
		return "SubWorkGroups2_";
	}

	@Override
	public void readDescription(Cursor cursor, boolean addprefix) {
		String prefix = addprefix ? this.getPrefix() : "";
		this.description = cursor.getString(cursor.getColumnIndex(prefix + "mk2_desc"));
	}

	@Override
	public void readJson(JSONObject json) {
		try {
			this.description = DateUtils2.instance.getStringOrEmpty2(json, "mk2_desc");
		} catch (Exception e) {
			this.description = "";
		}
		// optBoolean yields false when mk2_dormant is absent or not a boolean, so JSON without
		// that key gives a non-dormant entry.
		this.dormant = json.optBoolean("mk2_dormant");
	}

	public SubWorkGroup2(JSONObject obj, boolean filtered) {

		super(obj, filtered);
		this.mk2Code = DateUtils2.instance.getStringOrEmpty2(obj, "mk2_code");
	}

	@Override
	public void putDescription(ContentValues cv) {
		cv.put("mk2_desc", this.description);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SubWorkGroup2)) {
			return false;
		}
		SubWorkGroup2 subWorkGroup = (SubWorkGroup2) o;
		// hashCode is still WorkGroup's, based on code alone. It stays consistent with this
		// equals, because entries that are equal here must share code.
		return this.code.equalsIgnoreCase(subWorkGroup.code)
				&& this.msgCode.equalsIgnoreCase(subWorkGroup.msgCode)
				&& this.mk2Code.equalsIgnoreCase(subWorkGroup.mk2Code);

	}

	public ContentValues toContentValues() {

		ContentValues cv = super.toContentValues();
		cv.put("mk2_code", this.mk2Code);
		this.putDescription(cv);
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
		out.writeString(this.mk2Code);
	}

	public SubWorkGroup2(Parcel in) {
		super(in);

		this.mk2Code = in.readString();
	}

	public static final Parcelable.Creator<SubWorkGroup2> CREATOR = new Parcelable.Creator<SubWorkGroup2>() {
		@Override
		public SubWorkGroup2 createFromParcel(Parcel in) {
			return new SubWorkGroup2(in);
		}

		@Override
		public SubWorkGroup2[] newArray(int size) {
			return new SubWorkGroup2[size];
		}
	};

	public SubWorkGroup2(String code, String msgCode, String mk2Code, String description) {
		super(code, msgCode, description);

		this.mk2Code = mk2Code;
		this.description = description;
	}

}
