package unnamed;

import com.dravitec.rbuzz.retailerapp.Topup;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Answer of the legacy top-up. data[0].Status is the message: on success it is shown as a success
 * result, the fields are cleared and the home menus are told to refresh the balance; on failure it is
 * shown as a failure result, and "Invalid Token" ends the session. Every answer is saved in the
 * local report.
 */
public class TopupResponseListener extends JsonResponseHandler {
    private final Topup topup;

    public TopupResponseListener(Topup topup) {
        this.topup = topup;
    }

    @Override
    public void onStart() {
        topup.showLoadingDialog(topup);
    }

    @Override
    public void onFinish() {
        topup.dismissLoadingDialog();
    }

    @Override
    public void onSuccess(JSONObject response) {
        boolean success = false;
        String message = null;
        try {
            if (AppConstants.isSuccess(response)) {
                message = new JSONObject(response.getJSONArray("data").getString(0)).get("Status").toString();
                AppConstants.showResultDialog(topup, true, message, "TOPUP");
                AppConstants.refreshBalance = true;
                topup.smcInput.setText("");
                topup.mobileNo.setText("");
                topup.amount.setText("");
                success = true;
            } else if (AppConstants.isFailure(response)) {
                message = new JSONObject(response.getJSONArray("data").getString(0)).get("Status").toString();
                if (message.equals("Invalid Token")) {
                    AppConstants.logout(topup);
                } else {
                    AppConstants.showResultDialog(topup, false, message, "TOPUP");
                }
            }
            AppConstants.saveTransaction(topup.getApplicationContext(), "TOPUP", topup.smcValue, topup.amountValue,
                    message, System.currentTimeMillis(), null, success);
        } catch (Exception e) {
            AppLogger.logError("TOPUP", e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AppLogger.logEvent("TOPUP", "FAILURE-ERRCODE", String.valueOf(statusCode));
        AppLogger.logError("TOPUP", throwable);
        MessageHelper.showMessage(topup, AppConstants.GENERIC_ERROR);
        try {
            AppConstants.saveTransaction(topup.getApplicationContext(), "TOPUP", topup.smcValue, topup.amountValue,
                    "Failure", System.currentTimeMillis(), null, false);
        } catch (Exception e) {
            AppLogger.logError("TOPUP", e);
        }
    }
}
