package app.ui.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EmptyCursorAdapter<VH extends RecyclerView.ViewHolder> extends CursorListAdapter<VH> implements ItemCallback<Integer>
{

	/**
	 * Has no context or cursor, so getItemCount() returns 0 until swapCursor is called.
	 */
	protected EmptyCursorAdapter()
	{
		super( null, null );
	}

	@Override
	public void bindView( VH holder, int position, Cursor cursor )
	{
		/*
		 * EMPTY
		 */
	}

	@Override
	public void onSelected( Integer param )
	{
		/*
		 * EMPTY
		 */
	}

}
