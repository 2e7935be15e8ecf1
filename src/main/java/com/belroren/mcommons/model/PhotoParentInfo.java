/*
 * Adds an int type to the parent document identity. Two photo parents are equal only when their
 * ids match ignoring case and their types are equal.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoParentInfo extends DocumentParentInfo implements Parcelable {

    public static final long serialVersionUID = 2L;

    public final int type;

    public PhotoParentInfo(String id, int type) {
        super(id);
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PhotoParentInfo.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        PhotoParentInfo photoParentInfo = (PhotoParentInfo) o;
        return type == photoParentInfo.type;
    }

    @Override
    public int hashCode() {
        // Mixes the type into the parent's hash: a parent hash h with type 2 gives h * 31 + 2.
        return super.hashCode() * 31 + type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes type before id, and the CREATOR below reads them in the same order. Android uses
        // this class's own CREATOR field when unparcelling.
        out.writeInt(type);
        out.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PhotoParentInfo> CREATOR = new Parcelable.Creator<PhotoParentInfo>() {
        public PhotoParentInfo createFromParcel(Parcel in) {
            int type = in.readInt();
            String id = in.readString();
            return new PhotoParentInfo(id, type);
        }
        public PhotoParentInfo[] newArray(int size) {
            return new PhotoParentInfo[size];
        }
    };

}
