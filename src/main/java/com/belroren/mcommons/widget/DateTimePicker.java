/*
 * Shows a date picker and a time picker in a ViewSwitcher, with two buttons that flip between
 * them. The pickers' change callbacks copy the chosen values into the year, month, dayOfMonth,
 * hour and minute fields. getDate builds a Date from those fields in either GMT or the default
 * time zone. setShowDate and setShowTime can hide one picker, which leaves the other as the
 * switcher's only child and hides the switch buttons.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import app.res.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A picker that switches between a date picker and a time picker.
 *
 */
public class DateTimePicker extends RelativeLayout 
		implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	
	public int year;
	
	/**
	 * 0-based, as DatePicker reports it and Calendar.MONTH expects it.
	 */
	public int month;
	
	public int dayOfMonth;
	
	/**
	 * Hour of day, from 0 to 23, as reported by the time picker.
	 */
	public int hour;
	
	public int minute;
	
	public DatePicker datePicker;
	
	public TimePicker timePicker;
	
	public ViewSwitcher switcher;
	
	public View datePickerView;
	
	public View timePickerView;
	
	public View switchButtons;
	
	/**
	 * When true, getDate reads the fields in GMT instead of the default zone.
	 */
	public boolean useGmt;
	
	/**
	 * Both flags start true; setShowDate and setShowTime each clear one flag and set the other.
	 */
	public boolean dateVisible;
	
	public boolean timeVisible;
	
	/**
	 * Initializes a new instance of the date time picker.
	 */
	public DateTimePicker(Context context) {
		this(context, null);
	}
	
	/**
	 * Initializes a new instance of the date time picker.
	 */
	public DateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Initializes a new instance of the date time picker.
	 */
	public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The container layout is attached to this view, while the two picker layouts are inflated
		// detached and added to the switcher below.
		inflater.inflate(R.layout.mcm_date_time_picker, this, true);
        datePickerView = inflater.inflate(R.layout.mcm_datepicker, this, false);
        timePickerView = inflater.inflate(R.layout.mcm_timepicker, this, false);
        switcher = (ViewSwitcher) findViewById(R.id.date_time_picker_vs);
        datePicker = (DatePicker) datePickerView.findViewById(R.id.date_picker);
        // Seeds the date fields from the picker's starting date so getDate works before any
        // change, and registers this view as the date listener.
        year = datePicker.getYear();
        month = datePicker.getMonth();
        dayOfMonth = datePicker.getDayOfMonth();
        datePicker.init(year, month, dayOfMonth, this);
        timePicker = (TimePicker) timePickerView.findViewById(R.id.time_picker);
        timePicker.setOnTimeChangedListener(this);
        switchButtons = findViewById(R.id.view_switch_buttons);
        View switchToTimeView = findViewById(R.id.switch_to_time);
        View switchToDateView = findViewById(R.id.switch_to_date);
        switchToTimeView.setOnClickListener(this);
        switchToDateView.setOnClickListener(this);
        // The time button starts selected and not clickable; onClick swaps these states between
        // the two buttons.
        switchToTimeView.setClickable(false);
        switchToTimeView.setSelected(true);
        // The time picker is added first, so it is shown first. With two children, showNext and
        // showPrevious each toggle to the other picker.
        switcher.addView(timePickerView);
        switcher.addView(datePickerView);
        dateVisible = true;
        timeVisible = true;
	}
	
	/**
	 * Gets the date time from picker.
	 */
	public Date getDate() {
		// Reads the time picker directly when it is shown, so the hour and minute are current even
		// if no change callback fired.
		if (timeVisible) {
			onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}
		TimeZone tz;
        if (useGmt) {
            tz = TimeZone.getTimeZone("GMT");
        } else {
            tz = TimeZone.getDefault();
        }
        Calendar c = Calendar.getInstance(tz);
        // clear zeroes every field, including seconds and milliseconds, so the result is the
        // chosen day at the chosen hour and minute.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
	}
	
	/**
	 * Sets the gmt.
	 */
	public void setGmt(boolean gmt) {
		useGmt = gmt;
	}
	
	/**
	 * Sets the is 24 hour view.
	 */
	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}
	
	/**
	 * Sets the max date.
	 */
	public void setMaxDate(long maxDate) {
		datePicker.setMaxDate(maxDate);
	}
	
	/**
	 * Sets the min date.
	 */
	public void setMinDate(long minDate) {
		datePicker.setMinDate(minDate);
	}
	
	/**
	 * Sets the show date.
	 */
	public void setShowDate(boolean show) {
		if (dateVisible != show) {
			if (!show) {
				// Leaves the time picker as the only child and hides the switch buttons; only
				// hiding is handled here.
				switcher.removeAllViews();
				switcher.addView(timePickerView, 0);
				switchButtons.setVisibility(GONE);
				dateVisible = false;
				timeVisible = true;
			}
		}
	}
	
	/**
	 * Sets the show time.
	 */
	public void setShowTime(boolean show) {
		if (timeVisible != show) {
			if (!show) {
				switcher.removeAllViews();
				switcher.addView(datePickerView, 0);
				switchButtons.setVisibility(GONE);
				timeVisible = false;
				dateVisible = true;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
        int id = v.getId();
        // The clicked button becomes selected and not clickable, and the other button is enabled
        // again before the switcher flips.
        if (id == R.id.switch_to_date) {
            v.setClickable(false);
            v.setSelected(true);
            View switchToTime = findViewById(R.id.switch_to_time);
            switchToTime.setClickable(true);
            switchToTime.setSelected(false);
            switcher.showPrevious();
        } else if (id == R.id.switch_to_time) {
            v.setClickable(false);
            v.setSelected(true);
            View switchToDate = findViewById(R.id.switch_to_date);
            switchToDate.setClickable(true);
            switchToDate.setSelected(false);
            switcher.showNext();
        }
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.dayOfMonth = dayOfMonth;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		hour = hourOfDay;
		this.minute = minute;
	}
	
}
