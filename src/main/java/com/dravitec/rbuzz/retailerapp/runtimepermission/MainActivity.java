package com.dravitec.rbuzz.retailerapp.runtimepermission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dravitec.rbuzz.retailerapp.R;

import java.util.ArrayList;

/**
 * isPermissionGranted skips checkSelfPermission below API 23, so requestPermissions is only
 * reached on API 23 and above.
 */
@TargetApi(23)
public class MainActivity extends Activity {
    public ArrayList<String> permissionsToRequest;
    public ArrayList<String> rejectedPermissions;
    /**
     * Each permission name is a boolean key here. True means not yet asked; false means asked and
     * not granted.
     */
    public SharedPreferences preferences;

    public MainActivity() {
        this.permissionsToRequest = new ArrayList<String>();
        this.rejectedPermissions = new ArrayList<String>();
    }

    /**
     * checks if run time permissions are needed based on device API level
     *
     * @return true for  API_LEVEL>22 , false otherwise
     */
    public final boolean needsRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * marks the permission as not yet asked, so that it is requested again
     */
    public final void markPermissionAsked(String permission) {
        // Writes true, so the permission counts as not yet asked and will be requested again.
        preferences.edit().putBoolean(permission, true).apply();
    }

    /**
     * get permissions that were previously rejected by user
     */
    public final ArrayList<String> getPreviouslyDeniedPermissions(ArrayList<String> permissions) {
        ArrayList<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            // Not granted and flagged false means it was asked before and refused.
            if (!isPermissionGranted(permission) && !isPermissionNotYetAsked(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * get permissions that we need to ask for now.
     */
    public final ArrayList<String> getNewlyNeededPermissions(ArrayList<String> permissions) {
        ArrayList<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission) && isPermissionNotYetAsked(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * request permissions that we need.
     */
    public final void requestPermissionsIfNeeded(ArrayList<String> permissions, int requestCode) {
        // Below API 23 everything counts as granted, so both lists are empty and the main screen
        // starts at once.
        permissionsToRequest = getNewlyNeededPermissions(permissions);
        rejectedPermissions = getPreviouslyDeniedPermissions(permissions);
        if (permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
            for (String permission : permissionsToRequest) {
                // Flags each requested permission false, so a later call treats it as previously
                // denied rather than new.
                markPermissionDenied(permission);
                shouldShowRequestPermissionRationale(permission);
            }
        } else {
            // If nothing is new but some were denied (a restored screen whose request is still
            // open), no request is made and this screen stays on the loading layout until its answer.
            if (rejectedPermissions.size() == 0) {
                startMainActivity();
            }
        }
    }

    public final void startMainActivity() {
        // The class name is fully qualified because the target shares this simple name. finish()
        // keeps Back from returning here.
        startActivity(new Intent(MainActivity.this, com.dravitec.rbuzz.retailerapp.MainActivity.class));
        finish();
    }

    public final boolean isPermissionGranted(String permission) {
        return !needsRuntimePermissions() || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);

    }

    public final void retryRejectedPermissions() {
        ArrayList<String> rejectedPermissionsCopy = new ArrayList<String>();
        for (String permission : rejectedPermissions) {
            // Only what the platform will still ask about: one refused for good is answered at once,
            // unasked, so asking again would never end. With none left the main screen starts.
            if (shouldShowRequestPermissionRationale(permission)) {
                markPermissionAsked(permission);
                rejectedPermissionsCopy.add(permission);
            }
        }
        requestPermissionsIfNeeded(rejectedPermissionsCopy, 107);
    }

    /**
     * marks that permission was asked
     */
    public final void markPermissionDenied(String permission) {
        preferences.edit().putBoolean(permission, false).apply();
    }

    /**
     * checks if permission has not been asked yet.
     */
    public final boolean isPermissionNotYetAsked(String permission) {
        // A key that was never stored defaults to true, so that permission counts as not yet
        // asked.
        return preferences.getBoolean(permission, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        // This must be set before requestPermissionsIfNeeded, which reads and writes these flags.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // permissions need to be verified during run time for marshmallow and above devices.
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh start asks again, as onDestroy would have allowed, also when the process died
        // with a request open (a restored screen still gets that request's answer).
        if (savedInstanceState == null) {
            for (String permission : permissions) {
                markPermissionAsked(permission);
            }
        }
        requestPermissionsIfNeeded(permissions, 107);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets denied permissions to not yet asked, so they are requested again on the next
        // launch.
        for (String permission : rejectedPermissions) {
            markPermissionAsked(permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 107 is the request code passed from onCreate and retryRejectedPermissions.
        if (requestCode == 107) {
            boolean rejected = false;
            // Grant state is re-read with checkSelfPermission; grantResults is not consulted.
            for (String permission : permissionsToRequest) {
                if (!isPermissionGranted(permission)) {
                    rejectedPermissions.add(permission);
                    rejected = true;
                }
            }
            if (rejected || rejectedPermissions.size() > 0) {
                // Marks the denied permissions the platform still asks about as not yet asked and
                // requests them again with the same code.
                retryRejectedPermissions();
            } else {
                startMainActivity();
            }
        }
    }
}
