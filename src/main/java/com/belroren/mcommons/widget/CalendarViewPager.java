/*
 * Shows a paged calendar with one page per month, from January of minYear through December of
 * maxYear. The pager turns a 1-based month and a year into a page index with monthOffset, and
 * turns a page back into a month with monthForPosition. Its nested adapter inflates each month
 * page, fills in the weekday labels and day cells, and keeps the live month views keyed by
 * position. A day chosen in a month view goes to the adapter, then to the pager, then to the
 * host's dateChangeListener. The adapter is built only when the view is attached, so a month or
 * selected date given earlier is held and applied then.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.customview.view.AbsSavedState;
import androidx.viewpager.widget.PagerAdapter;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import app.res.R;
import app.res.ui.InitialPageSetter;

public class CalendarViewPager extends WrapContentViewPager
		implements CalendarMonthView.DateSelectionListener {
	
	/**
	 * First year shown; page 0 is January of this year. It is written to and read back from the
	 * saved view state.
	 */
	public int minYear = 1900;
	
	/**
	 * Last year shown, inclusive. With minYear it sets the page count, e.g. 1900 to 2100 gives 201
	 * * 12 = 2412 pages.
	 */
	public int maxYear = 2100;
	
	/**
	 * Handed to the adapter; when true, each weekday header shows only the first character of its
	 * short name.
	 */
	public boolean shortWeekdays;
	
	/**
	 * Month (1 to 12) set by setYearMonth, kept so onAttachedToWindow can turn to it once an
	 * adapter exists.
	 */
	public Integer pendingMonth;
	
	public Integer pendingYear;
	
	/**
	 * Date handed to the adapter's setSelectedDate on attach; while null, no selection is applied
	 * there.
	 */
	public LocalDate selectedDate;
	
	/**
	 * Host whose listener receives date and month changes. The code here casts it to CalendarView
	 * before use, and page changes are reported only while it is non-null.
	 */
	public CalendarHost calendarView;
	
	public final LayoutInflater layoutInflater;
	
	/**
	 * Set by createAdapter and also registered as a page change listener, so it tracks the current
	 * page.
	 */
	public CalendarPagerAdapter adapter;
	
	/**
	 * Turns each newly selected page into a month-change report to the host, skipped until a host
	 * is set.
	 */
	public OnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (calendarView != null) {
				dispatchMonthChange(CalendarViewPager.this, position);
			}
		}
	};
	
	public CalendarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
		addOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * The month is 1-based. Example with minYear 1900: month 3, year 1901 gives page 2 + 12 = 14.
	 * Without an adapter, only the pending fields are stored, and they are applied on attach.
	 */
	public void setYearMonth(int month, int year) {
		pendingYear = year;
		pendingMonth = month;
		if (getAdapter() != null) {
			int currentItem = monthOffset(minYear, month, year);
			setCurrentItem(currentItem);
		}
	}
	
	@Override
	public void onDateSelected(LocalDate date) {
		if (calendarView != null) {
			CalendarView calendar = (CalendarView) calendarView;
			if (calendar.dateChangeListener != null) {
				calendar.dateChangeListener.onDateChanged(date);
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		createAdapter();
		if (pendingYear != null && pendingMonth != null && 
				monthOffset(minYear, pendingMonth, pendingYear) != 0) {
			setCurrentItem(monthOffset(minYear, pendingMonth, pendingYear));
		} else if (calendarView != null && getCurrentItem() == 0) {
			post(new InitialPageSetter(this));
		}
		// Comes after setAdapter so the adapter marks the date in its live month views and keeps
		// it for pages made later.
		if (selectedDate != null) {
			CalendarPagerAdapter pagerAdapter = (CalendarPagerAdapter) getAdapter();
			if (pagerAdapter != null) {
				pagerAdapter.setSelectedDate(selectedDate);
			}
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters the adapter as a page listener; the pager's own listener stays registered.
		removeOnPageChangeListener(adapter);
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof CalendarPagerSavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		CalendarPagerSavedState savedState = (CalendarPagerSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		minYear = savedState.minYear;
		maxYear = savedState.maxYear;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		CalendarPagerSavedState savedState = new CalendarPagerSavedState(superState);
		savedState.minYear = minYear;
		savedState.maxYear = maxYear;
		return savedState;
	}
	
	/**
	 * The adapter is registered as a page listener before setAdapter, so its selectedPosition
	 * follows later page changes.
	 */
	public final void createAdapter() {
		adapter = new CalendarPagerAdapter(layoutInflater, this, minYear, maxYear, shortWeekdays);
		addOnPageChangeListener(adapter);
		setAdapter(adapter);
	}
	
	public static int monthOffset(int minYear, int month, int year) {
		// Zero-based page index: 12 pages per year counted from minYear, plus the 0-based month.
		// Example: minYear 1900, month 12, year 1900 gives 11.
		return (month - 1) + ((year - minYear) * 12);
	}
	
	/**
	 * Inverse of monthOffset. Example with minYear 1900: position 14 gives year 1900 + 14 / 12 =
	 * 1901 and month 14 - 12 + 1 = 3. A negative position gives no valid month.
	 */
	public static CalendarMonthYear monthForPosition(int minYear, int position) {
		int year = (position / 12) + minYear;
		int month = ((position - (year - minYear) * 12)) + 1;
		return new CalendarMonthYear(month, year);
	}
	
	/**
	 * Uses the same arithmetic as monthForPosition, refreshes the host calendar, then tells its
	 * listener the new 1-based month and year. pager.calendarView must be set; the page listener
	 * checks this before calling.
	 */
	public static void dispatchMonthChange(CalendarViewPager pager, int position) {
		int minYear = pager.minYear;
		int year = (position / 12) + minYear;
		int month = ((position - (year - minYear) * 12)) + 1;
		CalendarView calendar = (CalendarView) pager.calendarView;
		calendar.refresh();
		if (calendar.dateChangeListener != null) {
			calendar.dateChangeListener.onMonthChanged(month, year);
		}
	}
	
	/**
	 * Fixed pair of a 1-based month and a year for one page.
	 */
	public static class CalendarMonthYear {
		
		public final int month;
		
		public final int year;
		
		CalendarMonthYear(int month, int year) {
			this.month = month;
			this.year = year;
		}
		
	}
	
	/**
	 * Creates one view per month page and keeps the live month views by position. It also tracks
	 * the current page, so a new selection can clear the neighbouring months.
	 */
	public static class CalendarPagerAdapter extends PagerAdapter
			implements CalendarMonthView.DateSelectionListener, OnPageChangeListener {
		
		public final LayoutInflater inflater;

		/**
		 * Seven short weekday names from the default locale, starting on its first day of the
		 * week, in the same order as weekdayViewIds.
		 */
		public final String[] weekdayNames;
		
		/**
		 * Twelve full month names from the default locale, indexed by month - 1.
		 */
		public final String[] monthNames;
		
		public final CalendarMonthView.DateSelectionListener dateListener;
		
		public final boolean shortWeekdays;
		
		/**
		 * Current page, updated by onPageSelected and saved with the adapter state.
		 */
		public int selectedPosition;
		
		/**
		 * Month views that exist now, keyed by page position; destroyItem removes their entries.
		 */
		public SparseArray<CalendarMonthView> monthViews;
		
		public int minYear;
		
		public int maxYear;
		
		public LocalDate selectedDate;
		
		/**
		 * When set, it is applied to every month view created afterwards.
		 */
		public LocalDate[] selectedDates;
		
		/**
		 * Ids of the header labels in display order, matched by index to weekdayNames.
		 */
		public static final int[] weekdayViewIds = {
			R.id.mcm_calendar_weekday1,
			R.id.mcm_calendar_weekday2,
			R.id.mcm_calendar_weekday3,
			R.id.mcm_calendar_weekday4,
			R.id.mcm_calendar_weekday5,
			R.id.mcm_calendar_weekday6,
			R.id.mcm_calendar_weekday7,
	    };
		
		public CalendarPagerAdapter(LayoutInflater inflater, CalendarViewPager dateListener, 
				int minYear, int maxYear, boolean shortWeekdays) {
			this.inflater = inflater;
			this.dateListener = dateListener;
			monthViews = new SparseArray<CalendarMonthView>(4);
			this.minYear = minYear;
			this.maxYear = maxYear;
			weekdayNames = new String[7];
			// 0-based index of the locale's first weekday, with Monday as 0, since DayOfWeek
			// values run from 1 (Monday) to 7.
			int first = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue() - 1;
			for (int i = 0; i < 7; i++) {
				// Rotates the week so slot 0 is the locale's first day. Example: with Sunday
				// first, first = 6, so i = 0 gives day 7 (Sunday) and i = 1 gives day 1 (Monday).
				int day = ((i + first) % 7) + 1;
				DayOfWeek dow = DayOfWeek.of(day);
				TextStyle textStyle = TextStyle.SHORT;
				String dayName = dow.getDisplayName(textStyle, Locale.getDefault());
				weekdayNames[i] = dayName;
			}
			DateFormatSymbols dfs = DateFormatSymbols.getInstance();
			// getMonths returns a thirteenth entry after December, so the copy keeps only the
			// first twelve.
			monthNames = Arrays.copyOf(dfs.getMonths(), 12);
			this.shortWeekdays = shortWeekdays;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = this.inflater;
			int layout = R.layout.mcm_calendar_month_layout;
			View view = inflater.inflate(layout, container, false);
			TextView header = (TextView) view.findViewById(R.id.mcm_calendar_header);
			CalendarMonthYear monthYear = monthForPosition(minYear, position);
			LocalDate date = LocalDate.of(monthYear.year, monthYear.month, 1);
			header.setText(monthNames[monthYear.month - 1] + " " + date.getYear());
			container.addView(view);

			for (int i = 0; i < weekdayViewIds.length; ++i) {
				TextView dayLabel = (TextView) view.findViewById(weekdayViewIds[i]);
				// In short mode, only the first character of the locale's short name is shown.
				dayLabel.setText(shortWeekdays ? weekdayNames[i].substring(0, 1) : weekdayNames[i]);
			}
			CalendarMonthView monthView = (CalendarMonthView) view.findViewById(R.id.mcm_calendar_month_view_id);
			monthView.dateSelectionListener = this;
			int year = monthYear.year;
			int month = monthYear.month;
			monthView.year = year;
			monthView.month = month;
			LocalDate monthBegin = LocalDate.of(year, month, 1);
			monthView.daysInMonth = monthBegin.lengthOfMonth();
			
			// Number of leading cells before the first day, relative to the locale's first weekday
			int dayOfWeekMonthBegins = monthBegin.getDayOfWeek().getValue();
			int firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue();
			// Example: a month that starts on Wednesday (3), with Sunday first (7), gives (3 + 7 -
			// 7) % 7 = 3 blank cells; with Monday first (1), it gives 2. Adding 7 keeps the value
			// non-negative.
			monthView.firstDayOffset = 
					(dayOfWeekMonthBegins + 7 - firstDayOfWeek) % 7;
			
			LocalDate today = LocalDate.now();
			// Takes the default color from the first cell before any cell is recolored for today.
			monthView.defaultTextColor = monthView.dayViews[0].getCurrentTextColor();
			for (int i = 0; i < monthView.dayViews.length; ++i) {
				TextViewWithCircularIndicator dayLabel = monthView.dayViews[i];
				// Maps a cell to a day number. Example: with offset 3, cell 0 gives -2 and cell 3
				// gives 1. Cells outside 1..daysInMonth get no text, tag or click listener.
				int dayOfMonth = i + 1 - monthView.firstDayOffset;
				if (dayOfMonth > 0 && dayOfMonth <= monthView.daysInMonth) {
					LocalDate localDate = LocalDate.of(year, month, dayOfMonth);
					dayLabel.setText(String.valueOf(dayOfMonth));
					if (localDate.isEqual(today)) {
						int defaultColor = monthView.getResources().getColor(R.color.coins_flat_red);
						int defaultCircleColor = monthView.getResources().getColor(R.color.coins_flat_blue_light);
						dayLabel.setTextColor(defaultColor);
						dayLabel.setCircleColor(defaultCircleColor);
						dayLabel.setShowIndicator(true);
					}
					dayLabel.setOnClickListener(monthView);
					// The tag holds the cell's date, and a click on the cell goes to the month
					// view.
					dayLabel.setTag(localDate);
				}
			}
			// Marks the selected date only on the page for its own year and month.
			if (selectedDate != null && selectedDate.getYear() == monthYear.year &&
					selectedDate.getMonth().getValue() == monthYear.month) {
				int dayOfMonth = selectedDate.getDayOfMonth();
				monthView.selectDay(dayOfMonth);
			}
			// Registered so that setSelectedDate and onDateSelected can reach this page while it
			// exists.
			monthViews.put(position, monthView);
			if (selectedDates != null) {
				monthView.setSelectedDates(selectedDates);
			}
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the month view from the map, so later selection updates skip destroyed
			// pages.
			monthViews.delete(position);
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			// The inclusive year range times twelve, e.g. 2000 to 2001 gives 24 pages.
			return (maxYear - minYear + 1) * 12;
		}
		
		@Override
		public Parcelable saveState() {
			Bundle bundle = new Bundle();
			bundle.putSerializable("selected_date", selectedDate);
			bundle.putInt("selectedPosition", selectedPosition);
			return bundle;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			if (state != null) {
				Bundle bundle = (Bundle) state;
				// Set before getSerializable so that the LocalDate class can be resolved.
				bundle.setClassLoader(loader);
				selectedDate = (LocalDate) bundle.getSerializable("selected_date");
				selectedPosition = bundle.getInt("selectedPosition");
			}
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by the root view that instantiateItem returns.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Pages keep their positions when notifyDataSetChanged is called.
			return POSITION_UNCHANGED;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Not used
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Not used
		}
		
		@Override
		public void onDateSelected(LocalDate date) {
			CalendarMonthView prevMonthView = monthViews.get(selectedPosition - 1);
			if (prevMonthView != null) {
				prevMonthView.clearSelection();
			}
			CalendarMonthView nextMonthView = monthViews.get(selectedPosition + 1);
			if (nextMonthView != null) {
				nextMonthView.clearSelection();
			}
			selectedDate = date;
			if (dateListener != null) {
				dateListener.onDateSelected(date);
			}
		}
		
		/**
		 * Clears the selection in every live month view, then selects the day only in the view
		 * whose year and month match. The date must be non-null.
		 */
		public void setSelectedDate(LocalDate date) {
			selectedDate = date;
			for (int i = 0; i < monthViews.size(); ++i) {
				int key = monthViews.keyAt(i);
				CalendarMonthView monthView = monthViews.get(key);
				monthView.clearSelection();
				if (monthView.year == date.getYear() && monthView.month == date.getMonthValue()) {
					monthView.selectDay(date.getDayOfMonth());
				}
			}
		}
		
	}
	
	/**
	 * Carries the pager's year range in a Parcel, after the superclass state.
	 */
	public static class CalendarPagerSavedState extends AbsSavedState {
		
		public int maxYear;
		
		public int minYear;
		
		/**
		 * The ParcelableCompat creator passes the class loader through to the Parcel constructor
		 * below.
		 */
		public static final Parcelable.Creator<CalendarPagerSavedState> CREATOR = ParcelableCompat.newCreator(
				new ParcelableCompatCreatorCallbacks<CalendarPagerSavedState>() {
			
			@Override
			public CalendarPagerSavedState createFromParcel(Parcel source, ClassLoader loader) {
				return new CalendarPagerSavedState(source, loader);
			}
			
			@Override
			public CalendarPagerSavedState[] newArray(int size) {
				return new CalendarPagerSavedState[size];
			}
			
		});
		
		public CalendarPagerSavedState(Parcelable superState) {
			super(superState);
		}
		
		/**
		 * Reads minYear and then maxYear, the same order writeToParcel writes them.
		 */
		public CalendarPagerSavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			minYear = in.readInt();
			maxYear = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(minYear);
			dest.writeInt(maxYear);
		}
		
	}
	
	/**
	 * The calendar host.
	 *
	 */
	public interface CalendarHost {
		
	}
	
}
