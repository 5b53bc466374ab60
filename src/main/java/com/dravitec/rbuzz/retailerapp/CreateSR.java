/*
 * Drives a screen for filing a service request: five chained spinners, an SMC field and a
 * description. Spinner selections are kept in static string fields, and the submit click checks
 * them. The static load methods fill each lower spinner from fixed tables, chosen by the value
 * string of the item picked one level up. In these tables, the first number in a child's value
 * string equals the second number in its parent's value string. For example, "1,3,BILLING" leads
 * to "3,18,TEMP DISCN", which leads to "18,227,SAFE CUSTODY". On a valid submit, the click handler
 * posts the form with stored credentials. saveReport keeps a pending copy in the local
 * ActiveAndroid table.
 */
package com.dravitec.rbuzz.retailerapp;

import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.activeandroid.query.Delete;
import com.dravitec.rbuzz.retailerapp.Model.SRReportData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkRequest;
import unnamed.AppLogger;
import unnamed.AppConstants;
import unnamed.SmcTextWatcher;
import unnamed.SmcEditorActionListener;
import unnamed.SrTypeTouchListener;
import unnamed.SrTypeSelectedListener;
import unnamed.CallTypeSelectedListener;
import unnamed.CallSubTypeSelectedListener;
import unnamed.SymptomSelectedListener;
import unnamed.SrSubmitCallback;
import unnamed.SpinnerItem;
import unnamed.ApiClientFactory;
import unnamed.PrefsHelper;
import unnamed.SpinnerAdapter;
import unnamed.MessageHelper;

public class CreateSR extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * The selection state read by onClick and saveReport. These fields are static, so they belong
     * to the class rather than to one screen instance. onCreate never clears them, so values set
     * on an earlier visit remain until a listener overwrites them.
     */
    public static String srCategory, srType, callType, callSubType, symptom, svcType;
    List<SpinnerItem> spinnerItems = new ArrayList<>();
    /**
     * Passed to AppLogger.logScreen each time the screen is created.
     */
    final String screenName = "CREATE SR";
    /**
     * The spinners are public because the static load methods reach them through the CreateSR they
     * are given, and the separate listener objects are built with this activity.
     */
    public AppCompatSpinner srTypeSpinner, callTypeSpinner, callSubTypeSpinner, svcTypeSpinner, symptomSpinner;
    int selectedIndex = 0;
    private ImageView goBackButton;
    private AppCompatTextView createSrButton;
    private AppCompatEditText descriptionField, smcField;
    private NetworkRequest networkRequest;
    private RequestParams requestParams;
    private MessageHelper messageHelper;

    /**
     * Gives the call-sub-type spinner a new adapter for the chosen call type. The key must equal a
     * call-type value from loadCallTypes exactly. For example, "1,1,TECHNICAL" yields SELECT plus
     * ten technical entries, and "1,3,BILLING" yields SELECT plus four billing entries. A null or
     * empty subType returns early and leaves the spinner's current adapter in place.
     */
    public static void loadCallSubTypes(CreateSR context, String subType) {
        if (!TextUtils.isEmpty(subType)) {
            // Each case builds a fresh list with SELECT first, so position 0 is always the
            // placeholder once an adapter is set.
            List<SpinnerItem> spinnerItems = null;
            switch (subType) {
                case "1,1,TECHNICAL":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("1,14,AUDIO RELATED", "AUDIO RELATED"));
                    spinnerItems.add(new SpinnerItem("1,1,VIDEO RELATED", "VIDEO RELATED"));
                    spinnerItems.add(new SpinnerItem("1,3,STB RELATED", "STB RELATED"));
                    spinnerItems.add(new SpinnerItem("1,4,SMART CARD", "SMART CARD"));
                    spinnerItems.add(new SpinnerItem("1,9,SCREEN ERRORS", "SCREEN ERRORS"));
                    spinnerItems.add(new SpinnerItem("1,5,SIGNAL RELATED", "SIGNAL RELATED"));
                    spinnerItems.add(new SpinnerItem("1,7,Relocation", "Relocation"));
                    spinnerItems.add(new SpinnerItem("1,6,Remote", "Remote"));
                    spinnerItems.add(new SpinnerItem("1,12,Dish", "Dish"));
                    spinnerItems.add(new SpinnerItem("1,17,PVR UPGRADE", "PVR UPGRADE"));
                    break;
                case "1,3,BILLING":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("3,18,TEMP DISCN", "TEMP DISCN"));
                    spinnerItems.add(new SpinnerItem("3,19,VOUCHER RELATED", "VOUCHER RELATED"));
                    spinnerItems.add(new SpinnerItem("3,20,DE-ACTIVATION", "DE-ACTIVATION"));
                    spinnerItems.add(new SpinnerItem("3,21,SUBSCRIPTION", "SUBSCRIPTION"));
                    break;
            }
            // Setting a new adapter replaces the spinner's items and starts it at the first entry,
            // SELECT.
            SpinnerAdapter arrayAdapter = new SpinnerAdapter(context,
                    android.R.layout.simple_spinner_item, spinnerItems);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            context.callSubTypeSpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * Only one SR type ("1,1,COMPLAINT") is offered in onCreate, so the call types take no parent
     * value and always list the same two entries after SELECT.
     */
    public static void loadCallTypes(CreateSR context) {
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
        spinnerItems.add(new SpinnerItem("1,1,TECHNICAL", "TECHNICAL"));
        spinnerItems.add(new SpinnerItem("1,3,BILLING", "BILLING"));

        SpinnerAdapter arrayAdapter = new SpinnerAdapter(context,
                android.R.layout.simple_spinner_item, spinnerItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        context.callTypeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Gives the symptom spinner the entries for a call-sub-type value. Every sub type that
     * loadCallSubTypes offers has a case here: ten under TECHNICAL and four under BILLING. The
     * case labels must match those value strings character for character. For example,
     * "1,6,Remote" yields SELECT, "6,39,Keys not working" and "6,40,Physical damage". As in
     * loadCallSubTypes, null or empty input leaves the spinner untouched.
     */
    public static void loadSymptoms(CreateSR context, String subType) {
        if (!TextUtils.isEmpty(subType)) {
            List<SpinnerItem> spinnerItems = null;
            switch (subType) {
                case "1,1,VIDEO RELATED":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("1,1,Black & White", "Black & White"));
                    spinnerItems.add(new SpinnerItem("1,2,Blank Screen - EPG available", "Blank Screen - EPG available"));
                    spinnerItems.add(new SpinnerItem("1,3,Blank Screen - Some Channels", "Blank Screen - Some Channels"));
                    spinnerItems.add(new SpinnerItem("1,4,Freezing -All Channels", "Freezing -All Channels"));
                    spinnerItems.add(new SpinnerItem("1,5,Freezing -Some Channels", "Freezing -Some Channels"));
                    spinnerItems.add(new SpinnerItem("1,6,Shrinkage", "Shrinkage"));
                    spinnerItems.add(new SpinnerItem("1,103,Blank Screen-EPG Not available", "Blank Screen-EPG Not available"));
                    break;
                case "1,3,STB RELATED":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("3,15,8888 Error", "8888 Error"));
                    spinnerItems.add(new SpinnerItem("3,16,Adaptor Defective/Damaged", "Adaptor Defective/Damaged"));
                    spinnerItems.add(new SpinnerItem("3,17,BE-1 Error", "BE-1 Error"));
                    spinnerItems.add(new SpinnerItem("3,18,No Power/Shock", "No Power/Shock"));
                    spinnerItems.add(new SpinnerItem("3,19,Nothing to update", "Nothing to update"));
                    spinnerItems.add(new SpinnerItem("3,20,ONLY DRAVITEC LOGO", "ONLY DRAVITEC LOGO"));
                    spinnerItems.add(new SpinnerItem("3,21,OTA", "OTA"));
                    spinnerItems.add(new SpinnerItem("3,22,Rebooting/Restarting", "Rebooting/Restarting"));
                    spinnerItems.add(new SpinnerItem("3,23,RECORDING", "RECORDING"));
                    spinnerItems.add(new SpinnerItem("3,25,STB Swapping", "STB Swapping"));
                    spinnerItems.add(new SpinnerItem("3,26,Theft", "Theft"));
                    spinnerItems.add(new SpinnerItem("3,27,Water Damaged", "Water Damaged"));
                    break;
                case "1,14,AUDIO RELATED":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    // The two strings of an item can differ, as here, so which one a listener
                    // stores decides the text that reaches the request.
                    spinnerItems.add(new SpinnerItem("14,99,5.1/ Dolby Issue", "Dolby Issue"));
                    spinnerItems.add(new SpinnerItem("14,100,Dual Language", "Dual Language"));
                    spinnerItems.add(new SpinnerItem("14,101,Humming", "Humming"));
                    spinnerItems.add(new SpinnerItem("14,101,Humming", "Humming"));
                    spinnerItems.add(new SpinnerItem("14,102,No Audio/Low Audio", "No Audio/Low Audio"));
                    break;
                case "1,4,SMART CARD":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("4,28,Broken/Damaged", "Broken/Damaged "));
                    spinnerItems.add(new SpinnerItem("4,29,E 04-Please Insert SMC", "E 04-Please Insert SMC"));
                    spinnerItems.add(new SpinnerItem("4,30,E 05-Unkown SMC", "E 05-Unkown SMC"));
                    spinnerItems.add(new SpinnerItem("4,31,E 06-SMC Failure", "E 06-SMC Failure"));
                    spinnerItems.add(new SpinnerItem("4,32,E 07-Checking SMC", "E 07-Checking SMC"));
                    spinnerItems.add(new SpinnerItem("4,33,E 34-SMC Failure", "E 34-SMC Failure"));
                    spinnerItems.add(new SpinnerItem("4,34,E-33 Unused", "E-33 Unused"));
                    spinnerItems.add(new SpinnerItem("4,35,SMC - Swapping", "SMC - Swapping"));
                    spinnerItems.add(new SpinnerItem("4,36,Theft", "Theft"));
                    break;
                case "1,5,SIGNAL RELATED":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("5,37,E- 48/50/52 - No Signal", "E- 48/50/52 - No Signal"));
                    spinnerItems.add(new SpinnerItem("5,38,E-49 -LNBF overloaded", "E-49 -LNBF overloaded"));
                    break;
                case "1,6,Remote":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("6,39,Keys not working", "Keys not working"));
                    spinnerItems.add(new SpinnerItem("6,40,Physical damage", "Physical damage"));
                    break;
                case "1,7,Relocation":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("7,105,Same House", "Same House"));
                    spinnerItems.add(new SpinnerItem("7,106,Different House", "Different House"));
                    break;
                case "1,9,SCREEN ERRORS":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("9,46,E- 109 Reserve Smart card", "E- 109 Reserve Smart card"));
                    spinnerItems.add(new SpinnerItem("9,47,E-100 Service Scrambled", "E-100 Service Scrambled"));
                    spinnerItems.add(new SpinnerItem("9,48,E-107 Service Scrambled", "E-107 Service Scrambled"));
                    spinnerItems.add(new SpinnerItem("9,49,E-108 Service  Scrambled", "E-108 Service  Scrambled"));
                    spinnerItems.add(new SpinnerItem("9,51,E-16 CC REFRESH", "E-16 CC REFRESH"));
                    spinnerItems.add(new SpinnerItem("9,52,E-16 Create LDA", "E-16 Create LDA"));
                    spinnerItems.add(new SpinnerItem("9,54,E-16 NEW ACTIVATION", "E-16 NEW ACTIVATION"));
                    spinnerItems.add(new SpinnerItem("9,55,E-16 SPECIFIC CHANNEL", "E-16 SPECIFIC CHANNEL"));
                    spinnerItems.add(new SpinnerItem("9,56,E-17 Service Scrambled", "E-17 Service Scrambled"));
                    spinnerItems.add(new SpinnerItem("9,57,E-18 Unknown Smart card", "E-18 Unknown Smart card"));
                    spinnerItems.add(new SpinnerItem("9,58,E-19 Service Scrambled", "E-19 Service Scrambled"));
                    spinnerItems.add(new SpinnerItem("9,59,E-37 Service Unknown", "E-37 Service Unknown"));
                    spinnerItems.add(new SpinnerItem("9,60,E-38 Service is not running", "E-38 Service is not running"));
                    spinnerItems.add(new SpinnerItem("9,61,E42-Parental Control Lock", "E42-Parental Control Lock"));
                    spinnerItems.add(new SpinnerItem("9,63,E80-Services Scrambled", "E80-Services Scrambled"));
                    spinnerItems.add(new SpinnerItem("9,64,OTHER SCREEN ERROR(ex:e-133)", "OTHER SCREEN ERROR(ex:e-133)"));
                    spinnerItems.add(new SpinnerItem("9,104,E-30 Service Scrambled", "E-30 Service Scrambled"));
                    break;
                case "1,12,Dish":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("12,89,Broken", "Broken"));
                    spinnerItems.add(new SpinnerItem("12,90,Cable /HDMI/AV CABLE Damaged", "Cable /HDMI/AV CABLE Damaged"));
                    spinnerItems.add(new SpinnerItem("12,91,Connector Broken", "Connector Broken"));
                    break;
                case "1,17,PVR UPGRADE":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("17,225,SD - HD+", "SD - HD+"));
                    spinnerItems.add(new SpinnerItem("17,226,SD - SD+", "SD - SD+"));
                    break;
                case "3,20,DE-ACTIVATION":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("20,233,ADD-ON", "ADD - ON "));
                    spinnerItems.add(new SpinnerItem("20,234,BASIC", "BASIC"));
                    spinnerItems.add(new SpinnerItem("20,235,ACT & DEACT SAME DAY-ADD-ON", "ACT & DEACT SAME DAY -ADD - ON"));
                    spinnerItems.add(new SpinnerItem("20,236,ACT & DEACT SAME DAY- Basic", "ACT & DEACT SAME DAY -Basic"));
                    break;
                case "3,18,TEMP DISCN":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("18,227,SAFE CUSTODY", "SAFE CUSTODY"));
                    break;
                case "3,19,VOUCHER RELATED":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("19,228,OFFER ISSUE", "OFFER ISSUE"));
                    spinnerItems.add(new SpinnerItem("19,229,BALANCE NOT CREDITED-OTHER WEB", "BALANCE NOT CREDITED-OTHER WEB"));
                    spinnerItems.add(new SpinnerItem("19,230,BALANCE NOT CREDITED-CITRUS/SD", "BALANCE NOT CREDITED-CITRUS/SD"));
                    spinnerItems.add(new SpinnerItem("19,231,PIN DAMAGE", "PIN DAMAGE"));
                    spinnerItems.add(new SpinnerItem("19,232,PIN ERROR", "PIN ERROR"));
                    break;
                case "3,21,SUBSCRIPTION":
                    spinnerItems = new ArrayList<>();
                    spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
                    spinnerItems.add(new SpinnerItem("21,237,WRONG ADD-ON", "WRONG ADD-ON"));
                    spinnerItems.add(new SpinnerItem("21,238,WRONG DEAL", "WRONG DEAL"));
                    spinnerItems.add(new SpinnerItem("21,239,WRONG RE-CHARGE", "WRONG RE-CHARGE"));
                    spinnerItems.add(new SpinnerItem("21,240,WRONG VALIDITY", "WRONG VALIDITY"));
                    break;

            }
            // Replacing the adapter drops any symptom chosen for an earlier sub type and starts
            // again at SELECT.
            SpinnerAdapter arrayAdapter = new SpinnerAdapter(context,
                    android.R.layout.simple_spinner_item, spinnerItems);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            context.symptomSpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * The service type does not depend on the other spinners. Its list is fixed, and its selection
     * is handled by this class's own onItemSelected.
     */
    public static void loadSvcTypes(CreateSR context) {
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
        spinnerItems.add(new SpinnerItem("1,1,Carry In Service", "Carry In Service"));
        spinnerItems.add(new SpinnerItem("1,2,In-home", "In-home"));

        SpinnerAdapter arrayAdapter = new SpinnerAdapter(context,
                android.R.layout.simple_spinner_item, spinnerItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        context.svcTypeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Builds one SRReportData row from the SMC and description text and the static selections. The
     * row is marked pending and stamped with the current epoch milliseconds. save() writes it
     * through ActiveAndroid. Any exception during building or saving only shows a message, so
     * callers get no error back.
     */
    public static void saveReport(CreateSR self) {
        try {
            SRReportData reportData = new SRReportData();
            reportData.srId = srCategory;
            reportData.smc = self.smcField.getText().toString();
            reportData.description = self.descriptionField.getText().toString();
            reportData.srType = srType;
            reportData.callType = callType;
            reportData.subCallType = callSubType;
            reportData.symptomType = symptom;
            reportData.svcType = svcType;
            // Marked pending when saved locally.
            reportData.status = AppConstants.STATUS_PENDING;
            reportData.time = System.currentTimeMillis();
            reportData.save();
        }
        catch (Exception e) {
            new MessageHelper().showMessage(self, "Something went Wrong");

            // the local database is full: drop the stored reports
            if (e instanceof SQLiteFullException) {
                // The report that failed is not stored again after the table is emptied. Only
                // later saves gain the freed space.
                Delete delete = new Delete();
                delete.from(SRReportData.class).execute();
            }
        }
    }

    /**
     * Binds the views and registers listeners before any adapter is set, then seeds only the SR
     * type spinner. The other spinners get items only when the static load methods are called. The
     * MessageHelper is created here because onClick reads its session key when submitting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_sr);
        AppLogger.logScreen(screenName);

        goBackButton = (ImageView) findViewById(R.id.go_back);
        createSrButton = (AppCompatTextView) findViewById(R.id.create_sr_button);
        descriptionField = (AppCompatEditText) findViewById(R.id.description);
        smcField = (AppCompatEditText) findViewById(R.id.smc);
        srTypeSpinner = (AppCompatSpinner) findViewById(R.id.sr_type_spinner);
        callTypeSpinner = (AppCompatSpinner) findViewById(R.id.call_type_spinner);
        callSubTypeSpinner = (AppCompatSpinner) findViewById(R.id.call_sub_type_spinner);
        svcTypeSpinner = (AppCompatSpinner) findViewById(R.id.svc_type_spinner);
        symptomSpinner = (AppCompatSpinner) findViewById(R.id.symptom_spinner);

        // The text watcher and the editor action listener on the SMC field both get this activity,
        // so they can reach its fields.
        smcField.addTextChangedListener(new SmcTextWatcher(this));
        smcField.setOnEditorActionListener(new SmcEditorActionListener(this));
        srTypeSpinner.setOnTouchListener(new SrTypeTouchListener(this));

        srTypeSpinner.setOnItemSelectedListener(new SrTypeSelectedListener(this));
        callTypeSpinner.setOnItemSelectedListener(new CallTypeSelectedListener(this));
        callSubTypeSpinner.setOnItemSelectedListener(new CallSubTypeSelectedListener(this));
        // The service type spinner is the only one handled by this class's onItemSelected. The
        // other four have their own listener objects, so the switch there needs only the service
        // type case.
        svcTypeSpinner.setOnItemSelectedListener(this);
        symptomSpinner.setOnItemSelectedListener(new SymptomSelectedListener(this));

        messageHelper = new MessageHelper();
        goBackButton.setOnClickListener(this);
        createSrButton.setOnClickListener(this);

        // Position 0 is the SELECT placeholder, followed by the single COMPLAINT entry.
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("SELECT", "SELECT"));
        spinnerItems.add(new SpinnerItem("1,1,COMPLAINT", "COMPLAINT"));

        SpinnerAdapter arrayAdapter = new SpinnerAdapter(this,
                android.R.layout.simple_spinner_item, spinnerItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        srTypeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Handles the two clickable views. For the submit button, the request is sent only if all five
     * selections and the description are non-empty and the SMC text is exactly 11 characters. For
     * example, a 10-character SMC with every selection made fails this check and shows "Enter
     * valid SMC".
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.create_sr_button) {
            if (
                    !TextUtils.isEmpty(srType) && !TextUtils.isEmpty(callType) &&
                            !TextUtils.isEmpty(callSubType) && !TextUtils.isEmpty(symptom) &&
                            !TextUtils.isEmpty(svcType) &&
                            !TextUtils.isEmpty(descriptionField.getText().toString()) &&
                            !TextUtils.isEmpty(smcField.getText().toString()) &&
                            smcField.getText().toString().length() == 11
                    ) {
                // Each submit builds a new request and parameter set, so nothing from an earlier
                // attempt is carried over.
                networkRequest = new NetworkRequest();
                requestParams = new RequestParams();
                requestParams.put(AppConstants.PARAM_SMC, smcField.getText().toString());
                // The reseller id and token are read from stored preferences at send time, not
                // typed into the form.
                requestParams.put(AppConstants.PARAM_RESELLER_ID, PrefsHelper.getString(this, AppConstants.USER_ID_KEY));
                requestParams.put(AppConstants.PARAM_TOKEN, PrefsHelper.getString(this, AppConstants.TPIN_KEY));
                requestParams.put(AppConstants.PARAM_SR_TYPE, ((srType != null) ? srType : ""));
                requestParams.put(AppConstants.PARAM_CALL_TYPE, ((callType != null) ? callType : ""));
                requestParams.put(AppConstants.PARAM_CALL_SUB_TYPE, ((callSubType != null) ? callSubType : ""));
                requestParams.put(AppConstants.PARAM_SYMPTOM, ((symptom != null) ? symptom : ""));
                requestParams.put(AppConstants.PARAM_SVC_TYPE, ((svcType != null) ? svcType : ""));
                requestParams.put(AppConstants.PARAM_DESCRIPTION, descriptionField.getText().toString());
                requestParams.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_APP);
                // The session key comes from the MessageHelper created in onCreate, so onCreate
                // must run before a submit.
                networkRequest.addHeader(MessageHelper.SESSION_KEY, messageHelper.getSessionKey());
                networkRequest.setEndpoint(AppConstants.SR_CREATE_URL);
                // The reply goes to SrSubmitCallback, which is built with this activity. onClick
                // returns as soon as the request has been handed over.
                networkRequest.send(ApiClientFactory.create(),
                        requestParams, new SrSubmitCallback(this));
            }
            else {
                // Only the first failing check shows a message. The SMC is checked first, then the
                // selections in spinner order, then the description. For example, with a valid
                // SMC, the SR type chosen and the call type empty, "Select Call Type" appears even
                // if the description is also blank. Each way the submit check can fail has a
                // branch here, so a failed submit always shows exactly one message.
                if (TextUtils.isEmpty(smcField.getText().toString())
                        || smcField.getText().toString().length() != 11) {
                    new MessageHelper().showMessage(this, "Enter valid SMC");
                }
                else if (TextUtils.isEmpty(srType)) {
                    new MessageHelper().showMessage(this, "Select SR Type");
                }
                else if (TextUtils.isEmpty(callType)) {
                    new MessageHelper().showMessage(this, "Select Call Type");
                }
                else if (TextUtils.isEmpty(callSubType)) {
                    new MessageHelper().showMessage(this, "Select Sub Call Type");
                }
                else if (TextUtils.isEmpty(symptom)) {
                    new MessageHelper().showMessage(this, "Select Symptom");
                }
                else if (TextUtils.isEmpty(svcType)) {
                    new MessageHelper().showMessage(this, "Select SVC Type");
                }
                else if (TextUtils.isEmpty(descriptionField.getText().toString())) {
                    new MessageHelper().showMessage(this, "Enter Description");
                }
            }
        }

        // This is a separate if rather than an else, but the two view ids differ, so at most one
        // branch runs per click.
        if (view.getId() == R.id.go_back) {
            finish();
        }
    }

    /**
     * Every close of this screen goes through here, including the back button, so each one gets
     * the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Stores the service type chosen in the dropdown. Position 0 is the SELECT placeholder and
     * sets svcType to null, which makes the submit check fail with "Select SVC Type". Any other
     * position stores the selected item's label field. For example, choosing "In-home" sets
     * svcType to that item's label.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.svc_type_spinner:
                if (position == 0) {
                    svcType = null;
                }
                else {
                    SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
                    svcType = spinnerItem.label.toString();
                }

                break;
        }
    }

    /**
     * Leaves svcType at whatever was last selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
