/*
 * Filters the adapter's full list by a case-insensitive substring match on each item's toString,
 * and publishes the matches as the adapter's filtered list.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemFilter<T> extends Filter
{

	public final FilterableListAdapter<T> adapter;

	public ItemFilter( FilterableListAdapter<T> adapter )
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public FilterResults performFiltering( CharSequence constraint )
	{
		List<T> list;
		if ( !TextUtils.isEmpty( constraint ) )
		{
			String filter = constraint.toString().toLowerCase( Locale.US );
			list = new ArrayList<>();
			List<T> tmp;
			synchronized ( adapter )
			{
				// The list is copied under the adapter lock, so the match loop runs without
				// holding the lock.
				tmp = new ArrayList<>( adapter.allItems );
			}
			for ( T item : tmp )
			{
				// Example: the constraint "ab" keeps "Cable" and drops "Cat", because both sides
				// are lowercased with the US locale.
				if ( item.toString().toLowerCase( Locale.US ).contains( filter ) )
				{
					list.add( item );
				}
			}
		}
		else
		{
			synchronized ( adapter )
			{
				// An empty or null constraint returns allItems itself, which publishResults then
				// copies.
				list = adapter.allItems;
			}
		}
		FilterResults fr = new FilterResults();
		fr.count = list.size();
		fr.values = list;
		return fr;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void publishResults( CharSequence constraint, FilterResults results )
	{
		List<T> list = (List<T>) results.values;
		synchronized ( adapter )
		{
			// The published list is copied, so later changes to allItems do not appear until the
			// next filter pass.
			adapter.filteredItems = new ArrayList<>( list );
		}
		adapter.notifyDataSetChanged();
	}

}
