/*
 * Company type lookup entry made of a code, description, module and dormant flag. It is read from
 * a cursor row, a server JSON object or a Parcel, and written back as ContentValues or to a
 * Parcel. As a ListDialogElem it shows the description as title and the type code as subtitle, and
 * toString also returns the description.
 */
package com.braletix.mobile.crm.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.belroren.mcommons.model.ListDialogElem;

import app.formatting.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyType implements Parcelable, ListDialogElem {
	public String type;
	public String description;
	public String module;
	public boolean dormant;
	
	public CompanyType() {}
	
	public CompanyType(Cursor cursor) {
		this.type = cursor.getString(cursor.getColumnIndex("type"));
		this.description = cursor.getString(cursor.getColumnIndex("description"));
		this.module = cursor.getString(cursor.getColumnIndex("module"));
		// Stored as an integer; any value above zero means dormant.
		this.dormant = cursor.getInt(cursor.getColumnIndex("dormant")) > 0;
	}
	
	public CompanyType(JSONObject json) throws JSONException {
		// getString throws JSONException when cit_type is missing, while the other keys fall back
		// through getStringOrEmpty or optBoolean's false.
		this.type = json.getString("cit_type");
		this.description = DateUtils2.instance.getStringOrEmpty(json, "cit_desc");
		this.module = DateUtils2.instance.getStringOrEmpty(json, "cit_module");
		this.dormant = json.optBoolean("cit_dormant");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type);
		dest.writeString(this.description);
		dest.writeString(this.module);
		// dormant is written as int 1 or 0 and read back as greater than zero, in the same field
		// order as the Parcel constructor.
		dest.writeInt(this.dormant ? 1 : 0);
	}
	
	public CompanyType(Parcel in) {
		this.type = in.readString();
		this.description = in.readString();
		this.module = in.readString();
		this.dormant = in.readInt() > 0;
	}

	public static final Parcelable.Creator<CompanyType> CREATOR = new Parcelable.Creator<CompanyType>() {
		public CompanyType createFromParcel(Parcel source) {
			return new CompanyType(source);
		}

		public CompanyType[] newArray(int size) {
			return new CompanyType[size];
		}
	};

	@Override
	public String getTitle() {
		return description;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("description", description);
		values.put("module", module);
		// The column names match those the cursor constructor reads, so a row stored from these
		// values loads back into the same fields.
		values.put("dormant", dormant);
		return values;
	}
	
	@Override
	public String getSubtitle() {
		return type;
	}
}
