/*
 * Top level of a hierarchy of coded groups, holding an id, a code compared ignoring case, a
 * description and filtered and dormant flags. Cursor, JSON and ContentValues handling call
 * getPrefix, readDescription, readJson and putDescription on this. Subclasses thereby redirect the
 * column prefix and the description keys, while the base still reads and writes mkg_code, filtered
 * and dormant. The Parcelable methods write the id, code, description and both flags, and
 * subclasses append their own codes after them.
 */
package app.activity.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.formatting.DateUtils2;
import app.util.common.text.StringUtils;

public class WorkGroup implements Parcelable {

	public boolean filtered;

	public String description;

	public long id;
	public String code;
	public boolean dormant;

	public WorkGroup() {
	}

	public WorkGroup(String code, String description) {
		this.id = -1;

		this.code = code;
		this.description = description;
	}

	public void readDescription(Cursor cursor, boolean addprefix) {
		String prefix = addprefix ? this.getPrefix() : "";
		this.description = cursor.getString(cursor.getColumnIndex(prefix + "mkg_desc"));
	}

    /**
     * These virtual calls run before any subclass constructor body, so an override must not depend
     * on subclass fields; the overrides shown only read the cursor.
     */
    public WorkGroup(Cursor cursor, boolean addprefix) {

		String prefix = addprefix ? this.getPrefix() : "";

		this.id = cursor.getLong(cursor.getColumnIndex(prefix + "_id"));
		this.code = cursor.getString(cursor.getColumnIndex(prefix + "mkg_code"));
		this.filtered = cursor.getInt(cursor.getColumnIndex(prefix + "filtered")) > 0;
		this.dormant = cursor.getInt(cursor.getColumnIndex(prefix + "dormant")) > 0;

		this.readDescription(cursor, addprefix);
	}

	public String getPrefix() {
		return "WorkGroups_";
	}

	public void readJson(JSONObject json) {
		try {
			this.description = DateUtils2.instance.getStringOrEmpty2(json, "mkg_desc");
		} catch (Exception e) {
			this.description = "";
		}
		this.dormant = json.optBoolean("mkg_dormant");
	}

	/**
	 * readJson dispatches to the override, so each shown subclass takes its description and
	 * dormant flag from its own keys rather than from mkg_desc or mkg_dormant.
	 */
	public WorkGroup(JSONObject obj, boolean filtered) {
		this.id = -1;

		this.code = DateUtils2.instance.getStringOrEmpty2(obj, "mkg_code");
		this.filtered = filtered;

		this.readJson(obj);

	}

	public void putDescription(ContentValues cv) {
		cv.put("mkg_desc", this.description);
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof WorkGroup)) {
			return false;
		}
		WorkGroup route = (WorkGroup) o;
		return this.code.equalsIgnoreCase(route.code);
	}

	@Override
	public int hashCode() {
		return StringUtils.hashIgnoreCase(this.code);
	}

	public ContentValues toContentValues() {

		ContentValues cv = new ContentValues();
		cv.put("mkg_code", this.code);

		// filtered is put only when true, so for an unfiltered group the ContentValues has no
		// filtered key at all.
		if (this.filtered) {
			cv.put("filtered", true);
		}
		cv.put("dormant", this.dormant);

		this.putDescription(cv);
		return cv;
	}

	@Override
	public String toString() {
		return this.description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// for Parcelable
	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeLong(this.id);
		out.writeString(this.code);
		out.writeString(this.description);
		out.writeInt((byte) (this.filtered ? 1 : 0));
		out.writeInt((byte) (this.dormant ? 1 : 0));
	}

	public WorkGroup(Parcel in) {

		this.id = in.readLong();
		this.code = in.readString();
		this.description = in.readString();
		this.filtered = in.readByte() != 0;
		this.dormant = in.readByte() != 0;

	}

	public static final Parcelable.Creator<WorkGroup> CREATOR = new Parcelable.Creator<WorkGroup>() {
		@Override
		public WorkGroup createFromParcel(Parcel in) {
			return new WorkGroup(in);
		}

		@Override
		public WorkGroup[] newArray(int size) {
			return new WorkGroup[size];
		}
	};

}
