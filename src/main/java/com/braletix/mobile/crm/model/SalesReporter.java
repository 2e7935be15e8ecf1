/*
 * Holds one sales reporter record, built from a cursor row, from a Parcel, or by the empty
 * constructor, and compared by value. Office.setSalesReporter copies searchName and ppoSeq from it
 * into an office.
 */
package com.braletix.mobile.crm.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SalesReporter implements Parcelable {

	public long rowId;
	public String ppoSeq;
	public String searchName;
	public String imageUrl;
	public String userId;

	public SalesReporter() {
	}

	/**
	 * Reads unprefixed columns: _id, ppo_seq, ppo_search_name, imageUrl and userId.
	 */
	public SalesReporter(Cursor c) {
		rowId = c.getLong(c.getColumnIndex("_id"));
		ppoSeq = c.getString(c.getColumnIndex("ppo_seq"));
		searchName = c.getString(c.getColumnIndex("ppo_search_name"));
		imageUrl = c.getString(c.getColumnIndex("imageUrl"));
		userId = c.getString(c.getColumnIndex("userId"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares ppoSeq, searchName, imageUrl and userId but not rowId, so two rows holding the same
	 * data are equal. ppoSeq is dereferenced on this object and must be non-null; the other fields
	 * may be null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || SalesReporter.class != o.getClass()) return false;

		SalesReporter that = (SalesReporter) o;

		if (!ppoSeq.equals(that.ppoSeq)) return false;
		if (searchName != null ? !searchName.equals(that.searchName) : that.searchName != null)
			return false;
		if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
			return false;
		return userId != null ? userId.equals(that.userId) : that.userId == null;

	}

	/**
	 * Uses the same four fields as equals with multiplier 31 and null counted as 0, so equal
	 * objects get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = ppoSeq != null ? ppoSeq.hashCode() : 0;
		result = 31 * result + (searchName != null ? searchName.hashCode() : 0);
		result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
		result = 31 * result + (userId != null ? userId.hashCode() : 0);
		return result;
	}

	/**
	 * Order must match SalesReporter(Parcel): rowId, ppoSeq, searchName, imageUrl, userId.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.rowId);
		dest.writeString(this.ppoSeq);
		dest.writeString(this.searchName);
		dest.writeString(this.imageUrl);
		dest.writeString(this.userId);
	}

	public SalesReporter(Parcel in) {
		this.rowId = in.readLong();
		this.ppoSeq = in.readString();
		this.searchName = in.readString();
		this.imageUrl = in.readString();
		this.userId = in.readString();
	}

	public static final Parcelable.Creator<SalesReporter> CREATOR = new Parcelable.Creator<SalesReporter>() {
		@Override
		public SalesReporter createFromParcel(Parcel source) {
			return new SalesReporter(source);
		}

		@Override
		public SalesReporter[] newArray(int size) {
			return new SalesReporter[size];
		}
	};

	/**
	 * Builds a SalesReporter through the EntityFactory interface by passing the cursor to the
	 * Cursor constructor.
	 */
	public static class Factory implements EntityFactory {

		@Override
		public Parcelable fromCursor(Cursor cursor) {
			return new SalesReporter(cursor);
		}
	}
}
