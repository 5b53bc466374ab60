/*
 * Balance-check tab hosted by HomePagerActivity's pager. A radio group picks the input kind:
 * card/CDSN number, CR-ID prefilled with "CR-", or the RMN field. In the RMN case, entering at
 * least 10 characters enables an icon that looks up the linked card numbers over Retrofit and
 * fills the card field directly or through a picker. Submitting requires at least 10 characters
 * and hands the number to CustomerDetails.fetchCustomerDetails with this fragment as listener,
 * whose onRequestStart clears the inputs and dismisses the loading dialog. When the tab becomes
 * visible it shows the stored wallet balance, and a logout button clears the stored TPIN.
 */
package com.dravitec.rbuzz.retailerapp;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ApiResponseBody;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.RetailerPopupHelper;
import unnamed.CustomerListener;
import unnamed.PrefsHelper;
import unnamed.RechargeApi;
import unnamed.Resettable;
import unnamed.SmcInfo;

public class CustomerBalanceCheckFrag extends Fragment implements View.OnClickListener, Resettable, CustomerListener, RadioGroup.OnCheckedChangeListener {

    public MaterialEditText smcEditText;
    public AppCompatTextView submitButton;
    public String smcNumber;
    public final String screenName = "CUSTOMER BALANCE CHECK";
    public LinearLayout balanceDetailsLayout;
    public AppCompatTextView balanceSmcText, balanceAmountText, balanceExpiryText, noLogoutButton, yesLogoutButton, resellerIdText;

    public AppCompatTextView balanceText;
    public FrameLayout topLayout;
    public Resettable listener;
    // SMC selection feature
    public RelativeLayout rmnLayout;
    public MaterialEditText rmnEditText;
    public ImageView rmnInfoIcon;

    public RadioGroup smcCategoryGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cust_bal_check_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        balanceText = view.findViewById(R.id.reseller_balance);
        resellerIdText = view.findViewById(R.id.reseller_id);
        // The reseller id is read from preferences once, when the view is created.
        resellerIdText.setText(PrefsHelper.getString(view.getContext(), AppConstants.USER_ID_KEY));

        rmnInfoIcon = view.findViewById(R.id.rmn_info);
        rmnLayout = view.findViewById(R.id.rmn_layout);
        rmnEditText = view.findViewById(R.id.rmnedt);

        // The icon starts gray with no click listener, and afterTextChanged enables it.
        rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));

        smcEditText = view.findViewById(R.id.smc_bal_check);
        submitButton = view.findViewById(R.id.submit_bal_check);
        balanceDetailsLayout = view.findViewById(R.id.bal_det);
        balanceSmcText = view.findViewById(R.id.bal_smc);
        balanceAmountText = view.findViewById(R.id.bal_amt);
        balanceExpiryText = view.findViewById(R.id.bal_expiry);
        topLayout = view.findViewById(R.id.top_layout);
        noLogoutButton = view.findViewById(R.id.No_logout);
        yesLogoutButton = view.findViewById(R.id.Yes_logout);
        smcCategoryGroup = view.findViewById(R.id.smc_category);
        smcCategoryGroup.setOnCheckedChangeListener(this);

        submitButton.setOnClickListener(this);

        rmnEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The threshold counts characters, not digits. With 9 characters the icon is gray
                // and inert, and at 10 or more it turns accent-coloured and starts a lookup when
                // clicked. Each qualifying edit replaces the previous listener.
                if (editable.length() >= 10) {
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    rmnInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is read and trimmed at click time. Spaces count toward the
                            // 10-character check but are removed from the query.
                            requestSmcByRmn(rmnEditText.getText().toString().trim());
                        }
                    });
                } else {
                    rmnInfoIcon.setOnClickListener(null);
                    rmnInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
                }
            }
        });
        noLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "No" button moves the pager to page 2 rather than closing anything.
                HomePagerActivity.viewPager.setCurrentItem(2);
            }
        });

        yesLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored TPIN is cleared before logout runs.
                PrefsHelper.putString(getActivity().getApplicationContext(), AppConstants.TPIN_KEY, null);
                AppConstants.logout(getActivity());
            }
        });
    }


    public final void requestSmcByRmn(String strRmn) {
        // Each lookup builds its own client and Retrofit instance, with 60-second connect, read
        // and write timeouts.
        OkHttpClient httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        RechargeApi rechargeApi = new Retrofit.Builder()
                .baseUrl("https://retailerapp.example/RetailerApi_MobileappV41/s@dsithuikr9584785ghdjh.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RechargeApi.class);

        Call<ApiResponseBody> call = rechargeApi.loginByRmn(strRmn);
        try {
            // The cast fails if the host is not a HomePagerActivity or the fragment is detached.
            // That failure is caught, so the lookup is still sent without a dialog.
            try {
                ((HomePagerActivity)getActivity()).showLoadingDialog(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            call.enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, final Response<ApiResponseBody> response) {
                    Log.e(screenName, "onResponse: " + response.isSuccessful());
                    try {
                        ((HomePagerActivity)getActivity()).dismissLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only a 200 response with a non-null body is read. Other outcomes just close
                    // the dialog.
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                List<String> smcList = new ArrayList<>();

                                // Entries without a card number are skipped. For example, ["A",
                                // null] yields a list of one, so the field is set to "A".
                                for (SmcInfo smc : response.body().getSmcList()) {
                                    if (smc.getSmcNumber() != null) {
                                        smcList.add(smc.getSmcNumber());
                                    }
                                }

                                if (smcList.size() > 0) {
                                    // One number fills the field directly, and two or more open
                                    // the picker.
                                    if (smcList.size() == 1) {
                                        smcEditText.setText(smcList.get(0));
                                    } else {
                                        showSmcSelection(smcList);
                                    }
                                } else {
                                    try {
                                        // When no entry has a number, the first entry's message is
                                        // toasted, and a null message shows as "null". An empty
                                        // list throws here, which is caught, and no toast appears.
                                        Toast.makeText(getContext(), (response.body().getSmcList().get(0).getMessage() + ""), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
                    Log.e(screenName, "onFailure: ", t);
                }
            });

        } catch (Exception e) {
            try {
                ((HomePagerActivity)getActivity()).dismissLoadingDialog();
            } catch (Exception e1) {
                e.printStackTrace();
            }
            Log.e(screenName, "getSmcList: ", e);
        }
    }

    /**
     * Single-choice list with nothing preselected (-1). Tapping an item dismisses the dialog and
     * fills the field, so no confirm button is needed. Cancelling leaves the field unchanged.
     */
    public final void showSmcSelection(final List<String> smcList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select SMC");
        builder.setCancelable(true);
        builder.setSingleChoiceItems(smcList.toArray(new String[smcList.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                smcEditText.setText(smcList.get(i));
            }
        });

        builder.create().show();
    }


    public final void submitBalanceCheck() {
        // The keyboard is hidden only when getActivity() is non-null. The rest of the method runs
        // either way.
        if (getActivity() != null) {
            RetailerPopupHelper.hideKeyboard(getActivity());
        }
        try {

            smcNumber = smcEditText.getText().toString();

            // Here the rule is at least 10 characters, unlike the exact 11 in
            // CustomerBalanceCheck. The "CR-" prefill alone (3 characters) fails.
            if (TextUtils.isEmpty(smcNumber) || smcNumber.length() < 10) {
                smcEditText.setError("Enter SMC/CDSN No./CR-ID");
            } else {
                // The loading dialog is shown only under HomePagerActivity. onRequestStart dismisses
                // it under the same condition.
                if (getActivity() instanceof HomePagerActivity) {
                    ((HomePagerActivity)getActivity()).showLoadingDialog(getContext());
                }
                // This fragment is passed as the listener, so CustomerDetails reports back through
                // onRequestStart. The text is read again here and matches smcNumber at this point.
                new CustomerDetails().fetchCustomerDetails(CustomerBalanceCheckFrag.this, getActivity(), topLayout, smcEditText.getText().toString(), screenName);
                smcEditText.setError(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(screenName, e);
        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.submit_bal_check) {
            submitBalanceCheck();
        }
        if (view.getId() == R.id.No_logout) {
            getActivity().finish();
        }
        if (view.getId() == R.id.Yes_logout) {
            PrefsHelper.putString(getActivity().getApplicationContext(), AppConstants.TPIN_KEY, null);
            AppConstants.logout(getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isAdded guards against the hint arriving before the fragment is attached, when
            // balanceText is not yet assigned.
            if (isAdded()) {
                if (DraviTecGlobal.walletBalance != null) {
                    // DraviTecGlobal.walletBalance must hold a numeric string, because parseDouble
                    // throws on anything else. For example, "1500" is shown as the rupee sign
                    // followed by AMOUNT_FORMAT's rendering of 1500.0.
                    balanceText.setText(Html.fromHtml(String.format(Locale.getDefault(), "&#8377; %s", AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(DraviTecGlobal.walletBalance)))));
                }
            }
        }
    }

    @Override
    public void onRequestStart() {
        // Both fields are cleared, so a CR-ID submit also loses its "CR-" prefix until the radio
        // button is chosen again.
        smcEditText.setText("");
        rmnEditText.setText("");
        if (getActivity() instanceof HomePagerActivity) {
            ((HomePagerActivity)getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listener simply refers to this fragment.
        listener = this;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The CR-ID branch keeps the current hint and only prefills "CR-". The final branch covers
        // any other checked id and reveals the RMN field.
        if (i == R.id.smc_cdsn) {
            smcEditText.setText("");
            smcEditText.setHint("Smart Card / CDSN No.");
            smcEditText.requestFocus();
            rmnLayout.setVisibility(View.GONE);
        } else if(i == R.id.cr_id) {
            rmnLayout.setVisibility(View.GONE);
            smcEditText.setText("CR-");
            smcEditText.requestFocus();
        } else {
            rmnLayout.setVisibility(View.VISIBLE);
            smcEditText.setHint("Smart Card / CDSN No.");
            smcEditText.setText("");
            rmnEditText.setText("");
            rmnEditText.requestFocus();
        }
    }

    static {
        // Loads native-lib when this class is initialised. Repeating a load already done in the
        // same class loader has no further effect.
        System.loadLibrary("native-lib");
    }
}
