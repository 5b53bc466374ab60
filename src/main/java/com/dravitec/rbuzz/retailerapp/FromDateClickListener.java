package com.dravitec.rbuzz.retailerapp;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Opens a date picker dialog for the from date
 */
public class FromDateClickListener implements View.OnClickListener {

    public final DayBook dayBook;

    public FromDateClickListener(DayBook dayBook) {
        this.dayBook = dayBook;
    }

    public String formatDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        return simpleDateFormat.format(millis);
    }

    public long toMillis(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {

        Calendar today = Calendar.getInstance();
        dayBook.selectedYear = today.get(Calendar.YEAR);
        dayBook.selectedMonth = today.get(Calendar.MONTH);
        dayBook.selectedDay = today.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(dayBook,
                new FromDatePickerListener(this), dayBook.selectedYear, dayBook.selectedMonth, dayBook.selectedDay);

        datePickerDialog.setTitle("Select Date");

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
