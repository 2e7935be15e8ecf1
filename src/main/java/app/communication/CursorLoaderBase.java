package app.communication;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loader of a Cursor, queried in loadInBackground. A replaced or released cursor is closed; the
 * one being delivered stays open.
 */
public abstract class CursorLoaderBase extends ObservingResultLoader<Cursor>
{

	public CursorLoaderBase( Context context )
	{
		this( context, null );
	}

	public CursorLoaderBase( Context context, Uri uri )
	{
		super( context, uri );
	}

	@Override
	public void onCanceled( Cursor cursor )
	{
		releaseResult( cursor, false );
	}

	@Override
	public void releaseResult( Cursor cursor, boolean inDeliveryState )
	{
		if ( cursor != null && !cursor.isClosed() && ( !inDeliveryState || cursor != result ) )
		{
			cursor.close();
		}
	}

}
