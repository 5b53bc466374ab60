/*
 * Shows the retailer's greeting and a radio choice between SD and HD. When the network is up, it
 * fetches a list of leads in the background. Once a choice is made, it builds a scrolling column
 * of buttons, one per lead, inside languageLayout. loadLeads fills three parallel lists (names,
 * ids and image URLs) that share each index, and onCheckedChanged reads them, so the buttons
 * appear only after the asynchronous call has succeeded. The chosen code and type, and later the
 * tapped lead's id and name, are written to static fields of AppConstants, which
 * LeadPackageDetails reads to load packages for that lead.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppConstants;
import unnamed.CmsApi;
import unnamed.LeadResponse;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.RetailerPopupHelper;

/**
 * The activity listens to its own radio group; its onClick has an empty body, because each lead
 * button gets its own anonymous listener instead.
 */
public class LeadLayout extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public TextView retailerNameText, retailerIdText, langText;
    public TextClock dateTimeClock;
    public ImageView imageView;
    public final String logTag = "Lead Layout";
    public BitmapDrawable imageDrawable;
    public ConstraintLayout rootLayout;
    public RadioGroup categoryGroup;

    /**
     * hdContainer and sdContainer are rebuilt each time their type is chosen, and the field keeps
     * the most recently built column.
     */
    public LinearLayout languageLayout, hdContainer,sdContainer;

    /**
     * These are local copies of the choice, either "1"/"SD" or "2"/"HD", and stay null until a
     * radio button is checked.
     */
    public String selectedCode = null, selectedType = null;

    /**
     * In these parallel lists, index i of each list describes the same lead, in the order the
     * response lists its items; the lists are only appended to, never cleared.
     */
    public ArrayList<String> leadNames = new ArrayList<>();
    public ArrayList<String> leadIds = new ArrayList<>();
    public ArrayList<String> leadImageUrls = new ArrayList<>();

    public final void loadLeads() {

        // Each call builds its own client with 60-second connect, read and write timeouts.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // getLanguageList takes no arguments, and its LeadResponse items carry the name, id and
        // image URL used to fill the lists.
        Call<LeadResponse> languagesCall = new Retrofit.Builder()
                .baseUrl("https://iosapi.provider.example/prodapi.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CmsApi.class)
                .getLanguageList();


        // enqueue returns at once and runs the callbacks later, on the Android main thread, which
        // is why they can show toasts; this try only sees exceptions thrown while enqueuing, not
        // those inside the callbacks.
        try {
            languagesCall.enqueue(new Callback<LeadResponse>() {
                @Override
                public void onResponse(Call<LeadResponse> call, Response<LeadResponse> response) {
                    Log.e(logTag, "onResponse: " + response.isSuccessful());
                    // Each failure level gets its own toast: an HTTP failure shows three
                    // exclamation marks, a status other than Success (in any letter case) shows
                    // two, and an empty item list shows one.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("Success")) {
                            // An exception while reading items is logged and ends the loop,
                            // leaving any items already added in the lists.
                            try {
                                if (response.body().getItems().size() > 0) {
                                    for (int i = 0; i < response.body().getItems().size(); i++) {

                                        String name = response.body().getItems().get(i).getName();
                                        // String.valueOf turns the id into text, so 42 becomes
                                        // "42", and a null id becomes the text "null".
                                        Integer id = response.body().getItems().get(i).getId();
                                        String imgUrl = response.body().getItems().get(i).getImageUrl();

                                        leadNames.add(name);
                                        leadIds.add(String.valueOf(id));
                                        leadImageUrls.add(imgUrl);
                                    }

                                } else {
                                    Toast.makeText(LeadLayout.this, "Error Response !", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e(logTag, "onResponse: ", e);
                            }
                        } else {
                            Toast.makeText(LeadLayout.this, "Error Response !!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LeadLayout.this, "Error Response !!!", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<LeadResponse> call, Throwable error) {
                    // Network or parsing failures are only logged, so the lists stay empty and a
                    // later radio choice shows the retry snackbar.
                    Log.e(logTag, "onFailure: ", error);
                }
            });

        } catch (Exception e) {
            Log.e(logTag, "getTransactionDetails: ", e);
        }

    }

    /**
     * Wires the views, greets the retailer from saved preferences and starts the lead download;
     * without a network the lists remain empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // The up arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        retailerNameText = (TextView) findViewById(R.id.ret_info_name);
        retailerIdText = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        retailerNameText.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retailerIdText.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        imageView = (ImageView) findViewById(R.id.img_view);

        langText = (TextView) findViewById(R.id.lang);

        languageLayout = (LinearLayout) findViewById(R.id.linearlang);
        categoryGroup = (RadioGroup) findViewById(R.id.smc_category_lead);

        rootLayout = (ConstraintLayout) findViewById(R.id.leadlayout_relative);

        // The listener is registered before loadLeads runs, so the user can pick a type before the
        // lists are filled.
        categoryGroup.setOnCheckedChangeListener(this);

        if (NetworkUtils.isNetworkAvailable(this)) {
            loadLeads();
        } else {
            new RetailerPopupHelper().showToast(this, "Network not available");
        }
    }


    /**
     * Back and the toolbar up arrow both end here, and both go through the overridden finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Calling overridePendingTransition right after super.finish applies the fade exit; every
     * finish in this class uses it, including those after starting another screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The SD and HD branches are identical apart from code "1"/"SD" versus "2"/"HD" and which
        // container field they fill.
        if (checkedId == R.id.sd_lead) {

            // The lists are filled only once the loadLeads callback has succeeded, so a choice
            // made before that, or after a failed or empty response, takes the else branch.
            if (leadNames.size() > 0) {

                selectedCode = "1";
                selectedType = "SD";
                // These static fields carry the choice across screens, and LeadPackageDetails
                // sends leadCode together with the lead id when asking for packages.
                AppConstants.leadCode = "1";
                AppConstants.leadType = "SD";

                ScrollView sv = new ScrollView(this);
                sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                sdContainer = new LinearLayout(this);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 80 on the left and right, 150 above the column and 10
                // below it.
                layoutparams.setMargins(80, 150, 80, 10);
                sdContainer.setOrientation(LinearLayout.VERTICAL);
                sdContainer.setLayoutParams(layoutparams);

                sv.addView(sdContainer);

                for (int i = 0; i < leadNames.size(); i++) {

                    final Button button = new Button(this);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lparams.setMargins(80, 50, 80, 10);

                    button.setText(leadNames.get(i));
                    button.setTextColor(button.getContext().getResources().getColor(R.color.white));
                    // Buttons get ids 0, 1, 2 and so on, matching their index in the lists; the
                    // click handler uses the captured position rather than this id.
                    button.setId(i);
                    button.setLayoutParams(lparams);
                    String imgurl = leadImageUrls.get(i);

                    // Glide loads each image in the background and calls onResourceReady later,
                    // possibly after the button is on screen. Each arriving bitmap becomes that
                    // button's left icon and also replaces the image view's background, so that
                    // view shows whichever image arrived last.
                    Glide.with(this)
                            .asBitmap()
                            .load(imgurl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    imageDrawable = new BitmapDrawable(getResources(), bitmap);
                                    imageView.setBackgroundDrawable(imageDrawable);
                                    button.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
                                }
                            });


                    button.setBackground(button.getContext().getResources().getDrawable(R.drawable.multicolorbtn));
                    sdContainer.addView(button);

                    // The index is copied into a final local so the anonymous listener captures
                    // it; for example, the third button always reads entry 2 of the lists.
                    final int position = i;
                    // Click event on each button
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String leadId = leadIds.get(position);
                            String leadName = leadNames.get(position);

                            // These are written before startActivity so LeadPackageDetails finds
                            // them in its onCreate, and finish then removes this screen from the
                            // back stack.
                            AppConstants.leadId = leadId;
                            AppConstants.leadName = leadName;
                            Intent intent = new Intent(LeadLayout.this, LeadPackageDetails.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                }

                languageLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                langText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                langText.setVisibility(View.VISIBLE);
                languageLayout.setVisibility(View.VISIBLE);

                if (languageLayout != null) {
                    // Clearing first means switching between SD and HD replaces the previous
                    // column instead of stacking a second one.
                    languageLayout.removeAllViews();
                    languageLayout.addView(sv);
                }

            } else {
                // Retry starts a fresh LeadLayout and finishes this one, so onCreate runs again
                // and, with a network, repeats loadLeads.
                final Snackbar snackbar = Snackbar.make(rootLayout, "Network Connection Error !", Snackbar.LENGTH_LONG);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LeadLayout.this, LeadLayout.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
            }


        } else if (checkedId == R.id.hd_lead) {

            if (leadNames.size() > 0) {

                selectedCode = "2";
                selectedType = "HD";
                AppConstants.leadCode = "2";
                AppConstants.leadType = "HD";

                ScrollView sv = new ScrollView(this);
                sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                hdContainer = new LinearLayout(this);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins(80, 150, 80, 10);
                hdContainer.setOrientation(LinearLayout.VERTICAL);
                hdContainer.setLayoutParams(layoutparams);

                sv.addView(hdContainer);

                for (int i = 0; i < leadNames.size(); i++) {

                    final Button button = new Button(this);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lparams.setMargins(80, 50, 80, 10);

                    button.setText(leadNames.get(i));
                    button.setTextColor(button.getContext().getResources().getColor(R.color.white));
                    button.setId(i);
                    button.setLayoutParams(lparams);

                    String imgurl = leadImageUrls.get(i);

                    Glide.with(this)
                            .asBitmap()
                            .load(imgurl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    imageDrawable = new BitmapDrawable(getResources(), bitmap);
                                    imageView.setBackgroundDrawable(imageDrawable);
                                    button.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
                                }
                            });


                    button.setBackground(button.getContext().getResources().getDrawable(R.drawable.multicolorbtn));
                    hdContainer.addView(button);

                    final int position = i;
                    // Click event on each button
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String leadId = leadIds.get(position);
                            String leadName = leadNames.get(position);

                            AppConstants.leadId = leadId;
                            AppConstants.leadName = leadName;
                            Intent intent = new Intent(LeadLayout.this, LeadPackageDetails.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                languageLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                langText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                langText.setVisibility(View.VISIBLE);
                languageLayout.setVisibility(View.VISIBLE);

                if (languageLayout != null) {
                    languageLayout.removeAllViews();
                    languageLayout.addView(sv);
                }

            } else {
                final Snackbar snackbar = Snackbar.make(rootLayout, "Network Connection Error !", Snackbar.LENGTH_LONG);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LeadLayout.this, LeadLayout.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
            }

        }
    }
}
