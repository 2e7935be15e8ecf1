/*
 * Robolectric tests of CacheHelper against a database file named test-cache, run under a plain
 * Application. Store adds one FilterTable of its own and upgrades by dropping and recreating all
 * tables. The tests check that reopening a file hands each table the open database and keeps
 * stored sync dates, that deleting the configuration rows forgets only the configuration sync
 * dates, and that a version change up or down leaves empty tables that still accept writes.
 */
package app.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheHelperTest {

    /** A store with one table of its own, upgraded like CrmDatabase: drop all, create all. */
    static class Store extends CacheHelper {
        /**
         * Reassigned on each getTables call, so it refers to the table list built most recently.
         */
        FilterTable own;

        Store(Context context, int version) {
            super(context, "test-cache", version);
        }

        @Override
        public List<DatabaseTable> getTables() {
            // A new table object on each call, so each store instance gets a table of its own.
            own = new FilterTable();
            return Collections.<DatabaseTable>singletonList(own);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTables(db);
            createTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTables(db);
            super.onDowngrade(db, oldVersion, newVersion);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reopeningAnExistingFileHandsEveryTableTheDatabase() {
        // Both stores use the same file name, so the second opens the file the first one wrote.
        Store first = new Store(context, 1);
        first.ensureOpen();
        first.syncDates.putValue("D", 1, "Notes", "", "2024-01-01");
        first.close();

        Store second = new Store(context, 1);
        second.ensureOpen();
        // Reopening an existing file skips table creation, yet the extra table and the config
        // store must still receive the database.
        assertSame(second.database, second.own.database);
        assertSame(second.database, second.configStore.database);
        assertEquals("2024-01-01", second.syncDates.getValue("D", 1, "Notes", ""));
        second.close();
    }

    @Test
    public void clearingTheConfigurationForgetsOnlyItsSyncDates() {
        BaseApplication.analyticsEnabled = true;
        Store store = new Store(context, 1);
        store.ensureOpen();
        // A configuration sync date keyed by CONFIG_ID and a configuration name; the
        // CompanyActivities date written next checks that it survives.
        store.setLastUpdate("D", 1, CacheHelper.CONFIG_ID, "CONFIG_u1_7", "T1");
        store.syncDates.putValue("D", 1, "CompanyActivities", "", "T2");
        assertEquals("T1", store.getLastUpdate("D", 1, CacheHelper.CONFIG_ID, "CONFIG_u1_7"));

        // After deleteRows(3) on the config store, the configuration date must read as empty while
        // the CompanyActivities date stays.
        store.configStore.deleteRows(3);

        // A missing sync date reads back as the empty string, not null.
        assertEquals("", store.getLastUpdate("D", 1, CacheHelper.CONFIG_ID, "CONFIG_u1_7"));
        assertEquals("T2", store.syncDates.getValue("D", 1, "CompanyActivities", ""));
        store.close();
    }

    @Test
    public void upgradeAndDowngradeLeaveEmptyUsableTables() {
        Store old = new Store(context, 1);
        old.ensureOpen();
        old.syncDates.putValue("D", 1, "Notes", "", "T");
        old.close();

        // Opening the same file at version 2 runs onUpgrade, which drops and recreates, so the
        // Notes date written at version 1 is gone.
        Store upgraded = new Store(context, 2);
        upgraded.ensureOpen();
        assertEquals(0, DatabaseUtils.queryNumEntries(upgraded.database, "Sync_Dates"));
        // Writing after the upgrade shows that the recreated table accepts rows.
        upgraded.syncDates.putValue("D", 1, "Notes", "", "T");
        upgraded.close();

        // Going back to version 1 after 2 runs onDowngrade, which drops the tables before the base
        // downgrade runs.
        Store downgraded = new Store(context, 1);
        downgraded.ensureOpen();
        assertEquals(0, DatabaseUtils.queryNumEntries(downgraded.database, "Sync_Dates"));
        // filterTable, too, must hold a database after the downgrade.
        assertNotNull(downgraded.filterTable.database);
        downgraded.close();
    }
}
