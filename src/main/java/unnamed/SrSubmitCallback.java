/*
 * Handles the answer to a service request post for CreateSR. A loading dialog shows from onStart
 * until onFinish. A success answer stores the returned SrId in CreateSR.srCategory and saves the
 * report. The Status of the first data element is then shown whenever it can be read, and any
 * parse error or transport failure shows the generic error instead.
 */
package unnamed;

import com.dravitec.rbuzz.retailerapp.CreateSR;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Answer of the service request post: {"Response":"Success"|"Failure","data":[{"SrId","Status"}]}.
 * A created request is stored on the device with its id.
 */
public class SrSubmitCallback extends JsonResponseHandler {

    public final CreateSR activity;

    public SrSubmitCallback(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showLoadingDialog(activity);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.dismissLoadingDialog();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // data[0] is read as text and parsed into its own object, so a missing or empty data
            // array throws here and ends in the generic error message.
            JSONObject data = new JSONObject(response.getJSONArray("data").getString(0));
            if (AppConstants.isSuccess(response)) {
                // The new id is set before saveReport is called with the same activity.
                CreateSR.srCategory = data.getString("SrId");
                CreateSR.saveReport(activity);
            }
            MessageHelper.showMessage(activity, data.getString("Status"));
        } catch (Exception e) {
            MessageHelper.showMessage(activity, AppConstants.GENERIC_ERROR);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        MessageHelper.showMessage(activity, AppConstants.GENERIC_ERROR);
    }
}
