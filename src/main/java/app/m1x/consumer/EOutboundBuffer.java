/*
 * SQLite store behind the outbound buffer; getInstance hands out one shared helper, built on the
 * application context. The constructor opens the database at once, so the table is created or
 * upgraded on first use of the instance. Each row is keyed by its unique transaction_id. remove
 * deletes a row by that id, and describe sums up the pending rows per service and operation as one
 * line of text.
 */
package app.m1x.consumer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The outbound buffer: requests saved to be sent later, one row per transaction in the
 * Submit_Requests table, sent in the order of date_time_request by M1xBufferFlushService.
 */
public class EOutboundBuffer extends SQLiteOpenHelper {

    /**
     * Set lazily by getInstance; it is synchronized, so concurrent first calls still build only
     * one helper.
     */
    public static EOutboundBuffer instance;

    public final Context context;
    /**
     * Opened once, in the constructor, and kept for every later call.
     */
    public final SQLiteDatabase database;
    /**
     * When set, every request added to the buffer schedules a flush.
     */
    public boolean autoFlush = true;

    public EOutboundBuffer(Context context) {
        // Raising the version runs onUpgrade, which discards every pending request.
        super(context, "M1xOutboundBuffer", null, 1);
        this.context = context;
        this.database = getWritableDatabase();
    }

    public static synchronized EOutboundBuffer getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared instance holds no activity.
            instance = new EOutboundBuffer(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // transaction_id is UNIQUE, so a second row with the same id fails to insert.
        // date_time_request is TEXT, so ordering by it compares text.
        db.execSQL("CREATE TABLE Submit_Requests ("
                + "transaction_id TEXT NOT NULL UNIQUE,"
                + "app_name TEXT NOT NULL,"
                + "session_id TEXT,"
                + "operation TEXT NOT NULL,"
                + "serialized_header TEXT NOT NULL,"
                + "serialized_body TEXT,"
                + "file_type INTEGER,"
                + "file_path TEXT,"
                + "delete_file_after_send INTEGER,"
                + "request_type INTEGER,"
                + "pass_through INTEGER,"
                + "asynchronous INTEGER,"
                + "tag TEXT,"
                + "date_time_request TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pending rows are not migrated; they are dropped along with the table.
        db.execSQL("DROP TABLE IF EXISTS Submit_Requests");
        onCreate(db);
    }

    public void remove(String transactionId) {
        // An unknown id deletes nothing.
        database.delete("Submit_Requests", "transaction_id=?", new String[]{transactionId});
    }

    /**
     * Lists the pending requests per service and operation, e.g. "M1xPassThrough:mku020=2".
     */
    public String describe() {
        StringBuilder description = new StringBuilder();
        // There is no ORDER BY, so the order of the entries is not fixed; an empty table gives "".
        Cursor cursor = database.rawQuery("SELECT app_name, operation, COUNT(*) FROM Submit_Requests GROUP BY app_name, operation", new String[0]);
        try {
            while (cursor.moveToNext()) {
                if (description.length() > 0) {
                    description.append(", ");
                }
                // Each entry reads as app_name:operation=count, with entries separated by ", ".
                description.append(cursor.getString(0)).append(':').append(cursor.getString(1)).append('=').append(cursor.getInt(2));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return description.toString();
    }

}
