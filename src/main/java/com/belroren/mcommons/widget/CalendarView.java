package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.threeten.bp.LocalDate;

/**
 * A calendar that pages months: it holds a {@link CalendarViewPager} and tells its listener the
 * picked date and the shown month.
 */
public class CalendarView extends FrameLayout implements CalendarViewPager.CalendarHost {

    /** Told the picked date and the month (1..12) that is shown */
    public interface DateChangeListener {
        void onDateChanged(LocalDate date);

        void onMonthChanged(int month, int year);
    }

    public DateChangeListener dateChangeListener;
    public final CalendarViewPager pager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new CalendarViewPager(context, null);
        pager.calendarView = this;
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Measures the pager again for the month now shown. */
    public void refresh() {
        pager.requestLayout();
    }
}
