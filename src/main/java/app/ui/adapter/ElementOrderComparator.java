/*
 * Orders labeled elements by where they sit in the adapter's full item list, so a sorted selection
 * follows the list order.
 */
package app.ui.adapter;

import app.search2.Labeled;

import java.util.Comparator;

public class ElementOrderComparator implements Comparator
{

	public final MultiSelectListAdapter adapter;

	public ElementOrderComparator( MultiSelectListAdapter adapter )
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public int compare( Object o1, Object o2 )
	{
		Labeled e1 = (Labeled) o1;
		Labeled e2 = (Labeled) o2;
		int i1 = adapter.allItems.indexOf( e1 );
		int i2 = adapter.allItems.indexOf( e2 );
		// An element missing from allItems gets index -1 and sorts before all present ones.
		return (i1 < i2) ? -1 : ((i1 == i2) ? 0 : 1);
	}
}
