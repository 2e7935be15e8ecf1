/*
 * Holds a search request made of free text, one group-by field, an ordered list of sort fields,
 * keyed filter entries and two boolean flags. It is built from a SearchState, from a database
 * cursor row or from a Parcel. Sort and group fields use the text form "field|ascending", and
 * filters use "key|value", which FilterEntry prints and the cursor constructor splits. Equality
 * covers every field, but filters compare by key only, because FilterEntry equality ignores its
 * value. writeToParcel and the Parcel constructor must keep the same field order.
 */
package app.search2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.search.ListSelectDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search criteria: text query, grouping, sorting and filters.
 */
public class SearchCriteria implements Parcelable {
    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel source) {
            return new SearchCriteria(source);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    /**
     * Text to search for.
     */
    public String textQuery = "";

    /**
     * Currently only support one group by.
     */
    public SortField groupBy = new SortField();

    /**
     * Support multi sort.
     */
    public List<SortField> sortFields = new ArrayList<>();

    /**
     * Filter values.
     */
    public Map<String, FilterEntry> filters = new LinkedHashMap<>();
    /**
     * Both flags start false and count toward isEmpty, equality and parceling.
     */
    public boolean booleanFilter = false;
    public boolean anotherBooleanFilter = false;

    public SearchCriteria() {
    }

    /**
     * Copies only what the state sets: an empty query, sort fields equal to SearchState.EMPTY and
     * no condition with a value leave every field at its default.
     */
    public SearchCriteria(SearchState state) {
        final boolean hasCriteria = !"".equals(state.query)
                || !Arrays.equals(SearchState.EMPTY, state.defaultSortFields)
                || SearchCondition.anyHasValue(state.filterConditions);

        if (!hasCriteria) {
            return;
        }

        // The query text is parsed as a SortField into groupBy, while textQuery stays empty.
        // Example: "name|false" gives groupBy name, descending.
        if (!"".equals(state.query)) {
            groupBy = SortField.parse(state.query);
        }

        // Replaces the sort list with one parsed SortField per entry, keeping array order.
        if (!Arrays.equals(SearchState.EMPTY, state.defaultSortFields)) {
            // defensive copy.
            final String[] sortFields = state.defaultSortFields.clone();

            this.sortFields.clear();
            for (final String sortField : sortFields) {
                this.sortFields.add(SortField.parse(sortField));
            }
        }

        // A non-zero startIndex copies sortAscending into booleanFilter; otherwise the flag stays
        // false.
        if (state.startIndex != 0) {
            booleanFilter = state.sortAscending;
        }

        if (state.endIndex != 0) {
            anotherBooleanFilter = false;
        }

        // Collects only conditions with a non-null value, and a repeated key keeps the last value.
        // The ArrayMap's iteration order, not the array order, then sets the order of filters.
        if (SearchCondition.anyHasValue(state.filterConditions)) {
            final androidx.collection.ArrayMap<String, String> conditionMap = new androidx.collection.ArrayMap<>();

            for (final SearchCondition condition : state.filterConditions) {
                if (condition.filterValue != null) {
                    conditionMap.put(condition.key, condition.filterValue);
                }
            }

            final Map<String, FilterEntry> conditions = new LinkedHashMap<>();
            for (final Map.Entry<String, String> entry : conditionMap.entrySet()) {
                final FilterEntry filterEntry = new FilterEntry(entry.getKey(), entry.getValue());
                conditions.put(filterEntry.key, filterEntry);
            }

            filters = conditions;
        }
    }

    /**
     * Reads the columns search_text, group_by, boolean_filter, another_boolean_filter, condition
     * and sort_by from the current row; each integer flag is true only when it is greater than
     * zero.
     */
    public SearchCriteria(Cursor cursor) {
        this.textQuery = cursor.getString(cursor.getColumnIndex("search_text"));
        this.groupBy = SortField.parse(cursor.getString(cursor.getColumnIndex("group_by")));

        this.booleanFilter = cursor.getInt(cursor.getColumnIndex("boolean_filter")) > 0;
        this.anotherBooleanFilter = cursor.getInt(cursor.getColumnIndex("another_boolean_filter")) > 0;

        // Holds comma-separated "key|value" pairs. Example: "a|1,b|2" gives filters a→1 and b→2,
        // and "x" gives key "" with value "x".
        final String condition = cursor.getString(cursor.getColumnIndex("condition"));

        final String[] rawConditions;
        if (TextUtils.isEmpty(condition)) {
            rawConditions = new String[0];
        } else {
            rawConditions = condition.split(",");
        }

        final Map<String, FilterEntry> map = new LinkedHashMap<>();
        for (final String rawCondition : rawConditions) {
            // TextUtils.split takes the separator as a regex, hence the escaped bar. An empty
            // piece, as between two commas, yields an empty array, so key and value are both
            // empty. Parts after the second are dropped, and entries with the same key, empty keys
            // included, collapse to the last one.
            final String[] split = TextUtils.split(rawCondition, "\\|");
            final String key;
            final String value;
            if (split.length == 1) {
                key = "";
                value = split[0];
            } else if (split.length > 1) {
                key = split[0];
                value = split[1];
            } else {
                key = "";
                value = "";
            }

            final FilterEntry filterEntry = new FilterEntry(key, value);
            map.put(filterEntry.key, filterEntry);
        }

        this.filters = map;

        // Holds comma-separated SortField texts; a null or empty column gives an empty list.
        final String sortBy = cursor.getString(cursor.getColumnIndex("sort_by"));
        final String[] sorts;
        if (TextUtils.isEmpty(sortBy)) {
            sorts = new String[0];
        } else {
            sorts = sortBy.split(",");
        }
        sortFields = new ArrayList<>(sorts.length);
        for (final String sort : sorts) {
            sortFields.add(SortField.parse(sort));
        }
    }

    /**
     * Read-only view backed by sortFields, so later changes to the list show through.
     */
    public List<SortField> getSortFields() {
        return Collections.unmodifiableList(sortFields);
    }

    /**
     * True only when all six parts are at their defaults; a blank groupBy counts as no grouping.
     */
    public boolean isEmpty() {
        return textQuery.isEmpty()
                && sortFields.isEmpty()
                && groupBy.isBlank()
                && !booleanFilter
                && !anotherBooleanFilter
                && filters.isEmpty();
    }

    /**
     * Filters compare as maps of FilterEntry, whose equality ignores value, so {a: a|1} and {a:
     * a|2} are equal here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchCriteria)) {
            return false;
        }

        final SearchCriteria that = (SearchCriteria) o;

        if (booleanFilter != that.booleanFilter) {
            return false;
        }
        if (anotherBooleanFilter != that.anotherBooleanFilter) {
            return false;
        }
        if (!textQuery.equals(that.textQuery)) {
            return false;
        }
        if (!groupBy.equals(that.groupBy)) {
            return false;
        }
        if (!sortFields.equals(that.sortFields)) {
            return false;
        }
        return filters.equals(that.filters);
    }

    @Override
    public int hashCode() {
        // A map entry hashes as key hash XOR value hash, and FilterEntry hashes as its key, so
        // every filter entry contributes 0; as in equals, filter values play no part.
        int result = textQuery.hashCode();
        result = 31 * result + groupBy.hashCode();
        result = 31 * result + sortFields.hashCode();
        result = 31 * result + filters.hashCode();
        result = 31 * result + (booleanFilter ? 1 : 0);
        result = 31 * result + (anotherBooleanFilter ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchCriteria{"
                + "textQuery='" + textQuery + '\''
                + ", groupBy=" + groupBy
                + ", sortFields=" + sortFields
                + ", multiFilter='" + filters + '\''
                + ", booleanFilter=" + booleanFilter
                + ", anotherBooleanFilter=" + anotherBooleanFilter
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them; the flags become ints and
        // the filters become a list of entries.
        dest.writeString(this.textQuery);
        dest.writeParcelable(this.groupBy, flags);
        dest.writeTypedList(this.sortFields);
        dest.writeInt(this.booleanFilter ? 1 : 0);
        dest.writeInt(this.anotherBooleanFilter ? 1 : 0);
        dest.writeTypedList(new ArrayList<>(this.filters.values()));
    }

    public SearchCriteria(Parcel in) {
        this.textQuery = in.readString();
        this.groupBy = in.readParcelable(SortField.class.getClassLoader());
        this.sortFields = in.createTypedArrayList(SortField.CREATOR);
        this.booleanFilter = in.readInt() > 0;
        this.anotherBooleanFilter = in.readInt() > 0;

        // Rebuilds the filters map from the parcelled entries, keyed by each entry's key and kept
        // in written order.
        final List<FilterEntry> filterEntries = in.createTypedArrayList(FilterEntry.CREATOR);
        final Map<String, FilterEntry> map = new LinkedHashMap<>();
        for (final FilterEntry filterEntry : filterEntries) {
            map.put(filterEntry.key, filterEntry);
        }
        this.filters = map;
    }

    // --- data structure. ----

    public static final class FilterEntry implements Parcelable {
        public static final Creator<FilterEntry> CREATOR = new Creator<FilterEntry>() {
            @Override
            public FilterEntry createFromParcel(Parcel source) {
                return new FilterEntry(source);
            }

            @Override
            public FilterEntry[] newArray(int size) {
                return new FilterEntry[size];
            }
        };

        /**
         * key identifies the entry, since equality and the hash use it alone, so value can change
         * without affecting either.
         */
        public final String key;
        public String value;

        public FilterEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final FilterEntry that = (FilterEntry) o;

            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            // Prints "key|value", the form the cursor constructor splits back into an entry.
            return key + "|" + value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        public FilterEntry(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }
    }

    /**
     * One field name with a direction; parse reads, and toKeyString writes, the text form
     * "field|ascending".
     */
    public static final class SortField implements ListSelectDialogFragment.SelectableItem, Cloneable {
        public static final Creator<SortField> CREATOR = new Creator<SortField>() {
            @Override
            public SortField createFromParcel(Parcel source) {
                return new SortField(source);
            }

            @Override
            public SortField[] newArray(int size) {
                return new SortField[size];
            }
        };

        public final String field;
        public boolean ascending;

        /**
         * A blank field, ascending; this is the default groupBy, and isBlank reports it.
         */
        public SortField() {
            field = "";
            ascending = true;
        }

        public SortField(String field, boolean ascending) {
            this.field = field;
            this.ascending = ascending;
        }

        public SortField(String field) {
            this.field = field;
            this.ascending = true;
        }

        /**
         * Convert a raw string to a {@link SortField}.
         */
        public static SortField parse(String text) {
            // Only the first two bar-separated parts are read, and the direction is descending
            // whenever the second part is not "true" in any case. Examples: "name" and "name|TRUE"
            // give ascending, "name|desc" gives descending, and "" gives a blank ascending field.
            String[] fields = text.split("\\|");

            String field = fields[0];

            boolean ascending = fields.length == 1 || Boolean.parseBoolean(fields[1]);

            return new SortField(field, ascending);
        }

        @Override
        public SortField clone() {
            // Returns a new SortField with the same field and direction.
            return new SortField(field, ascending);
        }

        /**
         * Compares the name only, ignoring direction.
         */
        public boolean matchesField(String field) {
            return this.field.equals(field);
        }

        @Override
        public String getKey() {
            // The field name serves as the selection key.
            return field;
        }

        /**
         * Returns an empty string if the field is blank.
         */
        public String toSql() {
            // Example: field "name" descending gives "name DESC".
            return field.isEmpty() ? "" : field + (ascending ? " ASC" : " DESC");
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SortField)) {
                return false;
            }

            SortField sortField = (SortField) o;

            if (ascending != sortField.ascending) {
                return false;
            }
            return field.equals(sortField.field);

        }

        public boolean isBlank() {
            return "".equals(field);
        }

        public String toKeyString() {
            // parse reads this back, so "name|false" returns field name, descending.
            return field + "|" + ascending;
        }

        @Override
        public int hashCode() {
            int result = field.hashCode();
            result = 31 * result + (ascending ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return toKeyString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.field);
            // The direction is written as 1 or 0, and any value above zero reads back as
            // ascending.
            dest.writeInt(this.ascending ? 1 : 0);
        }

        public SortField(Parcel in) {
            this.field = in.readString();
            this.ascending = in.readInt() > 0;
        }
    }
}
