/*
 * Array adapter base whose rows come from filteredItems once a filter has published results, and
 * from allItems before that. Reads and replacements of these lists lock on the adapter itself,
 * which ItemFilter also locks on.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

public abstract class FilterableListAdapter<T> extends ArrayAdapter<T> implements Filterable
{

	public int resourceId;

	public List<T> allItems;

	public List<T> filteredItems;

	public ItemFilter<T> filter;

	public FilterableListAdapter( Context context, int resourceId, List<T> items )
	{
		// The superclass gets no list, so getCount and getItem below must supply every row.
		super( context, resourceId, (List<T>) null );
		this.resourceId = resourceId;
		this.allItems = items;
	}

	@Override
	public int getCount()
	{
		synchronized ( this )
		{
			// Once filteredItems is set it stays non-null, so an empty filter result shows zero
			// rows instead of falling back to allItems.
			return (filteredItems != null) ? filteredItems.size() : allItems.size();
		}
	}

	@Override
	public Filter getFilter()
	{
		if ( filter == null )
		{
			filter = new ItemFilter<>( this );
		}
		return filter;
	}

	@Override
	public T getItem( int pos )
	{
		synchronized ( this )
		{
			return (filteredItems != null) ? filteredItems.get( pos ) : allItems.get( pos );
		}
	}

}
