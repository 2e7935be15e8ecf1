package app.communication;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class ResultLoader<T> extends AsyncTaskLoader<T>
{

	public T result;

	public ResultLoader( Context context )
	{
		super( context );
	}

	@Override
	public void deliverResult( T newResult )
	{
		// If the loader is reset, the held result is released with false before it is replaced.
		if ( isReset() )
		{
			// Release the previous result, if any
			T oldResult = result;
			if ( oldResult != null )
			{
				releaseResult( oldResult, false );
			}
		}
		T oldResult = result;
		result = newResult;
		if ( isStarted() )
		{
			super.deliverResult( newResult );
		}
		// Runs after the new result is stored and passed on, so the old one is released only once
		// nothing holds it.
		if ( oldResult != null && oldResult != newResult )
		{
			releaseResult( oldResult, true );
		}
	}

	@Override
	public void onReset()
	{
		cancelLoad();
		// Release result
		T oldResult = result;
		if ( oldResult != null )
		{
			releaseResult( oldResult, false );
			result = null;
		}
		// Unregister the observer, if any
		ObservingResultLoader loader = (ObservingResultLoader) this;
		ObservingResultLoader.Observer observer = loader.observer;
		if ( observer != null )
		{
			getContext().getContentResolver().unregisterContentObserver( observer );
			loader.observer = null;
		}
	}

	@Override
	public void onStartLoading()
	{
		// Deliver old result, if any
		T oldResult = result;
		if ( oldResult != null )
		{
			deliverResult( oldResult );
		}
		// Register the observer, if not yet done
		ObservingResultLoader loader = (ObservingResultLoader) this;
		if ( loader.observer == null && loader.observerFilter != null )
		{
			ObservingResultLoader.Observer observer = loader.observer = loader.new Observer();
			getContext().getContentResolver().registerContentObserver( loader.observerFilter, true, observer );
		}
		// The content-changed flag is taken here. forceLoad() runs when it was set or when no result is held.
		boolean changed = takeContentChanged();
		if ( changed || this.result == null )
		{
			forceLoad();
		}
	}

	@Override
	public void onStopLoading()
	{
		cancelLoad();
	}

	/**
	 * Does nothing by default. inDeliveryState is true only for a result replaced inside deliverResult().
	 */
	@SuppressWarnings("squid:S1186")
	public void releaseResult( T result, boolean inDeliveryState )
	{
		/*
		 * EMPTY
		 */
	}

}
