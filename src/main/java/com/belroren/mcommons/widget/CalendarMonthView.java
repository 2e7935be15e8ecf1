package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.threeten.bp.LocalDate;

/**
 * The days of one month in six rows of seven; firstDayOffset cells come before the first day.
 * A click on a day selects it and tells the listener.
 */
public class CalendarMonthView extends LinearLayout implements View.OnClickListener {

    /** Told the date of a clicked day */
    public interface DateSelectionListener {
        void onDateSelected(LocalDate date);
    }

    public DateSelectionListener dateSelectionListener;
    public int year;
    public int month;
    public int daysInMonth;
    public int firstDayOffset;
    public int defaultTextColor;
    public final TextViewWithCircularIndicator[] dayViews = new TextViewWithCircularIndicator[42];

    public CalendarMonthView(Context context) {
        this(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int day = 0; day < 7; day++) {
                TextViewWithCircularIndicator dayView = new TextViewWithCircularIndicator(context);
                row.addView(dayView, new LayoutParams(0, height, 1f));
                dayViews[week * 7 + day] = dayView;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        LocalDate date = (LocalDate) v.getTag();
        selectDay(date.getDayOfMonth());
        if (dateSelectionListener != null) {
            dateSelectionListener.onDateSelected(date);
        }
    }

    /** Selects the given day (1..daysInMonth) only. */
    public void selectDay(int dayOfMonth) {
        clearSelection();
        dayViews[firstDayOffset + dayOfMonth - 1].setSelected(true);
    }

    public void clearSelection() {
        for (TextViewWithCircularIndicator dayView : dayViews) {
            dayView.setSelected(false);
        }
    }

    /** Selects each of the dates that falls in this month. */
    public void setSelectedDates(LocalDate[] dates) {
        clearSelection();
        for (LocalDate date : dates) {
            if (date != null && date.getYear() == year && date.getMonthValue() == month) {
                dayViews[firstDayOffset + date.getDayOfMonth() - 1].setSelected(true);
            }
        }
    }
}
