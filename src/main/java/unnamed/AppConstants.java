package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dravitec.rbuzz.retailerapp.LoadingPage;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;
import com.dravitec.rbuzz.retailerapp.StatusActivity;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AppConstants {

    /*
     * Signed-request actions: the int passed as the 2nd argument of SignedRequestSender.sendSignedRequest.
     * It only enters the token, as keyFactor * action, so each action has its own value.
     */
    public static final int LOGIN_URL = 1;
    public static final int BALANCE_URL = 2;
    public static final int reqpinAction = 3;
    public static final int URL_TPIN_CHANGE = 4;
    public static final int BALANCE_CHECK_URL = 5;
    public static final int balanceTransferUrl = 6;
    public static final int TOPUP_URL = 7;
    public static final int AUTO_RENEWAL_REQUEST_ID = 8;
    public static final int CUSTOMER_INFO_ENDPOINT = 9;
    public static final int ACTIVATION_URL = 10;
    public static final int REGEN_URL = 11;
    public static final int ADDON_RECHARGE_URL = 12;
    public static final int ALACARTE_URL = 13;
    public static final int BOUQUET_ALACARTE_URL = 14;
    public static final int submitRequestType = 15;
    public static final int AUTO_RECHARGE_URL = 16;
    public static final int URL_TROUBLESHOOT_INITIAL = 17;
    public static final int URL_TROUBLESHOOT_LEVEL1 = 18;
    public static final int URL_TROUBLESHOOT_LEVEL2 = 19;

    // Signed-request form fields and settings (SignedRequestSender).
    public static final int keyFactor = 7;
    public static final int timeoutMillis = 60000;
    // Set from the native library (StudioClass.fetchText) when the application starts.
    public static String secretKey;
    public static final String paramDevice = "device";
    public static final String paramToken = "token";
    public static final String paramPayload = "payload";
    public static final String paramTokenLength = "token_length";
    public static final String paramPayloadCheck = "payload_check";
    public static final String paramRetailer = "retailer";
    public static final String paramRetailerLength = "retailer_length";
    public static final String APP_KEY = "retailer-app";

    // Preferences written at login (MainActivity).
    public static final String USER_ID_KEY = "USER_ID";
    public static final String NAME_KEY = "USER_NAME";
    // The second credential of the (id, mobile, T-PIN) triple that the payloads and forms carry.
    public static final String MOBILE_KEY = "MOBILE";
    public static final String SAVED_MOBILE_KEY = "SAVED_MOBILE";
    // The third credential: the T-PIN; cleared on logout.
    public static final String TPIN_KEY = "TPIN";
    // The wallet balance stored at login.
    public static final String KEY_BALANCE = "BALANCE";
    public static final String ATTEMPTS_KEY = "ATTEMPTS";

    public static final String KEY_LAST_USER_ID = "LAST_USER_ID";
    public static final String LOCK_START_KEY = "LOCK_START";
    public static final String LIMIT_TIME_KEY = "LIMIT_TIME";
    public static final String BALANCE_TIME_KEY = "BALANCE_TIME";
    public static final String PREF_LAST_CLEANUP = "LAST_CLEANUP";
    public static final String PREF_SESSION_ID = "SESSION_ID";
    public static final String PREF_SESSION_USER = "SESSION_USER";
    public static final String PREF_SESSION_STATE = "SESSION_STATE";
    public static final String KEY_SR_QUERY_TIME = "SR_QUERY_TIME";
    public static final String KEY_SR_QUERY_COUNT = "SR_QUERY_COUNT";

    // Report rows older than this (ms) are deleted at start-up.
    public static final long CLEANUP_INTERVAL = 30L * 24 * 60 * 60 * 1000;

    // Intent extras of StatusActivity.
    public static final String EXTRA_IS_SUCCESS = "is_success";
    public static final String EXTRA_MESSAGE_TITLE = "message_title";
    public static final String EXTRA_INFO_TEXT = "info_text";

    // Service request form (CreateSR).
    public static final String SR_CREATE_URL = "create_sr";
    public static final String PARAM_SMC = "smc", PARAM_RESELLER_ID = "reseller_id", PARAM_TOKEN = "token",
            PARAM_SR_TYPE = "sr_type", PARAM_CALL_TYPE = "call_type", PARAM_CALL_SUB_TYPE = "call_sub_type",
            PARAM_SYMPTOM = "symptom", PARAM_SVC_TYPE = "svc_type", PARAM_DESCRIPTION = "description",
            PARAM_SOURCE = "source", SOURCE_APP = "APP";
    public static final String STATUS_PENDING = "Pending";
    public static final String KEY_PRIMARY = "PRIMARY", KEY_SECONDARY = "SECONDARY";

    public static final String GENERIC_ERROR = "Something went wrong, please try again later";

    public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("0.00");
    public static final String[] MONTHS = {"1 Month", "3 Months", "6 Months", "12 Months"};
    // section_number of the field officer's home page (the "type" extra of a field officer).
    public static final int fosSection = 1;

    // Session state.
    public static String sessionData = "";
    public static String scrollMessage = "";
    // PROFILE_TYPE of the login answer: "0" distributor, "1" field officer, "2" retailer. Written by the
    // login (MainActivity), read by HomeFragment and the is...() helpers below.
    public static String profileType = "";
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static String activationVoucherFlag = "0";
    public static String BASIC_PLAN_VALUE;
    // The card chosen for a plan upgrade (data[0].value of login_function_bysmc).
    public static String selectedSmcNumber;
    public static String leadId, leadCode, leadName, leadType;
    // "addons" when the balance check is opened from an add-on screen.
    public static String launchSource = "";
    // Set after a transaction that changed the wallet balance.
    public static boolean refreshBalance;

    // A field officer only transfers balance; a retailer does not transfer balance.
    public static boolean isFieldOfficer() {
        return "1".equals(profileType);
    }

    public static boolean isRetailer() {
        return "2".equals(profileType);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isSuccess(JSONObject response) {
        return "Success".equalsIgnoreCase(response.optString("Response"));
    }

    public static boolean isFailure(JSONObject response) {
        return "Failure".equalsIgnoreCase(response.optString("Response"));
    }

    public static long timeDifference(long from, long to) {
        return to - from;
    }

    public static int minutesBetween(long from, long to) {
        return (int) ((to - from) / (60 * 1000));
    }

    public static int daysBetween(long from, long to) {
        return (int) ((to - from) / (24 * 60 * 60 * 1000));
    }

    // The result screen: the message (HTML) as its title and the service name below it.
    public static void showResultDialog(Activity activity, boolean success, String message, String service) {
        Intent intent = new Intent(activity, StatusActivity.class);
        intent.putExtra(EXTRA_IS_SUCCESS, success);
        intent.putExtra(EXTRA_MESSAGE_TITLE, message == null ? "" : message);
        intent.putExtra(EXTRA_INFO_TEXT, service == null ? "" : service);
        activity.startActivity(intent);
    }

    // Back to the start screen, which opens a new session and then the login.
    public static void logout(Activity activity) {
        Intent intent = new Intent(activity, LoadingPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // One row of the local transaction report.
    public static void saveTransaction(Context context, String name, String number, String amount, String status,
                                       long time, String code, boolean success) {
        ReportData reportData = new ReportData();
        reportData.reportId = PrefsHelper.getString(context, USER_ID_KEY);
        reportData.transName = name;
        reportData.number = number;
        reportData.amount = amount;
        reportData.status = status;
        reportData.transTime = time;
        reportData.code = code;
        reportData.success = success;
        reportData.save();
    }
}
