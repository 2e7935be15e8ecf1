/*
 * A search condition item whose title is either a literal description or text from a string
 * resource. That text must be placed in descriptionResValue before getTitle is called.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model a search condition item.
 */
public final class SearchConditionEntry extends AbstractItem implements Parcelable {

	public int descriptionRes = 0;
	public String descriptionResValue;

	@Override
	public String getTitle() {
		// A descriptionRes of 0 marks a literal description. Any other value makes getTitle return
		// descriptionResValue, and it throws while that value is still null.
		if (descriptionRes == 0) {
			return super.getTitle();
		}
		if (descriptionResValue == null) {
			throw new RuntimeException("updateStrings() was never called");
		}
		return descriptionResValue;
	}
	public SearchConditionEntry(String code, String description) {
		super(code, description);
	}

    public SearchConditionEntry(String code, int descriptionRes) {
        // The literal description is left empty because the title comes from the resource.
        super(code, "");
        this.descriptionRes = descriptionRes;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(code);
		out.writeString(description);
		out.writeInt(descriptionRes);
		out.writeString(descriptionResValue);
	}

	public static final Parcelable.Creator<SearchConditionEntry> CREATOR = new Parcelable.Creator<SearchConditionEntry>() {
		public SearchConditionEntry createFromParcel(Parcel in) {
			return new SearchConditionEntry(in);
		}
		public SearchConditionEntry[] newArray(int size) {
			return new SearchConditionEntry[size];
		}
	};

    public SearchConditionEntry(Parcel in) {
		// AbstractItem's Parcel constructor must consume exactly the code and description written
		// first, so that these reads line up with writeToParcel's order.
		super(in);
        descriptionRes = in.readInt();
        descriptionResValue = in.readString();
	}


}
