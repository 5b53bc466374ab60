package com.dravitec.rbuzz.retailerapp.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

// Registered as a table at start-up; nothing reads or writes its rows.
@Table(name = "SmcList")
public class SmcList extends Model {
}
