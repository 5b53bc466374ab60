package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

// The customer-details popup and message helper: RetailerPopupHelper under the name the screens use.
public class CustomerInfoView extends RetailerPopupHelper {
    // The app session id of the start-up authentication.
    public static String authToken;

    public void show(Activity activity, ViewGroup parent, String smcNo, String custName, String basicPlan, String planValue,
                     String expiry, String balance, String deviceType, String lastRecharge, String rmn, String status,
                     String service, ArrayList<String> sunNames, ArrayList<String> broadNames, ArrayList<String> alaNames,
                     ArrayList<String> inSunNames, ArrayList<String> inBroadNames, ArrayList<String> inAlaNames,
                     ArrayList<String> sunDates, ArrayList<String> broadDates, ArrayList<String> alaDates,
                     ArrayList<String> inSunDates, ArrayList<String> inBroadDates, ArrayList<String> inAlaDates,
                     ArrayList<String> sunPrices, ArrayList<String> broadPrices, ArrayList<String> alaPrices,
                     ArrayList<String> inSunPrices, ArrayList<String> inBroadPrices, ArrayList<String> inAlaPrices) throws Exception {
        showCustomerPopup(activity, parent, smcNo, custName, basicPlan, planValue, expiry, balance, deviceType, lastRecharge,
                rmn, status, service, sunNames, broadNames, alaNames, inSunNames, inBroadNames, inAlaNames,
                sunDates, broadDates, alaDates, inSunDates, inBroadDates, inAlaDates,
                sunPrices, broadPrices, alaPrices, inSunPrices, inBroadPrices, inAlaPrices);
    }

    public void showErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showError(Activity activity, String message) {
        showErrorDialog(activity, message);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showNoInternet(Activity activity) {
        showNoNetworkDialog(activity);
    }
}
