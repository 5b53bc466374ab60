/*
 * Runs the startup screen: it shows the app version and any saved mobile number, purges stored
 * ReportData rows once a cleanup interval has passed, and clears the saved session preferences. It
 * then runs a CredentialsTask, passing it the value from the native stringDebug method, to get
 * four credential values. When those values reach onCredentialsLoaded, authenticateUser posts the
 * auth string with the credentials as headers. A Success reply is decrypted into the static
 * selectedId and a session key, which leads to the permission check and then MainActivity. A
 * Failure reply shows its status as a toast and, for two statuses, a blocking update dialog.
 */
package com.dravitec.rbuzz.retailerapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.activeandroid.query.Delete;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.CredentialsTask;
import unnamed.RetailerPopupHelper;
import unnamed.EncryptionUtil;
import unnamed.NetworkUtils;
import unnamed.PayloadSplitter;
import unnamed.PrefsHelper;
import unnamed.ResponseCallback;

/**
 * Implements CredentialsTask.Listener so the task can hand its result array back through
 * onCredentialsLoaded; onCreate registers this activity as the listener before executing the task.
 */
public class LoadingPage extends BaseActivity implements CredentialsTask.Listener {

    public static final String TAG = LoadingPage.class.getSimpleName();

    public CoordinatorLayout mainLayout;
    public TextView scrollingText, versionText, mobileText;
    public TextClock dateAndTimeClock;

    static
    {
        // Runs once when the class is loaded, before any instance exists, so the native
        // stringDebug method is bound by the time onCreate calls it.
        System.loadLibrary("native-lib");
    }
    public final native String stringDebug(Context context);

    /**
     * These values are static, so they outlive a single activity instance and keep the last
     * credentials assigned. The version literal "2.0.41" also appears in the version label, the
     * bnm header and a log line, so a version change must update every copy.
     */
    public static String qwerCode = null,poiuCode = null, rtyCode = null, serviceUrl = null, authString = AppConstants.APP_KEY + "|2.0.41";

    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint({"SetTextI18n", "MissingInflatedId", "WrongViewCast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        AppLogger.logScreen(TAG);

        versionText = findViewById(R.id.versionApp);
        mobileText = findViewById(R.id.Mobile);
        versionText.setText(String.format("Version: %s" , "2.0.41"));
        // The mobile label is shown only when a number has been saved under MOBILE_KEY; otherwise
        // it is removed from the layout with GONE rather than left blank.
        if (PrefsHelper.getString(getApplicationContext(), AppConstants.MOBILE_KEY) != null) {
            mobileText.setVisibility(View.VISIBLE);
            mobileText.setText(String.format("Mobile: %s" , PrefsHelper.getString(getApplicationContext(), AppConstants.MOBILE_KEY)));
        }
        else
            mobileText.setVisibility(View.GONE);

        // Resetting the static ID here means the non-null check in the Success branch of
        // authenticateUser can only pass on an ID decoded during this launch.
        DraviTecGlobal.selectedId = null;
        // Two separate StudioClass instances are created solely to build this log line.
        Log.e(TAG, "KEY VALUE: "+new StudioClass(LoadingPage.this).fetchData()+"  "+new StudioClass(LoadingPage.this).fetchText());

        mainLayout = findViewById(R.id.main_layout);
        scrollingText = findViewById(R.id.scrolling_txt_loading);
        dateAndTimeClock = findViewById(R.id.dateAndTime);
        // Selecting the TextView is what lets its text scroll if the layout gives it marquee
        // ellipsizing; the apology text stays hidden or shown according to the layout until
        // onFailure makes it visible.
        scrollingText.setSelected(true);
        scrollingText.setText("Please try again after sometimes and we regret for the inconvenience.....!!!");
        /*
         * Delete all report data once the cleanup interval has passed
         * */
        if (PrefsHelper.getString(getApplicationContext(), AppConstants.PREF_LAST_CLEANUP) == null)
            PrefsHelper.putString(getApplicationContext(), AppConstants.PREF_LAST_CLEANUP, String.valueOf(System.currentTimeMillis()));
        else {
            // On the first launch the branch above only stores the current time. Each later launch
            // measures the time since that stamp. Once the gap exceeds CLEANUP_INTERVAL, the stamp
            // is reset to now before every ReportData row is deleted, so the next purge waits
            // another full interval.
            long diff = AppConstants.timeDifference(Long.parseLong(PrefsHelper.getString(getApplicationContext(), AppConstants.PREF_LAST_CLEANUP)), System.currentTimeMillis());
            if (diff > AppConstants.CLEANUP_INTERVAL) {
                PrefsHelper.putString(getApplicationContext(), AppConstants.PREF_LAST_CLEANUP, String.valueOf(System.currentTimeMillis()));
                new Delete().from(ReportData.class).execute();
            }
        }

        // Session ID, TPIN, user and state are cleared before authentication starts, so nothing
        // from an earlier session is carried into the new login.
        PrefsHelper.putString(getApplicationContext(), AppConstants.PREF_SESSION_ID, null);
        PrefsHelper.putString(getApplicationContext(), AppConstants.TPIN_KEY, null);
        PrefsHelper.putString(getApplicationContext(), AppConstants.PREF_SESSION_USER, null);
        PrefsHelper.putString(getApplicationContext(), AppConstants.PREF_SESSION_STATE, null);
        AppConstants.sessionData = "";

        // In this class only onCredentialsLoaded calls authenticateUser, so when no network is
        // reported no task runs and authentication is not started here.
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                CredentialsTask credentialsTask = new CredentialsTask();
                credentialsTask.listener = this;
                // get() blocks the calling thread until the task finishes, so the four static
                // values are set before onCreate returns whenever the result has exactly four
                // entries; any other length leaves the previous values in place.
                String[] result = credentialsTask.execute(stringDebug(LoadingPage.this)).get();
                if (result.length == 4) {
                    qwerCode = result[0];
                    poiuCode = result[1];
                    serviceUrl = result[2];
                    rtyCode = result[3];
                }
            }
            catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                AppLogger.logError(TAG, e);
            }
        }
    }

    @Override
    public void onCredentialsLoaded (String[] result)
    {
        // Repeats the length-4 check from onCreate: a result of any other size keeps the earlier
        // values, but authentication still proceeds with them.
        if (result.length == 4) {
            qwerCode = result[0];
            poiuCode = result[1];
            serviceUrl = result[2];
            rtyCode = result[3];
        }

        authenticateUser();
    }

    public final void authenticateUser()
    {
        // The instance ID token is only logged here; nothing in this class stores it or sends it
        // with the request.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(@NonNull InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e(TAG, "TOKEN : " + newToken);
            }
        });

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("str", authString);

        Log.e(TAG, "AuthenticateUser");
        Log.e(TAG, "VErsion: 2.0.41");
        // The three credential values and the version go out as request headers, while the auth
        // string travels as the "str" form parameter.
        httpClient.addHeader("qwer", qwerCode);
        httpClient.addHeader("poiu", poiuCode);
        httpClient.addHeader("rty", rtyCode);
        httpClient.addHeader("bnm", "2.0.41");

        // loopj's AsyncHttpClient takes milliseconds, so this allows 90 seconds.
        httpClient.setTimeout(90000) ;
        httpClient.post(serviceUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                super.onFailure(statusCode, headers, response, t);

                AppLogger.logEvent(TAG, "FAILURE-ERRCODE", String.valueOf(statusCode));
                // Failure makes the apology text visible; no retry is started from this class.
                scrollingText.setVisibility(View.VISIBLE);
                AppLogger.logError(TAG, t);
                Log.e(TAG, "onFailure: "+statusCode);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Log.e(TAG, "onSuccess: "+response.toString());
                try {
                    // get throws when "Response" is absent; the catch below logs it, and any later
                    // elements in the data array are then skipped.
                    if (response.get("Response").equals("Success")) {
                        JSONArray loginDataArray = response.getJSONArray("data");

                        // Each element is decrypted and split in turn, and every pass overwrites
                        // selectedId and the session key, so the last element's values win. With
                        // an empty array, selectedId stays null from the reset in onCreate.
                        for (int i = 0; i < loginDataArray.length(); i++) {
                            DraviTecGlobal.selectedId = (new JSONObject(loginDataArray.getString(i))).get("token").toString();

                            String lResponse = EncryptionUtil.decrypt(DraviTecGlobal.selectedId, AppConstants.APP_KEY);

                            // The decrypted text is expected to split into at least two parts: the
                            // first becomes the ID and the second becomes the session key.
                            String[] split = PayloadSplitter.split(lResponse);
                            DraviTecGlobal.selectedId = split[0];
                            NetworkUtils.setSessionKey(split[1]);

                            Log.e(TAG, "onSuccess: token received");
                        }
                        // Both the ID and the stored session key must be present before the
                        // permission step runs; otherwise the screen stays as it is.
                        if (DraviTecGlobal.selectedId != null && NetworkUtils.getSessionKey(LoadingPage.this) != null) {
                            RetailerPopupHelper.authToken = DraviTecGlobal.selectedId;
                            proceedAfterLogin(LoadingPage.this);
                        }

                    } else if (response.get("Response").equals("Failure")) {
                        JSONArray failureDataArray = response.getJSONArray("data");

                        for (int i = 0; i < failureDataArray.length(); i++) {
                            String lResponse = (new JSONObject(failureDataArray.getString(i))).get("Status").toString();

                            // Both special statuses open the non-cancelable update dialog and swap
                            // in a friendlier message. Because the swapped text never equals
                            // "VERSION_UPDATE", one element triggers at most one dialog. Each
                            // element also produces its own toast.
                            if (lResponse.equals("INVALID_USERNAME_PASSWORD")) {
                                lResponse = "Please Contact Support Team.";
                                promptUpdate(LoadingPage.this);
                            }
                            if (lResponse.equals("VERSION_UPDATE")) {
                                lResponse = "Kindly update latest version of mobile app.";
                                promptUpdate(LoadingPage.this);
                            }
                            RetailerPopupHelper popupHelper = new RetailerPopupHelper();
                            popupHelper.showToast(LoadingPage.this, lResponse);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError(getApplicationContext(), e);
                    Log.e(TAG, "onSuccess: exp"+e);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.e(TAG, "onFinish: ");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.e(TAG, "onProgress: "+ bytesWritten+" " + totalSize);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                Log.e(TAG, "onRetry: ");
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.e(TAG, "onStart: ");
            }
        });
    }


    /**
     * Update first tries the market: URI and falls back to the web store page if no app handles
     * it. Cancel closes this activity, so the user cannot continue without updating.
     */
    public final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Update the latest version!");
        builder.setTitle("Update");
        builder.setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.cancel();
                                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                finish();

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Static entry point used from the anonymous response callback to reach the instance method.
     */
    public static void promptUpdate(LoadingPage loadingPage)
    {
        loadingPage.showUpdateDialog();
    }

    public final void checkPermissions()
    {
        try {
            Log.e(TAG, "run: 1");
            // Continues to MainActivity only when both permissions are already granted. Otherwise
            // it asks for them under request code 110, which onRequestPermissionsResult matches.
            // POST_NOTIFICATIONS is only requested on API 33 (TIRAMISU) and above.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.READ_PHONE_STATE}, 110);
                else ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE}, 110);
                Log.e(TAG, "run: 2");
            }
            else {
                Log.e(TAG, "run: 3");
                startActivity(new Intent(LoadingPage.this, MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "run: 4");
            e.printStackTrace();
        }
    }


    /**
     * Only grantResults[0] decides the outcome: that entry is POST_NOTIFICATIONS on API 33+ and
     * READ_PHONE_STATE below it, so the second permission's result is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(LoadingPage.this, MainActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // The dialog appears only when shouldShowRequestPermissionRationale returns true for both permissions.
                    // Otherwise a denial leaves the user here with no prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS) && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        // The retry always asks for both permissions, whatever the
                                        // API level, and its answer arrives back in this method
                                        // under code 110.
                                        ActivityCompat.requestPermissions(LoadingPage.this,new String[]{Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.READ_PHONE_STATE}, 110);

                                    }
                                });
                        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                        finish();

                                    }
                                });
                        builder.show();
                    }
                }
            }
            break;

            default:
                // Request codes other than 110 are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static bridge from the response callback into checkPermissions, which either requests
     * permissions or moves on to MainActivity.
     */
    public static void proceedAfterLogin(LoadingPage loadingPage)
    {
        loadingPage.checkPermissions();
    }
}
