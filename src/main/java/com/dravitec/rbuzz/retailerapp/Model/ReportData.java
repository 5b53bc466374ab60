package com.dravitec.rbuzz.retailerapp.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One transaction of the local report (AppConstants.saveTransaction): the retailer, the service name, the
 * card or mobile number, the amount, the status text, the time, the pack code and whether it succeeded.
 */
@Table(name = "ReportData")
public class ReportData extends Model {

    @Column(name = "ReportId")
    public String reportId;

    @Column(name = "TransName")
    public String transName;

    @Column(name = "TransNumber")
    public String number;

    @Column(name = "TransAmount")
    public String amount;

    @Column(name = "TransStatus")
    public String status;

    @Column(name = "TransTime")
    public long transTime;

    @Column(name = "TransCode")
    public String code;

    @Column(name = "TransSuccess")
    public boolean success;
}
