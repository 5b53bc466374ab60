package com.dravitec.rbuzz.retailerapp;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FromDateClickListener implements View.OnClickListener {

    public final InstallationVoucher activity;

    public FromDateClickListener(InstallationVoucher activity) {
        this.activity = activity;
    }

    public String formatDate(long milliseconds) {
        String dateFormat = "dd/MMM/yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(milliseconds);
    }

    public long toMillis(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return  calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View view) {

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
