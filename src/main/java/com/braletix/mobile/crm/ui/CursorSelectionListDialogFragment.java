/*
 * Shows a searchable single-choice list in a dialog. The host, either the parent fragment or else
 * the activity, supplies the cursor loader and receives the confirmed or cleared choice. Rows come
 * from a loader restarted on every change to the search text, and each cursor is swapped into a
 * SelectionListAdapter. The adapter turns every row into a Parcelable through the EntityFactory
 * and marks the row equal to the current choice. The chosen value and the search text survive
 * recreation through the saved state, and the choice only reaches the host when OK is pressed.
 */
package com.braletix.mobile.crm.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.braletix.mobile.crm.model.EntityFactory;
import com.coinsglobal.crm.R;

import app.ui.adapter.CursorListAdapter;
import app.ui.adapter.ItemCallback;

public class CursorSelectionListDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		ItemCallback {

	/**
	 * The dialog id lets one host tell apart several dialogs, and the loader id it passes is the
	 * one given to show().
	 */
	public interface OnSelectionDialogListener
	{
		void onSelectionConfirmed(int dialogId, Parcelable value);
		Loader<Cursor> createSelectionLoader(int loaderId, Bundle args);
		void onSelectionCleared(int dialogId);
	}

	/**
	 * Selection is kept as a value, not a position, so the highlight follows the row even when a
	 * new cursor reorders or filters the list.
	 */
	public static class SelectionListAdapter extends CursorListAdapter {

		/**
		 * This is the last bound or clicked row matching selectedValue. It starts at 0 and keeps a
		 * stale value if the matching row is filtered out.
		 */
		public int selectedPosition;
		public String descriptionColumn;
		public Parcelable selectedValue;
		public ItemCallback<Parcelable> listener;
		public EntityFactory entityFactory;

		public SelectionListAdapter(Context context, EntityFactory entityFactory, String descriptionColumn, Parcelable selected, ItemCallback<Parcelable> listener) {

			super(context, null);

			this.descriptionColumn = descriptionColumn;
			this.selectedValue = selected;
			this.listener = listener;
			this.entityFactory = entityFactory;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.selection_list_item, parent, false);
			return new SelectionListItemCardViewHolder(view);
		}

		@Override
		public void bindView(RecyclerView.ViewHolder holder, final int position, Cursor cursor) {

			SelectionListItemCardViewHolder cardViewHolder = (SelectionListItemCardViewHolder)holder;

			// The row's value is compared with the choice and also stored as the view's tag, which
			// lets a click read it back without the cursor.
			Parcelable value = this.entityFactory.fromCursor(cursor);

			if (this.selectedValue != null && this.selectedValue.equals(value)) {
				cardViewHolder.itemView.setSelected(true);
				this.selectedPosition = position;
			}
			else {
				cardViewHolder.itemView.setSelected(false);
			}

			String description = cursor.getString(cursor.getColumnIndex(this.descriptionColumn));

			cardViewHolder.itemView.setTag(value);
			cardViewHolder.description.setText(description);

		}

		public class SelectionListItemCardViewHolder extends RecyclerView.ViewHolder
		{
			@BindView(R.id.selection_list_item_descr)
			public TextView description;

			public SelectionListItemCardViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}

			// Moves the selection to the clicked row and refreshes both the old and the new row
			@OnClick(R.id.selection_list_item_id)
			public void onItemClick(View view) {

				// The tag was set in bindView, so it is the value of the row that was clicked.
				Parcelable value = (Parcelable) view.getTag();

				// The new value is stored before both rows are refreshed, so the rebind of the old
				// row sees it no longer matches and unselects it.
				selectedValue = value;
				notifyItemChanged(selectedPosition);
				selectedPosition = getAdapterPosition();
				notifyItemChanged(selectedPosition);
				// The listener is the dialog, whose onSelected keeps the value for OK and for
				// saved state.
				listener.onSelected(value);
			}
		}
	}

	public OnSelectionDialogListener listener;
	public SelectionListAdapter adapter;
	public String descriptionField;
	public int loaderId;
	public int dialogId;
	public String dialogTitle;
	public Parcelable selectedValue;
	public EntityFactory entityFactory;

	@BindView(R.id.selection_list)
	public RecyclerView selectionListRecyclerView;

	@BindView(R.id.dialog_other)
	public Button clear;

	@BindView(R.id.selection_list_title)
	public TextView titleTextView;

	public Unbinder unbinder;
	/**
	 * An empty string loads the unfiltered list on first display and is passed to the loader as
	 * the search_text argument.
	 */
	public String searchText = "";

	public static void show(FragmentManager fm, int dialogId, String descriptionField, EntityFactory entityFactory, String title, int loaderId) {

		DialogFragment dialog = new CursorSelectionListDialogFragment();
		Bundle args = new Bundle();
		args.putString("description_field", descriptionField);
		// The factory travels as a Serializable argument, so every EntityFactory passed here must
		// serialize.
		args.putSerializable("entity_factory", entityFactory);
		args.putString("title", title);
		args.putInt("loader_id", loaderId);
		args.putInt("dialog_id", dialogId);
		dialog.setArguments(args);
		dialog.show(fm, "CursorSelectionListDialogFragment");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		replaceCursor(cursor);
	}

	/**
	 * swapCursor hands back the previous cursor, which is closed here so each reload does not leak
	 * the old one.
	 */
	public void replaceCursor(Cursor newCursor) {
		Cursor oldCursor = this.adapter.swapCursor(newCursor);

		if (oldCursor != null) {
			oldCursor.close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The system title is removed because the layout has its own title view.
		setStyle(STYLE_NO_TITLE, 0);

		if (savedInstanceState != null) {

			this.selectedValue = savedInstanceState.getParcelable("selected_value");
			this.searchText = savedInstanceState.getString("search_text");
		}

		// The host is looked up at creation. A nested dialog reports to its parent fragment, and a
		// top-level dialog reports to its activity; a host without the interface fails with a
		// descriptive ClassCastException.
		Fragment parentFragment = getParentFragment();

		if (parentFragment == null)
		{
			FragmentActivity activity = getActivity();
			try {
				this.listener = (OnSelectionDialogListener) activity;
			}
			catch (ClassCastException e) {

				throw new ClassCastException(activity.toString() + " must implement OnSelectionDialogListener");
			}
		}
		else
		{
			try {
				this.listener = (OnSelectionDialogListener) parentFragment;
			}
			catch (ClassCastException e) {

				throw new ClassCastException(parentFragment.toString() + " must implement OnSelectionDialogListener");
			}
		}

		Bundle args = getArguments();

		this.descriptionField = args.getString("description_field");
		this.entityFactory = (EntityFactory) args.getSerializable("entity_factory");
		this.dialogTitle = args.getString("title");
		this.loaderId = args.getInt("loader_id");
		this.dialogId = args.getInt("dialog_id");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

		// After onDestroy the listener is null and no loader is created.
		if (this.listener != null) {

			return this.listener.createSelectionLoader(loaderId, args);
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.selection_list, container, false);
		this.unbinder = ButterKnife.bind(this, view);

		// The adapter gets the restored selectedValue, so the chosen row is highlighted again
		// after recreation.
		this.adapter = new SelectionListAdapter(this.getContext(), this.entityFactory, this.descriptionField, this.selectedValue, this);

		this.selectionListRecyclerView.setAdapter(this.adapter);
		this.titleTextView.setText(this.dialogTitle);
		this.clear.setText(getString(R.string.clear));
		this.clear.setVisibility(View.VISIBLE);

		// initLoader reuses an existing loader with this id and then ignores these arguments, so
		// the restored search text takes effect only for a new loader.
		Bundle args = new Bundle();
		args.putString("search_text", this.searchText);

		LoaderManager lm = getLoaderManager();
		lm.initLoader(this.loaderId, args, this);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the host reference so the dialog no longer holds the activity or fragment.
		this.listener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clears the bound views and listeners, since the fragment can outlive its view.
		this.unbinder.unbind();
	}

	@OnClick(R.id.dialog_cancel)
	public void onDialogCancelClick() {

		dismiss();
	}

	@OnClick(R.id.dialog_other)
	public void onDialogClearClick() {

		// Clear tells the host to reset its value without passing any selection.
		this.listener.onSelectionCleared(this.dialogId);

		dismiss();
	}

	@OnClick(R.id.dialog_ok)
	public void onDialogOkClick() {

		// OK with nothing chosen leaves the dialog open and tells the host nothing.
		if (this.selectedValue == null)
		{
			return;
		}

		this.listener.onSelectionConfirmed(this.dialogId, this.selectedValue);

		dismiss();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putParcelable("selected_value", this.selectedValue);
		outState.putString("search_text", this.searchText);
	}

	@OnTextChanged(R.id.search_edittext)
	public void onSearchTextChanged(CharSequence sequence) {

		this.searchText = sequence.toString();

		Bundle args = new Bundle();

		args.putString("search_text", this.searchText);

		// Each keystroke restarts the loader with the new text; the resulting cursor arrives
		// through onLoadFinished and replaces the old one.
		getLoaderManager().restartLoader(this.loaderId, args, this);
	}

	@Override
	public void onSelected(Object item) {

		// Called by the adapter on a row click; the value is only reported to the host on OK.
		this.selectedValue = (Parcelable) item;
	}
}
