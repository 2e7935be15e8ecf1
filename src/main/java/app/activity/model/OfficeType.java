/*
 * Carries an office type's code and description, loaded from JSON, a database row or a parcel, and
 * written to a parcel as code then description, the order the Parcel constructor reads them back.
 * Equality and hashing use only the code, ignoring case. toString returns the description.
 */
package app.activity.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.formatting.DateUtils2;
import app.util.common.text.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class representing an office type
 */
public class OfficeType implements Parcelable {
	public String code;
	public String description;

	/**
	 * Both fields start as empty strings, so the code of a default instance is not null.
	 */
	public OfficeType() {
		this.code = "";
		this.description = "";
	}

	public static OfficeType withCode(String code) {
		OfficeType ot = new OfficeType();
		ot.code = code;
		ot.description = "";
		return ot;
	}

	/**
	 * @return code-description
	 */
	public String getCompositeKey() {
		// For code "A1" and description "Main" the key is "A1-Main"; for an instance made by
		// withCode("A1") it is "A1-".
		return code + "-" + description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OfficeType)) return false;

		OfficeType that = (OfficeType) o;
		return code.equalsIgnoreCase(that.code);
	}

	@Override
	public int hashCode() {
		return StringUtils.hashIgnoreCase(code);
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

	public static final Parcelable.Creator<OfficeType> CREATOR = new Parcelable.Creator<OfficeType>() {
		public OfficeType createFromParcel(Parcel source) {
			return new OfficeType(source);
		}

		public OfficeType[] newArray(int size) {
			return new OfficeType[size];
		}
	};

	public OfficeType(JSONObject json) throws JSONException {
		// getString throws JSONException when cot_code is absent, so the code is required; the
		// description is read through the DateUtils2 helper instead.
		code = json.getString("cot_code");
		description = DateUtils2.INSTANCE.getStringOrEmpty2(json, "cot_desc");
	}

	public OfficeType(Parcel in) {
		this.code = in.readString();
		this.description = in.readString();
	}

	public OfficeType(Cursor dbCursor) {
		code = dbCursor.getString(dbCursor.getColumnIndex("OfficeTypes_code"));
		description = dbCursor.getString(dbCursor.getColumnIndex("OfficeTypes_description"));
	}
}
