/*
 * Shows a menu with three text views, each opening one of SunBouquetActivity, Addons or ALaCarte,
 * while this screen stays beneath it on the back stack. The header shows the retailer's name and
 * id from preferences, and leaving applies a fade transition.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import unnamed.AppLogger;
import unnamed.PrefsHelper;
import unnamed.AppConstants;

public class AddonAlacarteSelection extends BaseActivity {

    /**
     * Used as the screen name logged by AppLogger.
     */
    private final String tag = "AddonAlacarteSelection";
    private TextView selection_SB, selection_BB, selection_AL;
    private TextView retInfoName, retInfoId;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Runs the overridden finish() so the fade applies, then the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addon_alacarte_selection);
        // logging screen view
        AppLogger.logScreen(tag);

        //tool bar as actionbar:
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assumes the action bar is non-null because the toolbar was set just above.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        retInfoName = (TextView) findViewById(R.id.ret_info_name);
        retInfoId = (TextView) findViewById(R.id.ret_info_id);

        retInfoName.setText("Hi " + PrefsHelper.getString(this, AppConstants.NAME_KEY));
        retInfoId.setText("ID : " + PrefsHelper.getString(this, AppConstants.USER_ID_KEY));

        selection_SB = (TextView) findViewById(R.id.selection_SB);
        selection_BB = (TextView) findViewById(R.id.selection_BB);
        selection_AL = (TextView) findViewById(R.id.selection_AL);

        // Each tap starts a new screen without finishing this one, so back returns here.
        selection_SB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddonAlacarteSelection.this, SunBouquetActivity.class));
            }
        });

        selection_BB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddonAlacarteSelection.this, Addons.class));
            }
        });

        selection_AL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddonAlacarteSelection.this, ALaCarte.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same fade exit.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
