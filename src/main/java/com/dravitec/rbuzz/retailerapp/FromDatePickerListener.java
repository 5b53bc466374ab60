package com.dravitec.rbuzz.retailerapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * DatePickerDialog.OnDateSetListener listener, used for picking date
 */
public class FromDatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final FromDateClickListener mFromDateClickListener;

    /**
     * Date picker listener which outputs the selected date to the from date field
     *
     * @param fromDateClickListener click listener that opened the picker
     */
    public FromDatePickerListener(FromDateClickListener fromDateClickListener) {
        mFromDateClickListener = fromDateClickListener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // remember that Month is zero based
        String date = mFromDateClickListener.formatDate(mFromDateClickListener.toMillis(dayOfMonth, month, year));
        mFromDateClickListener.dayBook.fromDate.setText(date);
    }
}
