package app.communication;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseTable {
    /**
     * Creates the table.
     *
     * @param db The database.
     */
    void create(SQLiteDatabase db);

    void upgrade(SQLiteDatabase db);

    /**
     * Removes the table.
     *
     * @param db The database.
     */
    void drop(SQLiteDatabase db);

    /**
     * Implementations here act only on clearDataType 3 and return the number of rows deleted.
     */
    int deleteRows(int clearDataType);

    boolean isEnabled();
}
