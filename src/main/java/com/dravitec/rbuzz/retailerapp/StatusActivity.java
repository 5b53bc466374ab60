/*
 * Shows a result dialog for an operation whose outcome arrives in the launching Intent. onCreate
 * picks the success or failure layout from a boolean extra and binds the views. It fills the
 * title, parsed as HTML, and the info text from two string extras, then logs the screen and the
 * outcome. Both close buttons dismiss the screen, and the report button opens NewReportActivity
 * before finishing.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.AppLogger;
import unnamed.AppConstants;

public class StatusActivity extends AppCompatActivity implements View.OnClickListener {
    public FloatingActionButton closeButton;
    public String statusDetail;
    public String htmlMessage;
    public AppCompatTextView infoText, titleText;
    public boolean success = false;
    public ImageView reportButton, closeMiniButton;
    public TextClock reportClock;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both close controls share one case, so either one simply finishes the activity.
            case R.id.close:
            case R.id.close_mini:
                finish();
                break;
            case R.id.report:
                startActivity(new Intent(StatusActivity.this, NewReportActivity.class));
                // Finishing after the start keeps this screen off the back stack, so pressing back
                // on the report screen does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, so the failure layout is shown.
            success = getIntent().getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false);
            AppLogger.logScreen("STATUS_DIALOG");
            if (success) {
                setContentView(R.layout.status_poitive);
            } else {
                setContentView(R.layout.status_negative);
            }
        } else
            finish();

        // These lookups rely on both layouts defining all of these view ids, since the same fields
        // serve either outcome.
        closeButton = (FloatingActionButton) findViewById(R.id.close);
        titleText = (AppCompatTextView) findViewById(R.id.msg_title);
        infoText = (AppCompatTextView) findViewById(R.id.info_txt);
        reportButton = findViewById(R.id.report);
        closeMiniButton = findViewById(R.id.close_mini);
        reportClock = findViewById(R.id.viewreptxt);

        closeButton.setOnClickListener(this);
        closeMiniButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        if (intent != null) {
            htmlMessage = intent.getStringExtra(AppConstants.EXTRA_MESSAGE_TITLE);
            statusDetail = intent.getStringExtra(AppConstants.EXTRA_INFO_TEXT);

            infoText.setText(statusDetail.trim());
            // The title extra may carry HTML markup, which fromHtml turns into styled spans; the
            // info text is shown as plain text.
            titleText.setText(Html.fromHtml(htmlMessage.trim()), TextView.BufferType.SPANNABLE);
            // Logs the outcome as the string Success or Failure, together with the detail text.
            AppLogger.logStatus(success ? "Success" : "Failure", statusDetail);
        }
    }
}
