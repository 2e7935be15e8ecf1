/*
 * Drives a CalendarView through its CalendarViewPager: the pager is set to December 2019, paged
 * forward one month, and a day is clicked in the month now shown. One listener records every
 * callback into a single list, month changes as "month/year" strings and picked dates as LocalDate
 * values, so each assertion reads the newest entry.
 */
package com.belroren.mcommons.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarViewTest {

    @Test
    public void pagesMonthsAndReturnsThePickedDate() {
        // ThreeTenABP must be initialised with the application before any org.threeten.bp date is
        // built, because that is where it loads its time-zone data.
        AndroidThreeTen.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView calendar = new CalendarView(activity);
        final List<Object> events = new ArrayList<>();
        calendar.dateChangeListener = new CalendarView.DateChangeListener() {
            @Override
            public void onDateChanged(LocalDate date) {
                events.add(date);
            }

            @Override
            public void onMonthChanged(int month, int year) {
                events.add(month + "/" + year);
            }
        };
        CalendarViewPager pager = calendar.pager;
        pager.setYearMonth(12, 2019);
        activity.setContentView(calendar);
        // Once the view is laid out, the current page index must equal monthOffset from 1900 to
        // December 2019, so page indexes are month offsets.
        assertEquals(CalendarViewPager.monthOffset(1900, 12, 2019), pager.getCurrentItem());

        // the next page is January of the next year
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // Running the main looper's queued work lets the page change reach onMonthChanged before
        // the check that follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2020", events.get(events.size() - 1));

        CalendarMonthView month = pager.adapter.monthViews.get(pager.getCurrentItem());
        assertEquals(2020, month.year);
        assertEquals(1, month.month);
        // Day views start at firstDayOffset, so index firstDayOffset + 14 is the 15th of the
        // month, just as firstDayOffset + 0 is the 1st.
        month.dayViews[month.firstDayOffset + 14].performClick();
        assertEquals(LocalDate.of(2020, 1, 15), events.get(events.size() - 1));
        assertTrue(month.dayViews[month.firstDayOffset + 14].isSelected());
    }
}
