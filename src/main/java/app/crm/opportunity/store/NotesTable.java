/*
 * Reads and writes notes, each tied to a parent id and a note type. saveNote chooses between
 * updating a matching row and inserting a new one. findNote reads one note by row id, and
 * queryNotesByType lists the notes of one type and parent, newest date first. Unlike the other
 * tables here, it passes no spec type to its superclass.
 */
package app.crm.opportunity.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.activity.model.Note;
import app.communication.BaseDao;
import app.crm.sync.response.CompanyNotesContract;

import com.braletix.mobile.crm.model.NoteType;

public class NotesTable extends BaseDao {

  public NotesTable() {
    super(null, true);
  }

  public Note findNote(long noteId) {
    final Cursor cursor = database.query("Notes", CompanyNotesContract.projection, "Notes._id=?",
      new String[] { String.valueOf(noteId) }, null, null, null);

    // An id with no row gives null, not an exception, and the cursor is closed in both cases.
    try {
      return cursor.moveToFirst() ? new Note(cursor) : null;
    } finally {
      closeCursor(cursor);
    }
  }

  /**
   * The cursor is returned open, so the caller owns it and must close it.
   */
  public Cursor queryNotesByType(long uniqueId, NoteType noteType) {
    return database.query("Notes", CompanyNotesContract.projection,
      "Notes.noteType=? AND Notes.parentId=?",
      new String[] { noteType.code, String.valueOf(uniqueId) }, null, null, "Notes.date DESC");
  }

  // Returns -1 when an existing row was updated, the new row id on insert, or -2 when nothing was stored.
  public long saveNote(Note note) {
    final ContentValues contentValues = new ContentValues();

    contentValues.put("uuid", note.uuid);
    contentValues.put("noteType", note.noteType.code);
    contentValues.put("parentId", note.parentId);
    contentValues.put("fullName", note.fullName);
    contentValues.put("reference", note.parentReference);
    contentValues.put("kco", note.kco);
    contentValues.put("colPage", note.page);
    contentValues.put("cldLibrary", note.library);
    contentValues.put("text", note.text);
    contentValues.put("colRedFlag", note.isRedFlag ? 1 : 0);
    contentValues.put("date", note.date);
    // 0 = unchanged, 1 = inserted, 2 = updated, 3 = inserted and updated
    contentValues.put("internalStatus", note.isInserted ? (note.isUpdated ? 3 : 1) : (note.isUpdated ? 2 : 0));
    contentValues.put("photo", note.photo);

    // A note with a row id is matched only by that id. If no row has that id, the uuid and page
    // matches are skipped and the note goes on to the insert, which gets a fresh _id because
    // contentValues holds no _id.
    if (note.id != -1) {
      final int affectedRows = database.update("Notes", contentValues, "Notes._id=?",
        new String[] { String.valueOf(note.id) });

      if (affectedRows > 0) {
        return -1L;
      }
    } else {
      // A note without an id first tries its non-empty uuid, limited to the same note type and
      // parent. The same uuid under another parent is left untouched.
      if (!TextUtils.isEmpty(note.uuid)) {
        final int affectedRows = database.update("Notes", contentValues,
          "Notes.noteType=? AND Notes.parentId=? AND Notes.uuid=?",
          new String[] { note.noteType.code, String.valueOf(note.parentId), note.uuid });

        if (affectedRows > 0) {
          return -1L;
        }
      }

      // If the uuid matched nothing, a note for which hasPage() is true is next matched on kco,
      // page and library, under the same type and parent.
      if (note.hasPage()) {
        final int affectedRows = database.update("Notes", contentValues,
          "Notes.noteType=? AND Notes.parentId=? AND Notes.kco=? AND Notes.colPage=? AND Notes.cldLibrary=?",
          new String[] { note.noteType.code, String.valueOf(note.parentId),
            String.valueOf(note.kco), String.valueOf(note.page), note.library });

        if (affectedRows > 0) {
          return -1L;
        }
      }
    }

    // With CONFLICT_IGNORE, an ignored row yields -1. That value is mapped to -2 below so that
    // callers can tell it apart from the -1 that means an update.
    final long id = database.insertWithOnConflict("Notes", null,
      contentValues, SQLiteDatabase.CONFLICT_IGNORE);

    if (id > -1) {
      return id;
    }

    return -2L;
  }

  @Override public void drop(final SQLiteDatabase database) {
    this.database = database;
    database.execSQL("DROP TABLE IF EXISTS Notes");
  }

  @Override public int deleteRows(int version) {
    // Version 2 keeps only notes whose parentId is the _id of a Companies row with myData=1 and
    // deletes the rest. Version 3 deletes all notes. Other versions return 0.
    switch (version) {
      case 2: {
        return database.delete("Notes", "NOT EXISTS (SELECT Companies._id FROM Companies WHERE Companies._id=Notes.parentId AND Companies.myData=1)", null);
      }

      case 3: {
        return database.delete("Notes", "1", null);
      }

      default: {
        return 0;
      }
    }
  }

  @Override public void create(final SQLiteDatabase database) {
    this.database = database;

    database.execSQL("CREATE TABLE IF NOT EXISTS Notes ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "uuid TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "noteType TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "reference INTEGER NOT NULL DEFAULT 0," +
      "fullName TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "parentId INTEGER NOT NULL DEFAULT -1," +
      "kco INTEGER NOT NULL DEFAULT 0," +
      "colPage INTEGER NOT NULL DEFAULT 0," +
      "cldLibrary TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "text TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
      "date INTEGER NOT NULL," +
      "colRedFlag INTEGER NOT NULL DEFAULT 0," +
      "internalStatus INTEGER NOT NULL DEFAULT 0," +
      "photo TEXT NOT NULL DEFAULT '' COLLATE NOCASE" +
      ");");

    // The index serves the uuid match in saveNote.
    database.execSQL("CREATE INDEX IF NOT EXISTS uuidIndex ON Notes (uuid);");
  }
}
