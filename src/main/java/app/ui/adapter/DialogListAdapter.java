/*
 * Array adapter for list dialogs that inflates resourceId rows, writes two text fields per element
 * and marks the row whose shown title equals selectedValue as selected. Items and counts come from
 * FilterableListAdapter, so a filter applied there changes which elements this adapter shows.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.List;

/**
 * Rows come from filteredItems by position.
 */
public class DialogListAdapter extends FilterableListAdapter<ListDialogElem>
{

	public LayoutInflater inflater;
	public int titleId;
	public int subtitleId;
	public String selectedValue;

	public DialogListAdapter( Context context, int lvResourceId, int titleId, int subtitleId, List<ListDialogElem> items, String selectedValue )
	{
		super( context, lvResourceId, items );
		this.titleId = titleId;
		this.subtitleId = subtitleId;
		this.selectedValue = selectedValue;
		this.inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@SuppressWarnings("java:S4449")
	@SuppressLint("InflateParams")
	@Override
	public View getView( int position, View cv, ViewGroup parent )
	{
		if ( cv == null )
		{
			// Recycled views are reused as they are, which is why the selected state is set in
			// both branches below.
			cv = inflater.inflate( resourceId, parent, false );
		}
		ListDialogElem item = getItem( position );
		if ( item != null )
		{
			TextView titleView = (TextView) cv.findViewById( titleId );
			TextView subtitleView = (TextView) cv.findViewById( subtitleId );
			if ( titleView != null )
			{
				// The title view shows the element's subtitle, and the subtitle view below shows
				// its title.
				String title = item.getSubtitle();
				titleView.setText( title );
				// The comparison is exact and case-sensitive. A null selectedValue or a null title
				// leaves the row unselected.
				if ( selectedValue != null && title != null && title.equals( selectedValue ) )
				{
					cv.setSelected( true );
				}
				else
				{
					cv.setSelected( false );
				}
			}
			if ( subtitleView != null )
			{
				subtitleView.setText( item.getTitle() );
			}
			// The tag holds the element's subtitle, the same text that is matched against
			// selectedValue.
			cv.setTag( item.getSubtitle() );
		}
		return cv;
	}

}
