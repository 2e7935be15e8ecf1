/*
 * Manages the FieldLabels table, which holds one label per field name. create and drop store the
 * database they are given in the inherited database field, and deleteRows then uses that field.
 */
package app.crm.opportunity.store;

import android.database.sqlite.SQLiteDatabase;

import app.communication.BaseDao;

public class FieldLabelsTable extends BaseDao implements FieldLabelsTableSpec {

  public FieldLabelsTable() {
    super(FieldLabelsTableSpec.class, true);
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;
    database.execSQL("DROP TABLE IF EXISTS FieldLabels");
  }

  @Override public int deleteRows(int version) {
    // Versions 2 and 3 delete every row and return the count, because the where clause "1" is
    // always true. Any other version returns 0.
    switch (version) {
      case 2:
      case 3: {
        return database.delete("FieldLabels", "1", null);
      }

      default: {
        return 0;
      }
    }
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;

    database.execSQL("CREATE TABLE IF NOT EXISTS FieldLabels ( " +
      "fieldName TEXT UNIQUE NOT NULL CHECK (fieldName <> '') COLLATE NOCASE," +
      "fieldLabel TEXT NOT NULL DEFAULT '' COLLATE NOCASE" +
      ");");
  }
}
