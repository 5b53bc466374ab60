/*
 * Runs a retailer screen with two forms. One buys a voucher activation for a customer mobile
 * number, and the other regenerates a code from a transaction id. Radio buttons swap which card is
 * open, using the static expand/collapse height animations. Each submit goes through a validate
 * method and then a submit method, which builds a signature with a native call, posts it through
 * SignedRequestSender and reads a JSON reply whose data[0] entry holds a Status message. Picking a
 * purchase voucher type also fetches that type's balance through Retrofit; the chosen spinner
 * codes sit in fields that the submit methods read at call time.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.gson.GsonBuilder;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.JsonResponseHandler;
import unnamed.AppLogger;
import unnamed.BalanceInfoResponse;
import unnamed.NetworkUtils;
import unnamed.VoucherTypeItem;
import unnamed.PrefsHelper;
import unnamed.VoucherItem;
import unnamed.RechargeApi;
import unnamed.SignedRequestSender;
import unnamed.AppConstants;
import unnamed.RetailerPopupHelper;

public class Activation extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as the screen name for AppLogger, as the Log tag, and as the label passed to
     * showResultDialog and saveTransaction.
     */
    private final String tag = "ACTIVATION";
    CardView regenCard, purchaseCard;
    AppCompatSpinner voucherSpinner, voucherSpinnerReg;
    private TextView retInfoName, retInfoId;
    private TextClock retDateTime;
    private TextView submitRegenButton, submitPurchaseButton;
    private RadioButton resellRadio, purchaseRadio;
    /**
     * The first two are the purchase form's inputs; regenIdField holds the transaction id for the
     * regenerate form.
     */
    private MaterialEditText mobileNumberField, activationCodeField, regenIdField;
    private RadioGroup topLayout;
    private RetailerPopupHelper networkHelper;
    /**
     * Code of the purchase spinner's current item. It is "" until the spinner first reports a
     * selection, and "0" while the placeholder is chosen; submitActivation signs whatever it holds
     * at that moment.
     */
    private String selectedVoucherType = "";
    /**
     * Code of the regenerate spinner's current item, read by submitRegen; it stays null until that
     * spinner's listener first runs.
     */
    private String selectedPurchaseVoucherType;

    /**
     * Read once in onCreate from preferences and used only by the balance lookup; the submit
     * methods read preferences again at call time.
     */
    private String retailerId, retailerCode, retailerToken;

    private LinearLayout balanceLayout;
    private AppCompatTextView voucherBalanceTxt;
    private AppCompatTextView voucherBalance;

    /**
     * Used only by getTransactionDetails, which creates a new dialog on each call and dismisses it
     * on every callback path.
     */
    private ProgressDialog progressDialog;

    /**
     * Grows the view from almost zero to its measured height, then hands the height back to
     * WRAP_CONTENT so later content changes still resize it.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 px keeps the view nearly closed when it becomes visible, so the first
        // frame does not flash it at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Between frames the height is proportional, for example a target of 200 px at
                // t=0.5 gives 100 px. On the last frame WRAP_CONTENT replaces the fixed number.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is one millisecond per dp of height: 300 px at density 2.0 runs for 150 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height to nothing, so it should already have been
     * laid out before this is called.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set GONE rather than to 0 px, so it stops taking
                // space. The next expand resets the height it leaves behind.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, an initial 400 px at t=0.25 becomes 400 - 100 = 300 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same rule as expand, one millisecond per dp of the starting height.
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Every way out of this screen ends with a fade rather than the default activity transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Runs the overridden finish() so the fade is applied, then the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);
        // logging screen view
        AppLogger.logScreen(tag);
        //tool bar as actionbar:
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        retInfoName = (TextView) findViewById(R.id.ret_info_name);
        retInfoId = (TextView) findViewById(R.id.ret_info_id);
        retDateTime = (TextClock) findViewById(R.id.ret_date_time);

        retInfoName.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retInfoId.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        // The TPIN preference is the value passed as the token to the balance lookup.
        retailerId = PrefsHelper.getString(this, AppConstants.USER_ID_KEY);
        retailerCode = PrefsHelper.getString(this, AppConstants.MOBILE_KEY);
        retailerToken = PrefsHelper.getString(this, AppConstants.TPIN_KEY);

        resellRadio = (RadioButton) findViewById(R.id.resel_activation);
        purchaseRadio = (RadioButton) findViewById(R.id.pursh_activation);
        topLayout = (RadioGroup) findViewById(R.id.top_layout);

        submitPurchaseButton = (TextView) findViewById(R.id.submit_purchase);
        submitRegenButton = (TextView) findViewById(R.id.submit_regen);
        mobileNumberField = (MaterialEditText) findViewById(R.id.mob_no);
        activationCodeField = (MaterialEditText) findViewById(R.id.act_code);
        regenIdField = (MaterialEditText) findViewById(R.id.regen_id);

        regenCard = (CardView) findViewById(R.id.ret_act);
        purchaseCard = (CardView) findViewById(R.id.pur_act);

        balanceLayout = (LinearLayout) findViewById(R.id.ll_bal);

        submitPurchaseButton.setOnClickListener(this);
        submitRegenButton.setOnClickListener(this);

        /**
         * Populating Spinner with Voucher Types
         * - Paper and Activation voucher type for "Purchase Voucher"
         * - Installation and Activation voucher type for "Regenerate Activation code"
         */
        voucherSpinner = (AppCompatSpinner) findViewById(R.id.voucher_spinner);
        voucherSpinnerReg = (AppCompatSpinner) findViewById(R.id.voucher_spinner_reg);
        voucherBalanceTxt = (AppCompatTextView) findViewById(R.id.voucher_balance_txt);
        voucherBalance = (AppCompatTextView) findViewById(R.id.voucher_balance);

        // Adapters are set before the listeners below. When the listeners attach, the spinner
        // reports its first item, and for the purchase spinner that item has code "0", so no
        // lookup starts.
        populateVoucherSpinners();

        // Starts on the purchase form by running the same sequence as tapping the purchase radio
        // button.
        if (regenCard.getVisibility() == View.VISIBLE) {
            collapse(regenCard);
        }
        expand(purchaseCard);

        resellRadio.setOnClickListener(this);
        purchaseRadio.setOnClickListener(this);

        networkHelper = new RetailerPopupHelper();

        // listener for the purchase voucher type spinner
        voucherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //on selecting a spinner item
                VoucherTypeItem selectedItem = ((VoucherTypeItem) parent.getSelectedItem());
                selectedVoucherType = selectedItem.getCode();
                // Hides the balance shown for the previous type. Only a Success reply from
                // getTransactionDetails shows the row again.
                balanceLayout.setVisibility(View.GONE);

                // "0" is the placeholder entry, so nothing is looked up for it.
                if (selectedVoucherType.equalsIgnoreCase("0")) {
                    balanceLayout.setVisibility(View.GONE);
                } else {
                    // getting voucher transaction details
                    if (NetworkUtils.isNetworkAvailable(Activation.this)) {
                        getTransactionDetails(retailerId, retailerCode, retailerToken, selectedVoucherType);
                    } else {
                        RetailerPopupHelper.showNoNetworkDialog(Activation.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Falls back to the first entry, the placeholder, so the field never keeps a code
                // for a type that is no longer selected.
                VoucherTypeItem item = (VoucherTypeItem) parent.getItemAtPosition(0);
                selectedVoucherType = item.getCode();

            }
        });


        voucherSpinnerReg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //on selecting a spinner item
                VoucherItem selectedItem = ((VoucherItem) parent.getSelectedItem());
                selectedPurchaseVoucherType = selectedItem.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // In this list the first entry is "2" (Installation Voucher), because the
                // regenerate list has no placeholder.
                VoucherItem item = (VoucherItem) parent.getItemAtPosition(0);
                selectedPurchaseVoucherType = item.getCode();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same fade exit as the
        // hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs the user id, mobile and TPIN preferences together with the customer mobile, code and
     * purchase voucher code, then posts the signature to ACTIVATION_URL. The handler shows the
     * loading dialog in onStart and removes it in onFinish.
     */
    private void submitActivation(final String mobile, final String activationCode) {
        String signature = digest(
                getApplicationContext(),
                PrefsHelper.getString(Activation.this, AppConstants.USER_ID_KEY),
                PrefsHelper.getString(Activation.this, AppConstants.MOBILE_KEY),
                PrefsHelper.getString(Activation.this, AppConstants.TPIN_KEY),
                mobile,
                activationCode,
                selectedVoucherType
        );

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.ACTIVATION_URL, signature, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(Activation.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String result = null;
                    boolean callSuccess = false;

                    // The reply carries a "Response" of "Success" or "Failure"; any other value
                    // skips both branches.
                    if (response.get("Response").equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // data[0] is a string holding JSON, so it is parsed a second time to read
                        // its Status.
                        JSONObject statusEntry = new JSONObject(jsonArray.getString(0));
                        result = statusEntry.get("Status").toString();
                        AppConstants.showResultDialog(Activation.this, true, result, tag);

                        callSuccess = true;

                        // Sets the shared refreshBalance flag so that code reading AppConstants
                        // knows a balance change happened.
                        AppConstants.refreshBalance = true;

                        // clearing fields
                        mobileNumberField.setText("");
                        activationCodeField.setText("");
                        // Setting the spinner back to the "0" placeholder makes its listener hide
                        // the balance row without a new lookup.
                        voucherSpinner.setSelection(0);

                    } else if (response.get("Response").equals("Failure")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject statusEntry = new JSONObject(jsonArray.getString(0));
                        result = statusEntry.get("Status").toString();

                        // An "Invalid Token" failure logs the user out instead of showing the
                        // message.
                        if (result.equals("Invalid Token")) {
                            AppConstants.logout(Activation.this);
                        } else
                            AppConstants.showResultDialog(Activation.this, false, result, tag);

                        callSuccess = false;
                    }

                    // Every parsed reply is recorded. If Response was neither value, the result
                    // stays null and the record is marked as failed. A parsing exception skips the
                    // record entirely.
                    AppConstants.saveTransaction(getApplicationContext(), tag, mobile, activationCode, result, System.currentTimeMillis(), null, callSuccess);

                } catch (Exception e) {
                    // a malformed response is ignored
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // Transport or HTTP failures are recorded with the fixed result "Failure".
                AppConstants.saveTransaction(getApplicationContext(), tag, mobile, activationCode, "Failure", System.currentTimeMillis(), null, false);
                new RetailerPopupHelper().showErrorDialog(Activation.this, AppConstants.GENERIC_ERROR);

                // logging failure
                AppLogger.logEvent(tag, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(tag, throwable);
            }

            @Override
            public void onRetry() {
                super.onRetry();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Works like submitActivation but signs the transaction id and the regenerate voucher code
     * with digestrec, and posts to REGEN_URL. It saves no transaction record and does not set
     * refreshBalance.
     */
    private void submitRegen(final String transId) {
        String signature = digestrec(
                getApplicationContext(),
                PrefsHelper.getString(Activation.this, AppConstants.USER_ID_KEY),
                PrefsHelper.getString(Activation.this, AppConstants.MOBILE_KEY),
                PrefsHelper.getString(Activation.this, AppConstants.TPIN_KEY),
                transId,
                selectedPurchaseVoucherType
        );

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.REGEN_URL, signature, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(Activation.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.get("Response").equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject statusEntry = new JSONObject(jsonArray.getString(0));
                        String status = statusEntry.get("Status").toString();

                        AppConstants.showResultDialog(Activation.this, true, status, tag);

                        // Only the id field is cleared; the regenerate spinner keeps its choice.
                        regenIdField.setText("");

                    } else if (response.get("Response").equals("Failure")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject statusEntry = new JSONObject(jsonArray.getString(0));
                        String status = statusEntry.get("Status").toString();

                        if (status.equals("Invalid Token")) {
                            AppConstants.logout(Activation.this);
                        } else
                            AppConstants.showResultDialog(Activation.this, false, status, tag);
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                new RetailerPopupHelper().showErrorDialog(Activation.this, AppConstants.GENERIC_ERROR);

                // logging failure
                AppLogger.logEvent(tag, "FAILURE-ERRCODE", String.valueOf(statusCode));
                AppLogger.logError(tag, throwable);
                dismissLoadingDialog();
            }

            @Override
            public void onRetry() {
                super.onRetry();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks run in order: both fields filled, mobile length, voucher type chosen, then network.
     * Only when all pass does the request go out.
     */
    private void validatePurchase() {

        final String mobileNo, actCode;
        mobileNo = mobileNumberField.getText().toString();
        actCode = activationCodeField.getText().toString();

        if (!TextUtils.isEmpty(mobileNo) && !TextUtils.isEmpty(actCode)) {
            // Only the length is checked: "98765" is rejected, while any 10 characters pass.
            if (mobileNo.length() != 10) {
                mobileNumberField.setError("Enter valid mobile number");
            } else if (voucherSpinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                Toast.makeText(this, "Select a voucher type to submit !", Toast.LENGTH_SHORT).show();
            } else {
                if (NetworkUtils.isNetworkAvailable(Activation.this)) {
                    submitActivation(mobileNo, actCode);

                    // Errors are cleared as soon as the request is queued, before any reply
                    // arrives.
                    mobileNumberField.setError(null);
                    activationCodeField.setError(null);
                } else {
                    RetailerPopupHelper.showNoNetworkDialog(Activation.this);
                }
            }
        } else {
            // Each empty field gets its own error, and a filled one has its old error cleared, so
            // both can be flagged at once.
            if (TextUtils.isEmpty(mobileNo)) {
                mobileNumberField.setError("Enter mobile number");
            } else {
                mobileNumberField.setError(null);
            }
            if (TextUtils.isEmpty(actCode)) {
                activationCodeField.setError("Enter valid amount");
            } else {
                activationCodeField.setError(null);
            }
        }
    }

    private void validateRegen() {

        String transId;
        transId = regenIdField.getText().toString();

        // An empty id marks the field; otherwise a network check comes before the request.
        if (!TextUtils.isEmpty(transId)) {
            if (NetworkUtils.isNetworkAvailable(Activation.this)) {
                submitRegen(transId);
                regenIdField.setError(null);

            } else {
                RetailerPopupHelper.showNoNetworkDialog(Activation.this);
            }
        } else {
            regenIdField.setError("Enter Valid transaction id");
        }

    }

    //voucher balance
    private void getTransactionDetails(String retailerId, String retailerCode, String retailerToken, String voucherType) {

        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // below dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading... Please Wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new client and Retrofit instance are built on each lookup, each with 60-second
        // connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Lenient Gson accepts replies that are not strictly valid JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/MobileApi/service.asmx/") //endpoint
                .client(client) //client
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

        RechargeApi api = retrofit.create(RechargeApi.class);

        Call<BalanceInfoResponse> call = api.getBalanceInfo(
                retailerId,
                retailerCode,
                retailerToken,
                voucherType
        );


        try {

            // enqueue returns at once, and the callbacks arrive later on the main thread. This try
            // only catches errors raised while queueing.
            call.enqueue(new Callback<BalanceInfoResponse>() {
                @Override
                public void onResponse(Call<BalanceInfoResponse> call, Response<BalanceInfoResponse> response) {

                    Log.e(tag, "onResponse: " + response.isSuccessful());

                    if (response.isSuccessful()) {
                        progressDialog.dismiss();

                        // Only in this branch does the balance row become visible.
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {
                            // The Status text is read as a number and shown with two decimals:
                            // "1234.5" becomes "1234.50". The decimal separator follows the
                            // device's default locale.
                            String str = String.format("%.2f", Double.parseDouble(response.body().getData().get(0).getStatus().toString()));

                            voucherBalance.setText(str);

                            // "7" and "8" are the paper and activation codes added in
                            // populateVoucherSpinners; any other code leaves the label unchanged.
                            if (voucherType.equalsIgnoreCase("7")) {
                                voucherBalanceTxt.setText(R.string.voucher_paper_txt_lbl);
                            } else if (voucherType.equalsIgnoreCase("8")) {
                                voucherBalanceTxt.setText(R.string.voucher_activation_txt_lbl);
                            }

                            balanceLayout.setVisibility(View.VISIBLE);

                        } else {
                            // On a non-Success reply the Status text is shown as-is, but the row
                            // stays hidden because the spinner listener set it GONE.
                            String output = response.body().getData().get(0).getStatus().toString();
                            voucherBalance.setText(output);

                            if (voucherType.equalsIgnoreCase("7")) {
                                voucherBalanceTxt.setText(R.string.voucher_paper_txt_lbl);
                            } else if (voucherType.equalsIgnoreCase("8")) {
                                voucherBalanceTxt.setText(R.string.voucher_activation_txt_lbl);
                            }

                        }

                    } else {
                        // The HTTP call completed with a non-success code, so the dialog is closed
                        // and only a toast is shown.
                        progressDialog.dismiss();
                        Toast.makeText(Activation.this, "Response failed !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BalanceInfoResponse> call, Throwable t) {
                    Log.e(tag, "onFailure: ", t);
                    // Network or conversion errors close the dialog and show the throwable's text
                    // in a toast.
                    progressDialog.dismiss();
                    Toast.makeText(Activation.this, "onFailure: " + t, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            Log.e(tag, "getTransactionDetails: ", e);
            Toast.makeText(this, "Failure: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills both spinners. Each list's second voucher type is added only when
     * AppConstants.activationVoucherFlag equals "0".
     */
    private void populateVoucherSpinners() {
        //Purchase Voucher
        ArrayList<VoucherTypeItem> voucherTypes = new ArrayList<>();
        // The "0" placeholder comes first, which the selection listener and validatePurchase both
        // rely on.
        voucherTypes.add(new VoucherTypeItem("0", "--Select--"));
        voucherTypes.add(new VoucherTypeItem("7", "Paper Combination"));
        if (AppConstants.activationVoucherFlag.equalsIgnoreCase("0")) {
            // With the flag at "0" the list holds three entries; otherwise it holds only the
            // placeholder and "7".
            voucherTypes.add(new VoucherTypeItem("8", "Activation Voucher"));
        }

        ArrayAdapter<VoucherTypeItem> spinnerAdapter = new ArrayAdapter<VoucherTypeItem>(this, R.layout.spinner_text_item, voucherTypes);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        voucherSpinner.setAdapter(spinnerAdapter);

        //Regen Voucher
        ArrayList<VoucherItem> regenVoucherTypes = new ArrayList<>();
        // This list has no placeholder, so its first real entry, "2", is the default choice.
        regenVoucherTypes.add(new VoucherItem("2", "Installation Voucher"));
        if (AppConstants.activationVoucherFlag.equalsIgnoreCase("0")) {
            regenVoucherTypes.add(new VoucherItem("3", "Activation Voucher"));
        }

        ArrayAdapter<VoucherItem> regenSpinnerAdapter = new ArrayAdapter<VoucherItem>(this, R.layout.spinner_text_item, regenVoucherTypes);
        regenSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        voucherSpinnerReg.setAdapter(regenSpinnerAdapter);

    }

    @Override
    public void onClick(View src) {
        // The submit buttons and both radio buttons share this handler and are told apart by view
        // id.
        switch (src.getId()) {
            case R.id.submit_purchase:
                validatePurchase();
                break;
            case R.id.submit_regen:
                validateRegen();
                break;
            case R.id.pursh_activation:
                // Tapping a radio collapses the other card only if it is showing, then expands the
                // chosen card.
                if (regenCard.getVisibility() == View.VISIBLE) {
                    collapse(regenCard);
                }
                expand(purchaseCard);
                break;
            case R.id.resel_activation:
                if (purchaseCard.getVisibility() == View.VISIBLE) {
                    collapse(purchaseCard);
                }
                expand(regenCard);
                break;
            case R.id.go_back:
                finish();
                break;
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String digest(Context ctx, String userId,
                                String password, String token, String mobileNum, String actCode, String voucherType);

    /**
     * Used by submitRegen in the same way submitActivation uses digest, taking a transaction id
     * where digest takes a mobile number and code; its returned string is posted as the request
     * signature.
     */
    public native String digestrec(Context context, String userId,
                                   String password, String token, String transId, String voucherType);

    // Used to load the 'native-lib' library when the class is loaded.
    static {
        // Runs when the class loads, so both native methods are bound before onCreate can call
        // them.
        System.loadLibrary("native-lib");
    }
}
