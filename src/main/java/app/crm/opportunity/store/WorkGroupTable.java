/*
 * Manages four code tables, WorkGroups, SubWorkGroups, SubWorkGroups2 and SubWorkGroups3, whose
 * unique keys grow by one code column per level, from mkg_code up to mk3_code. Each query method
 * reads one table into its model list. It keeps rows that are not dormant plus the row with the
 * given code, and can optionally keep only rows flagged filtered. upsert writes into any of the
 * tables, and create, drop and deleteRows act on all four through the inherited database field.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.activity.model.SubWorkGroup;
import app.activity.model.SubWorkGroup2;
import app.activity.model.SubWorkGroup3;
import app.activity.model.WorkGroup;
import app.communication.BaseDao;
import app.crm.sync.response.WorkGroupColumns;

import java.util.ArrayList;
import java.util.List;

public class WorkGroupTable extends BaseDao implements WorkGroupTableSpec {

  public WorkGroupTable() {
    super(WorkGroupTableSpec.class, true);
  }

  /**
   * Builds "filtered=1 AND (dormant=0 OR col=?)". The parentheses from activeClause matter:
   * without them AND would bind first, and the row with the given code would be returned even when
   * its filtered flag is 0.
   */
  public static String filteredActiveClause(final String mkCodeColumn) {
    return new StringBuilder("filtered=1 AND ").
      append(activeClause(mkCodeColumn)).toString();
  }

  /**
   * The clause holds exactly one ? placeholder, so each caller passes a one-element argument array
   * with the code. The column name is pasted into the SQL text, not bound.
   */
  public static String activeClause(final String mkCodeColumn) {
    return "(dormant=0 OR " + mkCodeColumn + "=?)";
  }

  /**
   * The code only brings back a dormant row; rows are not limited to any mkg or msg code. For
   * example, take a dormant row X with filtered=0 and mk2Code "X": filteredOnly false returns it,
   * and filteredOnly true drops it.
   */
  public List<SubWorkGroup2> queryMk2Groups(boolean filteredOnly, final String mk2Code) {
    final List<SubWorkGroup2> result = new ArrayList<>();
    Cursor subWorkGroups2Cursor = null;

    try {
      subWorkGroups2Cursor = database.query("SubWorkGroups2",
        WorkGroupColumns.subWorkGroup2Columns, filteredOnly ? filteredActiveClause("mk2_code") : activeClause("mk2_code"),
        new String[] { mk2Code }, null, null, null);

      while (subWorkGroups2Cursor.moveToNext()) {
        result.add(new SubWorkGroup2(subWorkGroups2Cursor, false));
      }
    } finally {
      closeCursor(subWorkGroups2Cursor);
    }

    return result;
  }

  /**
   * Follows the same pattern as queryMk2Groups, on SubWorkGroups3 with mk3_code as the code kept
   * visible.
   */
  public List<SubWorkGroup3> queryMk3Groups(boolean filteredOnly, final String mk3Code) {
    final List<SubWorkGroup3> result = new ArrayList<>();
    Cursor subWorkGroups3Cursor = null;

    try {
      subWorkGroups3Cursor = database.query("SubWorkGroups3",
        WorkGroupColumns.subWorkGroup3Columns, filteredOnly ? filteredActiveClause("mk3_code") : activeClause("mk3_code"),
        new String[] { mk3Code }, null, null, null);

      while (subWorkGroups3Cursor.moveToNext()) {
        result.add(new SubWorkGroup3(subWorkGroups3Cursor, false));
      }
    } finally {
      closeCursor(subWorkGroups3Cursor);
    }

    return result;
  }

  /**
   * Follows the same pattern on SubWorkGroups, where msg_code is the code kept visible when
   * dormant.
   */
  public List<SubWorkGroup> queryMsgGroups(boolean filteredOnly, final String msgCode) {
    final List<SubWorkGroup> result = new ArrayList<>();
    Cursor subWorkGroupsCursor = null;

    try {
      subWorkGroupsCursor = database.query("SubWorkGroups",
        WorkGroupColumns.subWorkGroupColumns, filteredOnly ? filteredActiveClause("msg_code") : activeClause("msg_code"),
        new String[] { msgCode }, null, null, null);

      while (subWorkGroupsCursor.moveToNext()) {
        result.add(new SubWorkGroup(subWorkGroupsCursor, false));
      }
    } finally {
      closeCursor(subWorkGroupsCursor);
    }

    return result;
  }

  /**
   * Follows the same pattern on WorkGroups, keyed by mkg_code.
   */
  public List<WorkGroup> queryWorkGroups(boolean filteredOnly, final String mkgCode) {
    final List<WorkGroup> result = new ArrayList<>();
    Cursor workGroupsCursor = null;

    try {
      workGroupsCursor = database.query("WorkGroups",
        WorkGroupColumns.workGroupColumns, filteredOnly ? filteredActiveClause("mkg_code") : activeClause("mkg_code"),
        new String[] { mkgCode }, null, null, null);

      while (workGroupsCursor.moveToNext()) {
        result.add(new WorkGroup(workGroupsCursor, false));
      }
    } finally {
      closeCursor(workGroupsCursor);
    }

    return result;
  }

  // Updates matching rows, inserting a new row only when nothing was updated.
  public final void upsert(final String tableName, final String whereClause, final String[] whereArguments, final ContentValues contentValues) {
    // update returns the number of rows changed, and a row is inserted only when that number is 0.
    // If the where clause matched nothing but the values clash with the table's UNIQUE key,
    // CONFLICT_IGNORE drops the insert without error. The call can then end with nothing written.
    if (database.update(tableName, contentValues, whereClause, whereArguments) <= 0) {
      database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;
    database.execSQL("DROP TABLE IF EXISTS WorkGroups");
    database.execSQL("DROP TABLE IF EXISTS SubWorkGroups");
    database.execSQL("DROP TABLE IF EXISTS SubWorkGroups2");
    database.execSQL("DROP TABLE IF EXISTS SubWorkGroups3");
  }

  @Override public int deleteRows(int version) {
    int result = 0;

    // Version 2 changes nothing and returns 0. Version 3 empties all four tables and returns the
    // summed count. Other versions also return 0.
    switch (version) {
      case 2: {
        break;
      }

      case 3: {
        result += database.delete("WorkGroups", "1", null);
        result += database.delete("SubWorkGroups", "1", null);
        result += database.delete("SubWorkGroups2", "1", null);
        result += database.delete("SubWorkGroups3", "1", null);

        break;
      }
    }

    return result;
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;
    // Each level's UNIQUE key repeats the codes of the levels above it, compared without case. The
    // same msg_code can therefore appear under different mkg_codes.
    database.execSQL("CREATE TABLE IF NOT EXISTS WorkGroups ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "mkg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "mkg_desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "filtered INTEGER NOT NULL DEFAULT 0," +
      "dormant INTEGER NOT NULL DEFAULT 0, " +
      "UNIQUE (mkg_code));");
    database.execSQL("CREATE TABLE IF NOT EXISTS SubWorkGroups ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "mkg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "msg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "msg_desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "filtered INTEGER NOT NULL DEFAULT 0," +
      "dormant INTEGER NOT NULL DEFAULT 0, " +
      "UNIQUE (mkg_code,msg_code));");
    database.execSQL("CREATE TABLE IF NOT EXISTS SubWorkGroups2 ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "mkg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "msg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "mk2_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "mk2_desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "filtered INTEGER NOT NULL DEFAULT 0," +
      "dormant INTEGER NOT NULL DEFAULT 0, " +
      "UNIQUE (mkg_code,msg_code,mk2_code));");
    database.execSQL("CREATE TABLE IF NOT EXISTS SubWorkGroups3 ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "mkg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "msg_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "mk2_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "mk3_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "mk3_desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "filtered INTEGER NOT NULL DEFAULT 0," +
      "dormant INTEGER NOT NULL DEFAULT 0, " +
      "UNIQUE (mkg_code,msg_code,mk2_code,mk3_code));");
  }
}
