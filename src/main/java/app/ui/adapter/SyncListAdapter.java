package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class SyncListAdapter<VH extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<VH>
{

	/**
	 * Any code that replaces or changes items should hold this lock, because getItemCount() reads the size
	 * under it.
	 */
	public final Object lock = new Object();

	public List<E> items;

	public final boolean valid;

	public SyncListAdapter( List<E> items )
	{
		super();
		List<E> tmp = new ArrayList<>( items );
		this.valid = true;
		this.items = new ArrayList<>( tmp );
	}

	@Override
	public int getItemCount()
	{
		synchronized ( lock )
		{
			return items.size();
		}
	}

	@Override
	public void onAttachedToRecyclerView( RecyclerView recyclerView )
	{
		/*
		 * EMPTY
		 */
	}

	@Override
	public void onDetachedFromRecyclerView( RecyclerView recyclerView )
	{
		/*
		 * EMPTY
		 */
	}

}
