/*
 * Runs the auto-renewal screen, where a retailer finds a subscriber's card, picks a pack price and
 * submits a signed renewal request. A radio group picks how the card is found: typed directly
 * (card/CDSN or a "CR-" ID), or looked up from a registered mobile number through getSmcList. A
 * full 11-character card enables the customer-info icon, which hands the lookup to CustomerDetails
 * with this fragment as its CustomerListener. Tapping the amount text loads pack prices into the
 * spinner. The submit button runs validateAndSubmit, which must fill smcNumber, mobileNumber and
 * amount before submitRenewal reads them to build the native signature and send the request.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.BalanceListener;
import unnamed.RechargeApi;
import unnamed.SignedRequestSender;
import unnamed.AppConstants;
import unnamed.CustomerListener;
import unnamed.SmcPack;
import unnamed.RetailerPopupHelper;
import unnamed.RecommendedPlanResponse;
import unnamed.SmcInfo;
import unnamed.ApiResponseBody;
import unnamed.LoginResponse;

/**
 * Acts as its own click, customer, balance and radio-group listener, so these callbacks all run on
 * this fragment's state and views.
 */
public class AutoRenewalFrag extends Fragment implements View.OnClickListener, CustomerListener, BalanceListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These view fields are static, so they belong to the class and not to one instance; each
     * onViewCreated call overwrites them with the views of the newest layout.
     */
    public static TextView mobileNoText;
    public static TextView amountText;
    public static TextView packNameText;
    public static TextView expiryDateText;
    public static TextView submitButton;
    public static TextView disclaimerText;
    public static Spinner packSpinner;
    public static TextView amountDisclaimerText;
    public static LinearLayout autoRechargeLayout;
    public static AppCompatTextView changeBasepackLink;
    static {
        // Loads the JNI library when the class is first initialised, so the native digest method
        // is bound before submitRenewal calls it.
        System.loadLibrary("native-lib");
    }
    /**
     * Gray while the card field lacks exactly 11 characters, accent-coloured and clickable once it
     * has them.
     */
    public ImageView custInfoIcon;
    public FrameLayout topLayout;
    public RadioGroup smcCategoryGroup;

    /**
     * Holds the card number; its text watcher decides whether the customer-info lookup can run.
     */
    public AppCompatEditText smcInput;
    /**
     * Holds the registered mobile number used by getSmcList; it is only shown in the
     * registered-mobile mode of the radio group.
     */
    public AppCompatEditText rmnInput;

    public AppCompatTextView resellerBalanceText;
    public AppCompatTextView resellerIdText;
    /**
     * Written by validateAndSubmit or the change-basepack click from the input fields, then read
     * by submitRenewal and its callbacks when signing and saving the transaction.
     */
    public String smcNumber;
    public String mobileNumber;
    /**
     * Price string taken from the spinner or from the amount text in validateAndSubmit; it is what
     * gets signed and recorded.
     */
    public String amount;
    /**
     * Created in onCreate and used for the network-unavailable toast.
     */
    public RetailerPopupHelper alertHelper;
    /**
     * Replaced by each successful pack-price response; the spinner labels are built from it.
     */
    public List<SmcPack> smcPacks;
    /**
     * Created once in the constructor and cleared on every price response, so the spinner adapter
     * is always rebuilt over the same list object.
     */
    public ArrayList<String> spinnerItems;
    public RelativeLayout rmnLayout;
    public ImageView rmnInfoIcon;

    /**
     * Balance errors are ignored; the balance text keeps its last value.
     */
    @Override
    public void onBalanceError() {

    }

    // Builds the signed request payload in native code
    public native String digest( Context context, String resellerId, String pass, String token, String cardNo_REGISTRN_Id, String mobileNo, String planOrAmount);

    /**
     * Used as the log tag and passed as the screen name to CustomerDetails, the result dialog and
     * the saved transaction record.
     */
    public final String screenTag = "AUTO RENEWAL";

    public AutoRenewalFrag() {
        spinnerItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; all view lookups and listeners are set up
        // later in onViewCreated.
        return inflater.inflate(R.layout.auto_renewel_frag, container, false);
    }

    @Override
    public void onRequestStart() {
        try {
            HomePagerActivity act = (HomePagerActivity) getActivity();
            act.dismissLoadingDialog();
            custInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBalanceReceived(String balance) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isAdded()) {

                try {
                    ResellerBalanceCheck resellerBalanceCheck = new ResellerBalanceCheck();
                    resellerBalanceCheck.fetchBalance((getActivity()), this);
                    // A null or non-numeric stored balance throws here and is logged, leaving the
                    // balance text unchanged.
                    double balance = Double.parseDouble(DraviTecGlobal.walletBalance);
                    // The HTML entity renders the rupee sign before the amount, formatted with
                    // AppConstants.AMOUNT_FORMAT.
                    resellerBalanceText.setText(Html.fromHtml(String.format(Locale.getDefault(), "&#8377; %s", AppConstants.AMOUNT_FORMAT.format(balance))));
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resellerBalanceText = (AppCompatTextView) view.findViewById(R.id.reseller_balance);
        resellerIdText = (AppCompatTextView) view.findViewById(R.id.reseller_id);
        smcInput = (AppCompatEditText) view.findViewById(R.id.smc);
        mobileNoText = (TextView) view.findViewById(R.id.mob_no);
        amountText = (TextView) view.findViewById(R.id.amount);
        packNameText = (TextView) view.findViewById(R.id.pack_name_cp);
        disclaimerText = view.findViewById(R.id.disclaimer_submit);
        expiryDateText = (TextView) view.findViewById(R.id.exp_date_value);
        packSpinner = view.findViewById(R.id.rcSpinner);
        amountDisclaimerText = view.findViewById(R.id.amount_disclaimer_txt);
        rmnInfoIcon = (ImageView) view.findViewById(R.id.rmn_info);
        rmnLayout = (RelativeLayout) view.findViewById(R.id.rmn_layout);
        rmnInput = (AppCompatEditText) view.findViewById(R.id.rmnedt);
        // Gray marks the mobile-number lookup as unavailable until at least ten characters are
        // typed.
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
        smcCategoryGroup = view.findViewById(R.id.smc_category);
        // Registered here, so onCheckedChanged handles switching between card, CR-ID and
        // registered-mobile entry.
        smcCategoryGroup.setOnCheckedChangeListener(this);
        submitButton = view.findViewById(R.id.submit_auto_renew);
        topLayout = (FrameLayout) view.findViewById(R.id.top_layout);
        autoRechargeLayout = (LinearLayout) view.findViewById(R.id.linear_autorecharge);
        changeBasepackLink = (AppCompatTextView) view.findViewById(R.id.change_basepack);
        custInfoIcon = (ImageView) view.findViewById(R.id.cust_info);
        custInfoIcon.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray));
        submitButton.setOnClickListener(this);

        smcInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enable the lookup; typing a twelfth character, or deleting
                // one, drops back to the disabled branch.
                if (s.length() == 11) {
                    // The watcher can fire while the fragment is detached, for example when text
                    // is set after leaving the screen; without a context the colour lookup would
                    // fail, so it stops here.
                    if (getContext() == null) return;
                    custInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    custInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Hides every result and action view first, so pack data from an
                            // earlier card stays hidden until the new lookup finishes.
                            autoRechargeLayout.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                            changeBasepackLink.setVisibility(View.GONE);
                            disclaimerText.setVisibility(View.GONE);
                            packSpinner.setVisibility(View.GONE);
                            amountDisclaimerText.setVisibility(View.GONE);
                            CustomerDetails customerDetails = new CustomerDetails();
                            // Passes this fragment as the listener, so CustomerDetails reports
                            // back through onRequestStart; results are placed inside topLayout.
                            customerDetails.fetchCustomerDetails(AutoRenewalFrag.this, getActivity(), topLayout, smcInput.getText().toString(), screenTag);
                            HomePagerActivity act = (HomePagerActivity) getActivity();
                            // The loading dialog opened here is closed in onRequestStart.
                            act.showLoadingDialog(getContext());
                        }
                    });
                } else {
                    if (getContext() == null) return;
                    // Clearing the listener makes the gray icon do nothing when tapped.
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
                }
            }
        });

        rmnInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the card field, this accepts ten or more characters, so an 11-character
                // entry still enables the lookup.
                if (s.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the field at tap time, trimmed, not the text from when the
                            // listener was installed.
                            getSmcList(rmnInput.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
                }
            }
        });

        amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the amount text on single spaces and sends the second token as the pack
                // name; validateAndSubmit reads the same token as the amount. Text with fewer than
                // two tokens throws ArrayIndexOutOfBoundsException here.
                String[] amt = amountText.getText().toString().split(" ");
                String pckName = amt[1].toString().trim();
                String exp_date = expiryDateText.getText().toString().trim();

                Calendar cal = Calendar.getInstance();
                // Formats today and parses it back with the same pattern, which drops the time of
                // day so the date compares as local midnight.
                SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
                String today_date = df.format(cal.getTime());

                Date date_exp = null;
                Date date_tod = null;
                // The expiry text uses dashes, today's text uses slashes; each is parsed with its
                // own pattern. MMM matches month abbreviations in the device's default locale.
                if ((!exp_date.equalsIgnoreCase("") && (!exp_date.equalsIgnoreCase(null)))) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    try {
                        // If the expiry text does not parse, date_exp stays null and the day count
                        // stays "0".
                        date_exp = sdf.parse(exp_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (!today_date.equalsIgnoreCase("") && (!today_date.equalsIgnoreCase(null))) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                    try {
                        date_tod = sdf.parse(today_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Days elapsed since expiry, "0" when not yet expired
                String diff = "0";
                if (date_exp != null && date_tod != null) {
                    // Only a today strictly after the expiry date counts; same-day or future
                    // expiry keeps "0".
                    if (date_tod.compareTo(date_exp) > 0) {
                        long diff_time = (date_tod.getTime() - date_exp.getTime());
                        // 86,400,000 ms per day, truncated: today's midnight three days after an
                        // expiry at midnight gives 259,200,000 ms, which is 3 days and sends "3".
                        long diffDays = (diff_time / (1000 * 60 * 60 * 24));
                        diff = String.valueOf((int) diffDays);
                    }
                }

                // Sends the pack name with the day count; the reply fills the pack spinner.
                fetchPackPrices(pckName, diff);
            }
        });

        // Selection changes are not handled; validateAndSubmit reads the chosen item only at
        // submit time.
        packSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the plan-change flow only with exactly 11 card characters and exactly 10 mobile
        // characters, and stores both in the shared fields first.
        changeBasepackLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smcNumber = smcInput.getText().toString();
                mobileNumber = rmnInput.getText().toString();

                if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() == 11 && !TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 10) {
                    fetchPlanDetails(smcNumber);
                } else {
                    // Errors are set only for fields shorter than required; a too-long value fails
                    // the check above but gets no error mark.
                    if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() < 10) {
                        mobileNoText.setError("Enter MobileNo");
                    }
                    if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 11) {
                        smcInput.setError("Enter SMC/CDSN No./CR-ID");
                    }
                }
            }
        });
        // Shows the logged-in reseller ID saved in preferences under USER_ID_KEY.
        resellerIdText.setText(PrefsHelper.getString(view.getContext(), AppConstants.USER_ID_KEY));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so validateAndSubmit can show its network toast.
        alertHelper = new RetailerPopupHelper();
    }

    /**
     * Must run after validateAndSubmit, because it signs the current smcNumber, mobileNumber and
     * amount. The reseller ID, the value stored under MOBILE_KEY and the TPIN come from
     * preferences. The native digest builds the signed payload, which SignedRequestSender sends
     * under the auto-renewal request ID. The handler below updates the UI and records the outcome.
     */
    public final void submitRenewal() {
        String resellerId = PrefsHelper.getString(getActivity().getApplicationContext(), AppConstants.USER_ID_KEY);
        String pass = PrefsHelper.getString(getActivity().getApplicationContext(), AppConstants.MOBILE_KEY);
        String token = PrefsHelper.getString(getActivity().getApplicationContext(), AppConstants.TPIN_KEY);
        String sign = digest( getActivity().getApplicationContext(), resellerId, pass, token, smcNumber, mobileNumber, amount);
        try {

            SignedRequestSender.sendSignedRequest(getActivity().getApplicationContext(), AppConstants.AUTO_RENEWAL_REQUEST_ID, sign, new JsonResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            try {
                                HomePagerActivity act = (HomePagerActivity) getActivity();
                                act.showLoadingDialog(getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            boolean status = false;
                            String message = null;
                            try {
                                // The top-level "Response" field picks the branch; any value other
                                // than "Success" or "Failure" leaves status false and message
                                // null, shows no dialog, and still records and hides the form
                                // below.
                                String responseStatus = response.get("Response").toString();
                                if (responseStatus.equals("Success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    // The first "data" element is parsed as a JSON string into its
                                    // own object; on success its "token" field is the text shown
                                    // to the user and saved.
                                    JSONObject entry = new JSONObject(jsonArray.getString(0));
                                    message = entry.get("token").toString();
                                    status = true;
                                    AppConstants.showResultDialog(getActivity(), true, message, screenTag);
                                    // Sets the shared refresh flag after a successful renewal.
                                    AppConstants.refreshBalance = true;
                                    // On success both input fields are cleared as well; the
                                    // Failure branch leaves them filled so the user can try again.
                                    smcInput.setText("");
                                    amountText.setText("");
                                    packNameText.setText("");
                                    expiryDateText.setText("");
                                    rmnInput.setText("");
                                    autoRechargeLayout.setVisibility(View.GONE);
                                    submitButton.setVisibility(View.GONE);
                                    changeBasepackLink.setVisibility(View.GONE);
                                    disclaimerText.setVisibility(View.GONE);
                                    amountDisclaimerText.setVisibility(View.GONE);
                                    packSpinner.setVisibility(View.GONE);
                                } else if (responseStatus.equals("Failure")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    JSONObject entry = new JSONObject(jsonArray.getString(0));
                                    // On failure the message comes from the "Status" field instead
                                    // of "token".
                                    message = entry.get("Status").toString();

                                    amountText.setText("");
                                    packNameText.setText("");
                                    expiryDateText.setText("");
                                    autoRechargeLayout.setVisibility(View.GONE);
                                    submitButton.setVisibility(View.GONE);
                                    changeBasepackLink.setVisibility(View.GONE);
                                    disclaimerText.setVisibility(View.GONE);
                                    amountDisclaimerText.setVisibility(View.GONE);
                                    packSpinner.setVisibility(View.GONE);

                                    // An "Invalid Token" status logs the user out instead of
                                    // showing the failure dialog.
                                    if (message.equals("Invalid Token")) {
                                        AppConstants.logout(getActivity());
                                    } else {
                                        AppConstants.showResultDialog(getActivity(), false, message, screenTag);
                                    }


                                }

                                // Records every parsed outcome, successful or not, with the card
                                // number, amount, message and current time.
                                AppConstants.saveTransaction(getActivity().getApplicationContext(), screenTag, smcNumber, amount, message, System.currentTimeMillis(), null, status);

                                // Closes the loading dialog and hides the results again, whichever
                                // branch ran above.
                                HomePagerActivity act = (HomePagerActivity) getActivity();
                                act.dismissLoadingDialog();
                                amountText.setText("");
                                packNameText.setText("");
                                expiryDateText.setText("");
                                autoRechargeLayout.setVisibility(View.GONE);
                                submitButton.setVisibility(View.GONE);
                                changeBasepackLink.setVisibility(View.GONE);
                                disclaimerText.setVisibility(View.GONE);
                                amountDisclaimerText.setVisibility(View.GONE);
                                packSpinner.setVisibility(View.GONE);
                            } catch (Exception e) {
                                // A missing field or an unparsable data element lands here: a
                                // generic error toast, a transaction saved as "Failure", and the
                                // same reset of the form.
                                try {
                                    new RetailerPopupHelper().showToast(getActivity(), AppConstants.GENERIC_ERROR);
                                    AppConstants.saveTransaction(getActivity().getApplicationContext(), screenTag, smcNumber, amount, "Failure", System.currentTimeMillis(), null, false);
                                    amountText.setText("");
                                    packNameText.setText("");
                                    expiryDateText.setText("");
                                    autoRechargeLayout.setVisibility(View.GONE);
                                    submitButton.setVisibility(View.GONE);
                                    changeBasepackLink.setVisibility(View.GONE);
                                    disclaimerText.setVisibility(View.GONE);
                                    amountDisclaimerText.setVisibility(View.GONE);
                                    packSpinner.setVisibility(View.GONE);
                                    HomePagerActivity act = (HomePagerActivity) getActivity();
                                    act.dismissLoadingDialog();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onRetry() {
                            super.onRetry();

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            try {

                                new RetailerPopupHelper().showToast(getActivity(), AppConstants.GENERIC_ERROR);

                                AppConstants.saveTransaction(getActivity().getApplicationContext(), screenTag, smcNumber, amount, "Failure", System.currentTimeMillis(), null, false);

                                amountText.setText("");
                                packNameText.setText("");
                                expiryDateText.setText("");
                                autoRechargeLayout.setVisibility(View.GONE);
                                submitButton.setVisibility(View.GONE);
                                changeBasepackLink.setVisibility(View.GONE);
                                disclaimerText.setVisibility(View.GONE);
                                amountDisclaimerText.setVisibility(View.GONE);
                                packSpinner.setVisibility(View.GONE);
                                HomePagerActivity act = (HomePagerActivity) getActivity();
                                act.dismissLoadingDialog();

                                AppLogger.logEvent(screenTag, "FAILURE-ERRCODE", String.valueOf(statusCode));
                                AppLogger.logError(screenTag, t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_auto_renew) {
            validateAndSubmit();
        }
    }

    public final void validateAndSubmit() {
        // Without a network no field is read and nothing is sent; only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            smcNumber = smcInput.getText().toString();
            mobileNumber = rmnInput.getText().toString();

            // A visible spinner with a real choice wins over the amount text. An item like "6
            // Months @ 1050.00" splits on " @ " to "1050.00"; removing ".00" gives "1050". The
            // "--Select--" entry falls back to the amount text.
            if (packSpinner.getVisibility() == View.VISIBLE && !packSpinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                amount = (packSpinner.getSelectedItem().toString().split(" @ "))[1].toString().replace(".00", "").trim();
            } else {
                // Takes the second space-separated token of the amount text as the price; text
                // with fewer than two tokens throws here.
                amount = (amountText.getText().toString().split(" "))[1].toString().trim();
            }

            // Fallback mobile number when none was entered
            if (mobileNumber.equalsIgnoreCase("") || mobileNumber.equalsIgnoreCase("Auto Recharge")) {
                mobileNumber = "9876543210";
            }

            // Requires exactly 11 card characters, exactly 10 mobile characters and a non-empty
            // amount before sending.
            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() == 11 && !TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 10 && !TextUtils.isEmpty(amount)) {
                submitRenewal();
            } else {
                // Marks only the fields that are empty or too short; a value that is too long
                // fails the check above without an error mark.
                if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() < 10) {
                    mobileNoText.setError("Enter MobileNo");
                }
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 11) {
                    smcInput.setError("Enter SMC/CDSN No./CR-ID");
                }
                if (TextUtils.isEmpty(amount)) {
                    amountText.setError("Enter Amount");
                }
            }
        } else {
            alertHelper.showToast(getActivity(), "Network not available");
        }
    }

    /**
     * Sends the pack name and days-since-expiry to getRecommendedPlan and turns the reply into the
     * pack spinner. A new OkHttp client with 60-second timeouts and a new Retrofit instance are
     * built on every call.
     */
    public final void fetchPackPrices(String packName, String diff) {
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());

        RechargeApi rechargeApi = retrofitBuilder.build().create(RechargeApi.class);
        Call<RecommendedPlanResponse> call = rechargeApi.getRecommendedPlan(packName, diff);

        HomePagerActivity act = (HomePagerActivity) getActivity();
        // The loading dialog is opened before enqueueing; each callback path that runs while
        // attached closes it.
        act.showLoadingDialog(getContext());

        try {
            call.enqueue(new Callback<RecommendedPlanResponse>() {

                @Override
                public void onResponse(final Call<RecommendedPlanResponse> call, final Response<RecommendedPlanResponse> response) {
                    Log.e(screenTag, "onResponse: " + response.isSuccessful());
                    if (getActivity() == null) return; // the screen was left while the request ran
                    if (response.isSuccessful()) {
                        ((HomePagerActivity) getActivity()).dismissLoadingDialog();
                        // Assumes a successful HTTP status always carries a body; only a "Success"
                        // response field fills the spinner.
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {
                            smcPacks = response.body().getData();
                            // Clears old entries and puts "--Select--" at index 0, which
                            // validateAndSubmit treats as no choice.
                            spinnerItems.clear();
                            spinnerItems.add("--Select--");
                            // Special packs are listed first. A period of "1 Special" becomes "1
                            // Month Special Pack" and "3 Special" becomes "3 Months Special Pack",
                            // each followed by " @ " and the price.
                            for (int i = 0; i < smcPacks.size(); i++) {
                                String month = smcPacks.get(i).getPeriod();
                                String price = smcPacks.get(i).getPrice();
                                if (month.contains("Special")) {
                                    if(month.equalsIgnoreCase("1 Special")){
                                        month = month.replace("Special", "").trim() + " Month Special Pack";
                                    }
                                    else
                                    {
                                        month = month.replace("Special", "").trim() + " Months Special Pack";
                                    }
                                    spinnerItems.add(month + " @ " + price);
                                }
                            }
                            // The second pass adds the regular packs after the special ones: "1"
                            // becomes "1 Month" and any other period gets " Months", such as "6
                            // Months @ price".
                            for (int i = 0; i < smcPacks.size(); i++) {
                                String month = smcPacks.get(i).getPeriod();
                                String price = smcPacks.get(i).getPrice();
                                if (!month.contains("Special")) {
                                    if (month.equalsIgnoreCase("1")) {
                                        month = month + " Month";
                                    } else {
                                        month = month + " Months";
                                    }
                                    spinnerItems.add(month + " @ " + price);
                                }
                            }
                            ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_dropdown_item, spinnerItems);
                            serviceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            packSpinner.setAdapter(serviceAdapter);
                            // Making the spinner visible is what switches validateAndSubmit to
                            // reading the price from it.
                            packSpinner.setVisibility(View.VISIBLE);
                        } else {
                            // A non-Success response field leaves the spinner as it was, hidden or
                            // showing older entries.
                            Toast.makeText(getContext(), "Pack prices not available !!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ((HomePagerActivity) getActivity()).dismissLoadingDialog();
                        Toast.makeText(getContext(), "Network issue exist ! Please try again !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(final Call<RecommendedPlanResponse> call, final Throwable e) {
                    // Detached fragments skip the UI work; otherwise the dialog is closed and the
                    // exception message is shown.
                    if (getActivity() == null) return;
                    ((HomePagerActivity) getActivity()).dismissLoadingDialog();
                    Toast.makeText(getContext(), "onFailure() \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while enqueueing reach here; errors during the request go to
            // onFailure.
            act.dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Looks up the card numbers registered to a mobile number through loginByRmn and fills the
     * card field. One number is set directly and several open a picker. Setting the text runs the
     * card watcher, which can enable the customer-info icon.
     */
    public final void getSmcList(String rmn) {
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());

        RechargeApi smcApi = retrofitBuilder.build().create(RechargeApi.class);
        Call<ApiResponseBody> call = smcApi.loginByRmn(rmn);

        try {
            // Opens the loading dialog before enqueueing; a failure here is only printed and the
            // request is still sent.
            HomePagerActivity activit = (HomePagerActivity) getActivity();
            activit.showLoadingDialog(getContext());
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ec) {
                try {
                    HomePagerActivity activit = (HomePagerActivity) getActivity();
                    activit.dismissLoadingDialog();
                } catch (Exception ex) {
                    ec.printStackTrace();
                }
                Log.e(screenTag, "getSmcList: ", ec);
                return;
            }

        }

        try {
            call.enqueue(new Callback<ApiResponseBody>() {

                @Override
                public void onResponse(final Call<ApiResponseBody> call, final Response<ApiResponseBody> response) {
                    Log.e(screenTag, "onResponse: " + response.isSuccessful());
                    if (getActivity() == null) return; // the screen was left while the request ran

                    try {
                        HomePagerActivity activit = (HomePagerActivity) getActivity();
                        // Closes the dialog before looking at the result, so every response path
                        // leaves it closed.
                        activit.dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Non-200 replies and null bodies are dropped without a message.
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() != null) {
                            final List<String> smcNumbers = new ArrayList<>();
                            // Entries without a card number are skipped; they may still carry a
                            // message used below.
                            for (SmcInfo smcInfo : response.body().getSmcList()) {
                                if (smcInfo.getSmcNumber() != null) {
                                    smcNumbers.add(smcInfo.getSmcNumber());
                                }
                            }
                            if (smcNumbers.size() > 0) {
                                if (smcNumbers.size() == 1) {
                                    // A single match is filled directly, which runs the card
                                    // watcher and enables the info icon when it is 11 characters
                                    // long.
                                    smcInput.setText(smcNumbers.get(0));
                                } else {
                                    showSmcPicker(smcNumbers);
                                }
                            } else {
                                try {
                                    // When no entry has a number, the first entry's message is
                                    // shown; an empty list throws and is only printed.
                                    String message = response.body().getSmcList().get(0).getMessage();
                                    Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }
                }

                @Override
                public void onFailure(final Call<ApiResponseBody> call, final Throwable e) {
                    try {
                        HomePagerActivity activit = (HomePagerActivity) getActivity();
                        activit.dismissLoadingDialog();
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                    Log.e(screenTag, "onFailure: ", e);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while enqueueing reach here; the dialog is closed and the
            // error logged.
            try {
                HomePagerActivity activit = (HomePagerActivity) getActivity();
                activit.dismissLoadingDialog();
            } catch (Exception ex) {

                e.printStackTrace();
            }
            Log.e(screenTag, "getSmcList: ", e);
        }
    }

    /**
     * Opens a single-choice list with nothing preselected (-1). Tapping a number closes the dialog
     * and writes that number into the card field, which runs its text watcher. The dialog is
     * cancelable, so dismissing it leaves the field unchanged.
     */
    public final void showSmcPicker(final List<String> smcNumbers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(smcNumbers.toArray(new String[smcNumbers.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                smcInput.setText(smcNumbers.get(which));
            }
        });

        builder.create().show();
    }

    /**
     * Looks up the card with loginBySmc and, on a "Success" response field, opens the plan-upgrade
     * screen. A new HTTP client and Retrofit instance with 60-second timeouts are built on every
     * call.
     */
    public final void fetchPlanDetails(String smc) {
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());

        RechargeApi rechargeApi = retrofitBuilder.build().create(RechargeApi.class);
        Call<LoginResponse> call = rechargeApi.loginBySmc(smc);

        try {
            ((HomePagerActivity) getActivity()).showLoadingDialog(getContext());
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                    if (getActivity() == null) return; // the screen was left while the request ran
                    ((HomePagerActivity) getActivity()).dismissLoadingDialog();
                    if (response.isSuccessful()) {
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {
                            // The first data value, trimmed, is written to the shared static
                            // before the upgrade activity starts.
                            AppConstants.selectedSmcNumber = response.body().getData().get(0).getValue().toString().trim();
                            startActivity(new Intent(getContext(), UpgradePlanActivity.class));
                        } else {
                            // Any other response field shows the first data value as the message.
                            Toast.makeText(getContext(), response.body().getData().get(0).getValue().toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show(); // no body on an unsuccessful status
                    }
                }

                @Override
                public void onFailure(final Call<LoginResponse> call, final Throwable e) {
                    if (getActivity() == null) return;
                    ((HomePagerActivity) getActivity()).dismissLoadingDialog();
                    Toast.makeText(getContext(), "onFailure() \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            ((HomePagerActivity) getActivity()).dismissLoadingDialog();
            Log.e(screenTag, "planDetails: ", e);
            AppLogger.logException(e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Card/CDSN mode clears the card field, hides the mobile lookup and moves focus to the
        // card field.
        if (i == R.id.smc_cdsn) {
            smcInput.setText("");
            smcInput.setHint("Smart Card / CDSN No.");
            amountText.setText("");
            packNameText.setText("");
            expiryDateText.setText("");
            smcInput.requestFocus();
            rmnLayout.setVisibility(View.GONE);
            autoRechargeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            changeBasepackLink.setVisibility(View.GONE);
            disclaimerText.setVisibility(View.GONE);
            amountDisclaimerText.setVisibility(View.GONE);
            packSpinner.setVisibility(View.GONE);
        } else if (i == R.id.cr_id) {
            rmnLayout.setVisibility(View.GONE);
            // CR-ID mode pre-fills "CR-" and moves the cursor after it. The three characters leave
            // the info icon gray until 11 are typed. The hint is not reset in this branch.
            smcInput.setText("CR-");
            amountText.setText("");
            packNameText.setText("");
            expiryDateText.setText("");
            smcInput.requestFocus();
            smcInput.setSelection(smcInput.getText().length());
            autoRechargeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            changeBasepackLink.setVisibility(View.GONE);
            disclaimerText.setVisibility(View.GONE);
            amountDisclaimerText.setVisibility(View.GONE);
            packSpinner.setVisibility(View.GONE);
        } else {
            // Any other checked id shows the mobile-number row, clears both inputs and focuses the
            // mobile field, so the card is filled through getSmcList.
            rmnLayout.setVisibility(View.VISIBLE);
            smcInput.setHint("Smart Card / CDSN No.");
            smcInput.setText("");
            rmnInput.setText("");
            amountText.setText("");
            packNameText.setText("");
            expiryDateText.setText("");
            rmnInput.requestFocus();
            autoRechargeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            changeBasepackLink.setVisibility(View.GONE);
            disclaimerText.setVisibility(View.GONE);
            amountDisclaimerText.setVisibility(View.GONE);
            packSpinner.setVisibility(View.GONE);
        }
    }
}
