/*
 * A "None" choice for selectable lists. Its title is the localized none string, fixed at
 * construction or carried across a Parcel.
 */
package com.belroren.mcommons.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.res.StringRes;
import app.search2.Labeled;

import java.io.Serializable;

/**
 * A common selectable "None" item.
 */
public final class NoneItem implements Labeled, Serializable, Parcelable {

	public final String description;

	public NoneItem(Context ctx) {
		// Resolved once from the given context's resources, so the text follows that context's
		// locale.
		description = ctx.getString(StringRes.none);
	}

	@Override
	public String getTitle() {
		return description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Two instances are equal when their text matches, so none items built under different
		// locales are unequal.
		if (o == null || NoneItem.class != o.getClass()) return false;
		NoneItem item = (NoneItem) o;
		return description.equals(item.description);
	}

	@Override
	public int hashCode() {
		return description.hashCode();
	}

	@Override
	public String toString() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(description);
	}

	public static final Parcelable.Creator<NoneItem> CREATOR = new Parcelable.Creator<NoneItem>() {
		public NoneItem createFromParcel(Parcel in) {
			return new NoneItem(in);
		}
		public NoneItem[] newArray(int size) {
			return new NoneItem[size];
		}
	};

	/**
	 * Reads the stored text rather than resolving the resource again.
	 */
	public NoneItem(Parcel in) {
		this.description = in.readString();
	}

	@Override
	public String getSubtitle() {
		return null;
	}

}
