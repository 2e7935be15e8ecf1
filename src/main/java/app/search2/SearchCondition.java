/*
 * Parcelable search filter named by a key, holding a mutable list of entries, an enabled flag and
 * an optional filter value. Static helpers index conditions by key and test whether any of them
 * has a value. Equality and the hash go by key alone.
 */
package app.search2;

import android.os.Parcel;
import android.os.Parcelable;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.SearchConditionEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A keyed search filter with its entries and current filter value.
 */
public final class SearchCondition implements Parcelable {
    /**
     * Shared instance with an empty key and no entries.
     */
    public static final SearchCondition EMPTY = new SearchCondition("");

    public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel source) {
            return new SearchCondition(source);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };

    public final String key;
    public final List<SearchConditionEntry> conditions;
    public boolean enabled;
    public String filterValue;

    /**
     * Starts disabled, with no filter value and an empty entry list.
     */
    public SearchCondition(String key) {
        Preferences.requireNonNull(key);
        this.key = key;
        conditions = new ArrayList<>();
    }

    /**
     * A later condition with a repeated key replaces the earlier one; an empty collection gives an
     * empty map.
     */
    public static Map<String, SearchCondition> indexByKey(Collection<SearchCondition> condition) {
        final Map<String, SearchCondition> map = new androidx.collection.ArrayMap<>();

        for (final SearchCondition sc : condition) {
            map.put(sc.key, sc);
        }

        return map;
    }

    /**
     * Whether any search condition has value.
     */
    public static boolean anyHasValue(SearchCondition... conditions) {
        // A non-null filterValue counts even when it is an empty string; no arguments gives false.
        for (final SearchCondition condition : conditions) {
            if (condition.filterValue != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only key is compared, so conditions with the same key but different entries or values are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchCondition condition = (SearchCondition) o;

        return key.equals(condition.key);

    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeTypedList(this.conditions);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.filterValue);
    }

    /**
     * Reads the fields in the order writeToParcel writes them; unlike the other constructor, it
     * does not pass key through requireNonNull.
     */
    public SearchCondition(Parcel in) {
        this.key = in.readString();
        this.conditions = in.createTypedArrayList(SearchConditionEntry.CREATOR);
        this.enabled = in.readByte() != 0;
        this.filterValue = in.readString();
    }
}
