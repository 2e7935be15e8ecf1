/*
 * Identifies a parent document by an id that is compared without regard to case, and can travel
 * through Java serialization or an Android Parcel.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.common.text.StringUtils;

import java.io.Serializable;

public class DocumentParentInfo implements Serializable, Parcelable {

    public static final long serialVersionUID = 1L;

    public final String id;

    public DocumentParentInfo(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check keeps a PhotoParentInfo from ever equalling a plain
        // DocumentParentInfo with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        DocumentParentInfo that = (DocumentParentInfo) o;
        return id.equalsIgnoreCase(that.id);

    }

    @Override
    public int hashCode() {
        // Uses StringUtils.hashIgnoreCase to match the case-insensitive equals.
        return StringUtils.hashIgnoreCase(id) * 31;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
    }

    public static final Parcelable.Creator<DocumentParentInfo> CREATOR = new Parcelable.Creator<DocumentParentInfo>() {
        public DocumentParentInfo createFromParcel(Parcel in) {
            return new DocumentParentInfo(in);
        }
        public DocumentParentInfo[] newArray(int size) {
            return new DocumentParentInfo[size];
        }
    };

    /**
     * Reads back the single string written by writeToParcel.
     */
    public DocumentParentInfo(Parcel in) {
        this.id = in.readString();
    }

}
