/*
 * Read-only detail screen for one SR record. onCreate takes an SRReportData from the launching
 * intent and copies its SMC, ID, SR type, call and sub-call types, service type, symptom type and
 * description into text views. The back icon, like any other call to finish, closes the screen
 * with a fade transition.
 */
package com.dravitec.rbuzz.retailerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravitec.rbuzz.retailerapp.Model.SRReportData;

public class SRFullViewActivity extends AppCompatActivity implements View.OnClickListener{

    TextView srType,callType,subCallType,svcType,symptomType,smcNumber,descriptionData,srId;
    ImageView goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srfull_view);
        goBack=(ImageView)findViewById(R.id.go_back);

        goBack.setOnClickListener(this);
        srType=(TextView)findViewById(R.id.sr_type);
        srId=(TextView)findViewById(R.id.sr_id);
        callType=(TextView)findViewById(R.id.call_type);
        subCallType=(TextView)findViewById(R.id.sub_call_type);
        svcType=(TextView)findViewById(R.id.svc_type);
        symptomType=(TextView)findViewById(R.id.symptom_type);
        smcNumber=(TextView)findViewById(R.id.smc_number);
        descriptionData=(TextView)findViewById(R.id.description_data);

        Intent intent=getIntent();
        // The caller must put a serializable SRReportData under "SRREPORTDATA"; without it the
        // cast yields null and the next line throws, because the fields are read directly.
        SRReportData reportData=(SRReportData)intent.getSerializableExtra("SRREPORTDATA");
        smcNumber.setText(reportData.smc);
        srId.setText(reportData.srId);
        srType.setText(reportData.srType);
        callType.setText(reportData.callType);
        subCallType.setText(reportData.subCallType);
        svcType.setText(reportData.svcType);
        symptomType.setText(reportData.symptomType);
        descriptionData.setText(reportData.description);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.go_back){
            finish();
        }
    }

    @Override
    public void finish() {
        // Overridden so every close, including go_back, uses the fade pair.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
