/*
 * Multi-choice list adapter that inflates resourceId rows and checks each row whose item is in
 * selectedItems. Rows come from FilterableListAdapter, so filtering changes which items show but
 * not which are selected.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import app.res.ViewIds;
import app.search2.Labeled;

import androidx.collection.ArraySet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MultiSelectListAdapter<T extends Labeled> extends FilterableListAdapter<T>
{

	public Set<T> selectedItems;

	public MultiSelectListAdapter( Context context, int resource, List<T> all, Collection<T> selected )
	{
		super( context, resource, all );
		// The given selection is copied, so changes to the caller's collection do not affect the
		// checked state.
		Set<T> items = new ArraySet<>( 0 );
		if ( selected != null )
		{
			items.addAll( selected );
		}
		this.selectedItems = items;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = convertView;
		if ( view == null )
		{
			LayoutInflater li = LayoutInflater.from( getContext() );
			view = li.inflate( resourceId, parent, false );
		}
		// The row layout must contain both ids, or the setChecked and setText calls below fail on
		// null.
		TextView text = view.findViewById( ViewIds.list_dialog_desc );
		Checkable checkable = view.findViewById( ViewIds.list_dialog_checked );
		T item = getItem( position );
		if ( item != null )
		{
			// Membership uses the item's equals and hashCode. Recycled rows are set both ways, so
			// no stale check remains.
			if ( selectedItems.contains( item ) )
			{
				checkable.setChecked( true );
			}
			else
			{
				checkable.setChecked( false );
			}
			text.setText( item.toString() );
		}
		return view;
	}

}
