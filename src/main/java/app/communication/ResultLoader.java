package app.communication;

import android.content.Context;

public abstract class ResultLoader<T> extends c.s.b.a<T>
{

	public T result;

	public ResultLoader( Context context )
	{
		super( context );
	}

	@Override
	public void a( T newResult )
	{
		// If f is set, the held result is released with false before it is replaced.
		if ( f )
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
		if ( d )
		{
			super.a( newResult );
		}
		// Runs after the new result is stored and passed on, so the old one is released only once
		// nothing holds it.
		if ( oldResult != null )
		{
			releaseResult( oldResult, true );
		}
	}

	@Override
	public void f()
	{
		c();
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
			c.y.s.j1( loader.c_4, observer );
			loader.observer = null;
		}
	}

	@Override
	public void g()
	{
		// Deliver old result, if any
		T oldResult = result;
		if ( oldResult != null )
		{
			a( oldResult );
		}
		// Register the observer, if not yet done
		ObservingResultLoader loader = (ObservingResultLoader) this;
		if ( loader.observer == null && loader.observerFilter != null )
		{
			ObservingResultLoader.Observer observer = loader.observer = loader.new Observer();
			c.y.s.S0( loader.c_4, observer, loader.observerFilter );
		}
		// g_3 is cleared here and added to h. e() runs when g_3 was set or when no result is held.
		boolean changed = this.g_3;
		this.g_3 = false;
		h |= changed;
		if ( changed || this.result == null )
		{
			e();
		}
	}

	@Override
	public void h()
	{
		c();
	}

	/**
	 * Does nothing by default. inDeliveryState is true only for a result replaced inside a().
	 */
	@SuppressWarnings("squid:S1186")
	public void releaseResult( T result, boolean inDeliveryState )
	{
		/*
		 * EMPTY
		 */
	}

}
