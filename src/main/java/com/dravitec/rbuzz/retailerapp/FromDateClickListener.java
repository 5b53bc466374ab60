/*
 * Click handler for a from date field, shared by DayBook and InstallationVoucher. The constructor
 * used decides which of the two fields is non-null, and onClick branches on that. Both paths store
 * today's date into the owning screen's picker fields and open a DatePickerDialog starting at
 * today with no later date allowed. For DayBook, FromDatePickerListener turns the picked day into
 * text with toMillis and formatDate and writes it into dayBook.fromDate. The voucher path hands
 * the pick to FromDateSetListener instead.
 */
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
    public final InstallationVoucher activity;

    public FromDateClickListener(DayBook dayBook) {
        this.dayBook = dayBook;
        this.activity = null;
    }

    public FromDateClickListener(InstallationVoucher activity) {
        this.dayBook = null;
        this.activity = activity;
    }

    public String formatDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        // DateFormat.format accepts the long as a Number and formats it as epoch milliseconds in
        // the day/short-month/year pattern DayBook parses.
        return simpleDateFormat.format(millis);
    }

    /**
     * month is zero-based, as delivered by DatePicker. The time of day stays at the current time,
     * which formatDate drops.
     */
    public long toMillis(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            onVoucherDateClick(v);
            return;
        }

        Calendar today = Calendar.getInstance();
        dayBook.selectedYear = today.get(Calendar.YEAR);
        dayBook.selectedMonth = today.get(Calendar.MONTH);
        dayBook.selectedDay = today.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(dayBook,
                new FromDatePickerListener(this), dayBook.selectedYear, dayBook.selectedMonth, dayBook.selectedDay);

        datePickerDialog.setTitle("Select Date");

        // Capping at the current moment blocks picking any day after today.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void onVoucherDateClick(View view) {

        Calendar calendar = Calendar.getInstance();
        activity.pickerYear = calendar.get(Calendar.YEAR);
        activity.pickerMonth = calendar.get(Calendar.MONTH);
        activity.pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(
                activity, new FromDateSetListener(this), activity.pickerYear, activity.pickerMonth, activity.pickerDay);
        datePicker.setTitle("Select Date");
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePicker.show();
    }
}
