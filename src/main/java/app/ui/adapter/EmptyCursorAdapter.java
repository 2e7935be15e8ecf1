package app.ui.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyCursorAdapter<VH extends RecyclerView.b0> extends CursorListAdapter<VH> implements ItemCallback<Integer>
{

	/**
	 * Has no context or cursor, so a() returns 0 until swapCursor is called.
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
