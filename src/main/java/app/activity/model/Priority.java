/*
 * Holds a priority's code and description, built from a row, JSON, a parcel or another Priority.
 * It is written to a parcel as code then description, the order the Parcel constructor reads them.
 * Equality compares codes ignoring case.
 */
package app.activity.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.formatting.DateUtils2;
import org.json.JSONObject;

/**
 * Model class representing a priority
 */
public class Priority implements Parcelable {
	public String code;
	public String description;


	/**
	 * Returns a new instance through the copy constructor instead of Object.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	@Override
	public Object clone() {
		return new Priority(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Priority)) return false;

		Priority that = (Priority) o;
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

	public static final Parcelable.Creator<Priority> CREATOR = new Parcelable.Creator<Priority>() {
		public Priority createFromParcel(Parcel source) {
			return new Priority(source);
		}

		public Priority[] newArray(int size) {
			return new Priority[size];
		}
	};

	// GENERIC CONSTRUCTORS //

	public Priority() {
	}

	/**
	 * Copies both string references; since strings are immutable, the copy cannot be changed
	 * through the original.
	 */
	public Priority(Priority priority) {
		code = priority.code;
		description = priority.description;
	}

	public Priority(Cursor dbCursor) {
		// The columns carry a Priorities_ prefix, so the cursor must expose them under these
		// names.
		code = dbCursor.getString(dbCursor.getColumnIndex("Priorities_code"));
		description = dbCursor.getString(dbCursor.getColumnIndex("Priorities_descr"));
	}

	public Priority(JSONObject json){
		code = DateUtils2.INSTANCE.getStringOrEmpty2(json, "code");
		description = DateUtils2.INSTANCE.getStringOrEmpty2(json, "desc");
	}

	public Priority(Parcel in) {
		this.code = in.readString();
		this.description = in.readString();
	}
}
