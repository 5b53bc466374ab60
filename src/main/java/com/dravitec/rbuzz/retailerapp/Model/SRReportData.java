/*
 * Stores one service request as a row of the SRReportData table through ActiveAndroid, each public
 * field in the column its annotation names. Being Serializable, a whole row can be put into an
 * Intent as an extra.
 */
package com.dravitec.rbuzz.retailerapp.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A service request created from CreateSR, kept on the device (ReportSR lists them, SRFullViewActivity
 * shows one).
 */
@Table(name = "SRReportData")
public class SRReportData extends Model implements Serializable {

    /**
     * The stored column names come from these annotations, not from the field names.
     */
    @Column(name = "SRId")
    public String srId;

    @Column(name = "SRSMC")
    public String smc;

    @Column(name = "SRDescription")
    public String description;

    @Column(name = "SRType")
    public String srType;

    @Column(name = "SRCallType")
    public String callType;

    @Column(name = "SRSubCallType")
    public String subCallType;

    @Column(name = "SRSymptomType")
    public String symptomType;

    @Column(name = "SRSvcType")
    public String svcType;

    @Column(name = "SRStatus")
    public String status;

    @Column(name = "SRTime")
    public long time;
}
