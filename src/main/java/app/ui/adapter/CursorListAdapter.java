/*
 * RecyclerView adapter over a database Cursor. swapCursor installs a new cursor, moves the
 * data-set observer from the old cursor to the new one, recomputes the _id column index and
 * notifies the view. changeCursor does the same and also closes the old cursor. Item count, ids
 * and binding all depend on dataValid being true.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.util.common.text.StringUtils;

public abstract class CursorListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{

	public final Context context;
	public Cursor cursor;
	public DataSetObserver observer;
	public boolean dataValid;
	/**
	 * Index of the _id column, or -1 when there is no valid cursor or the cursor has no such
	 * column.
	 */
	public int idColumn;

	/**
	 * Leaves cursor null and dataValid false, so getItemCount() returns 0 and idColumn is -1 until swapCursor
	 * is called.
	 */
	public CursorListAdapter(Context context, Cursor cursor)
	{
		super();
		this.context = context;
		this.cursor = null;
		this.dataValid = false;
		if (cursor != null)
		{
			// observer is still null at this point, so no registration happens here.
			if (this.observer != null)
			{
				cursor.registerDataSetObserver(this.observer);
			}
		}
		this.initIdColumn();
	}

	public abstract void bindView(VH holder, int position, Cursor cursor);

	@Override
	public int getItemCount()
	{
		int count = 0;
		if (this.dataValid && this.cursor != null)
		{
			count = this.cursor.getCount();
		}
		return count;
	}

	@Override
	public long getItemId(int position)
	{
		// Returns -1 while the data is invalid or when the cursor cannot reach the position.
		long id = -1;
		if (this.dataValid && this.cursor != null && this.cursor.moveToPosition(position))
		{
			id = this.cursor.getLong(this.idColumn);
		}
		return id;
	}

	@Override
	public void onBindViewHolder(VH holder, int position)
	{
		if (this.dataValid)
		{
			if (this.cursor.moveToPosition(position))
			{
				this.bindView(holder, position, this.cursor);
			}
			else
			{
				// A position the cursor cannot reach is an error rather than an empty row.
				throw new IllegalStateException(StringUtils.concat("couldn't move cursor to position ", position));
			}
		}
		else
		{
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
	}

	public void changeCursor(Cursor cursor)
	{
		// Because swapCursor returns null when the same cursor is passed again, the cursor in use
		// is never closed here.
		Cursor old = this.swapCursor(cursor);
		if (old != null)
		{
			old.close();
		}
	}

	/**
	 * Unlike changeCursor, the old cursor stays open and is returned for the caller to close.
	 */
	public Cursor swapCursor(Cursor newCursor)
	{
		if (newCursor == this.cursor)
		{
			return null;
		}
		Cursor oldCursor = this.cursor;
		if (oldCursor != null && this.observer != null)
		{
			oldCursor.unregisterDataSetObserver(this.observer);
		}
		this.cursor = newCursor;
		if (newCursor != null)
		{
			if (this.observer != null)
			{
				newCursor.registerDataSetObserver(this.observer);
			}
			// dataValid must be set before initIdColumn, which reads it to decide whether to query
			// the cursor.
			this.dataValid = true;
			this.initIdColumn();
			// Notify the adapter's observers of the data change
			this.notifyDataSetChanged();
		}
		else
		{
			this.dataValid = false;
			this.initIdColumn();
			// Notify the adapter's observers of the data change
			this.notifyDataSetChanged();
		}
		return oldCursor;
	}

	public void initIdColumn()
	{
		this.idColumn = (this.dataValid) ? this.cursor.getColumnIndex("_id") : -1;
	}

}
