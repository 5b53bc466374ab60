/*
 * Sends a POST request whose form fields are derived from a locally fetched value, a configured
 * key and the caller's payload. It uses a single shared AsyncHttpClient. Each field is built from
 * chained HashUtil, EncryptionUtil and HashWrapper calls, and the response goes to the supplied
 * callback.
 */
package unnamed;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import com.dravitec.rbuzz.retailerapp.StudioClass;
import com.dravitec.rbuzz.retailerapp.DraviTecGlobal;

public class SignedRequestSender {
    public static final String TAG = "SignedRequestSender";
    /**
     * Shared by every call, so the timeout set in sendSignedRequest applies to all requests made
     * with this client.
     */
    public static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * multiplier scales AppConstants.keyFactor to form one input of the token. Any exception is
     * printed and swallowed, and in that case the callback is never invoked.
     */
    public static void sendSignedRequest(Context context, int multiplier, String payloadData, ResponseCallback responseCallback) {
        try {
            httpClient.setTimeout(AppConstants.timeoutMillis);

            RequestParams params = new RequestParams();

            StudioClass studio = new StudioClass(context);
            String data = studio.fetchData();
            String keyData = AppConstants.secretKey;

            String lengthStr = String.valueOf(AppConstants.keyFactor * multiplier);
            String hashedInput = HashUtil.combine(new String[]{data, lengthStr});
            String encrypted = EncryptionUtil.encrypt(hashedInput, data);

            String token = new HashWrapper(encrypted.concat(data)).toString();
            // The length is taken from the hash of the encrypted value alone, not of the
            // concatenation that produced token.
            String tokenLength = String.valueOf(new HashWrapper(encrypted).toString().length());
            params.put(AppConstants.paramDevice, AppConstants.getDeviceId(context));

            params.put(AppConstants.paramToken, token);

            // Throws if the key is shorter than 100 characters. The catch block would absorb that,
            // and nothing is sent.
            String sliced100 = keyData.substring(0, 100);
            String hashedKey = HashUtil.combine(new String[]{sliced100, data});
            String encryptedPayload = EncryptionUtil.encrypt(payloadData, hashedKey);
            String payload = new HashWrapper(encryptedPayload.concat(data)).toString();
            params.put(AppConstants.paramPayload, payload);

            params.put(AppConstants.paramTokenLength, tokenLength);

            String encryptedForCheck = EncryptionUtil.encrypt(payloadData, sliced100);
            // The hashed string's length multiplied by 7 is sent as text, not the hash itself.
            String payloadCheck = String.valueOf(new HashWrapper(encryptedForCheck).toString().length() * 7);
            params.put(AppConstants.paramPayloadCheck, payloadCheck);

            // Combines the globally selected id with the fetched data, using the same "|"
            // separator as the key prefix below.
            String retailerKey = DraviTecGlobal.selectedId + "|" + data;
            String keyPrefix = sliced100 + "|" + data;
            String encryptedRetailer = EncryptionUtil.encrypt(retailerKey, keyPrefix);
            String retailer = new HashWrapper(encryptedRetailer.concat(data)).toString();
            params.put(AppConstants.paramRetailer, retailer);

            String retailerLength = String.valueOf(new HashWrapper(encryptedRetailer).toString().length());
            params.put(AppConstants.paramRetailerLength, retailerLength);

            httpClient.post(ApiUrlProvider.getUrl(context), params, responseCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
