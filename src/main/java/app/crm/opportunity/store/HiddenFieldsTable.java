/*
 * Records which field names are hidden for each entity number, one row per pair.
 * insertHiddenFields writes the rows, and the table is built, dropped and cleared through the
 * inherited database field.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.communication.BaseDao;

import java.util.Set;

public class HiddenFieldsTable extends BaseDao implements HiddenFieldsTableSpec {

  public HiddenFieldsTable() {
    super(HiddenFieldsTableSpec.class, true);
  }

  public void insertHiddenFields(final Set<String> hiddenFields, final int entity) {
    final ContentValues contentValues = new ContentValues();

    // One ContentValues object is reused, and both keys are overwritten on every pass. A pair that
    // already exists breaks UNIQUE (entity, fieldName), with names compared without case; insert
    // then returns -1 and the loop goes on. An empty set inserts nothing.
    for (final String hiddenField : hiddenFields) {
      contentValues.put("entity", entity);
      contentValues.put("fieldName", hiddenField);
      database.insert("HiddenFields", null, contentValues);
    }
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;
    database.execSQL("DROP TABLE IF EXISTS HiddenFields");
  }

  @Override public int deleteRows(int version) {
    switch (version) {
      case 2:
      case 3: {
        return database.delete("HiddenFields", "1", null);
      }

      default: {
        return 0;
      }
    }
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;

    database.execSQL("CREATE TABLE IF NOT EXISTS HiddenFields ( " +
      "entity INTEGER NOT NULL, " +
      "fieldName TEXT NOT NULL CHECK (fieldName <> '') COLLATE NOCASE, " +
      "UNIQUE (entity,fieldName)" +
      ");");
  }
}
