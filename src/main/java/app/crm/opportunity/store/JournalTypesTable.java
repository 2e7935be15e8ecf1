/*
 * Manages the JournalTypes table. Each row holds a type code, a description, task and dormant
 * flags, and an allowed-workbenches text. The table is created, dropped and cleared through the
 * inherited database field.
 */
package app.crm.opportunity.store;

import android.database.sqlite.SQLiteDatabase;

import app.communication.BaseDao;

public class JournalTypesTable extends BaseDao implements JournalTypesTableSpec {

  public JournalTypesTable() {
    super(JournalTypesTableSpec.class, true);
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;
    database.execSQL("DROP TABLE IF EXISTS JournalTypes");
  }

  @Override public int deleteRows(int version) {
    // Only version 3 clears the table and returns the number of rows removed. Version 2 and every
    // other version return 0.
    switch (version) {
      case 3: {
        return database.delete("JournalTypes", "1", null);
      }

      default: {
        return 0;
      }
    }
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;
    // typeCode is unique without regard to case, because the column collates NOCASE.
    database.execSQL("CREATE TABLE IF NOT EXISTS JournalTypes ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "actType TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "typeCode TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "typeDescr TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "isTask INTEGER NOT NULL DEFAULT 0," +
      "dormant INTEGER NOT NULL DEFAULT 0," +
      "allowedWorkbenches TEXT NOT NULL DEFAULT '' COLLATE NOCASE, UNIQUE (typeCode));");
  }
}
