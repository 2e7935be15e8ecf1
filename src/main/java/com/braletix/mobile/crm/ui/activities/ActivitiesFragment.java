/*
 * Shows the current user's activities in a list with a sticky day and month header. When the view
 * is created it binds views, builds the adapter and scroll listener, and starts a loader. The
 * loader queries the user's activities ordered by date and start time and also counts those dated
 * before today. When the cursor arrives it is swapped into the adapter, the list is scrolled once
 * to the first activity from today on, and a reset task is posted to the header. hasBeenScrolled
 * is kept in saved state, so that initial scroll is not repeated when the fragment is recreated.
 */
package com.braletix.mobile.crm.ui.activities;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braletix.mobile.crm.CrmApplication;
import com.coinsglobal.crm.R;

import app.crm.screens.CrmAppHelper;
import app.crm.screens.SessionCheckActivity;
import app.crm.screens.sticky.StickyHeaderResetTask;
import app.activity.model.Activity2;
import app.formatting.DateUtils2;
import app.crm.opportunity.store.ActivitiesDao;
import app.crm.sync.response.ActivitiesContract;
import app.ui.adapter.ItemCallback;
import app.communication.BaseDao;
import app.communication.CursorLoaderBase;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoField;

public class ActivitiesFragment extends CrmAppHelper
implements LoaderManager.LoaderCallbacks<Cursor>, ItemCallback<Activity2>
{
	@BindView(R.id.activities_list)
	public RecyclerView activitiesRecyclerView;
	@BindView(R.id.getMoreFooter)
	public ViewGroup getMore;

	@BindView(R.id.sticky_header_container)
	public ViewGroup stickyHeaderContainer;
	@BindView(R.id.activity_sticky_header_month_year)
	public TextView stickyHeaderMonthYear;
	@BindView(R.id.activity_sticky_header_day)
	public TextView stickyHeaderDay;
	@BindView(R.id.activity_sticky_header_day_of_week)
	public TextView stickyHeaderDayOfWeek;
	@BindView(R.id.activity_sticky_header_day_container)
	public LinearLayout stickyHeaderDayContainer;

	public ActivitiesAdapter adapter;

	public Unbinder unbinder;

	public CrmApplication app;

	public StickyHeaderScrollListener scrollListener;
	public String[] monthNames;
	public String[] dayNames;
	/**
	 * Set by the first automatic scroll; saved and restored so recreation does not move the list
	 * again.
	 */
	public boolean hasBeenScrolled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			hasBeenScrolled = savedInstanceState.getBoolean("has_been_scrolled");
		}
		// Casts host to SessionCheckActivity, so the fragment must be hosted by one.
		setActionBarTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Layout and adapter come from overridable methods, so a subclass can supply its own
		// before the list is wired up.
		View view = inflater.inflate(getLayoutResId(), container, false);

		unbinder = ButterKnife.bind(this, view);

		setUpAdapter();

		activitiesRecyclerView.setAdapter(adapter);

		Resources res = getResources();
		monthNames = res.getStringArray(R.array.months);
		dayNames = res.getStringArray(R.array.days_of_week);

		// createScrollListener casts the RecyclerView's layout manager, so the layout must give
		// the list a LinearLayoutManager.
		scrollListener = createScrollListener();
		activitiesRecyclerView.addOnScrollListener(scrollListener);

		// startLoader reads the current user from app, so app must be set before it runs.
		app = (CrmApplication) ((SessionCheckActivity) host).getApplication();
		startLoader();

		return view;
	}

	public void setUpAdapter()
	{
		adapter = new ActivitiesAdapter(getContext(), this);
	}

	public StickyHeaderScrollListener createScrollListener()
	{
		LinearLayoutManager layoutManager = (LinearLayoutManager) activitiesRecyclerView.getLayoutManager();
		return new StickyHeaderScrollListener(layoutManager, activitiesRecyclerView, false);
	}

	public void startLoader()
	{
		Bundle args = new Bundle();
		args.putString("user_id", app.getCurrentUser().id);
		// initLoader with id 1 reuses a loader that already exists instead of starting a new
		// query; args are only used when the loader is first created.
		getLoaderManager().initLoader(1, args, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		String userId = args.getString("user_id");
		return new ActivitiesLoader(getContext(), userId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// swapCursor returns the cursor the adapter used before, which is closed here.
		Cursor oldCursor = adapter.swapCursor(data);
		if(oldCursor != null)
			oldCursor.close();

		if(!hasBeenScrolled)
		{
			int lastScrollPosition = ((ActivitiesLoader) loader).targetPosition;
			// Target 0 needs no scroll; a positive target also sets the flag, so later reloads
			// keep the user's place.
			if(lastScrollPosition > 0)
			{
				hasBeenScrolled = true;
				LinearLayoutManager layoutManager = (LinearLayoutManager) activitiesRecyclerView.getLayoutManager();
				// The offset is the item's distance from the list top, so a negative sticky header
				// height starts the item that far above the list edge.
				int offset = -getResources().getDimensionPixelSize(R.dimen.sticky_header_vertical_height);
				layoutManager.scrollToPositionWithOffset(lastScrollPosition, offset);
			}
		}

		// Posted to the header's message queue, so the reset runs after this callback has
		// returned.
		stickyHeaderContainer.post(new StickyHeaderResetTask(this));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{

	}

	public void openActivityDetails( Activity2 activity, boolean editMode) {
		ActivityDetailsActivity.start(getContext(), activity, editMode);
	}

	@Override
	public void onSelected(Activity2 activity) {
		openActivityDetails(activity, false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clears the bound views; the view is gone, and a second unbind would throw.
		unbinder.unbind();
	}

	public Activity2 createActivity(String userId, boolean isTask)
	{
		// New activity for the given user, created as a task when isTask is true.
		return new Activity2(userId, isTask);
	}

	public void setActionBarTitle()
	{
		ActionBar actionBar = ((SessionCheckActivity) host).getSupportActionBar();
		if(actionBar != null){
			actionBar.setTitle(R.string.activities);
			actionBar.setSubtitle(null);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Restored in onCreate.
		outState.putBoolean("has_been_scrolled", hasBeenScrolled);
	}

	public int getLayoutResId() {
		return R.layout.activities_fragment;
	}

	/**
	 * Static, so the loader holds no reference to the fragment or its views.
	 */
	public static class ActivitiesLoader extends CursorLoaderBase
	{
		public String userId;
		/**
		 * Index to scroll to; written in loadInBackground and read in onLoadFinished.
		 */
		public int targetPosition;

		public ActivitiesLoader(Context context, Uri uri)
		{
			super(context, uri);
		}

		public ActivitiesLoader(Context context, String userId)
		{
			super(context, ActivitiesContract.contentUri);
			this.userId = userId;
		}

		@Override
		public Cursor loadInBackground()
		{
			BaseDao dao = DateUtils2.instance.getCacheHelper(context).companyTypeTable;

			// Number of the user's activities before today, used as the initial scroll position
			long today = LocalDate.now().getLong(ChronoField.EPOCH_DAY);
			// Used as the index of the first row from today on, because the list below is ordered
			// by activityDate first.
			int position = (int) DatabaseUtils.queryNumEntries(dao.database, "Activities",
					"Activities.userId=? AND Activities.myData=1 AND Activities.activityDate<?",
					new String[]{userId, String.valueOf(today)});

			// The inner join drops activities whose typeCode has no journal type; priority and
			// status are outer joins, so a missing one leaves its columns null.
			Cursor cursor = dao.database.query("Activities INNER JOIN JournalTypes ON JournalTypes.typeCode=Activities.typeCode LEFT OUTER JOIN Priorities ON Priorities.code=Activities.priority LEFT OUTER JOIN Statuses ON Statuses.code=Activities.status",
					ActivitiesDao.projection, "Activities.userId=? AND Activities.myData=1", new String[]{userId}, null, null,
					"activityDate,startTime");

			int count = cursor.getCount();

			// Clamped into the cursor: 10 rows and 12 earlier activities give 9, 10 rows and 3
			// earlier give 3, and an empty cursor gives 0.
			if(position < count)
				targetPosition = position;
			else if(count > 0)
				targetPosition = count - 1;
			else
				targetPosition = 0;

			return cursor;
		}
	}

	/**
	 * Inner class because it updates the fragment's sticky header views and reads getMore.
	 */
	public class StickyHeaderScrollListener extends RecyclerView.OnScrollListener
	{
		/**
		 * Pixel height the sticky header covers; includes the get-more part when hasGetMore is
		 * set.
		 */
		public final int stickyHeaderHeight;
		/**
		 * Height of the get-more part alone; subtracted while that footer is not visible.
		 */
		public final int getMoreOffset;
		public final LinearLayoutManager layoutManager;
		public final RecyclerView recyclerView;
		public final boolean hasGetMore;

		/**
		 * Last chosen header state, compared so visibilities change only when it or the day
		 * changes.
		 */
		public int lastHeaderState;
		/**
		 * Null until the first update, which forces the day texts and visibilities to be set then.
		 */
		public Long lastDayEpoch;
		/**
		 * -1 together with a null year forces the month label on the first update.
		 */
		public int lastMonth = -1;
		public Integer lastYear;

		public StickyHeaderScrollListener(LinearLayoutManager layoutManager, RecyclerView recyclerView, boolean hasGetMore)
		{
			this.layoutManager = layoutManager;
			this.recyclerView = recyclerView;
			this.hasGetMore = hasGetMore;
			Context themedContext = recyclerView.getContext();
			if(hasGetMore)
			{
				stickyHeaderHeight = themedContext.getResources().getDimensionPixelSize(R.dimen.sticky_header_with_get_more_vertical_height);
				int stickyHeaderSecondPartHeight = themedContext.getResources().getDimensionPixelSize(R.dimen.sticky_header_vertical_height);
				getMoreOffset = stickyHeaderHeight - stickyHeaderSecondPartHeight;
			}
			else
			{
				stickyHeaderHeight = themedContext.getResources().getDimensionPixelSize(R.dimen.sticky_header_vertical_height);
				getMoreOffset = 0;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			updateStickyHeader();
		}

		public final void updateStickyHeader()
		{
			int stickyHeaderHeight = this.stickyHeaderHeight;
			if(hasGetMore)
			{
				if(getMore.getVisibility() != View.VISIBLE)
					stickyHeaderHeight -= getMoreOffset;
			}

			// Number of attached child views, which are the rows on screen, not the adapter's
			// items.
			int itemCount = layoutManager.getChildCount();

			int startParams = 0;

			View firstVisibleView = layoutManager.getChildAt(startParams);
			if(firstVisibleView == null)
			{
				// With no rows attached, for example an empty list, the month label is cleared and
				// nothing else changes.
				setMonthYear("", "");
				return;
			}

			ActivitiesAdapter.ViewHolder viewHolder = (ActivitiesAdapter.ViewHolder) recyclerView.getChildViewHolder(firstVisibleView);
			int itemHeight = viewHolder.itemView.getHeight();
			// How far the item's bottom reaches below the sticky header; zero or less means it is
			// fully covered. Example: top -50, height 120 and header 80 give -10, so the second
			// row is used.
			int top = firstVisibleView.getTop() + itemHeight - stickyHeaderHeight;

			// The first item is hidden under the sticky header, so the second one drives it
			if(top <= 0)
			{
				++startParams;
				// The covered row's own day containers are hidden because the sticky header now
				// stands for it.
				viewHolder.headerDayContainer.setVisibility(View.INVISIBLE);
				viewHolder.footerDayContainer.setVisibility(View.INVISIBLE);
				View secondVisibleView = layoutManager.getChildAt(1);
				if(secondVisibleView == null)
				{
					return;
				}
				viewHolder = (ActivitiesAdapter.ViewHolder) recyclerView.getChildViewHolder(secondVisibleView);
				itemHeight = viewHolder.itemView.getHeight();
				top = secondVisibleView.getTop() + itemHeight - stickyHeaderHeight;
			}

			long epochDay = viewHolder.activity.activityDate;
			int newMonth = LocalDate.ofEpochDay(epochDay).getMonthValue() - 1;
			int newYear = LocalDate.ofEpochDay(epochDay).getYear();
			// Also updates when only the year changes, as with the same month of another year.
			if(lastMonth != newMonth || lastYear == null || lastYear != newYear)
			{
				lastMonth = newMonth;
				lastYear = newYear;
				setMonthYear(monthNames[newMonth], String.valueOf(newYear));
			}

			// Day texts are rewritten only when the driving row's day differs from the last
			// update.
			if(lastDayEpoch == null || lastDayEpoch != epochDay)
			{
				int newDayOfWeek = LocalDate.ofEpochDay(epochDay).getDayOfWeek().getValue() - 1;
				String day = String.valueOf(DateUtils2.instance.getDayOfMonth(epochDay));
				String dayOfWeek = dayNames[newDayOfWeek];
				stickyHeaderDay.setText(day);
				stickyHeaderDayOfWeek.setText(dayOfWeek);
			}

			boolean footerVisible = viewHolder.footerVisible;

			// footerHitting means what is left of the row is no taller than its footer;
			// cardHitting means the whole card still shows below the sticky header.
			boolean footerHitting = top <= viewHolder.footerDayContainer.getHeight();
			boolean cardHitting = top >= viewHolder.activityCard.getHeight();
			// 1: item's own header, 2: item's own footer, 3: sticky header
			int headerState;
			// The row's own header wins over its footer. Example: a one-row day with top 200 and
			// card height 150 gives state 1.
			if(viewHolder.headerVisible && cardHitting)
				headerState = 1;
			else if(footerVisible && footerHitting)
				headerState = 2;
			else
				headerState = 3;

			if(lastDayEpoch == null || lastDayEpoch != epochDay || lastHeaderState != headerState)
			{
				lastHeaderState = headerState;
				viewHolder.headerDayContainer.setVisibility(headerState == 1 ? View.VISIBLE : View.INVISIBLE);
				viewHolder.footerDayContainer.setVisibility(headerState == 2 ? View.VISIBLE : View.INVISIBLE);
				stickyHeaderDayContainer.setVisibility(headerState == 3 ? View.VISIBLE : View.INVISIBLE);
			}

			// Rows below the driving one show their own header when they start a day and never
			// show their footer.
			for(int i = startParams + 1; i < itemCount; i++)
			{
				View view = layoutManager.getChildAt(i);
				viewHolder = (ActivitiesAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
				if(viewHolder.headerVisible)
					viewHolder.headerDayContainer.setVisibility(View.VISIBLE);
				viewHolder.footerDayContainer.setVisibility(View.INVISIBLE);
			}

			// Stored last, so the checks above compare against the day of the previous update.
			lastDayEpoch = epochDay;
		}

		public final void setMonthYear(String month, String year)
		{
			// Called with two empty strings, the label shows a single space.
			stickyHeaderMonthYear.setText(month + " " + year);
		}
	}
}
