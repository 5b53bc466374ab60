/*
 * Looks up one customer's account by building a request payload in native code from three stored
 * preference values plus the customer id, then sending it through SignedRequestSender with an
 * anonymous JsonResponseHandler. The outcome is handled in that handler's callbacks, which take
 * one of three paths. A success response is parsed entry by entry into scalar fields and eighteen
 * paired lists. A failure response shows one mapped error dialog per entry, and a transport
 * failure or JSON error shows a generic dialog. State that outlives one call is the listener
 * field, the stored first-use time in preferences, and the static AppConstants.BASIC_PLAN_VALUE
 * written on success.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.RetailerPopupHelper;
import unnamed.CustomerListener;
import unnamed.ErrorMessages;
import unnamed.JsonResponseHandler;
import unnamed.PrefsHelper;
import unnamed.SignedRequestSender;

/**
 * Fetches one customer's account details with a signed request and hands the parsed plan, balance
 * and pack lists to RetailerPopupHelper. The caller's listener is told only when the request starts;
 * results and errors go to RetailerPopupHelper.
 */
public class CustomerDetails {

    /**
     * Public and overwritten by every fetchCustomerDetails call, so the handler sees whichever
     * listener was stored most recently when its onStart runs.
     */
    public CustomerListener listener;
    /**
     * Used as the tag for AppLogger and android Log calls throughout, including inside the
     * response handler.
     */
    public final String logTag = "CUSTOMER INFO";
    static {
        // Runs once when the class is initialised, so the native library is loaded before digest
        // can ever be called; if it cannot be found, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib; its returned string is used unchanged as the request body for the
     * customer info endpoint.
     */
    public native String digest(Context context, String user_id, String auth_token, String device_id, String cust_id);

    public void fetchCustomerDetails(final CustomerListener listener,final Activity activity, final ViewGroup viewGroup, final String customerId, final String screenName) {
        // Results are recorded later from inside the handler through AppLogger.logResult under the
        // same tag.
        AppLogger.logStart(logTag);
        // The listener is kept on the instance, where onStart reads it.
        // Calling this method again on the same instance replaces it.
        this.listener = listener;
        final String user_id; // For retailer user id.
        final String auth_token;
        final String device_id;

        // Account balance day counter: store the first-use time, otherwise log the days since then.
        if (PrefsHelper.getString(activity, AppConstants.BALANCE_TIME_KEY) == null) {
            PrefsHelper.putString(activity, AppConstants.BALANCE_TIME_KEY, String.valueOf(System.currentTimeMillis()));
        } else {
            // The stored value must parse as a long; a non-numeric value throws
            // NumberFormatException here, outside the try block, so it reaches the caller before
            // any request is made.
            Long mmillis = Long.parseLong(PrefsHelper.getString(activity, AppConstants.BALANCE_TIME_KEY));
            // Example: a first-use time stored two days earlier makes daysBetween return 2, which
            // is only logged and does not affect the request.
            String days = String.valueOf(AppConstants.daysBetween(mmillis, System.currentTimeMillis()));
            Log.e("BAL_COUNT_DAY", days);
        }

        // These three values are read on every call with no null check, and are passed straight to
        // digest together with the customer id.
        user_id = PrefsHelper.getString(activity, AppConstants.USER_ID_KEY); // For retailer user id.
        auth_token = PrefsHelper.getString(activity, AppConstants.MOBILE_KEY); // For retailer authentication token.
        device_id = PrefsHelper.getString(activity, AppConstants.TPIN_KEY); // For retailer device id.
        // The payload is computed before the try block, so an exception from digest reaches the
        // caller instead of the logging catch below.
        String data = digest(activity, user_id, auth_token, device_id, customerId);
        Log.e("Customer Information: ", data);


        try {
            // Exceptions thrown while sending are caught by the outer catch; responses arrive
            // later in the overridden callbacks, each of which first calls the superclass method.
            SignedRequestSender.sendSignedRequest(activity, AppConstants.CUSTOMER_INFO_ENDPOINT, data, new JsonResponseHandler() {


                @Override
                public void onStart() {
                    super.onStart();
                    // The listener must be non-null here; it is told only that the request has
                    // started, never the result.
                    CustomerDetails.this.listener.onRequestStart();
                }

                @Override
                public void onRetry() {
                    // Adds nothing beyond the superclass behaviour, so retries are not reported to
                    // the listener.
                    super.onRetry();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    super.onSuccess(statusCode, jsonObject);

                    try {

                        // A response that passes neither isSuccess nor isFailure falls through
                        // both branches and shows nothing.
                        if(AppConstants.isSuccess(jsonObject)){

                        // A missing data object or SMARTCARD_VALIDATION array throws
                        // JSONException, which the catch below turns into the generic error
                        // dialog.
                        JSONObject jdata = jsonObject.getJSONObject("data");

                        // Getting JSONArray SMARTCARD_VALIDATION
                        JSONArray article = jdata.getJSONArray("SMARTCARD_VALIDATION");
                        Log.e(logTag, "ACCOUNT_ADDON onSuccess: " + jdata);

                        // Each SMARTCARD_VALIDATION entry fills lists of its own, so each show
                        // call receives only that entry's packs.
                        for (int i = 0; i < article.length(); i++) {
                            // Each entry is handled independently; if a later entry fails to
                            // parse, popups already shown for earlier entries remain.
                            JSONObject c = article.getJSONObject(i);

                            // Lists are kept in triples of name, date and price, and every branch below adds to all
                            // three. Index i therefore refers to the same pack in each list, and RetailerPopupHelper
                            // receives the lists in that paired form.
                            ArrayList<String> active_Sunaddn = new ArrayList<>();
                            ArrayList<String> active_Sunaddn_date = new ArrayList<>();
                            ArrayList<String> active_Sunaddn_price = new ArrayList<>();

                            ArrayList<String> active_Broadaddn = new ArrayList<>();
                            ArrayList<String> active_Broadaddn_date = new ArrayList<>();
                            ArrayList<String> active_Broadaddn_price = new ArrayList<>();

                            ArrayList<String> active_Alacrt = new ArrayList<>();
                            ArrayList<String> active_Alacrt_date = new ArrayList<>();
                            ArrayList<String> active_Alacrt_price = new ArrayList<>();

                            ArrayList<String> inactive_Sunbox = new ArrayList<>();
                            ArrayList<String> inactive_Sunbox_date = new ArrayList<>();
                            ArrayList<String> inactive_Sunbox_price = new ArrayList<>();

                            ArrayList<String> inactive_Broadaddn = new ArrayList<>();
                            ArrayList<String> inactive_Broadaddn_date = new ArrayList<>();
                            ArrayList<String> inactive_Broadaddn_price = new ArrayList<>();

                            ArrayList<String> inactive_Alacrt = new ArrayList<>();
                            ArrayList<String> inactive_Alacrt_date = new ArrayList<>();
                            ArrayList<String> inactive_Alacrt_price = new ArrayList<>();

                            // Every getString here throws JSONException when its key is absent,
                            // aborting this entry and all later ones.
                            String account_expire_date = c.getString("ACCOUNT_EXPIRE_DATE");
                            String basic_plan_value = c.getString("ACCOUNT_BASIC_PLAN_VALUE");
                            String basic_plan = c.getString("ACCOUNT_BASIC_PLAN");
                            String cust_name = c.getString("CUST_NAME");
                            String account_available_balance = c.getString("ACCOUNT_AVAILABLE_BALANCE");
                            String Device_Type = c.getString("DEVICE_TYPE");
                            String Last_Recharge_Amount = c.getString("Last_Recharge_Amount");
                            String rmn = c.getString("RMN");
                            String Account_Status = c.getString("Account_Status");
                            // The pack fields arrive as text containing escaped JSON, so every
                            // backslash is removed before parsing; for example a value holding
                            // [{\"PackName\":\"A\",...}] becomes a parsable array. An empty string
                            // selects the placeholder branch instead.
                            String activeSunaddn = c.getString("ACTIVE_SUNADDON").replace("\\","");
							
							// No bouquets scenario
                            if (!activeSunaddn.equalsIgnoreCase(""))
                            {
                                // Getting JSON Array ACTIVE_SUNADDON Name from JDATA
                                JSONArray article_sunboxnme = new JSONArray(activeSunaddn);
                                // Each element must carry PackName, Date and Price; one missing
                                // key throws and stops the whole parse.
                                for(int j = 0; j < article_sunboxnme.length(); j++) {
                                    JSONObject cc = article_sunboxnme.getJSONObject(j);

                                    String PackName = cc.getString("PackName");
                                    String Date = cc.getString("Date");
                                    String Price = cc.getString("Price");

                                    active_Sunaddn.add(PackName);

                                    active_Sunaddn_date.add(Date);

                                    active_Sunaddn_price.add(Price);


                                }
                            }else{
                                // The placeholder keeps the triple aligned: one name with an empty
                                // date and price, so all three lists have size 1.
                                active_Sunaddn.add("Dravitec bouquet's not available !!");
                                active_Sunaddn_date.add("");
                                active_Sunaddn_price.add("");
                            }

                            // Same parse as the block above, filling the active broadcaster
                            // triple, with its own placeholder text when the field is empty.
                            String activeBroadaddn = c.getString("ACTIVE_BROADADDON").replace("\\","");

                            if (!activeBroadaddn.equalsIgnoreCase(""))
                            {
                                // Getting JSON Array ACTIVE_BROADADDON Name from JDATA
                                JSONArray article_sunboxnme = new JSONArray(activeBroadaddn);
                                for(int j = 0; j < article_sunboxnme.length(); j++) {
                                    JSONObject cc = article_sunboxnme.getJSONObject(j);

                                    String PackName = cc.getString("PackName");
                                    String Date = cc.getString("Date");
                                    String Price = cc.getString("Price");

                                    active_Broadaddn.add(PackName);

                                    active_Broadaddn_date.add(Date);

                                    active_Broadaddn_price.add(Price);


                                }
                            }else{
                                active_Broadaddn.add("Broadcaster bouquet's not available !!");
                                active_Broadaddn_date.add("");
                                active_Broadaddn_price.add("");
                            }

                            // Same parse again for the active a-la-carte triple.
                            String activeAlacrt = c.getString("ACTIVE_ALACARTE").replace("\\","");

                            if (!activeAlacrt.equalsIgnoreCase(""))
                            {
                                // Getting JSON Array ACTIVE_ALACARTE Name from JDATA
                                JSONArray article_sunboxnme = new JSONArray(activeAlacrt);
                                for(int j = 0; j < article_sunboxnme.length(); j++) {
                                    JSONObject cc = article_sunboxnme.getJSONObject(j);

                                    String PackName = cc.getString("PackName");
                                    String Date = cc.getString("Date");
                                    String Price = cc.getString("Price");

                                    active_Alacrt.add(PackName);

                                    active_Alacrt_date.add(Date);

                                    active_Alacrt_price.add(Price);


                                }
                            }else{
                                active_Alacrt.add("Ala-Carte not available !!");
                                active_Alacrt_date.add("");
                                active_Alacrt_price.add("");
                            }

                            // Inactive entries use the same shape; this block fills the
                            // inactive_Sunbox triple.
                            String InactiveSunaddn = c.getString("INACTIVE_SUNADDON").replace("\\","");

                            if (!InactiveSunaddn.equalsIgnoreCase(""))
                            {
                                // Getting JSON Array INACTIVE_SUNADDON Name from JDATA
                                JSONArray article_sunboxnme = new JSONArray(InactiveSunaddn);
                                for(int j = 0; j < article_sunboxnme.length(); j++) {
                                    JSONObject cc = article_sunboxnme.getJSONObject(j);

                                    String PackName = cc.getString("PackName");
                                    String Date = cc.getString("Date");
                                    String Price = cc.getString("Price");

                                    inactive_Sunbox.add(PackName);

                                    inactive_Sunbox_date.add(Date);

                                    inactive_Sunbox_price.add(Price);


                                }
                            }else{
                                inactive_Sunbox.add("Inactive Dravitec bouquet's not available !!");
                                inactive_Sunbox_date.add("");
                                inactive_Sunbox_price.add("");
                            }

                            // Same parse for the inactive broadcaster triple.
                            String InactiveBroadaddn = c.getString("INACTIVE_BROADADDON").replace("\\","");

                            if (!InactiveBroadaddn.equalsIgnoreCase(""))
                            {
                                // Getting JSON Array INACTIVE_BROADADDON Name from JDATA
                                JSONArray article_sunboxnme = new JSONArray(InactiveBroadaddn);
                                for(int j = 0; j < article_sunboxnme.length(); j++) {
                                    JSONObject cc = article_sunboxnme.getJSONObject(j);

                                    String PackName = cc.getString("PackName");
                                    String Date = cc.getString("Date");
                                    String Price = cc.getString("Price");

                                    inactive_Broadaddn.add(PackName);

                                    inactive_Broadaddn_date.add(Date);

                                    inactive_Broadaddn_price.add(Price);


                                }
                            }else{
                                inactive_Broadaddn.add("Inactive Broadcaster bouquet's not available !!");
                                inactive_Broadaddn_date.add("");
                                inactive_Broadaddn_price.add("");
                            }

                            // Same parse for the inactive a-la-carte triple, the last of the six
                            // categories.
                            String Inactivealacrt = c.getString("INACTIVE_ALACARTE").replace("\\","");

                            if (!Inactivealacrt.equalsIgnoreCase(""))
                            {
                                // Getting JSON Array INACTIVE_ALACARTE Name from JDATA
                                JSONArray article_sunboxnme = new JSONArray(Inactivealacrt);
                                for(int j = 0; j < article_sunboxnme.length(); j++) {
                                    JSONObject cc = article_sunboxnme.getJSONObject(j);

                                    String PackName = cc.getString("PackName");
                                    String Date = cc.getString("Date");
                                    String Price = cc.getString("Price");

                                    inactive_Alacrt.add(PackName);

                                    inactive_Alacrt_date.add(Date);

                                    inactive_Alacrt_price.add(Price);


                                }
                            }else{
                                inactive_Alacrt.add("Inactive Ala-Carte not available !!");
                                inactive_Alacrt_date.add("");
                                inactive_Alacrt_price.add("");
                            }

                            // Static and shared, so when the array holds several entries the last
                            // processed entry's value is the one left behind; it is set even when
                            // no popup is shown below.
                            AppConstants.BASIC_PLAN_VALUE = basic_plan_value;
                            AppLogger.logResult("Success",logTag);

                            //this check is needed to avoid NULLPointerException.
                            if(activity != null && !activity.isFinishing()){
                                RetailerPopupHelper popupHelper = new RetailerPopupHelper();
                                // Argument order matters: the scalars come first, then the six
                                // name lists, then the six date lists, then the six price lists,
                                // each group in the same category order of active Dravitec, active
                                // broadcaster, active a-la-carte and then the three inactive ones.
                                popupHelper.showCustomerPopup(activity, viewGroup, customerId, cust_name, basic_plan, basic_plan_value, account_expire_date,  account_available_balance,  Device_Type,  Last_Recharge_Amount,  rmn,  Account_Status,  screenName, active_Sunaddn, active_Broadaddn, active_Alacrt, inactive_Sunbox, inactive_Broadaddn, inactive_Alacrt, active_Sunaddn_date, active_Broadaddn_date, active_Alacrt_date, inactive_Sunbox_date, inactive_Broadaddn_date, inactive_Alacrt_date, active_Sunaddn_price, active_Broadaddn_price, active_Alacrt_price, inactive_Sunbox_price, inactive_Broadaddn_price, inactive_Alacrt_price);
                            }



                            }

                        }else if(AppConstants.isFailure(jsonObject)){
                            // The failure path expects the same data and SMARTCARD_VALIDATION
                            // structure as the success path, and unlike that path it does not
                            // check whether the activity is finishing.
                            AppLogger.logResult("Failure",logTag);

                            JSONObject jdata = jsonObject.getJSONObject("data");
                            JSONArray article = jdata.getJSONArray("SMARTCARD_VALIDATION");
                            for (int i = 0; i < article.length(); i++) {
                                // Each element is read as text and parsed again, so this works
                                // whether an entry arrives as an object or as a JSON string.
                                JSONObject jsonpart = new JSONObject(article.getString(i));
                                String resultDesc = jsonpart.get("RESULT_DESC").toString();
                                RetailerPopupHelper popupHelper = new RetailerPopupHelper();
                                // ErrorMessages maps the server's RESULT_DESC to the text shown;
                                // an array of several entries opens one dialog per entry.
                                popupHelper.showErrorDialog(activity, ErrorMessages.getMessage(resultDesc));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any missing key or malformed pack string in either branch ends here, so
                        // the user sees the generic message instead of partial results.
                        new RetailerPopupHelper().showErrorDialog(activity, AppConstants.GENERIC_ERROR);
                    }catch (Exception e){
                        // Other exceptions are only printed, so the user sees no dialog and the
                        // listener is not told.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {


                    super.onFailure(statusCode, headers, errorResponse, e);
                    // Called for request-level failures rather than failure responses; the error
                    // is logged under the class tag before the generic dialog is shown.
                    AppLogger.logError(logTag, e);
                    new RetailerPopupHelper().showErrorDialog(activity,AppConstants.GENERIC_ERROR);
                }

                @Override
                public void onFinish() {
                    // Adds nothing beyond the superclass behaviour; the listener receives no
                    // completion callback.
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            // The tag is built from the MOBILE_KEY constant itself, not the stored value, joined
            // to the customer id with an underscore.
            AppLogger.logError(AppConstants.MOBILE_KEY+"_"+customerId, e);
        }


    }

}
