/*
 * Shows a form where a user enters customer details for a package chosen on an earlier screen, and
 * submits the form to a remote retailer API. onCreate reads the package extras and shows them in
 * the header. It then wires the pincode field so that each edit calls loadPincodes, which refills
 * the autocomplete suggestions. Picking a suggestion calls loadAreaDetails, which fills the area
 * spinner and the city and state fields. The submit button validates the form and calls
 * submitDetails, which opens LeadLayout on success. Each network method builds its own OkHttp
 * client and Retrofit instance, and the response callbacks write the shared lists, adapters and
 * form fields.
 */
package com.dravitec.rbuzz.retailerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ApiService;
import unnamed.AppConstants;
import unnamed.AreaItem;
import unnamed.AreaResponse;
import unnamed.PincodeItem;
import unnamed.PincodeResponse;
import unnamed.PrefsHelper;
import unnamed.SubmitResponse;

public class UserDetail extends BaseActivity {
    AppCompatTextView topOneText;
    AppCompatTextView topTwoText;
    AppCompatTextView topThreeText;

    MaterialAutoCompleteTextView pincodeField;

    Spinner areaSpinner;

    EditText cityField, stateField;
    TextInputLayout firstNameLayout, lastNameLayout, addressLayout, pincodeLayout,
            cityLayout, stateLayout, mobileLayout, landlineLayout, emailLayout, dealerMobileLayout;
    EditText firstNameEdit, lastNameEdit, addressEdit, pincodeEdit, cityInput, stateInput, mobileEdit, landlineEdit, emailEdit, dealerMobileEdit;

    /**
     * Rebuilt from scratch by each successful pincode or area response; cityNames and stateNames
     * are deduplicated after filling, so their order is not the server's order.
     */
    List<String> cityNames, stateNames, pincodeNames, areaNames;

    /**
     * Filled from the form only when validation passes in the submit handler, just before
     * submitDetails is called.
     */
    String firstName, address, pincode, city, state, mobile, email, dealerMobile, key1, key2, packId, packName, tenurePrice, tenureDesc, poId, area;

    Button submitButton;

    /**
     * Holds the suggestion last picked from the pincode dropdown; it is also the pincode sent to
     * loadAreaDetails.
     */
    public String selectedPincode;

    /**
     * Replaced by the list from each successful pincode response rather than added to, so it only
     * reflects the latest reply.
     */
    public ArrayList<PincodeItem> pincodeItems;

    public ArrayList<AreaItem> areaItems;
    public ArrayAdapter<String> pincodeAdapter, areaAdapter;

    NumberFormat decimalFormat;

    String lastName = "";
    String landline = "";
    /**
     * Applied as a length filter on the pincode field once a suggestion is picked; it is not
     * applied while the user is still typing.
     */
    int pincodeMaxLength = 6;

    @Override
    public void onBackPressed() {
        // After the default back handling, the package details screen is started again and this
        // screen is finished, so back always leads there.
        super.onBackPressed();
        startActivity(new Intent(this, LeadPackageDetails.class));
        finish();

    }

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    /**
     * Asks the server for the areas under one pincode and copies them into the area spinner and
     * the city and state fields. The call is asynchronous and returns at once; on Android,
     * Retrofit runs the callback on the main thread, so the callback may touch views directly.
     */
    private void loadAreaDetails(String pincode){

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        // A new client and Retrofit instance are built on every call, each with 60-second connect,
        // read and write timeouts.
        Call<AreaResponse> areas = service.getAreaDetails(pincode);

        try {
            areas.enqueue(new Callback<AreaResponse>() {
                @Override
                public void onResponse(Call<AreaResponse> call, Response<AreaResponse> response) {
                    Log.e("Userdetails", "onResponse: "+response.isSuccessful());
                    // A non-2xx reply, a null body, a status other than "Success", or a network
                    // failure (the empty onFailure) leaves the spinner and the city and state
                    // fields as they were.
                    if(response.isSuccessful() && response.body()!=null){
                        try {

                            if(response.body().getStatus().equalsIgnoreCase("Success")){
                                try {
                                    if (response.body().getStatus().equalsIgnoreCase("Success")) {
                                        areaItems = new ArrayList<>();
                                        areaItems = response.body().getData();
                                        areaNames = new ArrayList<>();
                                        cityNames = new ArrayList<>();
                                        stateNames = new ArrayList<>();
                                        // One AreaItem gives one entry in each of the three lists,
                                        // so before deduplication the lists run in parallel by
                                        // index.
                                        for (AreaItem areaItem : areaItems) {
                                            areaNames.add(areaItem.getArea());
                                            cityNames.add(areaItem.getCity());
                                            stateNames.add(areaItem.getState());
                                        }

                                        // When the data list is empty, no adapter is set and the
                                        // spinner keeps its old entries.
                                        if (areaNames!=null&&areaNames.size()>0) {
                                            areaAdapter = new ArrayAdapter<>(UserDetail.this, R.layout.simple_dropdown_item_line, areaNames);
                                            areaSpinner.setAdapter(areaAdapter);
                                        }

                                        // Deduplication goes through a HashSet, so the city shown
                                        // is whichever entry the set yields first. For example,
                                        // rows (A, Pune, MH) and (B, Pune, MH) give [Pune, Pune],
                                        // then {Pune}, so the field shows "Pune". With several
                                        // distinct cities, the choice does not follow server
                                        // order.
                                        Set<String> unique = new HashSet<>();
                                        unique.addAll(cityNames);
                                        cityNames.clear();
                                        cityNames.addAll(unique);
                                        // When the data list is empty, get(0) throws; the catch
                                        // below absorbs it, so city and state keep their previous
                                        // text.
                                        String selectedCity = cityNames.get(0);
                                        cityField.setText(selectedCity);

                                        Set<String> uniqueState = new HashSet<>();
                                        uniqueState.addAll(stateNames);
                                        stateNames.clear();
                                        stateNames.addAll(uniqueState);
                                        String selectedState = stateNames.get(0);
                                        stateField.setText(selectedState);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AreaResponse> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches pincode suggestions matching the typed text and installs them as the autocomplete
     * adapter. It runs on every keystroke, and replies are applied in the order they arrive, so
     * the suggestions shown come from whichever successful reply arrived last.
     */
    private void loadPincodes(String pincode) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        Call<PincodeResponse> pincodes = service.getPincodes(pincode);

        try {
            pincodes.enqueue(new Callback<PincodeResponse>() {
                @Override
                public void onResponse(Call<PincodeResponse> call, Response<PincodeResponse> response) {
                    Log.e("Userdetails", "onResponse: "+response.isSuccessful());
                    if(response.isSuccessful() && response.body()!=null){
                        try {

                            // Only a "Success" status changes the suggestions; any other status,
                            // error or failure leaves the current adapter in place.
                            if(response.body().getStatus().equalsIgnoreCase("Success")){
                                try {
                                    if (response.body().getStatus().equalsIgnoreCase("Success")) {
                                        pincodeItems = new ArrayList<>();
                                        pincodeItems = response.body().getData();
                                        pincodeNames = new ArrayList<>();
                                        for (PincodeItem pincodeItem : pincodeItems) {
                                            pincodeNames.add(pincodeItem.getPincode());
                                        }

                                        // An empty result list sets no adapter, so the previous
                                        // suggestions stay visible.
                                        if (pincodeNames!=null&&pincodeNames.size()>0) {
                                            pincodeAdapter = new ArrayAdapter<>(UserDetail.this, R.layout.simple_dropdown_item_line, pincodeNames);
                                            pincodeField.setAdapter(pincodeAdapter);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PincodeResponse> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the validated form, package details and keys to the server, with a loading dialog
     * shown for the whole request. On success it shows the server's message, opens LeadLayout and
     * finishes this screen. Any other outcome shows a message and keeps the form open for another
     * try.
     */
    private void submitDetails(String token, String firstName, String lastName, String address,
                               String pincode, String area,String city, String state, String mobile,
                               String landline, String emailId, String dealerMobile,
                               String key1, String key2, String packageId, String packName,
                               String tenurePrice, String tenureDesc, String info){
        // The dialog is dismissed in the success branch, the non-success status branch, the
        // HTTP-error branch and onFailure.
        showLoadingDialog(this);
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://retailer-api.example/RetailerApi_MobileappV41/service.asmx/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        // The last field is always sent empty
        Call<SubmitResponse> submit = service.submitUserDetail(token, firstName, lastName, address,
                pincode, area, city, state, mobile, landline, emailId, dealerMobile, key1, key2, packageId,
                packName, tenurePrice, tenureDesc, info, "");
        try {
            submit.enqueue(new Callback<SubmitResponse>() {
                @Override
                public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                         Log.e("Userdetails", "onResponse: "+response.isSuccessful());
                    if(response.isSuccessful() && response.body()!=null){
                        try {

                            // A reply that arrives but reports a non-"Success" status shows the
                            // server's own message instead of the generic retry text.
                            if(response.body().getStatus().equalsIgnoreCase("Success")){
                                dismissLoadingDialog();
                                Toast.makeText(UserDetail.this, response.body().getMessage().toString(), Toast.LENGTH_SHORT).show();
                                // Finishing after starting LeadLayout removes this form from the
                                // back stack, so back does not return to a submitted form.
                                Intent intent = new Intent(UserDetail.this, LeadLayout.class);
                                startActivity(intent);
                                finish();

                            }else {
                                dismissLoadingDialog();
                                Toast.makeText(UserDetail.this, response.body().getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        dismissLoadingDialog();
                        Toast.makeText(UserDetail.this, "Form Not Submitted ! Try Again Later !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SubmitResponse> call, Throwable t) {
                    dismissLoadingDialog();
                    Toast.makeText(UserDetail.this, "Form Not Submitted ! Try Again Later !", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Static, so it can hide the soft keyboard for any activity; it is used here after a pincode
     * suggestion is picked.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A flags value of 0 asks the input method to hide without any extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below; the pincode, city and state views
        // are each bound to two fields that refer to the same widget.
        setContentView(R.layout.activity_user_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        topOneText = findViewById(R.id.top_one);
        topTwoText = findViewById(R.id.top_two);
        topThreeText = findViewById(R.id.top_three);
        pincodeField = findViewById(R.id.edt_pincode);
        areaSpinner = findViewById(R.id.edt_area);
        stateField = findViewById(R.id.edt_state);
        cityField = findViewById(R.id.edt_city);
        firstNameLayout = findViewById(R.id.input_first_name);
        lastNameLayout = findViewById(R.id.input_last_name);
        addressLayout = findViewById(R.id.input_address);
        pincodeLayout = findViewById(R.id.input_pincode);
        cityLayout = findViewById(R.id.input_city);
        stateLayout = findViewById(R.id.input_state);
        mobileLayout = findViewById(R.id.input_mobile);
        landlineLayout = findViewById(R.id.input_landline);
        emailLayout = findViewById(R.id.input_email);
        dealerMobileLayout = findViewById(R.id.input_mobile_dealer);

        firstNameEdit = findViewById(R.id.edt_firstname);
        lastNameEdit = findViewById(R.id.edt_lastname);
        addressEdit = findViewById(R.id.edt_address);
        // pincodeEdit and pincodeField are the same view (edt_pincode), so the pincode picked from
        // the dropdown is what the submit handler reads.
        pincodeEdit = findViewById(R.id.edt_pincode);
        // cityInput and stateInput share views with cityField and stateField, so the values
        // written by loadAreaDetails are the ones submitted.
        cityInput = findViewById(R.id.edt_city);
        stateInput = findViewById(R.id.edt_state);
        mobileEdit = findViewById(R.id.edt_mobile);
        landlineEdit = findViewById(R.id.edt_landline);
        emailEdit = findViewById(R.id.edt_email);
        dealerMobileEdit = findViewById(R.id.edt_dealermobile);

        submitButton = findViewById(R.id.btn);
        // The launching intent must carry extras; bundle is dereferenced at once, and "tenuprice"
        // must be present because it is split below.
        Bundle bundle = getIntent().getExtras();

        String packageId = bundle.getString("packid");
        String packageName = bundle.getString("packname");
        String poid = bundle.getString("poidid");

        String tenurePrice = bundle.getString("tenuprice");
        String tenureDesc = bundle.getString("tenudesc");

        decimalFormat = new DecimalFormat("#0.00");
        // The header price is the rupee symbol, a space and the raw extra, for example "₹ 499.00".
        String priceText = getResources().getString(R.string.rupee) + " "+tenurePrice;

        topOneText.setText(packageName);
        topTwoText.setText(priceText);
        topThreeText.setText(tenureDesc);

        packId = packageId;
        poId = poid;
        // Keeps only the text before the first dot: "499.00" becomes "499", and a price with no
        // dot stays unchanged.
        this.tenurePrice = tenurePrice.split("\\.")[0];


        pincodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Fires for every change, including the setText made after a suggestion is picked,
                // so picking a pincode also triggers one more suggestion request for that value.
                loadPincodes(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pincodeField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String selected = pincodeField.getText().toString().trim();
                    // A click with empty text or a negative position throws on purpose, so the
                    // catch below shows "Please select a pincode." as a toast.
                    if (selected.length()!=0&&position>=0) {
                        selectedPincode = String.valueOf(parent.getItemAtPosition(position));
                        InputFilter[] filters = new InputFilter[1];
                        // The filter is set before setText, so a suggestion longer than six
                        // characters is cut to six in the field. selectedPincode still holds the
                        // full value sent to loadAreaDetails.
                        filters[0] = new InputFilter.LengthFilter(pincodeMaxLength);
                        pincodeField.setFilters(filters);
                        pincodeField.setText(selectedPincode);
                        // Starting the area lookup here is the only way the area spinner gets
                        // entries, and submit requires a selected area.
                        loadAreaDetails(selectedPincode);
                        hideKeyboard(UserDetail.this);
                        Toast.makeText(UserDetail.this, selectedPincode, Toast.LENGTH_SHORT).show();
                        Log.e("UserDetail", "onItemClick: selected "+selectedPincode );
                    }else {
                        throw new Exception("Please select a pincode.");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(UserDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears errors from an earlier attempt, so only fields that fail this time show
                // an error. The last-name, city, state and landline fields are never checked.
                firstNameLayout.setErrorEnabled(false);
                addressLayout.setErrorEnabled(false);
                pincodeLayout.setErrorEnabled(false);
                mobileLayout.setErrorEnabled(false);
                emailLayout.setErrorEnabled(false);
                dealerMobileLayout.setErrorEnabled(false);
                // The mobile and dealer mobile checks only require a length of exactly 10
                // characters: "9876543210" passes, while "987654321" or "+919876543210" fails. A
                // selected area is required, so submission is possible only after a successful
                // area lookup.
                if (firstNameEdit.getText().toString().isEmpty() == false && addressEdit.getText().toString().isEmpty() == false && pincodeEdit.getText().toString().isEmpty() == false && mobileEdit.getText().toString().isEmpty() == false &&
                        mobileEdit.getText().toString().length()==10 && emailEdit.getText().toString().isEmpty() == false && emailEdit.getText().toString().matches(emailPattern) && dealerMobileEdit.getText().toString().isEmpty() == false && dealerMobileEdit.getText().toString().length()==10 && areaSpinner.getSelectedItem() != null) {
                    firstName = firstNameEdit.getText().toString();
                    lastName = lastNameEdit.getText().toString();
                    // An empty last name is sent as a single space instead of an empty string.
                    if(lastName.equalsIgnoreCase(""))
                        lastName= (" ");
                    address = addressEdit.getText().toString();
                    pincode = pincodeEdit.getText().toString();
                    area = areaSpinner.getSelectedItem().toString();
                    city = cityInput.getText().toString();
                    state = stateInput.getText().toString();
                    mobile = mobileEdit.getText().toString();
                    landline = landlineEdit.getText().toString();
                    email = emailEdit.getText().toString();
                    dealerMobile = dealerMobileEdit.getText().toString();
                    // Package name and tenure description are read back from the header views,
                    // which onCreate filled from the intent extras.
                    packName = topOneText.getText().toString();
                    UserDetail.this.tenureDesc = topThreeText.getText().toString();
                    key1 = AppConstants.KEY_PRIMARY;
                    key2 = AppConstants.KEY_SECONDARY;


                    // The token comes from saved preferences under the TPIN key; the two constant
                    // keys and the purchase-order id from the extras are sent with it.
                    String token = PrefsHelper.getString(UserDetail.this, AppConstants.TPIN_KEY);
                    submitDetails(token, firstName, lastName, address, pincode, area,city, state, mobile, landline, email, dealerMobile, key1, key2, packId, packName, tenurePrice, tenureDesc, poId);

                } else {

                    if (firstNameEdit.getText().toString().isEmpty()) {
                        firstNameLayout.setError("Enter First Name");
                    }
                    if (addressEdit.getText().toString().isEmpty()) {
                        addressLayout.setError("Enter Address");
                    }
                    // A filled pincode with no area selected means no area lookup has succeeded,
                    // so the error asks for a pincode to be picked from the list.
                    if (pincodeEdit.getText().toString().isEmpty()) {
                        pincodeLayout.setError("Enter Pincode");
                    } else if (areaSpinner.getSelectedItem() == null) {
                        pincodeLayout.setError("Please select a pincode.");
                    }

                    // Uses the same 10-character rule as the success condition, so any mobile that
                    // blocks submission shows this error.
                    if (mobileEdit.getText().toString().isEmpty() || mobileEdit.getText().toString().length()!=10) {
                        mobileLayout.setError("Enter Valid Mobile Number");
                    }

                    if (emailEdit.getText().toString().isEmpty() || !emailEdit.getText().toString().matches(emailPattern)) {
                        emailLayout.setError("Enter Valid Email Id");
                    }

                    // Each failing check sets its own error, so several fields can show errors at
                    // once.
                    if (dealerMobileEdit.getText().toString().isEmpty() || dealerMobileEdit.getText().toString().length()!=10) {
                        dealerMobileLayout.setError("Enter Valid Dealer Mobile Number");
                    }
                }
            }
        });

    }


}
