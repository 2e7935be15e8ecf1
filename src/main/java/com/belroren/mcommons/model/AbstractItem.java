package com.belroren.mcommons.model;

import android.os.Parcel;

/**
 * An item of a selection list: a code and the description shown for it.
 */
public abstract class AbstractItem implements ListDialogElem {

    public static final long serialVersionUID = 1L;

    public final String code;
    public final String description;

    public AbstractItem(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public AbstractItem(Parcel in) {
        this.code = in.readString();
        this.description = in.readString();
    }

    @Override
    public String getTitle() {
        return description;
    }

    /** The code, which a list selection reports */
    @Override
    public String getSubtitle() {
        return code;
    }

    /** Items are equal when they are of one class and have the same code. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractItem item = (AbstractItem) o;
        return code == null ? item.code == null : code.equals(item.code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
