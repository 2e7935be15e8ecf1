/*
 * Owns four lookup tables of the same shape: MarketSectors, ProjectOrigins, WinProbabilities and
 * Grade. Each row is a code, a description and a dormant flag. Because the shapes match,
 * queryByCode takes a table name and reads any of the four into CodeDescription items. create and
 * drop act on all four tables at once through the inherited database field.
 */
package app.crm.opportunity.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.activity.model.CodeDescription;
import app.communication.BaseDao;
import app.crm.sync.response.GradeContract;

import java.util.ArrayList;
import java.util.List;

public class MarketSectorsTable extends BaseDao implements MarketSectorsTableSpec {

  public MarketSectorsTable() {
    super(MarketSectorsTableSpec.class, true);
  }

  // Active rows of the given table, plus the row with the given code even if dormant.
  public final List<CodeDescription> queryByCode(final String table, final String value) {
    final List<CodeDescription> result = new ArrayList<>();
    // The cursor starts as null so that the finally block can reach it whether or not the query
    // returned.
    Cursor cursor = null;

    try {
      // For example, with A active and B and C dormant, the value "B" yields A and B. The code
      // match ignores case because the column collates NOCASE. No ORDER BY is given, so SQLite
      // decides the row order.
      cursor = database.query(table, GradeContract.basicProjection,
        "dormant=0 OR code=?",
        new String[] { value }, null, null, null);

      while (cursor.moveToNext()) {
        result.add(new CodeDescription(cursor));
      }
    } finally {
      closeCursor(cursor);
    }

    return result;
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;

    database.execSQL("DROP TABLE IF EXISTS MarketSectors");
    database.execSQL("DROP TABLE IF EXISTS ProjectOrigins");
    database.execSQL("DROP TABLE IF EXISTS WinProbabilities");
    database.execSQL("DROP TABLE IF EXISTS Grade");
  }

  @Override public int deleteRows(int version) {
    int result = 0;

    // Only version 3 clears the four tables, adding their deleted-row counts into one total. Any
    // other version returns 0.
    switch (version) {
      case 3: {
        result += database.delete("MarketSectors", "1", null);
        result += database.delete("ProjectOrigins", "1", null);
        result += database.delete("WinProbabilities", "1", null);
        result += database.delete("Grade", "1", null);

        break;
      }
    }

    return result;
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;

    // In each table, code is unique and compared without case.
    database.execSQL("CREATE TABLE IF NOT EXISTS MarketSectors ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "dormant INTEGER NOT NULL DEFAULT 0, UNIQUE (code));");

    database.execSQL("CREATE TABLE IF NOT EXISTS ProjectOrigins ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "dormant INTEGER NOT NULL DEFAULT 0, UNIQUE (code));");

    database.execSQL("CREATE TABLE IF NOT EXISTS WinProbabilities ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "dormant INTEGER NOT NULL DEFAULT 0, UNIQUE (code));");

    database.execSQL("CREATE TABLE IF NOT EXISTS Grade ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "code TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "dormant INTEGER NOT NULL DEFAULT 0, UNIQUE (code));");
  }
}
