/*
 * Fills the activity's to-date field when the user confirms the date picker. The
 * ToDateClickListener that opened the dialog converts the picked date to milliseconds and to
 * display text.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public class ToDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final ToDateClickListener clickListener;

    public ToDateSetListener(ToDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        long selectedTime = clickListener.toMillis(day,month, year);
        String dateString = clickListener.formatDate(selectedTime);
        clickListener.activity.toDateView.setText(dateString);
    }
}
