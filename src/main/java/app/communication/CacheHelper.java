package app.communication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local SQLite cache: the tables of the subclass (getTables) and the common ones. Every table
 * gets the open database through create or upgrade.
 */
public abstract class CacheHelper extends SQLiteOpenHelper {

    /**
     * The id under which the configuration's sync dates are stored.
     */
    public static final int CONFIG_ID = -1;

    public final Context context;

    public final MobileSetupDao configStore;

    public final FilterTable filterTable;

    public final SyncDatesTable syncDates;

    public final List<DatabaseTable> tables;

    /**
     * Set when the database opens, see ensureOpen().
     */
    public SQLiteDatabase database;

    public CacheHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
        configStore = new MobileSetupDao(CONFIG_ID);
        filterTable = new FilterTable();
        syncDates = new SyncDatesTable();
        tables = new ArrayList<>(getTables());
        tables.addAll(Arrays.asList(configStore, filterTable, syncDates,
                new LocationUpdatesTable(), new PhotoDao()));
    }

    /**
     * The tables of the subclass. Called once, from the constructor.
     */
    public abstract List<DatabaseTable> getTables();

    /**
     * Opens the database unless it is open; creating, upgrading and opening run here.
     */
    public synchronized void ensureOpen() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        database = db;
        for (DatabaseTable table : tables) {
            table.upgrade(db);
        }
    }

    /**
     * Recreates the tables, which the subclass drops before calling this.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        for (DatabaseTable table : tables) {
            table.create(db);
        }
    }

    public void dropTables(SQLiteDatabase db) {
        for (DatabaseTable table : tables) {
            table.drop(db);
        }
    }

    public String getLastUpdate(String domain, int kco, int configId, String key) {
        ensureOpen();
        return syncDates.getValue(domain, kco, String.valueOf(configId), key);
    }

    public void setLastUpdate(String domain, int kco, int configId, String key, String value) {
        ensureOpen();
        syncDates.putValue(domain, kco, String.valueOf(configId), key, value);
    }
}
