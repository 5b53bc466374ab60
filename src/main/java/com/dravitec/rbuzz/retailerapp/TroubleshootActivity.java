/*
 * Runs a troubleshooting flow in up to three stages for an SMC value. The user enters the SMC or
 * picks one looked up by RMN, then confirms a channel message, and the initial request is sent. If
 * a response sets "Fld_Next_Level" to true, a confirmation screen is opened, and its result starts
 * the level-one request and then the level-two request. Each stage builds its payload with the
 * native init method and sends it through SignedRequestSender. The fields smcNumber and
 * commandType carry values from the server from one stage's response into the next stage's call,
 * with request codes 841 and 842 linking each response to the stage that follows. Two Retrofit
 * calls load the channel message shown before submission and the SMC list for an RMN.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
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
import unnamed.RetailerPopupHelper;
import unnamed.JsonResponseHandler;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.RequestOption;
import unnamed.SignedRequestSender;
import unnamed.SmcInfo;
import unnamed.SmcItem;
import unnamed.TroubleshootResponse;

public class TroubleshootActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    // Builds the request payload for the troubleshoot services in native code
    public native String init(Context context, String unm, String psd, String smc, String requestType,String troubleshootLevel);
    public RadioGroup categoryGroup;
    public AppCompatEditText smcField,rmnField;
    public AppCompatSpinner requestSpinner;
    public TextView retailerName,retailerId,submitButton;
    public TextClock dateTime;
    public ImageView rmnInfoIcon;
    public RelativeLayout rmnLayout;
    public List<SmcItem> smcItems=new ArrayList<>();
    /**
     * startTime is set when requestInitial sends its request, and endTime is set only in that
     * request's failure callback, so response time is logged only for failed initial requests.
     */
    public long startTime,endTime;
    public final String tag = "TROUBLESHOOTER";
    /**
     * smcInput holds the SMC text captured at submit time. requestType holds the id of the option
     * now selected in the spinner. smcNumber and commandType hold the server's "Fld_SMC" and
     * "Fld_Command_Type" from the latest response that asked for a next level.
     */
    public String smcInput,requestType,smcNumber,commandType;
    /**
     * Default text for the confirmation dialog. fetchChannelMessage replaces it only when the
     * server returns at least one channel entry, so this text is shown if that call fails.
     */
    public String channelMessage="Make sure customer STB and TV switched on, keep in channel no 302";

    static {
        // Runs once when the class loads, before any instance exists, so the native init method
        // can be bound. If the library cannot be loaded, the class fails to initialise.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_shoot);
        AppLogger.logScreen(tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        smcField =  findViewById(R.id.smc_trouble_shoot);
        requestSpinner =  findViewById(R.id.request_spinner);
        submitButton =  findViewById(R.id.submit_trouble_shoot);
        rmnField =  findViewById(R.id.rmnedt);
        rmnInfoIcon = findViewById(R.id.rmn_info);
        rmnLayout = findViewById(R.id.rmn_layout);
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(this,R.color.gray));
        retailerName = findViewById(R.id.ret_info_name);
        retailerId = findViewById(R.id.ret_info_id);
        dateTime = findViewById(R.id.ret_date_time);
        retailerName.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerId.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
        submitButton.setOnClickListener(this);
        // The adapter is set before the selection listener is registered. Spinner reports its
        // initial selection to the listener after layout, which sets requestType to the first
        // option's id without any user action.
        populateRequestSpinner();
        categoryGroup =  findViewById(R.id.smc_category);
        categoryGroup.setOnCheckedChangeListener(this);

        requestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,int position,long id){
                // The id of the selected RequestOption, not its label, is the value later passed
                // to init as the request type.
                RequestOption requestOption=(RequestOption) parent.getSelectedItem();
                requestType=requestOption.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                RequestOption requestOption=(RequestOption) adapterView.getItemAtPosition(0);
                requestType=requestOption.getId();
            }
        });

        rmnField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At ten or more characters, the icon is tinted with the accent colour and tapping
                // it looks up SMCs for the trimmed RMN. Below ten, the listener is removed and the
                // icon turns grey again. For example, typing the 9th character leaves the icon
                // inert, and the 10th enables it. While the length stays at ten or more, each edit
                // installs a new listener in place of the old one.
                if(s.length()>=10){
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(TroubleshootActivity.this,R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fetchSmcList(rmnField.getText().toString().trim());
                        }
                    });
                }else{
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(TroubleshootActivity.this,R.color.gray));
                }
            }
        });

        // The message is fetched once per onCreate, before any submission can show it.
        fetchChannelMessage();
    }

    /**
     * Final stage, started from onActivityResult for request code 842 with the smcNumber and
     * commandType saved from the level-one response. On "Success" it shows the server's own
     * "Status" text as a positive result. No further confirmation screen is opened.
     */
    public final void requestLevel2(String smc,String commandType){

        // Uses the spinner's current requestType at the moment this call runs, together with the
        // stored user ID and mobile values.
        String param = init(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), smc, this.requestType,commandType);

        Log.e(tag, "TroubleLevel2 : " + smc);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.URL_TROUBLESHOOT_LEVEL2, param, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // "data" is an array whose first element is itself a JSON string, so it is
                    // parsed a second time. A "Response" that is neither "Success" nor "Failure"
                    // shows nothing, and only the loading dialog is dismissed.
                    if (response.get("Response").equals("Success")) {
                        JSONArray jArray = response.getJSONArray("data");
                        JSONObject jObject = new JSONObject(jArray.getString(0));
                        String msg = jObject.get("Status").toString();
                        AppConstants.showResultDialog(TroubleshootActivity.this, true, msg, tag);
                    } else if (response.get("Response").equals("Failure")) {
                        JSONArray jArray = response.getJSONArray("data");
                        JSONObject jObject = new JSONObject(jArray.getString(0));
                        // A status of "Invalid Token" logs the user out instead of showing an
                        // error dialog.
                        if (jObject.get("Status").toString().equals("Invalid Token"))
                            AppConstants.logout(TroubleshootActivity.this);
                        else
                            AppConstants.showResultDialog(TroubleshootActivity.this, false, jObject.get("Status").toString(), tag);

                    }
                    dismissLoadingDialog();
                } catch (Exception e) {
                    // Any parsing problem, such as a missing key or an empty "data" array, ends
                    // here with only the loading dialog dismissed and no message to the user.
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading dialog when the request starts. onFinish, onSuccess and
                // onFailure all dismiss it, so it is cleared on every path.
                showLoadingDialog(TroubleshootActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Network or HTTP failure: shows the generic error toast and logs the status code
                // and the throwable.
                new RetailerPopupHelper().showToast(TroubleshootActivity.this, AppConstants.GENERIC_ERROR);
                dismissLoadingDialog();
                AppLogger.logEvent(tag, "FAILURE-ERRCODE", statusCode + "");
                AppLogger.logError(tag, throwable);
            }
        });
    }

    /**
     * Second stage, started from onActivityResult for request code 841. It handles the response
     * the same way requestInitial does, except that a next-level response opens the confirmation
     * screen with code 842, which leads on to requestLevel2.
     */
    public final void requestLevel1(final String smc, final String commandType){

        String param = init(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), smc, this.requestType,commandType);

        Log.e(tag, "TroubleLevel1 : " + smc);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.URL_TROUBLESHOOT_LEVEL1, param, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    if (response.get("Response").equals("Success")) {
                        JSONArray jArray = response.getJSONArray("data");
                        JSONObject jObject = new JSONObject(jArray.getString(0));
                        String status=null;
                        // JSONObject.opt returns null for an absent key, so this check avoids the
                        // exception that get would throw. Comparing the string form without regard
                        // to case accepts either a boolean true or a string such as "TRUE".
                        if(jObject.opt("Fld_Next_Level")!=null&&jObject.get("Fld_Next_Level").toString().equalsIgnoreCase("true")) {

                            smcNumber=jObject.get("Fld_SMC").toString();
                            // Qualified with the activity so that it writes the field, not the
                            // final parameter of the same name.
                            TroubleshootActivity.this.commandType=jObject.get("Fld_Command_Type").toString();

                            Intent intent=new Intent(TroubleshootActivity.this,TroubleShootConfirmActivity.class);
                            startActivityForResult(intent, 842);
                        }else if (jObject.get("Status").toString().equalsIgnoreCase("done")){

                            status = "Your request has been processed Successfully";

                            AppConstants.showResultDialog(TroubleshootActivity.this, true, status, tag);
                        }
                    } else if (response.get("Response").equals("Failure")) {
                        JSONArray jArray = response.getJSONArray("data");
                        JSONObject jObject = new JSONObject(jArray.getString(0));
                        if (jObject.get("Status").toString().equals("Invalid Token"))
                            AppConstants.logout(TroubleshootActivity.this);
                        else
                            AppConstants.showResultDialog(TroubleshootActivity.this, false, jObject.get("Status").toString(), tag);

                    }
                    dismissLoadingDialog();
                } catch (Exception e) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(TroubleshootActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                new RetailerPopupHelper().showToast(TroubleshootActivity.this, AppConstants.GENERIC_ERROR);
                dismissLoadingDialog();
                AppLogger.logEvent(tag, "FAILURE-ERRCODE", statusCode + "");
                AppLogger.logError(tag, throwable);
            }
        });
    }

    /**
     * First stage, run from the confirmation dialog's OK button. It sends the SMC captured in
     * submitRequest, not the field's current text, which submitRequest has already cleared by
     * then.
     */
    public final void requestInitial(){

        startTime = System.currentTimeMillis();

        // Passes the fixed command type "-1". Later stages pass the server's "Fld_Command_Type"
        // instead.
        String param = init(getApplicationContext(), PrefsHelper.getString(this, AppConstants.USER_ID_KEY), PrefsHelper.getString(this, AppConstants.MOBILE_KEY), smcInput, requestType,"-1");

        Log.e(tag, "TroubleInitial : " + smcInput);

        SignedRequestSender.sendSignedRequest(getApplicationContext(), AppConstants.URL_TROUBLESHOOT_INITIAL, param, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                        if (response.get("Response").equals("Success")) {
                            JSONArray jArray = response.getJSONArray("data");
                            JSONObject jObject = new JSONObject(jArray.getString(0));
                            String status=null;
                            if(jObject.opt("Fld_Next_Level")!=null&&jObject.get("Fld_Next_Level").toString().equalsIgnoreCase("true")) {

                                smcNumber=jObject.get("Fld_SMC").toString();
                                commandType=jObject.get("Fld_Command_Type").toString();

                                Intent intent=new Intent(TroubleshootActivity.this,TroubleShootConfirmActivity.class);
                                // Request code 841 routes the confirmation result to
                                // requestLevel1.
                                startActivityForResult(intent, 841);
                            }else if (jObject.get("Status").toString().equalsIgnoreCase("done")){

                                status = "Your request has been processed Successfully";
                                AppConstants.showResultDialog(TroubleshootActivity.this, true, status, tag);
                            }

                        } else if (response.get("Response").equals("Failure")) {
                            JSONArray jArray = response.getJSONArray("data");
                            JSONObject jObject = new JSONObject(jArray.getString(0));
                            if (jObject.get("Status").toString().equals("Invalid Token"))
                                AppConstants.logout(TroubleshootActivity.this);
                            else {
                                AppConstants.showResultDialog(TroubleshootActivity.this, false, jObject.get("Status").toString(), tag);
                            }

                        }

                    dismissLoadingDialog();
                } catch (Exception e) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(TroubleshootActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                endTime = System.currentTimeMillis();
                AppLogger.logResponseTime(tag, startTime,  endTime, "FAILURE");
                new RetailerPopupHelper().showToast(TroubleshootActivity.this, AppConstants.GENERIC_ERROR);
                dismissLoadingDialog();
                AppLogger.logEvent(tag, "FAILURE-ERRCODE", statusCode + "");
                AppLogger.logError(tag, throwable);
            }
        });

    }

    public final void fetchChannelMessage() {
        // With no network, only a toast is shown and channelMessage keeps its current value.
        if (NetworkUtils.isNetworkAvailable(this)) {

            // A new client with 60-second connect, read and write timeouts is built on every call.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            RechargeApi api = new Retrofit.Builder()
                    .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RechargeApi.class);

            Call<TroubleshootResponse> call;
            call = api.refreshTroubleshootMessage();
            call.enqueue(new Callback<TroubleshootResponse>() {

                @Override
                public void onResponse(Call<TroubleshootResponse> call, Response<TroubleshootResponse> response) {

                    try {
                        if (response.isSuccessful()) {
                            TroubleshootResponse troubleshootResponse = response.body();
                            // If getStatus returns null, the resulting exception is caught below
                            // and the same failure toast is shown.
                            if (troubleshootResponse != null && troubleshootResponse.getStatus().equals("Success")) {
                                if (troubleshootResponse.getChannelInfos().size() > 0) {
                                    // Joins the first entry's message and channel number with a
                                    // space. For example, message "Tune to" and number "302" give
                                    // "Tune to 302". Any later entries are ignored.
                                    channelMessage = troubleshootResponse.getChannelInfos().get(0).getMessage() + " " + troubleshootResponse.getChannelInfos().get(0).getChannelNumber();
                                }
                            } else
                                Toast.makeText(TroubleshootActivity.this, "Unable to get the channel number message from server", Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(TroubleshootActivity.this, "Unable to get the channel number message from server", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(TroubleshootActivity.this, "Unable to get the channel number message from server", Toast.LENGTH_SHORT).show();
                        Log.e(tag, "onFailureTroubleshoot: " + e);
                    }
                }

                @Override
                public void onFailure(Call<TroubleshootResponse> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(TroubleshootActivity.this, "Unable to get the channel number message from server", Toast.LENGTH_SHORT).show();
                    Log.e(tag, "onFailureTroubleshoot: " + t);
                }
            });
        } else {
            new RetailerPopupHelper().showToast(this, "Network not available");
        }
    }

    /**
     * Lists the SMCs with nothing preselected (index -1). Choosing one closes the dialog and puts
     * that SMC in the SMC field. The dialog can also be dismissed without choosing.
     */
    public final void showSmcDialog(final List<String> smcs) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Select SMC");
        alertBuilder.setCancelable(true);
        alertBuilder.setSingleChoiceItems(smcs.toArray(new String[smcs.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                smcField.setText(smcs.get(which));
            }
        });
        alertBuilder.create().show();
    }

    /**
     * Looks up the SMCs linked to an RMN and fills the SMC field directly when exactly one comes
     * back. When several come back, it lets the user pick one in showSmcDialog.
     */
    public final void fetchSmcList(String rmn){
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        RechargeApi api = new Retrofit.Builder()
                .baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<ApiResponseBody> call;
        call=api.loginByRmn(rmn);
        // Catches exceptions thrown while enqueueing. Errors in the callbacks are not caught here.
        try {
            showLoadingDialog(this);
            call.enqueue(new Callback<ApiResponseBody>() {

                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {

                    Log.e(tag, "onResponse: "+response.isSuccessful());
                    dismissLoadingDialog();
                    // Unsuccessful responses, codes other than 200 and null bodies only dismiss
                    // the loading dialog and show nothing.
                    if(response.isSuccessful()&&response.code()==200&&response.body()!=null){
                        List<String> smcList=new ArrayList<>();
                        for (SmcInfo smcInfo: response.body().getSmcList()) {
                            // Entries with a null SMC number are skipped, so a list whose entries
                            // all lack numbers takes the empty branch below.
                            if(smcInfo.getSmcNumber()!=null)
                            smcList.add(smcInfo.getSmcNumber());
                        }
                        if(smcList.size()>0){
                            if(smcList.size()==1){
                                smcField.setText(smcList.get(0));
                            }else{
                                showSmcDialog(smcList);
                            }
                        }else{
                            // With no usable numbers, the first entry's message is shown as a
                            // toast. The try covers an empty list, where get(0) throws.
                            try {
                                Toast.makeText(context, "" + response.body().getSmcList().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    dismissLoadingDialog();
                    Log.e(tag, "onFailure: ", t);
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(tag, "getSmcList: ", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies a fade animation to every close of this screen, including back, home and
        // go_back.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Checks the SMC field and, if it passes, shows the channel message. The request itself is
     * sent only when the user confirms that dialog.
     */
    public final void submitRequest(){
        RetailerPopupHelper.hideKeyboard(this);
        smcInput= smcField.getText().toString();
        // At least 10 characters are required. For example, the "CR-" prefix alone has 3 and is
        // rejected, while "CR-1234567" has exactly 10 and passes.
        if (TextUtils.isEmpty(smcInput) || smcInput.length() < 10) {
            smcField.setError("Enter SMC/CDSN No./CR-ID");
        } else {
            showMessageDialog(channelMessage);
            // The fields are cleared at once, but smcInput has already captured the text, so
            // requestInitial still sends it.
            rmnField.setText("");
            smcField.setText("");
            smcField.setError(null);
        }
    }

    /**
     * Fills the request-type spinner. Each option's first argument is the id sent as requestType.
     * ArrayAdapter displays each option using its toString.
     */
    public final void populateRequestSpinner(){

        List<RequestOption> requestOptions=new ArrayList<>();
        requestOptions.add(new RequestOption("1","E-16 All Channel"));
        requestOptions.add(new RequestOption("2","E-16 Specific Channel"));
        requestOptions.add(new RequestOption("3","E-19 & E-100"));
        requestOptions.add(new RequestOption("4","E-19 & E-100 on New Activation"));
        requestOptions.add(new RequestOption("1","E-30"));

        ArrayAdapter<RequestOption> adapter = new ArrayAdapter<RequestOption>(this,R.layout.spinner_text_item,requestOptions);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown);

        requestSpinner.setAdapter(adapter);


    }

    public final void showMessageDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message);

        // The dialog cannot be cancelled, so the only way to close it is OK, which sends the
        // initial request.
        builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alert, int which) {
                requestInitial();
                alert.cancel();
            }
        });
        Dialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. A cancelled confirmation leaves the fields and the saved
        // smcNumber and commandType unchanged.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                case 841:

                    // An absent "goToNxtLvl" extra counts as true and proceeds to the next level.
                    // Only an explicit false clears the SMC and RMN fields.
                    if (data.getBooleanExtra("goToNxtLvl",true)) {
                        requestLevel1(smcNumber, commandType);
                    }else{
                        smcField.setText("");
                        rmnField.setText("");
                    }
                    break;
                case 842:

                    if (data.getBooleanExtra("goToNxtLvl",true)) {
                        requestLevel2(smcNumber, commandType);
                    }else{
                        smcField.setText("");
                        rmnField.setText("");
                    }
                    break;
            }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // smc_cdsn clears the SMC field and hides the RMN lookup. cr_id prefills "CR-" and puts
        // the cursor after it, so the prefix counts toward the 10-character minimum. Any other id
        // shows the RMN lookup, clears both fields and focuses the RMN field.
        if(checkedId== R.id.smc_cdsn){
                smcField.setText("");
                smcField.setHint("Smart Card / CDSN No.");
                smcField.requestFocus();
                rmnLayout.setVisibility(View.GONE);
            }
        else if(checkedId==R.id.cr_id){
            rmnLayout.setVisibility(View.GONE);
            smcField.setText("CR-");
            smcField.requestFocus();
            smcField.setSelection(smcField.getText().length());
        }
        else{
            rmnLayout.setVisibility(View.VISIBLE);
            smcField.setHint("Smart Card / CDSN No.");
            smcField.setText("");
            rmnField.setText("");
            rmnField.requestFocus();
           }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The submit button starts validation in submitRequest, and
        // go_back closes the screen through the overridden finish.
        if(v.getId()==R.id.submit_trouble_shoot){
            submitRequest();
        }
        if(v.getId()==R.id.go_back){
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it closes the screen the same way
        // the back button does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
