/*
 * Builds a cart of à-la-carte add-on packs for one subscriber and submits it as a single signed
 * request. The subscriber is identified by smart card/CDSN number, by CR-ID, or by registered
 * mobile number (RMN), and RMN mode can look up the cards linked to that number. Typing in the
 * add-on field queries a bouquet list that fills parallel name and code lists; picking a
 * suggestion sets selectedAddon. The submit button prices the pack from its label and tenure, then
 * stores it through CartDatabaseHelper, and refreshCartView redraws the list and totals from that
 * store. The list button turns stored packs into comma lines; validateAndSubmit checks the inputs
 * and builds the JSON, and sendCartRequest signs it with the native digest, posts it and reports
 * per-pack results.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiResponseBody;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.Bouquet;
import unnamed.BouquetItem;
import unnamed.BouquetListResponse;
import unnamed.CartAdapter;
import unnamed.CartDatabaseHelper;
import androidx.core.content.ContextCompat;
import unnamed.CustomerListener;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.JsonResponseHandler;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.RetailerPopupHelper;
import retrofit2.Retrofit;
import unnamed.SignedRequestSender;
import unnamed.SmcInfo;

public class ALaCarte extends BaseActivity implements View.OnClickListener, CustomerListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Passed to the logger and to every result dialog, so it tags each event and dialog from this
     * screen.
     */
    public final String screenName = "A-La Carte";
    public ImageView refreshIcon;
    public AppCompatEditText smcEdit, mobileEdit, rmnEdit;
    public MaterialAutoCompleteTextView addonCodeField;
    public Spinner monthSpinner, tenureSpinner;
    public ImageView custInfoIcon, rmnInfoIcon;
    public ArrayAdapter<String> addonAdapter;
    public TextView submitAddonText, listAddonText;
    public RadioGroup smcCategoryGroup;
    public CoordinatorLayout parentLayout;
    public List<String> displayNames;
    public List<String> addonCodes;
    public List<BouquetItem> addonItems;
    public String selectedAddon;
    /**
     * Months as text, set by the tenure spinner listener, where "0" stands for Unlimited; it is
     * the price multiplier in onClick and is passed to digest.
     */
    public String tenureMonths = "0";
    public ArrayList<String> tenureOptions = new ArrayList<>();
    public ArrayAdapter<String> tenureAdapter;
    public CartDatabaseHelper cartManager;
    public RetailerPopupHelper messageHelper;
    public ReportData reportData;
    public TextView retInfoName, retInfoId;
    /**
     * Static, so this reference is shared by all instances of the class and outlives the activity
     * that set it.
     */
    public static RecyclerView addonRecyclerView;
    public AppCompatTextView removeAllText, packCountText, totalPriceText, changeCustInfoText;
    public RelativeLayout rmnLayout;
    /**
     * Static like the recycler view; in this class it is only ever hidden, by refreshCartView's
     * empty branch and by each mode change.
     */
    public static RelativeLayout walletPriceLayout;
    public static AppCompatTextView walletValueText;
    public RelativeLayout totalPackPriceLayout;
    /**
     * A snapshot that is reloaded from cartManager each time it is needed, so the database stays
     * the source of truth for the cart.
     */
    public ArrayList<Bouquet> cartItems = new ArrayList<>();
    /**
     * validateAndSubmit captures these fields before sendCartRequest and its callbacks read them,
     * so they describe the request that is in flight.
     */
    public String smcNumber, rmnNumber, addonValue, addonsJson;
    public NumberFormat priceFormat;
    /**
     * Rebuilt by each list_addon click as "displayName,name,tenure,code" lines, and consumed by
     * buildAddonJson.
     */
    public ArrayList<String> addonLines = new ArrayList<>();
    /**
     * These two lists are cleared at the start of each success reply, then filled with pack names
     * looked up by code.
     */
    public ArrayList<String> successAddons = new ArrayList<>();
    public ArrayList<String> failureAddons = new ArrayList<>();
    /**
     * Holds "rmn", "smc" or "crid". It decides whether the RMN field is read or a fixed number is
     * sent, and whether an RMN error is shown.
     */
    public String selectionMode = "rmn";

    /**
     * If nothing has focus, a new View is used so there is still a view to take a window token
     * from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void sendCartRequest() {
        // The digest combines the stored user id, mobile number and TPIN with the fields that
        // validateAndSubmit captured, so it must run after them. Its string is posted to
        // ALACARTE_URL by SignedRequestSender.
        String digest = digest(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), PrefsHelper.getString(this, AppConstants.TPIN_KEY), smcNumber, rmnNumber, addonsJson, tenureMonths);
        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.ALACARTE_URL, digest, new JsonResponseHandler() {
            @Override
            public void onStart() {
                // Shows a loading dialog when the request starts; onFinish and onFailure both
                // dismiss it.
                super.onStart();
                showLoadingDialog(ALaCarte.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A transport or HTTP failure saves the transaction as failed and clears the cart,
                // so the retailer has to build it again.
                AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), addonValue, false);
                RetailerPopupHelper popupHelper = new RetailerPopupHelper();
                popupHelper.showToast(ALaCarte.this, AppConstants.GENERIC_ERROR);
                cartManager.clearBouquets();
                refreshCartView();
                dismissLoadingDialog();
                AppLogger.logEvent(screenName, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(screenName, throwable);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Stays false unless the reply's Response equals "Success". The Failure branch
                // also resets it explicitly, before the transaction is saved.
                boolean rechargeStatus = false;
                successAddons.clear();
                failureAddons.clear();
                try {

                    // JSONObject.get throws when "Response" is missing, and the catch below then
                    // records a failure without showing a dialog.
                    if (jsonObject.get("Response").equals("Success")) {
                        rechargeStatus = true;

                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        // Each data entry pairs an Addoncode with a Status, where "0" counts as
                        // success and "1" as failure; any other status is dropped. Names come from
                        // the cart store, so this lookup has to run before clearBouquets.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            String addonCode = obj.getString("Addoncode");
                            String addonStatus = obj.getString("Status");
                            if (addonStatus.equalsIgnoreCase("0")) {
                                String bouquetName = cartManager.getBouquetName(addonCode);
                                successAddons.add(bouquetName);
                            } else if (addonStatus.equalsIgnoreCase("1")) {
                                String bouquetName = cartManager.getBouquetName(addonCode);
                                failureAddons.add(bouquetName);
                            }
                        }

                        // Builds the message as a coloured heading followed by names joined with
                        // <br>; for example, successes A and B give "<font…>Success Addons :
                        // </font><br>A<br>B".
                        String successMsg = "", failureMsg = "";
                        if (successAddons.size() > 0) {
                            for (int i = 0; i < successAddons.size(); i++) {
                                if (successMsg.equalsIgnoreCase("")) {
                                    successMsg = "<font color='#003E27'>Success Addons : </font>" + "<br>" + successAddons.get(i).toString().trim();
                                } else { // add newline, followed by the string
                                    successMsg += "<br>" + successAddons.get(i).toString().trim();
                                }
                            }

                        }
                        if (failureAddons.size() > 0) {
                            for (int i = 0; i < failureAddons.size(); i++) {
                                if (failureMsg.equalsIgnoreCase("")) {
                                    failureMsg = "<font color='red'>Failure Addons : </font>" + "<br>" + failureAddons.get(i).toString().trim();
                                } else { // add newline, followed by the string
                                    failureMsg += "<br>" + failureAddons.get(i).toString().trim();
                                }
                            }
                        }

                        // Both parts are joined with "<br><br>" even when one of them is empty.
                        String finalMsg = successMsg + "<br><br>" + failureMsg;

                        // There are three outcomes. With no failures (including a reply that lists
                        // nothing), a success dialog appears and the change-info link is shown.
                        // With only failures, a failure dialog appears and the link is hidden. A
                        // mixed reply gets a success dialog that carries both sections.
                        if (failureMsg.equalsIgnoreCase("")) {
                            AppConstants.showResultDialog(ALaCarte.this, true, finalMsg, screenName);
                            cartManager.clearBouquets();
                            changeCustInfoText.setVisibility(View.VISIBLE);
                            refreshCartView();
                        } else {
                            if (successMsg.equalsIgnoreCase("")) {
                                AppConstants.showResultDialog(ALaCarte.this, false, finalMsg, screenName);
                                cartManager.clearBouquets();
                                changeCustInfoText.setVisibility(View.GONE);
                                refreshCartView();
                            } else {
                                AppConstants.showResultDialog(ALaCarte.this, true, finalMsg, screenName);
                                cartManager.clearBouquets();
                                changeCustInfoText.setVisibility(View.VISIBLE);
                                refreshCartView();
                            }
                        }

                        // After any "Success" reply, the balance refresh flag is set and all
                        // inputs are blanked. Setting the adapter again returns the tenure spinner
                        // to its first entry.
                        AppConstants.refreshBalance = true;
                        smcEdit.setText("");
                        mobileEdit.setText("");
                        addonCodeField.setText("");
                        rmnEdit.setText("");
                        tenureSpinner.setAdapter(tenureAdapter);

                    } else if (jsonObject.get("Response").equals("Failure")) {

                        // Parses the data exactly as the success branch does, but a failure dialog
                        // is always shown, whatever the per-pack statuses say.
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            String addonCode = obj.getString("Addoncode");
                            String addonStatus = obj.getString("Status");
                            if (addonStatus.equalsIgnoreCase("0")) {
                                String bouquetName = cartManager.getBouquetName(addonCode);
                                successAddons.add(bouquetName);
                            } else if (addonStatus.equalsIgnoreCase("1")) {
                                String bouquetName = cartManager.getBouquetName(addonCode);
                                failureAddons.add(bouquetName);
                            }
                        }

                        String successMsg = "", failureMsg = "";
                        if (successAddons.size() > 0) {
                            for (int i = 0; i < successAddons.size(); i++) {
                                if (successMsg.equalsIgnoreCase("")) {
                                    successMsg = "<font color='#003E27'>Success Addons : </font>" + "<br>" + successAddons.get(i).toString().trim();
                                } else { // add newline, followed by the string
                                    successMsg += "<br>" + successAddons.get(i).toString().trim();
                                }
                            }

                        }
                        if (failureAddons.size() > 0) {
                            for (int i = 0; i < failureAddons.size(); i++) {
                                if (failureMsg.equalsIgnoreCase("")) {
                                    failureMsg = "<font color='red'>Failure Addons : </font>" + "<br>" + failureAddons.get(i).toString().trim();
                                } else { // add newline, followed by the string
                                    failureMsg += "<br>" + failureAddons.get(i).toString().trim();
                                }
                            }
                        }

                        String finalMsg = successMsg + "<br><br>" + failureMsg;

                        AppConstants.showResultDialog(ALaCarte.this, false, finalMsg, screenName);
                        cartManager.clearBouquets();
                        refreshCartView();
                        AppConstants.refreshBalance = true;
                        smcEdit.setText("");
                        mobileEdit.setText("");
                        addonCodeField.setText("");
                        rmnEdit.setText("");
                        tenureSpinner.setAdapter(tenureAdapter);
                        changeCustInfoText.setVisibility(View.GONE);
                        // An overall "Failure" activated nothing, so the log line below records
                        // it as failed.
                        rechargeStatus = false;
                    }
                    // A Response that is neither "Success" nor "Failure" reaches this line with
                    // rechargeStatus still false, and no dialog is shown.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, null, System.currentTimeMillis(), addonValue, rechargeStatus);
                } catch (Exception e) {
                    // A missing key or a malformed data array lands here; the cart and the input
                    // fields are then left as they were.
                    AppConstants.saveTransaction(getApplicationContext(), "ADD-ON", smcNumber, null, "Failure", System.currentTimeMillis(), addonValue, false);
                }
            }
        });
    }

    @Override
    public void onRequestStart() {
        dismissLoadingDialog();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void refreshCartView() {
        // The adapter is detached first; a fresh one is attached below only when the store still
        // holds packs.
        addonRecyclerView.setAdapter(null);

        int packCount = 0;
        double totalPrice = 0.0;

        cartItems = cartManager.getAllBouquets();
        packCount = cartItems.size();

        // The total is the sum of the stored price strings; for example, "25.0" and "75.0" give a
        // count of 2 and a total of "₹ 100.00".
        for (int i = 0; i < cartItems.size(); i++) {
            totalPrice += Double.parseDouble(cartItems.get(i).getPrice());
        }

        packCountText.setText(String.valueOf(packCount));
        totalPriceText.setText("\u20B9 " + priceFormat.format(totalPrice));

        // A non-empty cart gets a new CartAdapter tagged "AL".
        if (cartItems.size() > 0) {

            removeAllText.setVisibility(View.VISIBLE);

            CartAdapter cartAdapter = new CartAdapter(ALaCarte.this, cartItems, "AL");
            addonRecyclerView.setAdapter(cartAdapter);

            // The add-on field and the tenure spinner are also reset here, so after a pack is
            // added the inputs are ready for the next one.
            AppConstants.refreshBalance = true;
            addonCodeField.setText("");
            tenureSpinner.setAdapter(tenureAdapter);

            listAddonText.setVisibility(View.VISIBLE);
            totalPackPriceLayout.setVisibility(View.VISIBLE);

        } else {
            // An empty cart hides the list controls and blanks the count and total, rather than
            // showing zeros.
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            packCountText.setText("");
            totalPriceText.setText("");
        }
    }

    /**
     * Each input line is "displayName,name,tenure,code"; only the last two fields (tenure in
     * months, code) are sent, counted from the end, so a comma in the earlier fields shifts nothing.
     */
    public final JSONArray buildAddonJson(ArrayList<String> addonAlacarteValues) {
        // For example, "Pack (₹ 25 + GST),Pack,3,AB12" yields
        // {"addoncycle":"3","addoncode":"AB12"}.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < addonAlacarteValues.size(); i++) {
                String[] addonDetails = addonAlacarteValues.get(i).toString().split(",");
                Log.e("A-La Carte", "createList 1 : " + addonAlacarteValues.toString());
                JSONObject reqObj = new JSONObject();
                reqObj.put("addoncycle", addonDetails[addonDetails.length - 2]);
                reqObj.put("addoncode", addonDetails[addonDetails.length - 1]);
                Log.e("PIDCHK-crt", "poid:2 " + addonDetails[2]);
                Log.e("PIDCHK-crt", "poid:3 " + addonDetails[3]);
                jsonArray.put(reqObj);
            }
        } catch (Exception e) {
            // An exception on any line ends the loop, and the method returns the entries built
            // before it.
            e.printStackTrace();
        }
        Log.e("CART--", "" + jsonArray);
        return jsonArray;
    }

    /**
     * Scales by the display density and rounds the result; for example, 5 dp on a density of 2.0
     * gives 10 px.
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Requests the bouquet list filtered by the given text with mode "A" and replaces the dropdown
     * and its codes only when the reply lists something; an empty or failed reply keeps the
     * previous lists.
     */
    public final void loadAddonList(String filterText) {

        // Each call builds its own client, with 60-second connect, read and write timeouts, and
        // its own Retrofit instance.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // The typed text is the filter; the second argument is empty and the mode is "A".
        Call<BouquetListResponse> listCall = new Retrofit.Builder().baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class)
                .getBouquetList(filterText, "", "A");

        try {
            listCall.enqueue(new Callback<BouquetListResponse>() {
                @Override
                public void onResponse(Call<BouquetListResponse> call, Response<BouquetListResponse> response) {
                    Log.e("A-La Carte", "onResponse: " + response.isSuccessful());
                    // A non-2xx status or an empty body is ignored silently, and onFailure is
                    // empty, so errors never change the suggestions.
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                try {
                                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                                        addonItems = new ArrayList<>();

                                        addonItems = response.body().getBouquets();
                                        if (addonItems.isEmpty()) return; // the previous suggestions stay, with their codes
                                        // addonItems has already been replaced even when the reply
                                        // is empty, but names and codes are only rebuilt when it
                                        // is non-empty.
                                        displayNames = new ArrayList<>();
                                        addonCodes = new ArrayList<>();

                                        // The two lists are filled in the same order, which the
                                        // item click relies on. Each label reads "Name (₹ price +
                                        // GST)", the text that onClick later parses for the price.
                                        for (BouquetItem item : addonItems) {
                                            addonCodes.add(item.getCode());
                                            displayNames.add(item.getName() + " (₹ " + item.getPrice() + " + GST)");
                                        }
                                        if (displayNames != null && displayNames.size() > 0) {
                                            addonAdapter = new ArrayAdapter<>(ALaCarte.this, R.layout.simple_dropdown_item_line, displayNames);
                                            addonCodeField.setAdapter(addonAdapter);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed lookup leaves the earlier suggestions in place and shows nothing to the
                // user.
                @Override
                public void onFailure(Call<BouquetListResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void showSmcPicker(final List<String> options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        // Nothing is preselected (-1). Because the dialog is cancelable, dismissing it leaves the
        // card field as it was.
        builder.setSingleChoiceItems(
                options.toArray(new String[options.size()]),
                -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is closed before the chosen card number is copied into the
                        // SMC field.
                        smcEdit.setText(options.get(which));
                    }
                }
        );

        builder.create().show();
    }

    /**
     * Looks up the cards registered to an RMN and fills the SMC field from the result.
     */
    public final void fetchSmcDetails(String rmnNumber) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Call<ApiResponseBody> smcCall = new Retrofit.Builder().baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class)
                .loginByRmn(rmnNumber);

        try {
            // The dialog opened here is closed in both callbacks and in the catch, so no path
            // leaves it showing.
            showLoadingDialog(this);
            smcCall.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    Log.e("A-La Carte", "onResponse: " + response.isSuccessful());
                    dismissLoadingDialog();
                    // Only an HTTP 200 with a body is processed; other replies just close the
                    // dialog.
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() == null) {
                            return;
                        }
                        List<String> activeSmcs = new ArrayList<>();

                        // Entries without a card number are skipped, so a reply that lists only
                        // messages produces an empty list.
                        for (SmcInfo smc : response.body().getSmcList()) {
                            if (smc.getSmcNumber() != null) {
                                activeSmcs.add(smc.getSmcNumber());
                            }
                        }

                        // With a single card the field is filled directly; with several, the
                        // retailer picks one from showSmcPicker.
                        if (activeSmcs.size() > 0) {
                            if (activeSmcs.size() == 1) {
                                smcEdit.setText(activeSmcs.get(0));
                            } else {
                                showSmcPicker(activeSmcs);
                            }
                        } else {
                            try {
                                // When no card was found, the first entry's message is shown; an
                                // empty list makes get(0) throw, and the catch swallows it.
                                Toast.makeText(context, "" + response.body().getSmcList().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    dismissLoadingDialog();
                    Log.e("A-La Carte", "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e("A-La Carte", "getSmcList: ", e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed into back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Card mode blanks and focuses the SMC field and hides the RMN row.
        if (checkedId == R.id.smc_cdsn) {
            smcEdit.setText("");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.requestFocus();
            smcEdit.setHint("Smart Card / CDSN No.");
            rmnLayout.setVisibility(View.GONE);
            selectionMode = "smc";

            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            packCountText.setText("");
            totalPriceText.setText("");

            cartManager.clearBouquets();
            refreshCartView();

        } else if (checkedId == R.id.cr_id) {
            // CR-ID mode pre-fills "CR-" and moves the cursor after it, so the retailer types only
            // the digits.
            smcEdit.requestFocus();
            mobileEdit.setVisibility(View.GONE);
            smcEdit.setText("CR-");
            smcEdit.setSelection(smcEdit.getText().length());

            rmnLayout.setVisibility(View.GONE);
            selectionMode = "crid";
            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            packCountText.setText("");
            totalPriceText.setText("");

            cartManager.clearBouquets();
            refreshCartView();
        } else {
            // Any other checked id falls back to RMN mode, which shows the RMN row, clears both
            // fields and focuses the RMN field.
            rmnLayout.setVisibility(View.VISIBLE);
            smcEdit.setHint("Smart Card / CDSN No.");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.setText("");
            rmnEdit.setText("");
            rmnEdit.requestFocus();
            selectionMode = "rmn";

            removeAllText.setVisibility(View.GONE);
            listAddonText.setVisibility(View.GONE);
            totalPackPriceLayout.setVisibility(View.GONE);
            walletPriceLayout.setVisibility(View.GONE);
            packCountText.setText("");
            totalPriceText.setText("");

            cartManager.clearBouquets();
            refreshCartView();
        }
    }

    @Override
    public void onClick(View v) {
        // The three ids are checked independently, and each click view is wired in onCreate.
        if (v.getId() == R.id.submit_addon) {

            String addonCodeValue = addonCodeField.getText().toString();
            String addonTenureType = tenureSpinner.getSelectedItem().toString();
            // The code comes from the last suggestion that was tapped, not from the text now in
            // the field.
            String addonCode = selectedAddon;

            if (addonCodeValue.equalsIgnoreCase("") || !addonCodeValue.contains("+ GST")) { // typed, not chosen
                addonCodeField.setError("Enter Bouquet");
            } else {
                cartItems = cartManager.getAllBouquets();
                // The limit is checked before adding, so the store never holds more than ten packs
                // through this path.
                if (cartItems.size() < 10) {
                    // The name kept is the text before the first "-"; a label without "-" is kept
                    // whole.
                    String[] bouquetSplitType = addonCodeValue.split("-");

                    // The price is read back from the label, e.g. "Pack (₹ 25 + GST)" gives "25";
                    // a label without "₹" throws here; one without "+ GST" is refused above.
                    final String subStr = addonCodeValue.substring(addonCodeValue.indexOf("₹") + 1);
                    final String tenurePrice = subStr.substring(0, subStr.indexOf("+ GST")).trim();

                    Double tenurePriceVal = null;

                    // For example, a label price of 25 with tenureMonths "6" gives 150.0, stored
                    // as "150.0". Unlimited ("0") is priced like one month.
                    if (tenureMonths.equalsIgnoreCase("0") || tenureMonths.equalsIgnoreCase("1")) {
                        tenurePriceVal = Double.parseDouble(tenurePrice) * 1;
                    } else if (tenureMonths.equalsIgnoreCase("3")) {
                        tenurePriceVal = Double.parseDouble(tenurePrice) * 3;
                    } else if (tenureMonths.equalsIgnoreCase("6")) {
                        tenurePriceVal = Double.parseDouble(tenurePrice) * 6;
                    } else if (tenureMonths.equalsIgnoreCase("12")) {
                        tenurePriceVal = Double.parseDouble(tenurePrice) * 12;
                    }

                    Bouquet bq = new Bouquet();
                    bq.setDisplayName(addonCodeValue);
                    bq.setName(bouquetSplitType[0].toString().trim());
                    // The tenure is stored as the spinner label, and list_addon maps it back to
                    // months.
                    bq.setTenure(addonTenureType);
                    bq.setCode(addonCode);
                    bq.setPrice(String.valueOf(tenurePriceVal));

                    // Duplicates are detected by code alone, so the same pack with a different
                    // tenure is still rejected.
                    if (!cartManager.hasBouquet(addonCode)) {
                        cartManager.saveBouquet(bq);
                        Toast.makeText(this, "Bouquet Added !", Toast.LENGTH_SHORT).show();
                        refreshCartView();
                    } else {
                        Toast.makeText(this, "This bouquet already added list !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "You can able to add only 10 packs !", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (v.getId() == R.id.go_back) {
            finish();
        }

        if (v.getId() == R.id.list_addon) {
            // The lines are rebuilt from the store on every press, so removals made through the
            // adapter are reflected.
            addonLines.clear();

            cartItems = cartManager.getAllBouquets();
            int packs = cartItems.size();
            if (packs > 0) {
                for (int i = 0; i < cartItems.size(); i++) {
                    String displayName = cartItems.get(i).getDisplayName();
                    String name = cartItems.get(i).getName();
                    String tenure = cartItems.get(i).getTenure();
                    // Maps labels back to months, so "3 Months" gives "3" and "Unlimited" gives
                    // "0". Any label not listed here falls through to "12".
                    if (tenure.equalsIgnoreCase("Unlimited")) {
                        tenure = "0";
                    } else if (tenure.equalsIgnoreCase("1 Month")) {
                        tenure = "1";
                    } else if (tenure.equalsIgnoreCase("3 Months")) {
                        tenure = "3";
                    } else if (tenure.equalsIgnoreCase("6 Months")) {
                        tenure = "6";
                    } else {
                        tenure = "12";
                    }
                    String code = cartItems.get(i).getCode();
                    // For example, this gives "Pack (₹ 25 + GST),Pack,3,AB12".
                    String combined = displayName + "," + name + "," + tenure + "," + code;

                    addonLines.add(combined);
                }
            }

            // An empty cart still reaches validation, and addonsJson is then "[]"; the check there
            // looks at selectedAddon, not at the cart size.
            validateAndSubmit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cart is cleared on creation, so no pack from an earlier visit survives into this
        // screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.als_carte_activity);

        AppLogger.logScreen(screenName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        refreshIcon = (ImageView) findViewById(R.id.refreshImg);

        cartManager = new CartDatabaseHelper(this);
        cartManager.clearBouquets();

        retInfoName = (TextView) findViewById(R.id.ret_info_name);
        retInfoId = (TextView) findViewById(R.id.ret_info_id);
        retInfoName.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retInfoId.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        rmnInfoIcon = (ImageView) findViewById(R.id.rmn_info);
        rmnLayout = (RelativeLayout) findViewById(R.id.rmn_layout);
        rmnEdit = (AppCompatEditText) findViewById(R.id.rmnedt);

        rmnInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        monthSpinner = (Spinner) findViewById(R.id.monthspinner);
        removeAllText = (AppCompatTextView) findViewById(R.id.remove_all);
        totalPackPriceLayout = (RelativeLayout) findViewById(R.id.rl_total_packprice);
        packCountText = (AppCompatTextView) findViewById(R.id.tot_pack_val);
        totalPriceText = (AppCompatTextView) findViewById(R.id.tot_price_val);
        walletPriceLayout = (RelativeLayout) findViewById(R.id.rl_total_walletprice);
        walletValueText = (AppCompatTextView) findViewById(R.id.tot_wallet_val);
        changeCustInfoText = (AppCompatTextView) findViewById(R.id.change_custinfo);

        // Formats totals with exactly two decimals, so 100 becomes "100.00".
        priceFormat = new DecimalFormat("#0.00");
        // Reset here; the change-info link sets it to "addons" before it opens BalanceCheck.
        AppConstants.launchSource = "";

        listAddonText = (TextView) findViewById(R.id.list_addon);
        addonRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_alacarte);
        addonRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
        // A single column with 5 dp on every edge, as computed by SpacingDecoration.
        addonRecyclerView.addItemDecoration(new SpacingDecoration(1, dpToPx(5), true));
        addonRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // These start empty, so tapping an item before any reply makes indexOf return -1, and get
        // throws into the click handler's catch.
        displayNames = new ArrayList<>();
        addonCodes = new ArrayList<>();
        addonItems = new ArrayList<>();

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_text_item, AppConstants.MONTHS);
        adapter.setDropDownViewResource(R.layout.spinner_text_item);
        monthSpinner.setAdapter(adapter);

        tenureSpinner = (Spinner) findViewById(R.id.tenureSpinner);

        parentLayout = (CoordinatorLayout) findViewById(R.id.add_ons_parent);

        smcEdit = (AppCompatEditText) findViewById(R.id.smc);
        mobileEdit = (AppCompatEditText) findViewById(R.id.mob_no);
        addonCodeField = (MaterialAutoCompleteTextView) findViewById(R.id.addon_code);
        submitAddonText = (TextView) findViewById(R.id.submit_addon);
        custInfoIcon = (ImageView) findViewById(R.id.cust_info);

        custInfoIcon.setColorFilter(ContextCompat.getColor(ALaCarte.this, R.color.gray));

        smcCategoryGroup = (RadioGroup) findViewById(R.id.smc_category);
        smcCategoryGroup.setOnCheckedChangeListener(this);
        messageHelper = new RetailerPopupHelper();

        submitAddonText.setOnClickListener(this);
        listAddonText.setOnClickListener(this);
        reportData = new ReportData();
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addonCodeField.setText("");
                addonCodeField.requestFocus();
            }
        });

        // Suggestions start showing after two characters.
        addonCodeField.setThreshold(2);

        // The option order matters because the spinner listener maps positions 0 to 4 to "1", "3",
        // "6", "12" and "0".
        tenureOptions.add("1 Month");
        tenureOptions.add("3 Months");
        tenureOptions.add("6 Months");
        tenureOptions.add("12 Months");
        tenureOptions.add("Unlimited");

        tenureAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, tenureOptions);
        tenureAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        tenureSpinner.setAdapter(tenureAdapter);

        addonCodeField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Anything thrown in this block, including an index error, is shown to the
                    // retailer as a toast of its message.
                    if (addonCodeField.getText().toString().trim().length() == 0 || position < 0) {
                        throw new Exception("Please Select A-La-Carte.");
                    }
                    // The clicked label is found in displayNames (the drop-down may be filtered),
                    // and that index gives its code, as both lists share order.
                    selectedAddon = addonCodes.get(displayNames.indexOf(parent.getItemAtPosition(position)));
                    hideKeyboard(ALaCarte.this);
                    Log.e("A-La Carte", "onItemClick: selected " + selectedAddon);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ALaCarte.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        addonCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change fires a request, including the programmatic setText("") calls made
                // after a submit and after an add.
                loadAddonList(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        smcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ten or more characters enable the customer-info icon; anything shorter removes
                // its listener and greys it out.
                if (s.length() >= 10) {
                    custInfoIcon.setColorFilter(ContextCompat.getColor(ALaCarte.this, R.color.colorAccent));
                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerDetails cd = new CustomerDetails();
                            cd.fetchCustomerDetails(ALaCarte.this, ALaCarte.this, parentLayout, smcEdit.getText().toString(), screenName);
                            // The dialog is shown after the lookup has been started, and
                            // onRequestStart closes it.
                            showLoadingDialog(ALaCarte.this);
                        }
                    });
                } else {
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(ALaCarte.this, R.color.gray));
                }
            }
        });

        rmnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This follows the same rule as the SMC field, but a click runs the RMN card
                // lookup on the trimmed text.
                if (s.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(ALaCarte.this, R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchSmcDetails(rmnEdit.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(ALaCarte.this, R.color.gray));
                }
            }
        });

        tenureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("A-La Carte", "onItemSelected: " + parent.getSelectedItem());
                // For example, position 4 ("Unlimited") sets "0" and position 1 sets "3".
                if (position == 0) {
                    tenureMonths = "1";
                } else if (position == 1) {
                    tenureMonths = "3";
                } else if (position == 2) {
                    tenureMonths = "6";
                } else if (position == 3) {
                    tenureMonths = "12";
                } else {
                    tenureMonths = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        removeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole store; refreshCartView then hides the list and the totals.
                cartManager.clearBouquets();
                refreshCartView();
            }
        });

        changeCustInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag tells BalanceCheck that it was opened from this screen.
                AppConstants.launchSource = "addons";
                Intent registerIntent = new Intent(ALaCarte.this, BalanceCheck.class);
                startActivity(registerIntent);
            }
        });
    }

    public final void validateAndSubmit() {
        // The keyboard is hidden before any check, so error markers are not covered by it.
        RetailerPopupHelper.hideKeyboard(this);

        // Without a network, only a toast is shown, and no field is read or marked.
        if (NetworkUtils.isNetworkAvailable(this)) {
            smcNumber = smcEdit.getText().toString();

            // Outside RMN mode a fixed ten-digit value is used, so the RMN check below passes for
            // card and CR-ID submits.
            if (selectionMode.equalsIgnoreCase("rmn")) {
                rmnNumber = rmnEdit.getText().toString();
            } else {
                rmnNumber = "1234567890";
            }

            addonValue = selectedAddon;
            addonsJson = buildAddonJson(addonLines).toString();
            Log.e("A-La Carte", "submit_addon_val: " + addonValue);
            // The SMC text must have at least 10 characters, the RMN exactly 10, and a pack must
            // have been selected; for example, "CR-1234567" is exactly 10 characters and passes.
            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() >= 10 && !TextUtils.isEmpty(rmnNumber) && rmnNumber.length() == 10 && !TextUtils.isEmpty(addonValue)) {
                sendCartRequest();
            } else {
                // Each failing field gets its own error, and the RMN error appears only in RMN
                // mode.
                if ((TextUtils.isEmpty(rmnNumber) || rmnNumber.length() < 10) && selectionMode.equalsIgnoreCase("rmn")) {
                    rmnEdit.setError("Enter RMN");
                }
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10) {
                    smcEdit.setError("Enter SMC/CDSN No./CR-ID");
                }
                if (TextUtils.isEmpty(addonValue)) {
                    addonCodeField.setError("Enter A-La Carte");
                }
            }
        } else {
            RetailerPopupHelper popupHelper = new RetailerPopupHelper();
            popupHelper.showToast(this, "Network not available");
        }
    }

    /**
     * Sets item insets for a grid: with includeEdge, every column has spacing on both outer edges,
     * and rows get top and bottom gaps.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is the adapter position modulo spanCount; with one span, every item is in
            // column 0.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer arithmetic. For example, with spanCount 1 and spacing 10: left = 10 - 0
                // = 10, right = 10, the first item's top = 10, and bottom = 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get no inset and only rows after the first get a
                // top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Implemented in native code; the string it returns is handed unchanged to
     * SignedRequestSender.
     */
    public native String digest(Context context, String retailerId,String password,String appToken,String smcNumber,String rmnNumber,String addonsJson,String tenureMonths);

    static {
        // Loaded once, when the class is initialised, so it is present before the first digest
        // call.
        System.loadLibrary("native-lib");
    }

}
