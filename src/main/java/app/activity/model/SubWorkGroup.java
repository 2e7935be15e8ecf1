/*
 * Second level of a work-group hierarchy: a work group with an extra msgCode, loaded from a
 * cursor, JSON or a Parcel and written back to ContentValues. It reuses WorkGroup's constructors,
 * which call the overridden getPrefix, readDescription and readJson, so description and dormant
 * come from msg_ keys while the group code still comes from mkg_code. Two entries are equal only
 * when both code and msgCode match, ignoring case.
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

public class SubWorkGroup extends WorkGroup {

	public String msgCode;

	/**
	 * Returns the sub work groups that belong to the given work group.
	 */
	public static List<SubWorkGroup> filterSubWorkGroups(List<SubWorkGroup> subActivityGroups, WorkGroup activityGroup) {
		List<SubWorkGroup> returnList = new ArrayList<>();
		for (SubWorkGroup subActivityGroup : subActivityGroups) {
			// Calls equals on the parent, not on the child: a plain WorkGroup accepts any child
			// with the same code ignoring case, because WorkGroup.equals accepts subclasses.
			if (activityGroup.equals(subActivityGroup)) {
				returnList.add(subActivityGroup);
			}
		}
		return returnList;
	}

	public SubWorkGroup(Cursor cursor, boolean addprefix) {

		super(cursor, addprefix);

		// getPrefix dispatches to the most derived class, so for a SubWorkGroup with addprefix the
		// column is "SubWorkGroups_msg_code". The base constructor used the same prefix for _id,
		// mkg_code, filtered and dormant.
		String prefix = addprefix ? this.getPrefix() : "";

		this.msgCode = cursor.getString(cursor.getColumnIndex(prefix + "msg_code"));
		this.readDescription(cursor, addprefix);
	}

	@Override
	public String getPrefix() {
		return "SubWorkGroups_";
	}

	@Override
	public void readDescription(Cursor cursor, boolean addprefix) {
		String prefix = addprefix ? this.getPrefix() : "";
		this.description = cursor.getString(cursor.getColumnIndex(prefix + "msg_desc"));
	}

	@Override
	public void readJson(JSONObject json) {
		try {
			this.description = DateUtils2.instance.getStringOrEmpty2(json, "msg_desc");
		} catch (Exception e) {
			this.description = "";
		}
		this.dormant = json.optBoolean("msg_dormant");
	}

	public SubWorkGroup(JSONObject obj, boolean filtered) {

		super(obj, filtered);
		this.msgCode = DateUtils2.instance.getStringOrEmpty2(obj, "msg_code");
	}

	@Override
	public void putDescription(ContentValues cv) {
		cv.put("msg_desc", this.description);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SubWorkGroup)) {
			return false;
		}
		SubWorkGroup subWorkGroup = (SubWorkGroup) o;
		return this.code.equalsIgnoreCase(subWorkGroup.code) && this.msgCode.equalsIgnoreCase(subWorkGroup.msgCode);

	}

	public ContentValues toContentValues() {

		// The base call has already put the description under this class's key through the
		// overridden putDescription. The repeat below rewrites the same key, so no mkg_desc entry
		// is produced.
		ContentValues cv = super.toContentValues();
		cv.put("msg_code", this.msgCode);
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
		out.writeString(this.msgCode);
	}

	public SubWorkGroup(Parcel in) {
		super(in);

		this.msgCode = in.readString();
	}

	public static final Parcelable.Creator<SubWorkGroup> CREATOR = new Parcelable.Creator<SubWorkGroup>() {
		@Override
		public SubWorkGroup createFromParcel(Parcel in) {
			return new SubWorkGroup(in);
		}

		@Override
		public SubWorkGroup[] newArray(int size) {
			return new SubWorkGroup[size];
		}
	};

	public SubWorkGroup(String code, String msgCode, String description) {
		super(code, description);

		this.msgCode = msgCode;
		this.description = description;
	}

}
