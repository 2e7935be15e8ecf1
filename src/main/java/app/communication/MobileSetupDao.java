/*
 * Stores configuration definitions and per-domain configuration values in two SQLite tables. sync
 * inserts or deletes rows in one transaction. query merges definition defaults with the user, job,
 * company and group values into a map keyed by code. deleteRows clears both tables and also asks
 * the resolved SetupDataStore to delete the rows for configId. Every data method does nothing when
 * enabled is false, which comes from BaseApplication.analyticsEnabled.
 */
package app.communication;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;

import app.base.BaseApplication;
import app.log.Logger;
import app.search2.ConfigDefinition;
import app.sync.SetupDataStore;
import e.j.b.sync.SyncClient;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.Map;

public class MobileSetupDao extends BaseDao implements DataAccessObject
{

	public final int configId;

	public MobileSetupDao( int configId )
	{
		// Binds this object under SyncClient only when the analytics flag is on.
		super( SyncClient.class, BaseApplication.analyticsEnabled );
		this.configId = configId;
	}

	@Override
	public void create( SQLiteDatabase db )
	{
		this.database = db;
		// domain is COLLATE NOCASE, so both the primary key and the later domain=? lookups treat
		// domain text case-insensitively.
		db.execSQL( "CREATE TABLE IF NOT EXISTS Config_Definitions ("
			+ "domain TEXT NOT NULL COLLATE NOCASE,"
			+ "mcd_code TEXT NOT NULL,"
			+ "mcd_datatype TEXT NULL,"
			+ "mcd_default TEXT NULL,"
			+ "PRIMARY KEY (domain, mcd_code));" );
		// With CONFLICT_REPLACE, a new row whose domain, kco, mcd_code, mcv_key1 and mcv_rtype all
		// match an existing row replaces that row.
		db.execSQL( "CREATE TABLE IF NOT EXISTS Config_Values ("
			+ "domain TEXT NOT NULL COLLATE NOCASE,"
			+ "kco INTEGER NULL,"
			+ "mcd_code TEXT NOT NULL,"
			+ "mcv_key1 TEXT NOT NULL,"
			+ "mcv_key2 TEXT NULL,"
			+ "mcv_key3 TEXT NULL,"
			+ "mcv_rtype TEXT NOT NULL,"
			+ "mcv_value TEXT NOT NULL,"
			+ "PRIMARY KEY (domain, kco, mcd_code, mcv_key1, mcv_rtype));" );
	}

	@Override
	public void drop( SQLiteDatabase db )
	{
		this.database = db;
		db.execSQL( "DROP TABLE IF EXISTS Config_Definitions" );
		db.execSQL( "DROP TABLE IF EXISTS Config_Values" );
	}

	@Override
	public int deleteRows( int flags )
	{
		int count = 0;
		// Resolved before the enabled check, so the lookup happens even when nothing is deleted.
		SetupDataStore syncer = registry.resolve( SetupDataStore.class );
		database.beginTransaction();
		try
		{
			if ( enabled )
			{
				// The "1" where-clause matches every row, and delete then returns the number of
				// rows removed.
				count += database.delete( "Config_Definitions", "1", null );
				count += database.delete( "Config_Values", "1", null );
			}
			if ( enabled )
			{
				// Runs inside the same transaction, so an exception thrown here skips
				// setTransactionSuccessful and rolls back the two table deletes.
				count += syncer.deleteForConfig( configId );
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return count;
	}

	@Override
	public int sync( List<ConfigDefinition> cdList, List<app.search2.ConfigValue> cvList, String domain, int syncFlags )
	{
		// Counts the rows inserted or deleted. For flag 0 with two definitions and three values,
		// the count is at most 5.
		int count = 0;
		if ( enabled )
		{
			database.beginTransaction();
			try
			{
				// 0: insert or replace the given rows
				if ( syncFlags == 0 )
				{
					for ( ConfigDefinition cd : cdList )
					{
						ContentValues values = new ContentValues();
						values.put( "domain", domain );
						values.put( "mcd_code", cd.code );
						values.put( "mcd_datatype", cd.dataType );
						values.put( "mcd_default", cd.defaultValue );
						// A return value of -1 marks a failed insert, which is not counted.
						if ( database.insertWithOnConflict( "Config_Definitions", null, values, SQLiteDatabase.CONFLICT_REPLACE ) != -1 )
						{
							count++;
						}
					}
					for ( app.search2.ConfigValue cv : cvList )
					{
						ContentValues values = new ContentValues();
						values.put( "domain", domain );
						values.put( "kco", cv.version );
						values.put( "mcd_code", cv.key );
						values.put( "mcv_key1", cv.value );
						values.put( "mcv_key2", cv.hint );
						values.put( "mcv_key3", cv.description );
						values.put( "mcv_rtype", cv.group );
						values.put( "mcv_value", cv.subGroup );
						if ( database.insertWithOnConflict( "Config_Values", null, values, SQLiteDatabase.CONFLICT_REPLACE ) != -1 )
						{
							count++;
						}
					}
				}
				// 1: delete the given rows
				else if ( syncFlags == 1 )
				{
					// Deleting a definition also removes all of its values in that domain,
					// whatever their version or key.
					for ( ConfigDefinition cd : cdList )
					{
						count += database.delete( "Config_Definitions", "domain=? AND mcd_code=?", new String[] { domain, cd.code } );
						count += database.delete( "Config_Values", "domain=? AND mcd_code=?", new String[] { domain, cd.code } );
					}
					for ( app.search2.ConfigValue cv : cvList )
					{
						// Removes one value row by its full primary key. The version is passed as
						// text because selection arguments are strings.
						count += database.delete( "Config_Values", "domain=? AND kco=? AND mcd_code=? AND mcv_key1=? AND mcv_rtype=?",
							new String[] { domain, Integer.toString( cv.version ), cv.key, cv.value, cv.group } );
					}
				}
				// A syncFlags value other than 0 or 1 changes nothing, yet the empty transaction
				// still commits and the method returns 0.
				database.setTransactionSuccessful();
			}
			finally
			{
				database.endTransaction();
			}
		}
		else
		{
			Logger.debug( "MobileSetupDAO", "Mobile setup is not enabled" );
		}
		return count;
	}

	@Override
	public Map<String, ConfigValue> query( String user, String domain, int version )
	{
		Map<String, ConfigValue> map = new ArrayMap<>();
		Cursor cursor = null;
		try
		{
			if ( enabled )
			{
				// Reads definitions from every domain. A code defined in several domains keeps the
				// default from the last row read.
				cursor = database.rawQuery( "SELECT mcd_code, mcd_default FROM Config_Definitions", null );
				while ( cursor != null && cursor.moveToNext() )
				{
					String code = cursor.getString( 0 );
					String defval = cursor.getString( 1 );
					map.put( code, new ConfigValue( code, null, defval, null, null ) );
				}
				// The first cursor is closed here because the variable is reassigned next; the
				// finally block closes only the second one.
				closeCursor( cursor );
				cursor = database.rawQuery( "SELECT mcd_code, mcv_value, mcv_key1, mcv_rtype  FROM Config_Values WHERE domain=? AND kco=?", new String[] { domain,
					Integer.toString( version ) } );
				while ( cursor != null && cursor.moveToNext() )
				{
					String code = cursor.getString( 0 );
					String value = cursor.getString( 1 );
					String key1 = cursor.getString( 2 );
					String group = cursor.getString( 3 );
					ConfigValue cv = map.get( code );
					// A value whose code has no definition still gets an entry, with a null
					// default.
					if ( cv == null )
					{
						Logger.warn( "MobileSetupDAO", "Missing configuration definition for: " + code );
						cv = new ConfigValue( code, null, null, null, null );
						map.put( code, cv );
					}
					// A USER row counts only when key1 equals the given user, ignoring case. USER
					// rows for other users match none of the later branches and are dropped.
					if ( group.equalsIgnoreCase( "USER" ) && key1.equalsIgnoreCase( user ) )
					{
						// For single-value fields, a later row with the same code and group
						// overwrites an earlier one.
						cv.userValue = value;
					}
					else if ( group.equalsIgnoreCase( "JOB" ) )
					{
						// Job values are kept per key1, so several jobs can each hold their own
						// value for one code.
						cv.jobValues.put( key1, value );
					}
					else if ( group.equalsIgnoreCase( "CO" ) )
					{
						cv.companyValue = value;
					}
					else if ( group.equalsIgnoreCase( "G" ) )
					{
						cv.groupValue = value;
					}
				}
			}
			else
			{
				Logger.debug( "MobileSetupDAO", "Mobile setup is not enabled" );
			}
		}
		finally
		{
			closeCursor( cursor );
		}
		return map;
	}

}
