/*
 * Collects and sends a top-up request for a card number, with a radio group choosing whether the
 * user types a card number, a CR id, or a mobile number that looks up card numbers. Text watchers
 * light up lookup icons once enough characters are typed; these icons trigger Retrofit calls that
 * fetch customer details, churn packs or the cards linked to a mobile number. The submit button
 * runs submitTopUp, which validates the fields into smcNumber, rmnNumber and amountValue and calls
 * performTopUp. performTopUp builds a payload with the native topup method, sends it through
 * SignedRequestSender and turns the JSON reply into a result dialog, a retry prompt or a logout,
 * saving the outcome with AppConstants.saveTransaction. The loading dialog of HomePagerActivity is
 * shown and dismissed around these requests.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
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
import unnamed.ApiResponseBody;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.BalanceListener;
import unnamed.RetailerPopupHelper;
import unnamed.CustomerListener;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.ResponseCallback;
import unnamed.SignedRequestSender;
import unnamed.SmcInfo;
import unnamed.ChurnPackListResponse;

public class TopUpFragment extends Fragment implements CustomerListener, BalanceListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {



    /**
     * Used as the log tag in the Retrofit callbacks and as the AppLogger tag in the top-up failure
     * callback.
     */
    public final String tag = "TOPUP";

    /**
     * Used here only to show the toast when no network is available.
     */
    public RetailerPopupHelper presenter;


    static {
        // Loads native-lib when the class is first loaded, so the native topup method is bound
        // before performTopUp can call it.
        System.loadLibrary("native-lib");
    }

    public TopUpFragment() {
        // Required empty public constructor
    }

    /**
     * These three fields are filled by submitTopUp and read later by performTopUp and its
     * callbacks, so a retry with viewing period "1" reuses the values captured at submit time.
     */
    public String smcNumber;
    public String amountValue;
    public String rmnNumber;

    public AppCompatTextView resellerBalance;

    public AppCompatTextView resellerId;
    public FrameLayout topLayout;
    public ImageView rmnInfoIcon;
    public RelativeLayout rmnLayout;

    public RadioGroup smcCategoryGroup;

    public ImageView custInfoIcon;

    public TextView submitButton;

    public EditText smcEdit;
    public EditText amountEdit;

    public EditText rmnEdit;
    public EditText mobileEdit;


    /**
     * Holds "rmn", "smc" or "crid", set by onCheckedChanged. submitTopUp only checks whether it
     * equals "rmn", and the default matches the mode whose layout is shown by the else branch
     * there.
     */
    public String inputType = "rmn";





    /**
     * Called by the pager when this page's visibility changes. The balance label is refreshed only
     * when the page becomes visible while the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The balance text comes from DraviTecGlobal.walletBalance, which onBalanceReceived stores as a
        // string. Double.parseDouble throws on null or non-numeric text. Html.fromHtml turns the
        // entity into its character.
        if (isVisibleToUser && isAdded()) {
            resellerBalance.setText(Html.fromHtml(String.format(Locale.getDefault(),
                    "&#8377; %s", AppConstants.AMOUNT_FORMAT.format(Double
                    .parseDouble(DraviTecGlobal.walletBalance)))));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists.
        presenter = new RetailerPopupHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.top_up_frag, container, false);

        return view;
    }

    /**
     * Every view field used by the watchers, submitTopUp and the network callbacks is assigned
     * here, so those paths rely on this method having run.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.resellerBalance = (AppCompatTextView) view
                .findViewById(R.id.reseller_balance);
        this.resellerId = (AppCompatTextView) view.findViewById(R.id.reseller_id);
        this.smcEdit =view.findViewById(R.id.smc);
        this.mobileEdit =view.findViewById(R.id.mob_no);
        this.amountEdit = view.findViewById(R.id.amount);
        this.topLayout = view.findViewById(R.id.top_layout);
        this.rmnInfoIcon = view.findViewById(R.id.rmn_info);
        this.rmnLayout = view.findViewById(R.id.rmn_layout);
        this.rmnEdit = view.findViewById(R.id.rmnedt);

        // Both lookup icons start gray and stay inactive until their watcher sees enough
        // characters.
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));

        this.smcCategoryGroup = (RadioGroup) view.findViewById(R.id.smc_category);
        smcCategoryGroup.setOnCheckedChangeListener(this);

        this.custInfoIcon = (ImageView) view.findViewById(R.id.cust_info);
        custInfoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray));

        this.submitButton = (TextView) view.findViewById(R.id.submit_topup);
        submitButton.setOnClickListener(this);

        // Runs after every edit, including text set by code such as showSmcList, a churn-pack
        // selection or the "CR-" prefill.
        smcEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Lookup needs at least 11 characters, while submitTopUp accepts 10. Typing a
                // 12-character card number passes this check at the 11th and 12th characters, so
                // the icon is reset and requestChurnPacks runs twice.
                if (s.length() > 10) {
                    // Returns without touching the icon when getContext() is null, so the icon keeps its
                    // previous colour and listener.
                    if (getContext() == null) return;
                    custInfoIcon.setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.colorAccent));
                    // Each qualifying edit replaces the previous click listener with a new one
                    // that reads the field at click time.
                    custInfoIcon.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            try
                            {
                                // Passes this fragment as the CustomerListener, the activity, the
                                // snackbar-style parent layout topLayout, the current card text
                                // and the "TOPUP" label.
                                CustomerDetails customerDetails = new CustomerDetails();
                                // The loading dialog shown here is closed in
                                // onRequestStart.
                                customerDetails.fetchCustomerDetails(
                                        TopUpFragment.this,
                                        getActivity(),
                                        topLayout,
                                        smcEdit.getText()
                                                .toString(),
                                        "TOPUP");
                                ((HomePagerActivity)getActivity()).showLoadingDialog(getContext());
                            } catch (Exception e) {
                                e.printStackTrace();

                                // The error is tagged with the MOBILE_KEY constant joined to the
                                // typed card text.
                                AppLogger.logError(AppConstants.MOBILE_KEY + "_" + smcEdit.getText().toString(), e);
                            }

                        }
                    });

                    // Runs on every edit while the text stays longer than 10 characters, each time
                    // showing the loading dialog and starting a new request.
                    requestChurnPacks(smcEdit.getText().toString());

                } else {
                    if (getContext() == null) return;
                    // Removing the listener makes the gray icon inert once the text drops to 10
                    // characters or fewer.
                    custInfoIcon.setOnClickListener(null);
                    custInfoIcon.setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.gray));

                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Enables the mobile-number lookup at 10 or more characters. Shortening the text below 10
        // removes the click listener again.
        rmnEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));

                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is trimmed before sending. A 9-digit entry with a trailing
                            // space reaches length 10 and enables the icon, but only the 9 digits
                            // are sent.
                            requestSmcList(rmnEdit.getText().toString().trim());
                        }
                    });

                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Shows the stored value under USER_ID_KEY, the same value performTopUp passes first to
        // topup.
        resellerId.setText(PrefsHelper.getString(view.getContext(),
                AppConstants.USER_ID_KEY));
    }

    /**
     * Builds a new OkHttp client with 60-second connect, read and write timeouts and a new
     * Retrofit instance on each call. The loading dialog shown first is dismissed in each branch
     * of both callbacks.
     */
    public final void requestChurnPacks(String smc) {

        ((HomePagerActivity)getActivity()).showLoadingDialog(getContext());

        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit requires a base URL whose path ends in "/", which this one does.
        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Sends the stored MOBILE_KEY value, the card number, the stored USER_ID_KEY value and the
        // fixed "RANDMOB" text.
        Call < ChurnPackListResponse > churnPacksCall = retrofitClient
                .create(RechargeApi.class)
                .getEligibleChurnPacks(PrefsHelper.getString(getContext(),
                        AppConstants.MOBILE_KEY),
                        smc,
                        PrefsHelper.getString(getContext(),
                                AppConstants.USER_ID_KEY),
                        "RANDMOB");


        // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main thread,
        // which lets them touch dialogs and views.
        churnPacksCall.enqueue(new Callback<ChurnPackListResponse>()
        {
            @Override
            public void onResponse(Call<ChurnPackListResponse> call, Response<ChurnPackListResponse> response)
            {
                if (response.isSuccessful())
                {

                    ((HomePagerActivity)getActivity()).dismissLoadingDialog();


                    // Compared without regard to case. Any other value only closes the loading
                    // dialog and shows nothing.
                    if (response.body().getResponse().equalsIgnoreCase("Success"))
                    {

                        String msgToShow = "";

                        // Joins each entry's getChurnEligible text with a blank line. Entries "A",
                        // "B", "C" give "A\n\nB\n\nC". If the text built so far is still empty,
                        // the next entry starts it without a separator, so entries "" and "B" give
                        // "B". An empty list yields a dialog with an empty message.
                        for (int i=0; i< response.body().getData().size(); i++)
                        {
                            if (msgToShow.equalsIgnoreCase(""))
                            {
                                msgToShow = response.body().getData().get(i).getChurnEligible().toString();
                            }
                            else
                            {
                                msgToShow = msgToShow + "\n\n" + response.body().getData().get(i).getChurnEligible().toString();
                            }
                        }



                        // The dialog cannot be cancelled by tapping outside it. Only the Ok button
                        // closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                                R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Available Churn Packs");
                        builder.setMessage(msgToShow);
                        builder.setCancelable(false).setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();

                                    }
                                });
                        final Dialog dialog = builder.create();
                        // A dialog just returned by create() is not showing yet, so this check
                        // passes and it is shown.
                        if(!dialog.isShowing())
                        dialog.show();

                    }
                    else
                        {
                        ((HomePagerActivity)getActivity()).dismissLoadingDialog();

                    }


                }
                else
                {
                    ((HomePagerActivity)getActivity()).dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<ChurnPackListResponse> call, Throwable t)
            {
                ((HomePagerActivity)getActivity()).dismissLoadingDialog();
            }
        });
    }

    /**
     * All three modes hide mobileEdit. Card mode clears the field and sets its hint. CR mode
     * prefills the prefix and keeps the hint. Any other id, including -1 when the group is
     * cleared, switches to mobile-number mode and clears both fields.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.smc_cdsn) {
            smcEdit.setText("");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.setHint("Smart Card / CDSN No.");
            smcEdit.requestFocus();
            rmnLayout.setVisibility(View.GONE);
            inputType = "smc";

        } else if (checkedId == R.id.cr_id) {
            rmnLayout.setVisibility(View.GONE);
            // The three-character prefix counts toward submitTopUp's minimum of 10, so seven more
            // characters make the card field valid. It also fires the card watcher, which stays
            // inactive at this length.
            smcEdit.setText("CR-");
            mobileEdit.setVisibility(View.GONE);
            smcEdit.requestFocus();
            inputType = "crid";

        } else {
            rmnLayout.setVisibility(View.VISIBLE);
            mobileEdit.setVisibility(View.GONE);
            smcEdit.setHint("Smart Card / CDSN No.");
            smcEdit.setText("");
            rmnEdit.setText("");
            rmnEdit.requestFocus();
            inputType = "rmn";
        }

    }

    @Override
    public void onBalanceReceived(String balance) {
        // Stored as a string and parsed again when setUserVisibleHint runs with isVisibleToUser true.
        DraviTecGlobal.walletBalance = balance;
    }

    /**
     * Unlike the other methods, this one checks the host type before casting, so a different host
     * skips the dismissal without failing. The icon is then set to the accent colour whatever its
     * previous state.
     */
    @Override
    public void onRequestStart()
    {

        if (getActivity() instanceof HomePagerActivity)
        {
            ((HomePagerActivity)getActivity()).dismissLoadingDialog();
        }

        custInfoIcon.setColorFilter(ContextCompat.getColor(custInfoIcon.getContext(), R.color.colorAccent));
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this fragment as its click listener. Any other id falls
        // into the empty default.
        switch (v.getId()) {

            case R.id.submit_topup:
                submitTopUp();
                break;
            default:
        }
    }

    /**
     * Opens a single-choice list with no item preselected (-1). Picking an item closes the dialog
     * and writes that number into the card field, which fires the card watcher.
     */
    public final void showSmcList(final List<String> items)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(items.toArray(new String[items.size()]), -1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        smcEdit.setText(items.get(which));
                    }
                });
        builder.create().show();

    }

    /**
     * Looks up the card numbers linked to a mobile number through loginByRmn. One result fills the
     * card field directly, several open showSmcList, and none shows the message of the first list
     * entry.
     */
    public final void requestSmcList(String rmn)
    {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<ApiResponseBody> smcListCall= retrofitClient
                .create(RechargeApi.class)
                .loginByRmn(rmn );

        // Wrapped so that a detached fragment (null activity) or a different host does not stop
        // the request from being sent.
        try {
            ((HomePagerActivity)getActivity()).showLoadingDialog(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            smcListCall.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response)
                {
                    Log.e(tag, "onResponse: " + response.isSuccessful());

                    try {
                        ((HomePagerActivity)getActivity()).dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Proceeds only when isSuccessful() is true and code() equals 200. Any other response just
                    // closes the loading dialog.
                    if (response.isSuccessful() && response.code() == 200)
                    {
                        // A null body, even on a 200 response, only leaves the loading dialog
                        // closed.
                        if (response.body() != null) {
                            List<String> items = new ArrayList<>();
                            // Entries whose number is null are skipped, so items can be shorter
                            // than getSmcList.
                            for (SmcInfo smcInfo: response.body().getSmcList())
                            {
                                if ( smcInfo.getSmcNumber() != null)
                                items.add(smcInfo.getSmcNumber());
                            }

                            if (items.size() > 0)
                            {
                                if (items.size() == 1)
                                {
                                    smcEdit.setText(items.get(0));
                                }
                                else
                                {
                                    showSmcList(items);
                                }

                            }
                            else
                            {
                                // If getSmcList is empty, get(0) throws, the catch only prints the
                                // trace and no toast appears.
                                try
                                {
                                    Toast.makeText(getContext(), "" + response.body().getSmcList().get(0).getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    try {
                        ((HomePagerActivity)getActivity()).dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(tag, "onFailure: ", t);
                }
            });
        }

        catch(Exception e)
        {
            // Reached only if enqueue itself throws. The dialog is closed the same way as in
            // onFailure.
            try {
                ((HomePagerActivity)getActivity()).dismissLoadingDialog();
            } catch (Exception e1) {
                e.printStackTrace();
            }
            Log.e(tag, "getSmcList: ", e);
        }
    }

    @Override
    public void onBalanceError()
    {
    }


    /**
     * A submit is valid when the card text has at least 10 characters, the mobile number has
     * exactly 10, and the amount is non-empty. Otherwise an error is set on each failing field at
     * once, not only the first.
     */
    public final void submitTopUp() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            smcNumber = smcEdit.getText().toString();
            if (inputType.equalsIgnoreCase("rmn")) {
                rmnNumber = rmnEdit.getText().toString();
            } else {
                // In card and CR modes no mobile number is typed. A fixed ten-character value is
                // used, so the exactly-10 check below always passes in those modes.
                rmnNumber = "1234567890";
            }
            amountValue = amountEdit.getText().toString();
            if (!TextUtils.isEmpty(smcNumber) && smcNumber.length() >= 10
                    && !TextUtils.isEmpty(rmnNumber) && rmnNumber.length() == 10
                    && !TextUtils.isEmpty(amountValue)
                    ) {

                // "0" is sent on the first attempt. "1" is sent only after the user accepts the
                // free-viewing-period prompt in performTopUp.
                performTopUp("0");

            } else {
                // The mobile-number error is set only in "rmn" mode, because the fixed value in
                // other modes cannot fail this check.
                if(TextUtils.isEmpty(rmnNumber) || rmnNumber.length() < 10) {

                    if (inputType.equalsIgnoreCase("rmn")) {
                        rmnEdit.setError("Enter RMN");
                    }
                }
                if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10)

                    smcEdit.setError("Enter SMC/CDSN No./CR-ID");

                if (TextUtils.isEmpty(amountValue)) {
                    amountEdit.setError("Enter Amount");
                }
            }
        } else {
            // Without a network only the toast is shown. Fields and stored values are left as they
            // were.
            presenter.showToast(getActivity(), "Network not available");
        }
    }



    /**
     * Builds the payload natively and sends it. If topup throws or returns null, pdata stays null
     * and the else branch shows a toast instead of sending anything.
     */
    public final void performTopUp(String viewingPeriod) {
        String pdata = null;
        try {
            // Arguments are passed by position: stored user id, stored mobile, stored TPIN, card
            // number, mobile number, amount and viewing period. The native parameter names do not
            // line up with these keys, so go by position.
            pdata = topup(
                    getActivity(),
                    PrefsHelper.getString(getActivity().getApplicationContext(),
                            AppConstants.USER_ID_KEY),
                    PrefsHelper.getString(getActivity().getApplicationContext(),
                            AppConstants.MOBILE_KEY),
                    PrefsHelper.getString(getActivity().getApplicationContext(),
                            AppConstants.TPIN_KEY),
                    smcNumber,
                    rmnNumber,
                    amountValue,
                    viewingPeriod);
        } catch (Exception e) {
            e.printStackTrace();


            AppLogger.logException(e);
        }

        if (pdata != null) {

            // The payload carries the credentials, so only its size is logged
            Log.e("topup_ 1", "" + pdata.length());
            Log.e("topup_ 2", "" + AppConstants.TOPUP_URL);
            try {
                // The callback shows the loading dialog in onStart, hides it in onFinish, parses
                // the reply in onSuccess and logs and saves a failure in onFailure.
                SignedRequestSender.sendSignedRequest(
                        getActivity().getApplicationContext(), AppConstants.TOPUP_URL,
                        pdata, new ResponseCallback() {

                            @Override
                            public void onRetry() {

                                super.onRetry();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.e("topup_ 3", "" + response.toString());
                                boolean success = false;
                                String message = null;

                                // "Response" is compared with equals, so case matters here, unlike
                                // the churn-pack check. A value that is neither "Success" nor
                                // "Failure" shows no dialog, but the transaction is still saved
                                // with a null message and success false.
                                try {

                                    // A missing "Response" or "data" key, or malformed data,
                                    // throws into the catch below, which shows the failure text
                                    // and saves the transaction as "Failure".
                                    if (response.get("Response").equals(
                                            "Success")) {
                                        JSONArray data;

                                        // Only the first element of data is used. getString(0)
                                        // returns it as text, which is parsed into an object whose
                                        // "Status" becomes the message.
                                        data = response.getJSONArray("data");
                                        message = new org.json.JSONObject(data
                                                .getString(0)).get("Status")
                                                .toString();

                                        AppConstants.showResultDialog(TopUpFragment.this.getActivity(), true, message, "TOPUP");
                                        // Raises the shared refreshBalance flag after a successful
                                        // top-up.
                                        AppConstants.refreshBalance = true;

                                        // Fields are cleared only on success, so after a failure
                                        // the same entry can be submitted again.
                                        smcEdit.setText("");
                                        mobileEdit.setText("");
                                        amountEdit.setText("");
                                        rmnEdit.setText("");

                                        success = true;
                                    } else if (response.get("Response")
                                            .equals("Failure")) {
                                        JSONArray data = response
                                                .getJSONArray("data");
                                        message = new org.json.JSONObject(data
                                                .getString(0)).get("Status")
                                                .toString();

                                        // On an exact "Invalid Token" status the user is logged
                                        // out with no result dialog. The transaction is still
                                        // saved with that message.
                                        if (message.equals("Invalid Token")) {

                                            AppConstants.logout(TopUpFragment.this.getActivity());

                                        } else {
                                            // The first attempt is saved as failed right after the
                                            // prompt appears, before the user answers. Choosing
                                            // Yes sends a second request with "1" using the same
                                            // card, number and amount, and that request saves its
                                            // own record.
                                            if (message
                                                    .contains("Free viewing period")) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(TopUpFragment.this.getContext());
                                                builder.setMessage(message).setCancelable(false).setPositiveButton("Yes",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                dialog.dismiss();

                                                                performTopUp("1");

                                                            }
                                                        }).setNegativeButton("No", null).show();


                                            } else {
                                                AppConstants.showResultDialog(TopUpFragment.this.getActivity(), false, message, "TOPUP");
                                            }
                                        }
                                    }
                                    // Runs after any branch of the "Response" check. success is
                                    // true only on the "Success" path.
                                    AppConstants.saveTransaction(
                                            TopUpFragment.this.getActivity().getApplicationContext(),
                                            "TOPUP", smcNumber,
                                            amountValue,
                                            message, System.currentTimeMillis(),
                                            null, success);
                                } catch (Exception e) {
                                    // The toast and the save are guarded because either may throw
                                    // once the fragment is detached. Such a throw is only logged.
                                    try {
                                        Toast.makeText(TopUpFragment.this.getContext(), "" + AppConstants.GENERIC_ERROR, Toast.LENGTH_SHORT).show();
                                        AppConstants.saveTransaction(TopUpFragment.this.getActivity().getApplicationContext(),
                                                "TOPUP", smcNumber, amountValue, "Failure", System.currentTimeMillis(), null, false);
                                    } catch (Exception ex) {
                                        AppLogger.logException(ex);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                // The HTTP status code is logged as a string event before the
                                // throwable is logged.
                                AppLogger.logEvent(tag, "FAILURE-ERRCODE",
                                        String.valueOf(statusCode));

                                AppLogger.logError(tag, throwable);

                                try {
                                    Toast.makeText(TopUpFragment.this.getContext(), "" + AppConstants.GENERIC_ERROR, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    AppLogger.logException(e);
                                }

                                try {
                                    AppConstants.saveTransaction(
                                            TopUpFragment.this.getActivity().getApplicationContext(),
                                            "TOPUP", smcNumber,
                                            amountValue, "Failure", System.currentTimeMillis(),
                                            null, false);
                                } catch (Exception ex) {
                                    AppLogger.logException(ex);
                                }

                            }

                            // The cast is guarded so that a detached fragment or a different host
                            // does not crash when the request starts.
                            @Override
                            public void onStart() {
                                super.onStart();
                                try {
                                    ((HomePagerActivity) TopUpFragment.this.getActivity()).showLoadingDialog(TopUpFragment.this.getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Closes the loading dialog shown in onStart, with the same guard
                            // against a missing or different host.
                            @Override
                            public void onFinish() {
                                try {
                                    ((HomePagerActivity) TopUpFragment.this.getActivity()).dismissLoadingDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }

        } else {
            Toast.makeText(getContext(), "Failed to connect, Reopen your Rbuzz app!",
                    Toast.LENGTH_SHORT).show();

            AppLogger.log("Faild", "Topup dig-data null");
        }

    }



    /**
     * Implemented in native-lib, loaded by the static block. performTopUp treats a null return as
     * a failed payload and sends nothing.
     */
    public native String topup(Context context,String resellerId, String userPin,
                               String token,String customerId,
                               String customerNumber, String amountValue,
                               String viewingPeriod);
}
