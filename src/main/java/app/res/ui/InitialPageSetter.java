/*
 * Works out today's page from the pager's minYear and today's month and year, then moves the pager
 * there without animation.
 */
package app.res.ui;

import com.belroren.mcommons.widget.CalendarViewPager;

import org.threeten.bp.LocalDate;

/**
 * Shows the current month in a calendar pager that has no month set.
 */
public class InitialPageSetter implements Runnable {

    public final CalendarViewPager pager;

    public InitialPageSetter(CalendarViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        LocalDate today = LocalDate.now();
        int position = CalendarViewPager.monthOffset(pager.minYear, today.getMonthValue(), today.getYear());
        // A missing adapter, or a position below 0 or past the last page, leaves the pager where
        // it is.
        if (pager.getAdapter() != null && position >= 0 && position < pager.getAdapter().getCount()) {
            pager.setCurrentItem(position, false);
        }
    }
}
