/*
 * Date and time picker dialog that returns the chosen date as a string through the
 * DateTimeProvider interface it implements. onCreate reads the show flags and the initial value,
 * parses the value in GMT ISO form or through readStoredDate depending on the flags, and keeps an
 * original and a working date. The working date survives recreation as epoch millis. onCreateView
 * loads it into the picker and applies the flags, limits and buttons. The OK, cancel and clear
 * buttons report BUTTON_POSITIVE, NEGATIVE or NEUTRAL, and getFormattedValue renders the result.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.base.BaseActivity;
import app.log.Logger;

import com.belroren.mcommons.widget.DateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeDialog extends BaseDialog<DateTimeProvider> implements DateTimeProvider {

    public boolean is24Hour;
    public DateTimePicker picker;
    public Date originalDate;
    public Date selectedDate;
    public boolean showClearButton;

    /**
     * Static route used by the clear button, passing a value and a button code on to
     * onDialogResult.
     */
    public static void dispatchResult(DateTimeDialog dialog, Object value, int pendingResolution) {
        dialog.onDialogResult(value, pendingResolution);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling reports the dialog through onValueSelected and leaves selectedDate as it was.
        onValueSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle values = getArguments();
        showClearButton = values.getBoolean("showClearButton", false);
        int showFlags;
        showFlags = values.getInt("shows");
        String value = values.getString("value");
        // For example, shows 15 gives 15 & 14 = 14, which is GMT mode, while shows 7 gives 6,
        // which is not; the same flag chooses the parser below and the output format in
        // getFormattedValue.
        is24Hour = (showFlags & 14) == 14; // GMT mode when flags 2, 4 and 8 are all set
        if(!TextUtils.isEmpty(value)) {
            if(is24Hour) {
                originalDate = BaseActivity.parseIsoDate(value);
            } else {
                originalDate = BaseActivity.readStoredDate(value);
            }
        } else {
            // Without a value, the dialog starts at the current time.
            originalDate = new Date();
        }

        if(savedInstanceState == null) {
            selectedDate = originalDate;
        } else {
            // After recreation the working date comes from the millis saved in
            // onSaveInstanceState, while originalDate is parsed again from the arguments.
            selectedDate = new Date(savedInstanceState.getLong("value"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Bundle values = getArguments();
        int showFlags = values.getInt("shows");
        long minDate = values.getLong("minDate");
        long maxDate = values.getLong("maxDate");

        if(is24Hour) {
            // GMT mode forces the flags to 14, so 14 & 1 = 0 hides the date, while the time and
            // the 24-hour view are both shown.
            showFlags = 14;
        }

        View view = inflater.inflate(LayoutIds.mcm_date_time_dialog, container, false);
        picker = (DateTimePicker) view.findViewById(ViewIds.date_time_picker);
        picker.setGmt(is24Hour);

        // Load the selected date into the picker
        DateTimePicker dateTimePicker = picker;
        Date date = selectedDate;
        // The calendar uses GMT when the picker does, so a date held in GMT is split into the same
        // fields the picker shows.
        Calendar calendar = Calendar.getInstance(dateTimePicker.useGmt ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault());
        calendar.setTime(date);
        dateTimePicker.year = calendar.get(Calendar.YEAR);
        dateTimePicker.month = calendar.get(Calendar.MONTH);
        dateTimePicker.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dateTimePicker.hour = calendar.get(Calendar.HOUR_OF_DAY);
        dateTimePicker.minute = calendar.get(Calendar.MINUTE);
        dateTimePicker.datePicker.updateDate(dateTimePicker.year, dateTimePicker.month, dateTimePicker.dayOfMonth);
        dateTimePicker.timePicker.setHour(dateTimePicker.hour);
        dateTimePicker.timePicker.setMinute(dateTimePicker.minute);

        picker.setShowDate((showFlags & 1) == 1);
        picker.setShowTime((showFlags & 2) == 2);
        // Without time display the picker's hour and minute are zeroed, so the result falls at
        // midnight of the chosen day.
        if((showFlags & 2) == 0) { //No time shown, use midnight
            picker.hour = 0;
            picker.minute = 0;
        }
        if((showFlags & 6) == 6) { //Use 24-hour view
            picker.setIs24HourView(true);
        } else {
            // Otherwise the 12- or 24-hour view follows the device setting.
            boolean use24Hour = DateFormat.is24HourFormat(getContext());
            picker.setIs24HourView(use24Hour);
        }

        // A value of 0, which getLong returns when no bound was passed, means no limit.
        if(minDate > 0L) {
            picker.setMinDate(minDate);
        }

        if(maxDate > 0L) {
            picker.setMaxDate(maxDate);
        }

        View okButton = view.findViewById(ViewIds.dialog_ok);
        View cancelButton = view.findViewById(ViewIds.dialog_cancel);
        DateTimeButtonListener buttonListener = new DateTimeButtonListener();
        okButton.setOnClickListener(buttonListener);
        cancelButton.setOnClickListener(buttonListener);

        // The clear button uses the spare dialog_other slot and is set up only when
        // showClearButton is true.
        if(showClearButton) {
            Button clearButton = (Button)view.findViewById(ViewIds.dialog_other);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setText(StringRes.dialog_clear);
            clearButton.setOnClickListener(buttonListener);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only selectedDate is saved; onCreate restores it when savedInstanceState is present.
        outState.putLong("value", selectedDate.getTime());
    }

    public class DateTimeButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if(id == ViewIds.dialog_ok) {
                picker.clearFocus();
                selectedDate = picker.getDate();
                onDialogResult(DateTimeDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if(id == ViewIds.dialog_cancel) {
                // Cancel restores the original date before reporting, so getFormattedValue then
                // yields the starting value.
                selectedDate = originalDate;
                onDialogResult(DateTimeDialog.this, DialogInterface.BUTTON_NEGATIVE);
            } else if(id == ViewIds.dialog_other) {
                // Clear passes the dialog itself with BUTTON_NEUTRAL and leaves selectedDate
                // unchanged.
                dispatchResult(DateTimeDialog.this, DateTimeDialog.this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }

    @Override
    public String getFormattedValue() {
        // In GMT mode the result follows the yyyy-MM-dd'T'HH:mm:ss pattern in GMT; a null date or
        // a formatting error gives an empty string, and the error is logged.
        if(is24Hour) {
            Date date = selectedDate;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            if(date != null) {
                try {
                    return sdf.format(date);
                } catch(Exception e) {
                    Logger.logError("DateUtils", e.getMessage());
                }
            }
            return "";
        }

        return BaseActivity.formatIsoDate(selectedDate);
    }
}
