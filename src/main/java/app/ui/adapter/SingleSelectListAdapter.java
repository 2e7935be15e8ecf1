/*
 * Single-choice list adapter that inflates resourceId rows and checks the one row whose element
 * equals selectedItem. Rows come from FilterableListAdapter's filtered or full list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import app.res.ViewIds;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;

public class SingleSelectListAdapter extends FilterableListAdapter<ListDialogElem>
{

	/**
	 * May be null, and then no row is checked.
	 */
	public ListDialogElem selectedItem;

	public SingleSelectListAdapter( Context context, int resource, ArrayList<ListDialogElem> all, ListDialogElem selected )
	{
		super( context, resource, all );
		this.selectedItem = selected;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = convertView;
		if ( view == null )
		{
			LayoutInflater li = LayoutInflater.from( getContext() );
			view = li.inflate( resourceId, parent, false );
		}
		TextView text = view.findViewById( ViewIds.list_dialog_desc );
		Checkable checkable = view.findViewById( ViewIds.list_dialog_checked );
		ListDialogElem item = getItem( position );
		if ( item != null )
		{
			// Uses the element's equals, so equal but distinct element objects are checked too.
			if ( item.equals( selectedItem ) )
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
