/*
 * Keeps office type codes with their descriptions and reads them all back as OfficeType objects.
 * Creating, dropping and clearing the table go through the inherited database field.
 */
package app.crm.opportunity.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.activity.model.OfficeType;
import app.communication.BaseDao;
import app.crm.sync.response.OfficeTypesContract;

import java.util.ArrayList;
import java.util.List;

public class OfficeTypesTable extends BaseDao implements OfficeTypesTableSpec {

  public OfficeTypesTable() {
    super(OfficeTypesTableSpec.class, true);
  }

  public List<OfficeType> getOfficeTypes() {
    // With no where clause or ORDER BY, every row comes back in whatever order SQLite yields. An
    // empty table gives an empty list.
    final Cursor cursor = database.query("OfficeTypes", OfficeTypesContract.projection, null, null, null, null, null);
    final List<OfficeType> result = new ArrayList<>();

    try {
      while (cursor.moveToNext()) {
        result.add(new OfficeType(cursor));
      }
    } finally {
      closeCursor(cursor);
    }

    return result;
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;
    database.execSQL("DROP TABLE IF EXISTS OfficeTypes");
  }

  @Override public int deleteRows(int version) {
    switch (version) {
      case 3: {
        return database.delete("OfficeTypes", "1", null);
      }

      default: {
        return 0;
      }
    }
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;

    // code is the primary key and, unlike the other lookup tables here, has no NOCASE collation.
    // Codes that differ only in case are therefore distinct rows.
    database.execSQL("CREATE TABLE IF NOT EXISTS OfficeTypes ( " +
      "code TEXT PRIMARY KEY, " +
      "description TEXT NOT NULL DEFAULT ''" +
      ");");
  }
}
