/*
 * Handles the answer to the wallet-balance request for the three legacy home screens (Homemenu,
 * HomeRetailer, HomeFOS). Each public constructor passes its screen and that screen's
 * resellerBalance view to the private one, so one handler holds the activity for toasts,
 * preferences and logout, and the single TextView it writes to. onSuccess branches on the answer's
 * success or failure flag and updates the shared DraviTecGlobal.walletBalance. Any exception while
 * reading the answer ends in a logged error and the generic-error toast. onFailure covers requests
 * that got no usable answer and logs the HTTP code.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.dravitec.rbuzz.retailerapp.DraviTecGlobal;
import com.dravitec.rbuzz.retailerapp.HomeFOS;
import com.dravitec.rbuzz.retailerapp.HomeRetailer;
import com.dravitec.rbuzz.retailerapp.Homemenu;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the wallet-balance request of the legacy home menus. On success data[i].token is the
 * balance: it is stored (the menus show it from KEY_BALANCE when they open) and shown at once;
 * "-1" means the balance can't be had now. On failure data[0].Status is shown, and "Invalid Token"
 * ends the session.
 */
public class BalanceCallback extends JsonResponseHandler {
    private final Activity activity;
    private final TextView resellerBalance;

    public BalanceCallback(Homemenu homemenu) {
        this(homemenu, homemenu.resellerBalance);
    }

    public BalanceCallback(HomeRetailer homeRetailer) {
        this(homeRetailer, homeRetailer.resellerBalance);
    }

    public BalanceCallback(HomeFOS homeFOS) {
        this(homeFOS, homeFOS.resellerBalance);
    }

    /**
     * Shared by the three public constructors; the TextView is read from the screen once, when the
     * handler is built.
     */
    private BalanceCallback(Activity activity, TextView resellerBalance) {
        this.activity = activity;
        this.resellerBalance = resellerBalance;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (AppConstants.isSuccess(response)) {
                JSONArray data = response.getJSONArray("data");
                // Each row overwrites walletBalance, so with several rows the last row's token is
                // kept. An empty array leaves the value from an earlier fetch in place.
                for (int i = 0; i < data.length(); i++) {
                    DraviTecGlobal.walletBalance = new JSONObject(data.getString(i)).get("token").toString();
                }
                // The "-1" check runs before any parsing, so this marker is never stored or
                // formatted as an amount.
                if (DraviTecGlobal.walletBalance.equals("-1")) {
                    new RetailerPopupHelper().showToast(activity, "Try again later");
                } else {
                    // The value is saved to preferences before it is shown. If parseDouble then
                    // throws on non-numeric text, the text is already stored and the catch shows
                    // the generic error.
                    PrefsHelper.putString(activity.getApplicationContext(), AppConstants.KEY_BALANCE, DraviTecGlobal.walletBalance);
                    resellerBalance.setText(AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(DraviTecGlobal.walletBalance)));
                }
            } else if (AppConstants.isFailure(response)) {
                JSONArray data = response.getJSONArray("data");
                // Only the first row is read; its Status text is either the session-expiry marker
                // or the message shown to the user.
                String status = new JSONObject(data.getString(0)).get("Status").toString();
                if (status.equals("Invalid Token")) {
                    AppConstants.logout(activity);
                } else {
                    new RetailerPopupHelper().showToast(activity, status);
                }
            }
        } catch (Exception e) {
            // Catches JSONException from missing keys and NumberFormatException from parseDouble
            // alike.
            AppLogger.logError("HOME", e);
            new RetailerPopupHelper().showToast(activity, AppConstants.GENERIC_ERROR);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The status code is logged only; the user sees the same generic error for every code.
        AppLogger.logEvent("HOME", "FAILURE-ERRCODE", String.valueOf(statusCode));
        new RetailerPopupHelper().showToast(activity, AppConstants.GENERIC_ERROR);
    }
}
