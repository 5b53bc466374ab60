package unnamed;

import android.content.DialogInterface;

import com.dravitec.rbuzz.retailerapp.Gps.GPSTracker;

/**
 * "Cancel" button of the GPS dialog: closes the dialog.
 */
public class GpsCancelListener implements DialogInterface.OnClickListener {

    public GpsCancelListener(GPSTracker gpsTracker) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
