/*
 * Dialog button listener that opens the system location settings through the context held by
 * GPSTracker.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dravitec.rbuzz.retailerapp.Gps.GPSTracker;

/**
 * "Settings" button of the GPS dialog: opens the system location settings.
 */
public class GpsSettingsListener implements DialogInterface.OnClickListener {
    private final GPSTracker gpsTracker;

    public GpsSettingsListener(GPSTracker gpsTracker) {
        this.gpsTracker = gpsTracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only starts the settings screen; the dialog is not dismissed here.
        gpsTracker.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
