/*
 * Fills the activity's from-date field when the user confirms the date picker. The
 * FromDateClickListener that opened the dialog converts the picked day, month and year to
 * milliseconds and then to display text.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public class FromDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final FromDateClickListener clickListener;

    public FromDateSetListener(FromDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        long selectedTime = clickListener.toMillis(day, month, year);
        String dateString = clickListener.formatDate(selectedTime);
        clickListener.activity.fromDateView.setText(dateString);
    }
}
