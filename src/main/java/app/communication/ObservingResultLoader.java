package app.communication;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * A ResultLoader that reloads when the content under observerFilter changes. ResultLoader
 * registers the observer when loading starts and unregisters it on reset.
 */
public abstract class ObservingResultLoader<T> extends ResultLoader<T>
{

	public final Context context;

	/**
	 * The observed content uri; null observes nothing.
	 */
	public Uri observerFilter;

	public Observer observer;

	public ObservingResultLoader( Context context, Uri observerFilter )
	{
		super( context );
		this.context = getContext();
		this.observerFilter = observerFilter;
	}

	/**
	 * Marks the loader's content as changed, which reloads a started loader.
	 */
	public class Observer extends ContentObserver
	{

		public Observer()
		{
			super( new Handler( Looper.getMainLooper() ) );
		}

		@Override
		public boolean deliverSelfNotifications()
		{
			return true;
		}

		@Override
		public void onChange( boolean selfChange )
		{
			onContentChanged();
		}

	}

}
