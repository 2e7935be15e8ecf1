/*
 * Sets a DateTimePicker's date picker to 7 March 2021 and its time picker to 13:45 with GMT turned
 * on, then expects getDate to return that same instant in GMT.
 */
package com.belroren.mcommons.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimePickerTest {

    @Test
    public void returnsThePickedDateAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateTimePicker picker = new DateTimePicker(activity);
        activity.setContentView(picker);
        picker.setGmt(true);
        picker.datePicker.updateDate(2021, Calendar.MARCH, 7);
        picker.timePicker.setHour(13);
        picker.timePicker.setMinute(45);

        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the seconds and milliseconds, which the picker has no fields for, so the
        // two Date values can be equal.
        expected.clear();
        expected.set(2021, Calendar.MARCH, 7, 13, 45);
        assertEquals(expected.getTime(), picker.getDate());
    }
}
