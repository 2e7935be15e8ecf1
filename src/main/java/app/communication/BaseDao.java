/*
 * Base class for database table helpers. The constructor checks that this object is a subtype of
 * the given interface and, only when enabled, binds it under that interface in a service registry.
 * create, drop or upgrade store the database handle that subclass queries then use, so one of them
 * has to run before any query.
 */
package app.communication;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao implements DatabaseTable
{

	public final boolean enabled;

	/**
	 * Built over the shared ServiceRegistry instance; subclasses resolve their collaborators
	 * through it.
	 */
	public final ServiceLocator<ServiceRegistry> registry;

	/**
	 * Starts null and is set by create, drop or upgrade in this class or a subclass.
	 */
	public SQLiteDatabase database;

	public BaseDao( Class<?> clazz, boolean enabled )
	{
		super();
		this.enabled = enabled;
		this.registry = new ServiceLocator<>( ServiceRegistry.getInstance(), ServiceRegistry.factory );
		if ( clazz != null )
		{
			// A clazz that this object does not implement throws at construction instead of
			// binding a wrong type.
			if ( !clazz.isAssignableFrom( getClass() ) )
			{
				throw new RuntimeException( "Invalid given class" );
			}
			// Register this DAO under the given interface
			if ( enabled )
			{
				registry.bind( clazz, this );
			}
		}
	}

	public static void closeCursor( Cursor cursor )
	{
		// Accepts null and already closed cursors, so callers can call it from finally blocks
		// without checks.
		if ( cursor != null && !cursor.isClosed() )
		{
			cursor.close();
		}
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		// Every instance of the same class compares equal to every other, which agrees with the
		// class-based hashCode below.
		return obj != null && getClass() == obj.getClass();
	}

	@Override
	public int hashCode()
	{
		return getClass().hashCode();
	}

	@Override
	public final boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void upgrade( SQLiteDatabase db )
	{
		this.database = db;
	}

}
