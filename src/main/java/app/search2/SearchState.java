/*
 * Describes one search screen: group, sort and filter fields with their labels, plus the live
 * query, paging range, sort direction and filter visibility. Labels come either as string resource
 * IDs or as literal strings; the getters prefer the IDs and resolve them through a Context.
 * Builder mutates a single instance, and build fills in missing defaults and checks that each
 * field list and its label list have matching lengths. The state travels between components as a
 * Parcelable, and equals/hashCode compare array contents rather than array identity.
 */
package app.search2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.SearchConditionEntry;

import app.module.R;
import app.log.Logger;

import java.util.Arrays;

/**
 * Parcelable object that defines the search options and state.
 *
 */
public final class SearchState implements Parcelable {
    /**
     * A zero-length array has no elements to change, so one instance can be shared by every state.
     */
    public static final String[] EMPTY = new String[0];

    /**
     * Name of the group fields if any
     */
    public String[] groupFields;
    /**
     * Localized labels for group fields, used when {@link #groupLabelIds} is null.
     */
    public String[] groupLabels;
    /**
     * List of resource IDs that represent localized labels for {@link #groupFields}
     *
     * @see #groupLabels
     */
    public int[] groupLabelIds;

    /**
     * List of sort field names
     */
    public String[] sortFields;
    /**
     * List of resource IDs that provide localized labels for sort fields
     */
    public int[] sortLabelIds;
    /**
     * Localized labels for the sort fields, optional
     *
     * @see #sortLabelIds
     */
    public String[] sortLabels;

    /**
     * Current search query
     */
    public String query;

    /**
     * Default sort fields
     */
    public String[] defaultSortFields;

    /**
     * Additional search conditions
     */
    public SearchCondition[] filterConditions;

    /**
     * List of resource IDs for the labels of the filter conditions
     */
    public int[] filterLabelIds;
    /**
     * Optional list of translated labels for the filter conditions.
     *
     * @see #filterLabelIds
     */
    public String[] filterLabels;

    /**
     * Sorting ascending flag
     */
    public boolean sortAscending;

    /**
     * Start index of the current search
     */
    public int startIndex;

    /**
     * End index of the current search
     */
    public int endIndex;

    /**
     * Page size
     */
    public int pageSize;

    /**
     * Visibility of the filter conditions
     */
    public boolean filterVisible;

    /**
     * Whether the search box offers the barcode scan; the scanner is embedded in the app
     */
    public boolean barcodeEnabled = true;

    /**
     * The query and field arrays start non-null because equals, hashCode and build call methods
     * and .length on them directly. The label arrays stay null so that build can tell whether IDs,
     * strings or neither were supplied.
     */
    public SearchState() {
        this.query = "";
        this.defaultSortFields = EMPTY;
        this.groupFields = new String[0];
        this.sortFields = new String[0];
        this.filterConditions = new SearchCondition[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get translated list of group labels, resolving resource IDs with the given context
     *
     * @param context context that translates string resources
     */
    public String[] getGroupLabels(Context context) {
        // Resource IDs win when both forms are set. Literal labels are returned as a clone, so a
        // caller that edits the result leaves this state unchanged.
        if (groupLabelIds != null) {
            return resolveStrings(context, groupLabelIds);
        } else {
            return groupLabels == null ? null : groupLabels.clone();
        }
    }

    /**
     * Get translated list of sort labels, resolving resource IDs with the given context
     *
     * @param context context that translates string resources
     */

    public String[] getSortLabels(Context context) {
        if (sortLabelIds != null) {
            return resolveStrings(context, sortLabelIds);
        } else {
            return sortLabels == null ? null : sortLabels.clone();
        }
    }

    /**
     * Resolve string resources on current thread
     *
     * @param context context that translates string resources
     * @param values  resource IDs
     */
    public final String[] resolveStrings(Context context, int[] values) {
        // Returns one string per ID at the same index, and an empty array for an empty ID array.
        // An ID that is not a string resource makes context.getString throw
        // Resources.NotFoundException.
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = context.getString(values[i]);
        }
        return strings;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The class is final, so no subclass can make this instanceof check asymmetric.
        if (!(object instanceof SearchState)) {
            return false;
        }

        SearchState that = (SearchState) object;

        if (startIndex != that.startIndex) return false;
        if (endIndex != that.endIndex) return false;
        if (sortAscending != that.sortAscending) return false;
        if (pageSize != that.pageSize) return false;
        if (!Arrays.equals(groupFields, that.groupFields)) return false;
        if (!Arrays.equals(sortFields, that.sortFields)) return false;
        if (!Arrays.equals(groupLabels, that.groupLabels)) return false;
        if (!Arrays.equals(sortLabels, that.sortLabels)) return false;
        if (!Arrays.equals(groupLabelIds, that.groupLabelIds)) return false;
        if (!Arrays.equals(sortLabelIds, that.sortLabelIds)) return false;
        if (!Arrays.equals(filterLabelIds, that.filterLabelIds)) return false;
        if (!Arrays.equals(filterLabels, that.filterLabels)) return false;
        if (!Arrays.equals(filterConditions, that.filterConditions)) return false;
        // The query must be non-null here, which both constructors rely on the written value to
        // provide.
        if (!query.equals(that.query)) return false;
        if (filterVisible != that.filterVisible) return false;
        return Arrays.equals(defaultSortFields, that.defaultSortFields);
    }

    @Override
    public int hashCode() {
        // Uses exactly the sixteen fields that equals compares, so equal states always produce
        // equal hash codes.
        int result = Arrays.hashCode(groupFields);
        result = 31 * result + Arrays.hashCode(sortFields);
        result = 31 * result + Arrays.hashCode(groupLabels);
        result = 31 * result + Arrays.hashCode(sortLabels);
        result = 31 * result + Arrays.hashCode(groupLabelIds);
        result = 31 * result + Arrays.hashCode(sortLabelIds);
        result = 31 * result + startIndex;
        result = 31 * result + endIndex;
        result = 31 * result + (sortAscending ? 1 : 0);
        result = 31 * result + pageSize;
        result = 31 * result + query.hashCode();
        result = 31 * result + Arrays.hashCode(defaultSortFields);
        result = 31 * result + Arrays.hashCode(filterConditions);
        result = 31 * result + Arrays.hashCode(filterLabelIds);
        result = 31 * result + Arrays.hashCode(filterLabels);
        result = 31 * result + (filterVisible ? 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in SearchState(Parcel) field for field. Null
        // arrays are written with a length of -1 and come back as null, so the "IDs or strings"
        // choice survives the round trip.
        dest.writeStringArray(groupFields);
        dest.writeIntArray(groupLabelIds);
        dest.writeStringArray(groupLabels);
        dest.writeStringArray(sortFields);
        dest.writeIntArray(sortLabelIds);
        dest.writeStringArray(sortLabels);

        dest.writeString(query);

        dest.writeStringArray(defaultSortFields);

        // Booleans are written as an int here and as a byte for filterVisible, and the reader must
        // use readInt and readByte to match.
        dest.writeInt(sortAscending ? 1 : 0);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeInt(pageSize);

        // Conditions are read back through SearchCondition.CREATOR.
        dest.writeTypedArray(filterConditions, flags);

        dest.writeIntArray(filterLabelIds);
        dest.writeStringArray(filterLabels);

        dest.writeByte((byte) (filterVisible ? 1 : 0));
    }

    /**
     * Reads fields in the same sequence that writeToParcel wrote them; any reordering on one side
     * shifts every later value.
     */
    public SearchState(Parcel in) {
        this.groupFields = in.createStringArray();
        this.groupLabelIds = in.createIntArray();
        this.groupLabels = in.createStringArray();
        this.sortFields = in.createStringArray();
        this.sortLabelIds = in.createIntArray();
        this.sortLabels = in.createStringArray();
        this.query = in.readString();
        this.defaultSortFields = in.createStringArray();
        this.sortAscending = in.readInt() != 0;
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.pageSize = in.readInt();
        this.filterConditions = in.createTypedArray(SearchCondition.CREATOR);
        this.filterLabelIds = in.createIntArray();
        this.filterLabels = in.createStringArray();
        this.filterVisible = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<SearchState> CREATOR = new Creator<SearchState>() {
        @Override
        public SearchState createFromParcel(Parcel source) {
            return new SearchState(source);
        }

        @Override
        public SearchState[] newArray(int size) {
            return new SearchState[size];
        }
    };

    /**
     * Code backed builder for search fragment state objects.
     * Requires all necessary information before using {@link #build()}
     *
     */
    public static final class Builder {
        public boolean hasDefaultConditions = false;
        /**
         * build returns this same object, so setters called after build still change the state
         * that was already handed out.
         */
        public final SearchState state = new SearchState();

        /**
         * Label arrays that were never set become empty arrays, and the length checks then apply.
         * Example: sortFields {"name","date"} with no sort labels turns sortLabels into an empty
         * array, and the check at sort labels throws because 2 != 0. With no sort fields and no
         * sort labels, both lengths are 0 and the check passes.
         */
        public SearchState build() {
            if (hasDefaultConditions) {
                String[] conditionFields = new String[0];
                int[] conditionLabels = new int[0];
                String defaultCondition = null;
                if (conditionFields.length != 0) {
                    if (conditionFields.length != conditionLabels.length) {
                        throw new IllegalStateException("Number of additional conditions fields and labels do not match");
                    }
                    // Collect all default condition fields into a single filter condition
                    SearchCondition condition = SearchCondition.EMPTY;
                    int length = conditionFields.length;
                    for (int i = 0; i < length; i++) {
                        String field = conditionFields[i];
                        int label = conditionLabels[i];
                        Preferences.requireNonEmptyString(field);
                        condition.conditions.add(new SearchConditionEntry(field, label));
                        condition.enabled = true;
                    }
                    state.filterConditions = new SearchCondition[]{condition};
                    state.filterLabelIds = new int[]{R.string.category};
                } else if (!TextUtils.isEmpty(defaultCondition)) {
                    throw new IllegalStateException("Defined defaultAdditionalCondition without conditions");
                }
            }
            if (state.sortLabelIds == null && state.sortLabels == null) {
                state.sortLabels = new String[0];
            }
            // Example: sortFields {"name","date"} with no default gives defaultSortFields {"name"}
            // and logs a warning.
            if (state.sortFields.length > 0 && state.defaultSortFields.length == 0) {
                Logger.warn("SearchStateInfo", "Default sort field not defined, using the first field");
                state.defaultSortFields = new String[]{state.sortFields[0]};
            }
            if (state.groupLabelIds == null && state.groupLabels == null) {
                state.groupLabels = new String[0];
            }
            if (state.filterLabelIds == null && state.filterLabels == null) {
                state.filterLabels = new String[0];
            }
            // When IDs and literal labels are both set, each must match the field count on its
            // own.
            if (state.sortLabelIds != null && state.sortFields.length != state.sortLabelIds.length) {
                throw new IllegalStateException("Number of sort fields and labels do not match");
            }
            if (state.sortLabels != null && state.sortFields.length != state.sortLabels.length) {
                throw new IllegalStateException("Number of sort fields and labels do not match");
            }
            if (state.groupLabelIds != null && state.groupFields.length != state.groupLabelIds.length) {
                throw new IllegalStateException("Number of group fields and labels do not match");
            }
            if (state.groupLabels != null && state.groupFields.length != state.groupLabels.length) {
                throw new IllegalStateException("Number of group fields and labels do not match");
            }
            // filterConditions defaults to an empty array, so a state with no filters and no
            // filter labels passes with 0 == 0.
            if (state.filterLabelIds != null && state.filterConditions.length != state.filterLabelIds.length) {
                throw new IllegalStateException("Number of multi filter conditions and their labels do not match");
            }
            if (state.filterLabels != null && state.filterConditions.length != state.filterLabels.length) {
                throw new IllegalStateException("Number of multi filter conditions and their labels do not match");
            }

            return state;
        }

        /**
         * Varargs store the caller's array directly, so passing an existing array shares it with
         * the state.
         */
        public Builder setDefaultSortFields(String... fields) {
            Preferences.requireNonEmpty(fields);
            state.defaultSortFields = fields;
            return this;
        }

        public Builder setSortFields(String... fields) {
            Preferences.requireNonEmpty(fields);
            state.sortFields = fields;
            return this;
        }

        /**
         * A null argument fails with NullPointerException at the length check, and an empty one
         * fails with IllegalArgumentException.
         */
        public Builder setSortLabelIds(int... labelIds) {
            if (labelIds.length == 0)
                throw new IllegalArgumentException("The value cannot be null or empty");
            state.sortLabelIds = labelIds;
            return this;
        }
    }
}
