package com.dravitec.rbuzz.retailerapp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * DatePickerDialog.OnDateSetListener listener, used for picking date
 */
public class ToDatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final ToDateClickListener mToDateClickListener;

    /**
     * Date picker listener which outputs the selected date to the to date field
     *
     * @param toDateClickListener click listener that opened the picker
     */
    public ToDatePickerListener(ToDateClickListener toDateClickListener) {
        mToDateClickListener = toDateClickListener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // remember that Month is zero based
        String date = mToDateClickListener.formatDate(mToDateClickListener.toMillis(dayOfMonth, month, year));
        mToDateClickListener.dayBook.toDate.setText(date);
    }
}
