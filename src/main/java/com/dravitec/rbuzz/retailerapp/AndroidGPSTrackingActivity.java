/*
 * Gets a GPSTracker for this activity and checks whether the tracker reports that location is
 * available. If it is, the latest fix's coordinates are copied into the tracker's latitude and
 * longitude fields and read into locals. If it is not, the activity shows a dialog instead.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.dravitec.rbuzz.retailerapp.Gps.GPSTracker;

import unnamed.GpsSettingsListener;
import unnamed.GpsCancelListener;

public class AndroidGPSTrackingActivity extends Activity {

	GPSTracker gpsTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		gpsTracker = new GPSTracker(AndroidGPSTrackingActivity.this);

		// check if GPS enabled
		if(gpsTracker.locationAvailable){
			// keep the previous value when no location is known yet
			if (gpsTracker.lastLocation != null) {
				// Each coordinate is copied on its own null check, so with no fix yet the
				// tracker's earlier latitude and longitude stay as they were.
				gpsTracker.latitude = gpsTracker.lastLocation.getLatitude();
			}
			double latitude = gpsTracker.latitude;
			if (gpsTracker.lastLocation != null) {
				gpsTracker.longitude = gpsTracker.lastLocation.getLongitude();
			}
			double longitude = gpsTracker.longitude;
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(gpsTracker.context);
			builder.setTitle("GPS is settings");
			builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
			// Both button listeners get the same tracker instance created in onCreate, so the
			// settings and cancel actions act on that one object.
			builder.setPositiveButton("Settings", new GpsSettingsListener(gpsTracker));
			builder.setNegativeButton("Cancel", new GpsCancelListener(gpsTracker));
			builder.show();
		}
	}
}
