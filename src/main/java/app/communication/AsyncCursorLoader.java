package app.communication;

import android.content.Context;
import android.net.Uri;

/**
 * Loader of any result, built in loadInBackground; with a uri it reloads when that content
 * changes.
 */
public abstract class AsyncCursorLoader<T> extends ObservingResultLoader<T>
{

	public AsyncCursorLoader( Context context )
	{
		this( context, null );
	}

	public AsyncCursorLoader( Context context, Uri uri )
	{
		super( context, uri );
	}

}
