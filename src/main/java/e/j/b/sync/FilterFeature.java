/*
 * Declares the Filter table's name, its columns and the create and drop SQL used by FilterTable.
 * filter_id is an INTEGER PRIMARY KEY, so it identifies each row, and a replacing insert
 * overwrites the row with that id.
 */
package e.j.b.sync;

public interface FilterFeature {

    String TABLE = "Filter";

    String COL_FILTER_ID = "filter_id";
    String COL_SEARCH_TEXT = "search_text";
    String COL_GROUP_BY = "group_by";
    String COL_SORT_BY = "sort_by";
    String COL_CONDITION = "condition";
    String COL_BOOLEAN_FILTER = "boolean_filter";
    String COL_BOOLEAN_FILTER_2 = "another_boolean_filter";

    /**
     * Text columns default to an empty string and compare case-insensitively, and the two flags
     * are integers defaulting to 0.
     */
    String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ( " +
            COL_FILTER_ID + " INTEGER PRIMARY KEY," +
            COL_SEARCH_TEXT + " TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
            COL_GROUP_BY + " TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
            COL_SORT_BY + " TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
            COL_CONDITION + " TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
            COL_BOOLEAN_FILTER + " INTEGER DEFAULT 0, " +
            COL_BOOLEAN_FILTER_2 + " INTEGER DEFAULT 0" +
            ");";

    String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE;
}
