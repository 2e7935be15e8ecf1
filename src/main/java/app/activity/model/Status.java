/*
 * Holds a status's code and description, built from values, a row, JSON, a parcel or another
 * Status. It is written to a parcel as code then description, the order the Parcel constructor
 * reads them. Equality compares codes ignoring case, and toString gives the description.
 */
package app.activity.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.formatting.DateUtils2;
import org.json.JSONObject;

/**
 * Model class representing a status
 */
public class Status implements Parcelable {
	public Status(String code, String description) {
		this.code = code;
		this.description = description;
	}
	public String code;
	public String description;

	/**
	 * Returns a new instance through the copy constructor instead of Object.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	@Override
	public Object clone() {
		return new Status(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Status)) return false;

		Status that = (Status) o;

		// Descriptions are ignored, so two statuses with codes "x" and "X" are equal.
		return code.equalsIgnoreCase(that.code);
	}

	@Override
	public String toString() {
		return description;
	}

	/// PARCELABLE METHODS ///

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.description);
	}

	public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
		public Status createFromParcel(Parcel source) {
			return new Status(source);
		}

		public Status[] newArray(int size) {
			return new Status[size];
		}
	};

	public Status(Status status) {
		code = status.code;
		description = status.description;
	}

	/**
	 * The columns carry a Statuses_ prefix, so the cursor must expose them under these names.
	 */
	public Status(Cursor dbCursor) {
		code = dbCursor.getString(dbCursor.getColumnIndex("Statuses_code"));
		description = dbCursor.getString(dbCursor.getColumnIndex("Statuses_descr"));
	}

	public Status(JSONObject json){
		code = DateUtils2.INSTANCE.getStringOrEmpty2(json, "code");
		description = DateUtils2.INSTANCE.getStringOrEmpty2(json, "desc");
	}

	public Status(Parcel in) {
		this.code = in.readString();
		this.description = in.readString();
	}
}
