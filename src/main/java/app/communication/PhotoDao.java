/*
 * Creates, upgrades and drops the Photo table, and can delete all of its rows. upgrade adds each
 * column that an older table lacks, one ALTER at a time. The constructor passes false as the
 * enabled flag, so this object is never bound in the registry and deleteRows only logs.
 */
package app.communication;

import android.database.sqlite.SQLiteDatabase;

import app.base.BaseApplication;
import app.log.Logger;
import app.sync.PhotoStore;

import com.belroren.mcommons.controller.datahandling.Preferences;

import java.util.ArrayList;
import java.util.List;

public class PhotoDao extends BaseDao implements PhotoStore, DatabaseTable
{

	public PhotoDao()
	{
		// Registers under PhotoStore only when enabled, and enabled is false here.
		super(PhotoStore.class, false);
		boolean debugLogging = BaseApplication.debugLogging;
	}

	@Override
	public void create(SQLiteDatabase db)
	{
		this.database = db;
		// photoUUID, doc_docid, switcher, text_info and the toggle columns have NOT NULL defaults,
		// so rows inserted without them still get values.
		db.execSQL("CREATE TABLE IF NOT EXISTS Photo ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "photoUUID TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "kco INTEGER NULL,"
				+ "parent_id TEXT NULL COLLATE NOCASE,"
				+ "type INTEGER NULL,"
				+ "path TEXT NULL,"
				+ "creation_date INTEGER NULL,"
				+ "description TEXT NULL,"
				+ "tag TEXT NULL,"
				+ "is_tag_required INTEGER NULL,"
				+ "dm_pagelistRowid TEXT NULL,"
				+ "doc_docid INTEGER NOT NULL DEFAULT -1,"
				+ "switcher INTEGER NOT NULL DEFAULT 0,"
				+ "text_info TEXT NOT NULL DEFAULT '' COLLATE NOCASE,"
				+ "isToggleRequired INTEGER NOT NULL DEFAULT 0,"
				+ "toggleValue TEXT NOT NULL DEFAULT '' COLLATE NOCASE"
				+ ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db)
	{
		// Stores the handle first so that later deleteRows calls use this database.
		super.upgrade(db);
		if (db != null)
		{
			// Each column is checked before it is added. A repeated upgrade therefore skips
			// columns that already exist instead of failing on a duplicate ALTER.
			boolean bSwitcher = Preferences.hasColumn(db, "Photo", "switcher");
			if (!bSwitcher)
			{
				// SQLite accepts a NOT NULL column added by ALTER only when it has a non-null
				// default. Existing rows take that default.
				db.execSQL("ALTER TABLE Photo ADD switcher INTEGER NOT NULL DEFAULT 0;");
			}
			bSwitcher = Preferences.hasColumn(db, "Photo", "text_info");
			if (!bSwitcher)
			{
				db.execSQL("ALTER TABLE Photo ADD text_info TEXT NOT NULL DEFAULT '' COLLATE NOCASE;");
			}
			bSwitcher = Preferences.hasColumn(db, "Photo", "photoUUID");
			if (!bSwitcher)
			{
				db.execSQL("ALTER TABLE Photo ADD photoUUID TEXT NOT NULL DEFAULT '' COLLATE NOCASE;");
			}
			bSwitcher = Preferences.hasColumn(db, "Photo", "doc_docid");
			if (!bSwitcher)
			{
				db.execSQL("ALTER TABLE Photo ADD doc_docid INTEGER NOT NULL DEFAULT -1");
			}
			bSwitcher = Preferences.hasColumn(db, "Photo", "isToggleRequired");
			if(!bSwitcher)
			{
				db.execSQL("ALTER TABLE Photo ADD isToggleRequired INTEGER NOT NULL DEFAULT 0");
			}
			bSwitcher = Preferences.hasColumn(db, "Photo", "toggleValue");
			if(!bSwitcher)
			{
				db.execSQL("ALTER TABLE Photo ADD toggleValue TEXT NOT NULL DEFAULT '' COLLATE NOCASE");
			}
		}
	}

	@Override
	public void drop(SQLiteDatabase db)
	{
		this.database = db;
		db.execSQL("DROP TABLE IF EXISTS Photo");
	}

	@Override
	public int deleteRows(int flags)
	{
		int count = 0;
		// Only flags value 3 deletes anything. Any other value returns 0 without touching the
		// database.
		if (flags == 3)
		{
			if (this.enabled)
			{
				this.database.beginTransaction();
				List<String> paths = new ArrayList<>();
				try
				{
					// The "1" where-clause removes every photo row, and the count is the number
					// deleted.
					count += this.database.delete("Photo", "1", null);
					this.database.setTransactionSuccessful();
				}
				finally
				{
					this.database.endTransaction();
				}
			}
			else
			{
				Logger.debug("PhotoDAO", "Photos is not enabled");
			}
		}
		return count;
	}

}
